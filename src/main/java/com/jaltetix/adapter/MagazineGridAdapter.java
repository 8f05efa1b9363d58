/*
 * Shows magazines as a grid of cover images with titles, plus progress footer rows for null list
 * entries. setItemDimen fixes every cover's width and a 3:4 height. Binding writes these into the
 * image's layout params before Glide loads the cover as a bitmap, and a request listener then
 * picks the scale type from the bitmap's shape. A click on a cover goes through its holder to the
 * OnItemClickListener, with the holder's current adapter position.
 */
package com.jaltetix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;

import java.util.ArrayList;
import java.util.List;

public class MagazineGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 1;
    private List<Magazine> mMagazines;
    private OnItemClickListener mItemClickListener;
    /**
     * Both stay 0 until setItemDimen runs, and every bound cover takes these sizes.
     */
    private int mInitialItemWidth, mInitialItemHeight;

    public void setItemDimen(final int width) {
        mInitialItemWidth = width;
        // Height is four thirds of the width, truncated: width 300 gives 400, and width 301 gives
        // 401.
        mInitialItemHeight = (int) (width * 4 / 3f);
    }

    @Override
    public int getItemViewType(int position) {
        if (mMagazines == null || position >= mMagazines.size()) {
            return TYPE_ITEM;
        }
        if (mMagazines.get(position) != null) {
            return TYPE_ITEM;
        } else if (mMagazines.get(position) == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.explore_magazine_item, parent, false);
            return new MagazineViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.progress_footer, parent, false);
            // Every view type other than TYPE_ITEM gets the progress footer layout and no binding.
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MagazineViewHolder) {
            final MagazineViewHolder holderIssue = (MagazineViewHolder) holder;
            // Clear the previous cover before the new one loads
            holderIssue.mViewImage.setImageResource(0);
            String coverUrl = mMagazines.get(position).getFirstPageMr();
            final String title = mMagazines.get(position).getTitle();
            // The cast requires the image's parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderIssue.mViewImage.getLayoutParams();
            params.width = mInitialItemWidth;
            params.height = mInitialItemHeight;
            // Calling into on the same ImageView replaces any earlier Glide load for it, so a
            // reused holder shows only the latest cover.
            Glide.with(holder.itemView.getContext())
                    .load(coverUrl)
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .listener(getRequestListener(holderIssue.mViewImage))
                    .fitCenter()
                    .into(holderIssue.mViewImage);
            holderIssue.mTvTitle.setText(title);
        }
    }

    private RequestListener<String, Bitmap> getRequestListener(final ImageView imageView) {
        return new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its own failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (resource != null) {
                    imageView.setScaleType(
                            isResourcePortrait(resource) ? ImageView.ScaleType.FIT_END
                                    : ImageView.ScaleType.FIT_CENTER);
                }
                // Returning false leaves Glide to set the bitmap itself; the listener only changes
                // the scale type first.
                return false;
            }
        };
    }

    private boolean isResourcePortrait(Bitmap resource) {
        // True when the width is at least the height, squares included. A 800 by 600 bitmap gives
        // FIT_END; a 600 by 800 bitmap gives FIT_CENTER.
        return resource.getWidth() >= resource.getHeight();
    }

    @Override
    public int getItemCount() {
        return mMagazines == null ? 0 : mMagazines.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setData(List<Magazine> issues) {
        // Keeps a reference to the caller's list itself, so later changes to it show after the
        // next notify.
        this.mMagazines = issues;
        notifyDataSetChanged();
    }

    public void setMagazines(List<Magazine> magazines) {
        // Unlike setData, this copies into the list the adapter holds. If setData ran before, that
        // list is the caller's own, which is cleared and refilled. Passing null empties it.
        if (mMagazines == null) {
            mMagazines = new ArrayList<>();
        }
        if (magazines != null) {
            mMagazines.clear();
            mMagazines.addAll(magazines);
        } else {
            mMagazines.clear();
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public static class MagazineViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;
        private final TextView mTvTitle;
        private final ImageView mViewImage;

        public MagazineViewHolder(View iv, OnItemClickListener itemClickListener) {
            super(iv);
            this.mItemClickListener = itemClickListener;
            mViewImage = (ImageView) iv.findViewById(R.id.view_image);
            // The title goes into the tv_date view of the item layout.
            mTvTitle = (TextView) iv.findViewById(R.id.tv_date);
            mViewImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != mItemClickListener) {
                // getAdapterPosition is read at click time, so it reflects inserts and removals
                // made since binding. It is RecyclerView.NO_POSITION while the item's position is
                // unknown.
                mItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
