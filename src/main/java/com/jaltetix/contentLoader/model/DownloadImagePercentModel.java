/*
 * Carries a magazine id and a finished flag. It is made only through the nested builder, since the
 * constructor is private.
 */
package com.jaltetix.contentLoader.model;

/**
 * Download state of one magazine, posted with RxEventsBox.MagazineDownloadEvent.
 */
public class DownloadImagePercentModel {
    private String mMagazineId;
    private boolean isFinished;

    private DownloadImagePercentModel(String magazineId, boolean finished) {
        mMagazineId = magazineId;
        isFinished = finished;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Fields left unset keep their defaults, a null id and not finished. Each build call makes a
     * new model from the builder's current values, so one builder can produce several models.
     */
    public static class DownloadImagePercentBuilder {
        private String mMagazineId;
        private boolean isFinished;

        public DownloadImagePercentBuilder setMagazineId(String magazineId) {
            mMagazineId = magazineId;
            return this;
        }

        public DownloadImagePercentBuilder setFinished(boolean finished) {
            isFinished = finished;
            return this;
        }

        public DownloadImagePercentModel build() {
            return new DownloadImagePercentModel(mMagazineId, isFinished);
        }
    }
}
