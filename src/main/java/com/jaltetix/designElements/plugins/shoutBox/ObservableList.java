package com.jaltetix.designElements.plugins.shoutBox;

import java.util.List;

/**
 * Message list that tells its listener about each message added through notifyOnNewMsg, and
 * about a message that did not come.
 */
public interface ObservableList<T> extends List<T>
{
    /**
     * Adds the item, then tells the listener.
     */
    void notifyOnNewMsg(T item);

    void onCancel();

    /**
     * One listener at a time; null removes it.
     */
    void setOnListChangedListener(OnListChangedListener<T> listener);

    interface OnListChangedListener<T>
    {
        void onNewMsg(T item);

        void onCancel();
    }
}
