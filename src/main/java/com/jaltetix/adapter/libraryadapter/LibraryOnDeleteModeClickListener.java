package com.jaltetix.adapter.libraryadapter;

/**
 * Asked to switch the library's delete mode on or off.
 */
public interface LibraryOnDeleteModeClickListener {
    void onSetDeleteMode(boolean isDeleteMode);
}
