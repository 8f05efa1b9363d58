package com.crashlytics.android.core;

/**
 * Stand-in for Crashlytics' core kit (not served by any registry here). It keeps the "disabled"
 * flag it is built with and reports nothing.
 */
public class CrashlyticsCore {

    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
