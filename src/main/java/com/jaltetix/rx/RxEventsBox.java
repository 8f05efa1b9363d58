/*
 * Groups the event payload classes passed around the app, each a small holder built with its data.
 * Most keep their value in instance fields. The update event instead stores its state in a static
 * field, so the latest constructed instance sets the value every caller reads through the static
 * getters. The two screenshot events carry callbacks, one that supplies a Bitmap and one that
 * accepts it.
 */
package com.jaltetix.rx;

import android.graphics.Bitmap;

import com.jaltetix.contentLoader.model.DownloadImagePercentModel;

import java.util.List;

public class RxEventsBox {
    public static class AppUpdateAvailableEvent {

        /**
         * Static: each new AppUpdateAvailableEvent overwrites the state seen by all readers.
         */
        private static String updateState;

        public AppUpdateAvailableEvent(String updateState) {
            AppUpdateAvailableEvent.updateState = updateState;
        }

        public static String getUpdateState() {
            return updateState;
        }

        /**
         * True unless the state equals "available" ignoring case; a null state, before any event
         * is built, also gives true.
         */
        public static boolean isAllowed() {
            return updateNotAvailable();
        }

        private static boolean updateNotAvailable() {
            return !"available".equalsIgnoreCase(updateState);
        }
    }

    public static class ReaderViewVisibleEvent {
        /**
         * Raw list; contains receives an autoboxed Integer, so the list must hold Integer page
         * numbers for a match.
         */
        private final List visiblePages;

        public ReaderViewVisibleEvent(List visiblePages) {
            this.visiblePages = visiblePages;
        }

        public boolean isPageVisible(int number) {
            return visiblePages.contains(number);
        }
    }

    public static class MagazineDownloadEvent {

        public static final int START_PERCENT = 1;
        public static final int END_PERCENT = 100;

        private DownloadImagePercentModel downloadImagePercentModel;


        public MagazineDownloadEvent(DownloadImagePercentModel downloadImagePercentModel) {
            this.downloadImagePercentModel = downloadImagePercentModel;
        }

        public DownloadImagePercentModel getDownloadImagePercentModel() {
            return downloadImagePercentModel;
        }
    }

    public static class NetworkStateEvent {

        private boolean isAvailable;

        public NetworkStateEvent(boolean isAvailable) {
            this.isAvailable = isAvailable;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

    }

    public static class PostUpdateEvent {

        public interface IGetter {
            Bitmap getScreenShot();
        }

        /**
         * Set by the constructor but public and reassignable.
         */
        public IGetter mGetter;

        public PostUpdateEvent(IGetter getter) {
            mGetter = getter;
        }

    }

    public static class ReceiverEvent {

        public interface IGetter {
            void setScreenShot(Bitmap screenShot);
        }

        public IGetter mGetter;

        public ReceiverEvent(IGetter getter) {
            mGetter = getter;
        }
    }

}
