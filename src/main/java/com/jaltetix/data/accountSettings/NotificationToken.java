/*
 * Maps the reply envelope of the notification-token request onto nested classes: an optional
 * Header kept as raw text, and a Response holding a status and a saveiosuser block with its own
 * status. None of these @Root annotations sets strict=false, so under Simple XML defaults the
 * document must match these classes closely.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class representing response of NotificationToken request.
 */
@Root(name = "Envelope")
public final class NotificationToken {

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
         * Required by default, like saveiosuser and its Status, so a Response that lacks any of
         * them fails deserialization instead of leaving a null.
         */
        @Element(name = "Status")
        private String mStatus;

        @Element(name = "saveiosuser")
        private SaveUser mSaveUser;

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(final String status) {
            mStatus = status;
        }

        public SaveUser getSaveUser() {
            return mSaveUser;
        }

        public void setSaveUser(final SaveUser saveUser) {
            mSaveUser = saveUser;
        }

        @Root(name = "saveiosuser")
        public static final class SaveUser {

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
