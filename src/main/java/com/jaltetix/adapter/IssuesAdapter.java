/*
 * Lists magazine issues with an optional banner row on top, then the first issue shown large as a
 * header, then the remaining issues as cover items, with null list entries as empty footer rows.
 * Positions map to list indexes by subtracting one when a banner is present. The banner URL
 * arrives later through setBannerLoaded, which pushes it into a replay relay. Each bound banner
 * holder subscribes to that relay and loads the URLs it receives, and onViewRecycled drops the
 * subscription and the image request.
 */
package com.jaltetix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxrelay.ReplayRelay;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;

import java.util.List;

import rx.Subscription;

public class IssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BANNER_HEADER = -1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private OnItemClickListener mOnItemClickListener;

    private OnBannerClickListener mOnBannerClickListener;

    private List<Magazine> mIssues;

    private RequestManager mGlide;

    private ReplayRelay<String> mRelay;

    private boolean mHasBanner;

    private Target mGlideTarget;

    public IssuesAdapter(OnItemClickListener listener, OnBannerClickListener onBannerClickListener) {
        mOnItemClickListener = listener;
        mOnBannerClickListener = onBannerClickListener;
        // Whether a banner row exists depends only on a banner click listener being passed.
        // Without one, mRelay stays null and setBannerLoaded does nothing.
        mHasBanner = mOnBannerClickListener != null;
        if (mHasBanner) {
            // A ReplayRelay re-emits every URL it has received to each new subscriber, so a banner
            // bound after setBannerLoaded still gets the URL.
            mRelay = ReplayRelay.create();
        }
        mGlide = Glide.with(JaltetixApplication.getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // Positions whose issue index is at or past the list size are typed as items. With a
        // banner, the last position equals mIssues.size().
        if (mIssues == null || position - (mHasBanner ? 1 : 0) >= mIssues.size()) {
            return TYPE_ITEM;
        }
        // Example with a banner and 5 issues: position 0 is the banner, 1 the header showing issue
        // 0, and 2 to 5 are issues 1 to 4. Without a banner, 0 is the header and 1 to 4 are issues
        // 1 to 4.
        if (position == 0) {
            return mHasBanner ? TYPE_BANNER_HEADER : TYPE_HEADER;
        } else if (position == 1 && mHasBanner) {
            return TYPE_HEADER;
        } else if (mIssues.get(position - (mHasBanner ? 1 : 0)) != null) {
            return TYPE_ITEM;
        } else if (mIssues.get(position - (mHasBanner ? 1 : 0)) == null) {
            return TYPE_FOOTER;
        }
        throw new RuntimeException("#25769321: ItemViewType unknown");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER_HEADER:
                return new BannerHeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner, parent, false));
            case TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.issue_header_layout, parent, false), mOnItemClickListener);
            case TYPE_ITEM:
                return new IssuesViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.explore_magazine_item, parent, false));
            case TYPE_FOOTER:
                // The footer is a bare empty View with no layout and nothing bound to it.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder holderHeader = (HeaderViewHolder) holder;
            displayHeader(holderHeader);
        } else if (holder instanceof IssuesViewHolder) {
            // Items subtract the banner offset to find their issue, so with a banner position 3
            // shows mIssues.get(2).
            Magazine magazine = mIssues.get(position - (mHasBanner ? 1 : 0));
            IssuesViewHolder holderIssue = (IssuesViewHolder) holder;
            holderIssue.mTvDate.setText(magazine.getVolume());
            holderIssue.mViewImage.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    // The click reports the list index, not the adapter position, computed from
                    // the position captured at bind time.
                    mOnItemClickListener.onItemClick(position - (mHasBanner ? 1 : 0));
                }
            });
            mGlide.load(magazine.getFirstPage())
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()
                    .into(holderIssue.mViewImage);
        } else if (holder instanceof BannerHeaderViewHolder) {
            BannerHeaderViewHolder rcHolder = (BannerHeaderViewHolder) holder;
            if (mRelay != null) {
                // A rebound banner holder drops its old subscription first, so it never holds two
                // subscriptions to the relay.
                if (rcHolder.subscription != null) {
                    rcHolder.subscription.unsubscribe();
                }
                rcHolder.subscription = mRelay.subscribe(
                        url -> mGlideTarget = mGlide.load(url).into(rcHolder.banner));
            }
            rcHolder.banner.setOnClickListener(view -> {
                if (mOnBannerClickListener != null) {
                    mOnBannerClickListener.onBannerClicked();
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof BannerHeaderViewHolder) {
            BannerHeaderViewHolder rcHolder = (BannerHeaderViewHolder) holder;
            // Recycling ends the banner's relay subscription and clears the stored Glide target,
            // so a recycled banner view stops receiving and loading URLs.
            if (rcHolder.subscription != null) {
                rcHolder.subscription.unsubscribe();
                rcHolder.subscription = null;
            }
            if (mGlideTarget != null) {
                Glide.clear(mGlideTarget);
                mGlideTarget = null;
            }
        } else {
            // Header, item and footer holders hold no subscription, so they take the default
            // recycling.
            super.onViewRecycled(holder);
        }
    }

    @Override
    public int getItemCount() {
        if (mIssues != null) {
            // The banner adds a row only when there is at least one issue, so an empty list shows
            // no rows at all. With 5 issues and a banner this gives 6.
            return mIssues.size() + (mHasBanner && !mIssues.isEmpty() ? 1 : 0);
        }
        return 0;
    }

    public void setData(List<Magazine> magazines) {
        this.mIssues = magazines;
        notifyDataSetChanged();
    }

    private void displayHeader(HeaderViewHolder holder) {
        Magazine magazine;
        if (mIssues != null) {
            // The header always shows issue 0. getItemCount is 0 for an empty list, so this line
            // runs only when at least one issue exists.
            magazine = mIssues.get(0);
            holder.mTvTitle.setText(magazine.getVolume());
            holder.mTvDescription.setText(magazine.getDesc());
            mGlide.load(magazine.getFirstPageMr())
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()
                    .into(holder.mViewImage);
        }
    }

    public boolean isContentItem(int position) {
        // True for cover items and for positions past the list; false for the banner, header and
        // footer rows.
        return getItemViewType(position) == TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onHeaderClick();
    }

    public interface OnBannerClickListener {
        void onBannerClicked();
    }

    public void setBannerLoaded(String url) {
        if (mRelay != null) {
            // Each URL goes to every current banner subscriber and is replayed to later ones,
            // which load all of them in order, so the most recent URL is loaded last.
            mRelay.call(url);
        }
    }

    static class BannerHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView banner;
        /**
         * The holder's live relay subscription, or null when there is none. Binding replaces it
         * and recycling clears it.
         */
        Subscription subscription;

        BannerHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;
        private final ImageView mViewImage;
        private final View mTextInfo;
        private final TextView mTvTitle;
        private final TextView mTvDate;
        private final TextView mTvDescription;
        private final TextView mTvOtherIssues;

        HeaderViewHolder(View iv, OnItemClickListener itemClickListener) {
            super(iv);
            this.mItemClickListener = itemClickListener;
            mTextInfo = iv.findViewById(R.id.view_text_info);
            mViewImage = (ImageView) iv.findViewById(R.id.view_image);
            // Visibility is set once, here: the text block and the other-issues label are shown
            // and the date is hidden. Binding does not change it.
            mTextInfo.setVisibility(View.VISIBLE);
            mTvTitle = (TextView) iv.findViewById(R.id.tv_title);
            mTvDate = (TextView) iv.findViewById(R.id.tv_date);
            mTvDescription = (TextView) iv.findViewById(R.id.tv_description);
            mTvOtherIssues = (TextView) iv.findViewById(R.id.tv_other_issues);
            mTvOtherIssues.setVisibility(View.VISIBLE);
            mViewImage.setOnClickListener(this);
            mTvDate.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (null != mItemClickListener) {
                // Only the header image is clickable, and a click reports onHeaderClick with no
                // position.
                mItemClickListener.onHeaderClick();
            }
        }
    }

    private static class IssuesViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mViewImage;
        private final TextView mTvDate;

        IssuesViewHolder(View view) {
            super(view);
            this.mViewImage = (ImageView) view.findViewById(R.id.view_image);
            this.mTvDate = (TextView) view.findViewById(R.id.tv_date);
            // The date view shows magazine.getVolume() once bound and is made visible here.
            this.mTvDate.setVisibility(View.VISIBLE);
        }
    }
}
