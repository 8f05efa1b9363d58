/*
 * Adapts a list of shout box messages to rows that each show a user name and a message text.
 * Colours are fixed when a row holder is created. The font size is read from a shared holder
 * object each time a row is bound, so the owning view can change it after the adapter exists. The
 * item count comes straight from the list reference passed to the constructor.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;

import java.util.List;

final class ShoutBoxRecyclerViewAdapter extends RecyclerView.Adapter<ShoutBoxRecyclerViewAdapter.ShoutBoxRowViewHolder>
{
    /**
     * Mutable box shared with the owning view: that view writes mFontSize while measuring, and
     * this adapter reads it in onBindViewHolder.
     */
    static class FontSizeObj
    {
        public float mFontSize;
    }

    private List<ShoutBoxMsg>   mShoutBoxMsgs;
    private FontSizeObj mFontSizeObj;
    private int mTextColor;
    private int mButtonColor;

    static class ShoutBoxRowViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.user_name_textView)
        TextView mUserName;

        @BindView(R.id.user_msg_textView)
        TextView mUserMsg;


        ShoutBoxRowViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    ShoutBoxRecyclerViewAdapter(List<ShoutBoxMsg> shoutBoxMsgs, FontSizeObj fontSizeObj, int textColor, int buttonColor)
    {
        mShoutBoxMsgs = shoutBoxMsgs;
        mTextColor = textColor;
        mButtonColor = buttonColor;
        mFontSizeObj = fontSizeObj;
    }

    @Override
    public ShoutBoxRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shoutbox_msg_row, parent, false);


        ShoutBoxRowViewHolder viewHolder = new ShoutBoxRowViewHolder(row);
        // The name takes the button colour and the message takes the text colour; both are applied
        // only at creation, so later colour changes reach no existing holder.
        viewHolder.mUserName.setTextColor(mButtonColor);
        viewHolder.mUserMsg.setTextColor(mTextColor);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShoutBoxRowViewHolder holder, int position)
    {

        holder.mUserName.setText(mShoutBoxMsgs.get(position).getUserName());
        holder.mUserMsg.setText(mShoutBoxMsgs.get(position).getMessage());
        // A size of zero or less, as before the first measure pass sets it, leaves the text size
        // from the row layout in place.
        if (mFontSizeObj.mFontSize > 0)
        {
            holder.mUserName.setTextSize(mFontSizeObj.mFontSize);
            holder.mUserMsg.setTextSize(mFontSizeObj.mFontSize);
        }
    }

    @Override
    public int getItemCount()
    {
        return mShoutBoxMsgs.size();
    }
}
