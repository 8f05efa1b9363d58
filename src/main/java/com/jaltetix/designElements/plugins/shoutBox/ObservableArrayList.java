/*
 * ArrayList that stores messages and passes each new one, or a cancel, to at most one listener.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import java.util.ArrayList;

public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T>
{
    private transient OnListChangedListener<T> mListener;

    @Override
    public void notifyOnNewMsg(T item)
    {
        // The item is added first, so the listener sees it at index size() - 1.
        add(item);
        if (mListener != null)
        {
            mListener.onNewMsg(item);
        }
    }

    @Override
    public void onCancel()
    {
        if (mListener != null)
        {
            mListener.onCancel();
        }
    }

    @Override
    public void setOnListChangedListener(OnListChangedListener<T> listener)
    {
        mListener = listener;
    }
}
