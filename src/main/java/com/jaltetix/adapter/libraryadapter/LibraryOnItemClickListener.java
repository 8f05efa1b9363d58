package com.jaltetix.adapter.libraryadapter;

/**
 * Clicks on a library item's cover, delete control and cloud icon, by adapter position.
 */
public interface LibraryOnItemClickListener {
    void onCoverClick(int position);

    void onDeleteClick(int position);

    void onCloudClick(int position);
}
