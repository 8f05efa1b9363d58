/*
 * Shows subscription options as single-choice rows, each with a name, a price and a radio button,
 * and tracks the selected row. Binding checks a row's button only when its position equals
 * mSelectedPosition. A tap on the row, or a check of its button, goes to checkRadioButton, which
 * stores the new position and refreshes every row so only one stays checked. The first row bound
 * also reports its price view's x position once to the IOnRowLayoutListener.
 */
package com.jaltetix.adapter;

import android.os.Handler;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltetix.R;
import com.jaltetix.data.inapppurchase.SubscriptionItem;
import com.jaltetix.utils.DrawableUtils;

import java.util.List;

public class BuyMagazineAdapter extends RecyclerView.Adapter<BuyMagazineAdapter.ViewHolder> {

    private List<SubscriptionItem> mSubscriptionItems;

    /**
     * Defaults to 0, so the first item counts as selected until another is picked. getSelectedItem
     * expects it to stay below the list size.
     */
    private int mSelectedPosition;

    /**
     * Set once per adapter instance, so only the first holder ever bound registers the layout
     * callback.
     */
    private boolean mHasPostedPriceTextViewPosition;

    IOnRowLayoutListener mOnRowLayoutListener;

    public BuyMagazineAdapter(List<SubscriptionItem> subscriptionItems,
                              IOnRowLayoutListener onRowLayoutListener) {
        mOnRowLayoutListener = onRowLayoutListener;
        mSubscriptionItems = subscriptionItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_subscription_type, parent, false);
        return new ViewHolder(view);
    }

    private SubscriptionItem getItem(int position) {
        return mSubscriptionItems.get(position);
    }

    public SubscriptionItem getSelectedItem() {
        if (mSubscriptionItems.isEmpty()) {
            // An empty list returns no selection even though mSelectedPosition is still 0.
            return null;
        }
        return mSubscriptionItems.get(mSelectedPosition);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listeners below capture pos, so clicks on this holder select the position it had
        // when it was bound.
        final int pos = holder.getAdapterPosition();
        SubscriptionItem item = getItem(pos);

        holder.durationName.setText(item.getName());
        holder.price.setText(item.getPriceWithSymbol());

        holder.radioButton.setButtonDrawable(DrawableUtils.getDrawable(holder.itemView.getContext(),
                R.drawable.selector_checkbox));
        holder.radioButton.setChecked(pos == mSelectedPosition);

        holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkRadioButton(pos);
            }
        });
        holder.itemView.setOnClickListener(view -> checkRadioButton(pos));
        // Report the price column offset once, after the first row has been laid out
        if (!mHasPostedPriceTextViewPosition) {
            mHasPostedPriceTextViewPosition = true;
            holder.price.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run for a single layout pass, so later
                    // layouts report nothing.
                    holder.price.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mOnRowLayoutListener != null) {
                        // getX is relative to the price view's parent view.
                        mOnRowLayoutListener.postPriceTextViewOffsetX(holder.price.getX());
                    }

                }
            });
        }
    }

    private void checkRadioButton(int position) {
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            // Posting moves notifyDataSetChanged to a later message on this thread's looper, out
            // of the click or check callback still running, since RecyclerView throws if notified
            // mid-layout. Picking the current position again does nothing.
            new Handler().post(this::notifyDataSetChanged);
        }
    }

    @Override
    public int getItemCount() {
        return mSubscriptionItems != null ? mSubscriptionItems.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatRadioButton radioButton;
        TextView durationName;
        TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds the matching ViewHolder_ViewBinding class, which fills
            // radioButton, durationName and price.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface IOnRowLayoutListener {
        void postPriceTextViewOffsetX(float offsetX);
    }
}
