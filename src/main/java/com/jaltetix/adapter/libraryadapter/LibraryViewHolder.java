package com.jaltetix.adapter.libraryadapter;

/**
 * A library item's cloud icon and download progress, as the adapter helper drives them.
 */
public interface LibraryViewHolder {
    void showCloudIcon();

    void hideCloudIcon();

    void showDownloadProgress();

    void hideDownloadProgress();

    void setProgress(float progress);
}
