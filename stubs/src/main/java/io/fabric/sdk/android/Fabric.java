package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric's kit host (not served by any registry here). It keeps the kits it is
 * started with; no kit sends anything anywhere.
 */
public class Fabric {

    private static Fabric singleton;

    private final Crashlytics[] kits;

    private Fabric(Crashlytics[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }
}
