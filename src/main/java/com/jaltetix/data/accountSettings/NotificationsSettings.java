/*
 * Maps the reply envelope of the notification-settings request: an optional Header kept as raw
 * text, and an optional Response holding a status and a setnotificationsettings block with its own
 * status. The envelope ignores unknown elements, but the nested @Root annotations do not set
 * strict=false, so those classes keep Simple XML's default strictness.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class representing response of NotificationsSetting request.
 */
@Root(name = "Envelope", strict = false)
public final class NotificationsSettings {

    @Element(name = "Header", required = false)
    private String mHeader;

    @Element(name = "Response", required = false)
    private Response mResponse;

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(final String header) {
        mHeader = header;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setResponse(final Response response) {
        mResponse = response;
    }

    @Root(name = "Response")
    public static final class Response {

        /**
         * Both Response children are optional and stay null when absent, so callers must check
         * getNotificationSetting before reading its status.
         */
        @Element(name = "Status", required = false)
        private String mStatus;

        @Element(name = "setnotificationsettings", required = false)
        private NotificationSetting mNotificationSetting;

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(final String status) {
            mStatus = status;
        }

        public NotificationSetting getNotificationSetting() {
            return mNotificationSetting;
        }

        public void setNotificationSetting(final NotificationSetting notificationSetting) {
            mNotificationSetting = notificationSetting;
        }

        @Root(name = "setnotificationsettings")
        public static final class NotificationSetting {

            /**
             * Unlike the outer fields, this one is required by default, so a
             * setnotificationsettings block without Status is rejected.
             */
            @Element(name = "Status")
            private String mStatus;

            public String getStatus() {
                return mStatus;
            }

            public void setStatus(final String status) {
                mStatus = status;
            }
        }
    }
}
