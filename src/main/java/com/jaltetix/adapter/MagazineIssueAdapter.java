/*
 * Shows magazine issues as a list of cover rows. The owner supplies the list through setData or
 * setMagazines, can mark one position as selected, and gets tapped positions back through
 * OnIssueClickListener. Each bind starts a Glide load of the issue's first page into the cover and
 * keeps a placeholder visible until the image arrives. The overlay view is shown only on the
 * selected row, and a flag can leave the last magazine out of the row count.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;
import com.jaltetix.data.magazinedata.Magazine;

import java.util.List;

public class MagazineIssueAdapter extends RecyclerView.Adapter<MagazineIssueAdapter.MagazineViewHolder> {

    private List<Magazine> mMagazines;
    private RequestManager mGlide;
    private OnIssueClickListener mItemClickListener;
    private boolean mShouldRemoveOneElement;
    /**
     * Starts at 0, so the first row carries the overlay until another position is selected.
     */
    private int mSelectedItemPosition;

    public MagazineIssueAdapter(Context context, OnIssueClickListener clickListener, boolean shouldRemoveOneElement) {
        mShouldRemoveOneElement = shouldRemoveOneElement;
        mGlide = Glide.with(context);
        mItemClickListener = clickListener;
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_magazine_issue, parent, false);
        return new MagazineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MagazineViewHolder holder, int position) {
        Magazine magazine = mMagazines.get(position);
        // Shown again on every bind because a recycled holder may still have it hidden from the
        // row it showed before.
        holder.placeholder.setVisibility(View.VISIBLE);
        mGlide.load(magazine.getFirstPage())
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(holder.cover) {

                    @Override
                    protected void setResource(GlideDrawable resource) {
                        holder.placeholder.setVisibility(View.GONE);
                        holder.cover.setImageDrawable(resource);
                        super.setResource(resource);
                    }
                });

        holder.cover.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // Reads the position at click time rather than capturing the bound one, so taps
                // stay correct after rows move.
                mItemClickListener.onIssueClicked(holder.getAdapterPosition());
            }
        });

        holder.transparent.setVisibility(position == mSelectedItemPosition ? View.VISIBLE : View.GONE);
    }

    public void setSelectedMagazine(int position) {
        // Ignored until a list is present; otherwise all rows are redrawn so both the old and the
        // new selected row update.
        if (mMagazines != null) {
            mSelectedItemPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setMagazines, this does not notify the list, so the caller must trigger a refresh
     * itself.
     */
    public void setData(List<Magazine> magazines) {
        mMagazines = magazines;
    }

    public void setMagazines(List<Magazine> magazines) {
        mMagazines = magazines;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With the flag set the last magazine is left out: 10 magazines give 9 rows, so index 9 is
        // never bound.
        return mMagazines == null ? 0 : mMagazines.size() - (mShouldRemoveOneElement ? 1 : 0);
    }

    public void setShouldRemoveOneElement(boolean shouldRemoveOneElement) {
        mShouldRemoveOneElement = shouldRemoveOneElement;
    }

    public static class MagazineViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_cover) AspectRatioImageview cover;
        @BindView(R.id.placeholder) ImageView placeholder;
        @BindView(R.id.view_transparent_cover) View transparent;

        public MagazineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Hands the overlay view to the cover image view once, when the holder is created.
            cover.setTintView(transparent);
        }
    }

    public interface OnIssueClickListener {
        void onIssueClicked(int position);
    }
}
