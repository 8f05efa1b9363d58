/*
 * Watches every response for the J-App-Update header. When the header is present and non-empty, it
 * posts an AppUpdateAvailableEvent on the RxBus carrying the header value. The post happens when
 * the value is not "available", or when the stored UPDATE_DISPLAY_TIME has been reached. The
 * response is returned unchanged, so this only signals and never blocks a call.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import android.util.Log;

import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class VersionCheckInterceptor implements Interceptor {

    private static final String UPDATE_AVAILABLE = "available";
    private static final String UPDATE_FORCE = "force";
    private static final String APP_UPDATE = "J-App-Update";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String updateState = response.header(APP_UPDATE);
        Log.i(getClass().getName(), "updateState: " + updateState);
        if (StringUtils.isNotEmpty(updateState)) {
            boolean allow = allow(updateState);
            boolean availableForDisplay = isAvailableForDisplay();

            Log.i(getClass().getName(), "allow: " + allow + " availableForDisplay: " + availableForDisplay);
            // Trace: "force" gives allow false, so the event posts whatever the display time.
            // "available" gives allow true, so it posts only once the current time is at or past
            // the stored display time. Any other value falls through the switch and is treated
            // like "force".
            if (notAllow(allow) || availableForDisplay) {
                Log.i(getClass().getName(), "App update available callback");
                RxBus.getDefault().post(new RxEventsBox.AppUpdateAvailableEvent(updateState));
            }
        }
        return response;
    }

    private boolean notAllow(boolean allow) {
        return !allow;
    }

    private boolean allow(String updateState) {
        boolean allow = false;
        switch (updateState) {
            case UPDATE_AVAILABLE:
                allow = true;
                break;

            case UPDATE_FORCE:
                allow = false;
                break;
        }
        return allow;
    }

    /**
     * Compares epoch milliseconds: a stored value at or before now, such as 0, makes the prompt
     * due.
     */
    private boolean isAvailableForDisplay() {
        return SharedPreferenceUtils.loadLongFromPreference("UPDATE_DISPLAY_TIME") <= System.currentTimeMillis();
    }
}
