/*
 * Shows a magazine's pages as a RecyclerView list of thumbnail rows: row 0 is the cover as a
 * single page, middle rows are two-page spreads unless the layout type is single_spread, and the
 * last row holds the back cover. setLayoutType and setMagazineSize must run before setItemSize,
 * which computes the shared thumbnail size that every bind applies to images and highlights.
 * Binding maps each row to page positions, which preview mode may remap, and loads each thumbnail
 * with Glide. Row taps reach OnItemClickListener with the adapter position, and each page view's
 * tag carries its page position.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.MagazineSize;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.UrlParserUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NumberedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Preview page indexes, indexed by page position; when isPreview is set, the bind methods read
     * the page to label and load from here instead of using the position itself.
     */
    private List<Integer> previewPagePositions;

    private int columnCount;
    private int displayWidth;
    private int scaleBmpHeight;
    private int scaleBmpWidth;
    private int magazineWidth;
    private int magazineHeight;
    /**
     * Number of rows, not pages; getItemCount returns it, and the last row is treated as the back
     * cover.
     */
    private int mCount;
    /**
     * mSelectedIndex is the highlighted row; mSelectedPosition is a page position whose parity
     * picks the left or right highlight in portrait.
     */
    private int mSelectedIndex;
    private int mSelectedPosition;

    private final String mCoverString;
    private final String mBackString;
    private final String mHyphen2xPlaceholder;

    /**
     * When false, the last row is drawn as a double row whose second label reads the back string
     * instead of a page number.
     */
    private boolean evenNumberOfPages;
    /**
     * True for any layout type other than single_spread, not only double_spread; initScaleBmpSize
     * instead tests for the exact double_spread string.
     */
    private boolean isMagazineDoubleSpread;
    private boolean isPreview;
    private boolean mIsFromLandscape;

    private String layoutType;
    private String magazineId;
    private long lastModified;

    private static final int VIEW_TYPE_SINGLE = 0;
    private static final int VIEW_TYPE_DOUBLE = 1;

    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Caches the display width and the cover, back and page-number format strings once, so binding
     * does no resource lookups.
     */
    public NumberedAdapter(Context context, int count, boolean evenNumberOfPages) {
        mCount = count;
        this.evenNumberOfPages = evenNumberOfPages;
        displayWidth = DeviceMetricsUtils.getDisplayWidth();
        mCoverString = context.getResources().getString(R.string.magazine_cover);
        mBackString = context.getResources().getString(R.string.magazine_back);
        mHyphen2xPlaceholder = context.getResources().getString(R.string.placeholder_hyphenX2);
    }

    /**
     * Set item size for grid layout to calculate size of small page preview
     */
    private void initScaleBmpSize() {
        // layoutType must already be set, or this throws NullPointerException. The doubling is
        // stored in the field, so each slot of a spread gets one column's share: for example, a
        // display 1080 wide with 3 columns gives 6, a slot width of 180, and a height of 240 at
        // the fixed 4:3 ratio.
        if (layoutType.equals("double_spread")) {
            columnCount *= 2;
        }
        // columnCount must be nonzero, or this integer division throws ArithmeticException.
        int widthPr = displayWidth / columnCount;
        int heightPr = (int) ((widthPr * 4) / 3f);
        // The optimal size is computed only while a scaled dimension is still zero, so later calls
        // keep the first result even if the column count or magazine size change.
        if (scaleBmpHeight == 0 || scaleBmpWidth == 0) {
            MagazineSize size = MagazineUtils.getMagazineOptimalSize(widthPr, heightPr, magazineWidth, magazineHeight, true);
            scaleBmpWidth = size.getMagazineWidth();
            scaleBmpHeight = size.getMagazineHeight();
        }
    }

    /**
     * setLayoutType and setMagazineSize must have run first, because initScaleBmpSize reads
     * layoutType and the magazine dimensions.
     */
    public void setItemSize(int columnCount) {
        this.columnCount = columnCount;
        initScaleBmpSize();
    }

    public void setMagazineInfo(String id, long lastModified) {
        magazineId = id;
        this.lastModified = lastModified;
    }


    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
        isMagazineDoubleSpread = !layoutType.equals("single_spread");
    }

    public void setMagazineSize(int width, int height) {
        magazineWidth = width;
        magazineHeight = height;
    }

    /**
     * A null list is ignored and leaves preview mode as it was; otherwise the positions are
     * appended to any earlier ones, and preview mode stays on for all later binds.
     */
    public void setPreviewPagePositions(List<Integer> positions) {
        if (positions != null) {
            if (previewPagePositions == null) {
                previewPagePositions = new ArrayList<>();
            }

            previewPagePositions.addAll(positions);
            isPreview = true;
        }
    }

    /**
     * Only stores the values; a row shows the new highlight when it is next bound.
     */
    public void setSelectedPos(int selectedIdx, int selectedPos, boolean isFromLandscape) {
        mSelectedIndex = selectedIdx;
        mSelectedPosition = selectedPos;
        mIsFromLandscape = isFromLandscape;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and mCount - 1 are single pages: for example, 5 rows give the cover, three
        // spreads and the back. single_spread makes every row single.
        if (evenNumberOfPages) {
            return position == 0 || position == (mCount - 1) || layoutType.equals("single_spread") ?
                    VIEW_TYPE_SINGLE : VIEW_TYPE_DOUBLE;
        } else {
            // Among rows below mCount only row 0 matches, so in double spread the last row is a
            // double row, and bindDouble labels its second slot as the back.
            return position == 0 || position == mCount || layoutType.equals("single_spread") ?
                    VIEW_TYPE_SINGLE : VIEW_TYPE_DOUBLE;
        }

    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder captures the listener at creation, so setItemClickListener must run before
        // rows are created to reach them.
        View v;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_SINGLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_page_layout, parent, false);
                holder = new ViewHolderSingle(v, mItemClickListener);
                break;
            case VIEW_TYPE_DOUBLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_page_layout, parent, false);
                holder = new ViewHolderDouble(v, mItemClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position, which matches the type the holder was created
        // with, so the casts in bindSingle and bindDouble hold.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_SINGLE:
                bindSingle(holder, position);
                break;
            case VIEW_TYPE_DOUBLE:
                bindDouble(holder, position);
                break;
        }
    }

    private void bindSingle(RecyclerView.ViewHolder holder, int position) {
        ViewHolderSingle viewHolder = (ViewHolderSingle) holder;

        // Set layout params inner layout
        setSingleLayoutParams(viewHolder);
        // The highlight is compared against the row index, not the page position.
        if (mSelectedIndex == position) {
            viewHolder.mSelectedLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSelectedLayout.setVisibility(View.GONE);
        }
        // trueIndex stays 0 on the cover row, so the cover thumbnail is page 0.
        int trueIndex = 0;
        int numbersCount = mCount - 1;
        // The last row's page position: after the spreads, or the row itself in single_spread.
        int backPageIndex = isMagazineDoubleSpread ?
                Math.round(position * 2) - 1 : position;
        // Worked example: with 5 rows in double spread, rows 1 to 3 hold pages 1 to 6, so row 4
        // gets backPageIndex 4 * 2 - 1 = 7; in single_spread, row 4 is page 4.
        if (position == 0) {
            viewHolder.mTvPageNumber.setText(mCoverString);
        } else if (position == numbersCount) {
            if (isPreview) {
                // The preview list is indexed by page position, as in spreads.
                trueIndex = previewPagePositions.get(backPageIndex);
                // Labels show the page index plus one, formatted through the placeholder string.
                viewHolder.mTvPageNumber.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, trueIndex + 1));
            } else {
                viewHolder.mTvPageNumber.setText(mBackString);
            }
        } else {
            // Middle single rows occur only in single_spread, where the row is the page position
            // unless preview remaps it.
            trueIndex = isPreview ? previewPagePositions.get(position) : position;
            viewHolder.mTvPageNumber.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, (trueIndex + 1)));
        }

        // The tag holds the page position: the row's, or the back cover's on the last row.
        viewHolder.mItemLayout.setTag(position == numbersCount ? backPageIndex : position);

        String urlThumbnail;
        GlideImage glideImage;
        //Display page thumbnail
        if (position != numbersCount) {
            urlThumbnail = UrlParserUtils.thumbnailUrlParser(magazineId, trueIndex, lastModified);
            glideImage = new GlideImage(urlThumbnail, magazineId);
            gDisplayImage(glideImage, viewHolder.mIvSmallPage);
        }
        //Display back cover
        else if (position == numbersCount) {
            // In preview, the back thumbnail follows the remapped index; otherwise it is the page
            // at backPageIndex.
            if (isPreview) {
                urlThumbnail = UrlParserUtils.thumbnailUrlParser(magazineId, trueIndex, lastModified);
            } else {
                urlThumbnail = UrlParserUtils.thumbnailUrlParser(magazineId, backPageIndex, lastModified);
            }
            glideImage = new GlideImage(urlThumbnail, magazineId);
            gDisplayImage(glideImage, viewHolder.mIvSmallPage);
        }

        // In single_spread, the item layout gets fresh params that fill its parent, replacing
        // those from the inflated layout.
        if (!isMagazineDoubleSpread) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            viewHolder.mItemLayout.setLayoutParams(lp);
        }
    }

    private void bindDouble(RecyclerView.ViewHolder holder, final int position) {
        // Row p holds page positions 2p - 1 and 2p: for example, row 2 holds pages 3 and 4, which
        // are labelled 4 and 5 below.
        int item1Position = (position * 2) - 1;
        int item2Position = position * 2;
        int trueIndex1 = 0;
        int trueIndex2 = 0;

        if (isPreview) {
            // item2Position - 1 equals item1Position, so both slots read their preview page by
            // page position.
            trueIndex1 = previewPagePositions.get(item2Position - 1);
            trueIndex2 = previewPagePositions.get(item2Position);
        }

        ViewHolderDouble viewHolder = (ViewHolderDouble) holder;

        // Set layout params inner layout
        setDoubleLayoutParams(viewHolder);

        View mSelectedLeftLayout = viewHolder.mSelectedLeftLayout;
        View mSelectedRightLayout = viewHolder.mSelectedRightLayout;
        View mSelectedDoubleLayout = viewHolder.mSelectedDoubleLayout;

        // All three highlights are hidden first, because a recycled holder may still show the
        // previous row's highlight.
        mSelectedLeftLayout.setVisibility(View.GONE);
        mSelectedRightLayout.setVisibility(View.GONE);
        mSelectedDoubleLayout.setVisibility(View.GONE);

        if (mSelectedIndex == position) {
            // Landscape highlights the whole spread; portrait highlights a single page.
            if (!JaltetixApplication.isOrientationPortrait()) {
                mSelectedDoubleLayout.setVisibility(View.VISIBLE);
            } else {
                // An even mSelectedPosition picks the right slot, which holds page 2p (for
                // example, position 4 on row 2); odd positions, or any selection made from
                // landscape, pick the left slot.
                boolean isOddPos = ((mSelectedPosition + 1) % 2) != 0;
                if (isOddPos && !mIsFromLandscape) {
                    mSelectedRightLayout.setVisibility(View.VISIBLE);
                } else {
                    mSelectedLeftLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Tags carry page positions, so the click listener, which gets only the adapter position
        // and the view, can tell which page was tapped.
        viewHolder.mItem1Layout.setTag(item1Position);
        viewHolder.mItem2Layout.setTag(item2Position);

        String urlThumbnail1;
        String urlThumbnail2;
        if (isPreview) {
            // Set pages numbers
            viewHolder.mTvPageNumber1.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, trueIndex1 + 1));
            // Only the last row of an odd layout shows the back label in the second slot; its
            // thumbnail is still loaded below.
            if (evenNumberOfPages || position < mCount - 1) {
                viewHolder.mTvPageNumber2.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, trueIndex2 + 1));
            } else {
                viewHolder.mTvPageNumber2.setText(mBackString);
            }
            urlThumbnail1 = UrlParserUtils.thumbnailUrlParser(magazineId, trueIndex1, lastModified);
            urlThumbnail2 = UrlParserUtils.thumbnailUrlParser(magazineId, trueIndex2, lastModified);
        } else {
            // Set pages numbers
            viewHolder.mTvPageNumber1.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, item2Position));
            if (evenNumberOfPages || position < mCount - 1) {
                viewHolder.mTvPageNumber2.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, item2Position + 1));
            } else {
                viewHolder.mTvPageNumber2.setText(mBackString);
            }
            // Without preview, the page positions are used directly as thumbnail indexes.
            urlThumbnail1 = UrlParserUtils.thumbnailUrlParser(magazineId, item1Position, lastModified);
            urlThumbnail2 = UrlParserUtils.thumbnailUrlParser(magazineId, item2Position, lastModified);
        }

        GlideImage glideImage1 = new GlideImage(urlThumbnail1, magazineId);
        gDisplayImage(glideImage1, viewHolder.mIvSmallPage1);

        GlideImage glideImage2 = new GlideImage(urlThumbnail2, magazineId);
        gDisplayImage(glideImage2, viewHolder.mIvSmallPage2);

        // The left highlight is resized in place to cover one thumbnail, keeping its layout rules.
        RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) mSelectedLeftLayout.getLayoutParams();
        // This runs after setDoubleLayoutParams, which in portrait widened this same params object
        // to two thumbnails; the later assignment narrows it to one.
        leftLp.width = scaleBmpWidth;
        leftLp.height = scaleBmpHeight;
        mSelectedLeftLayout.setLayoutParams(leftLp);
    }

    private void setSingleLayoutParams(ViewHolderSingle viewHolder) {
        // Set layout params inner layout
        ImageView mIvSmallPage = viewHolder.mIvSmallPage;
        // Mutates the existing params objects in place, sizing both the thumbnail and the
        // highlight to the shared scaled page.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvSmallPage.getLayoutParams();
        lp.width = scaleBmpWidth;
        lp.height = scaleBmpHeight;

        View mSelectedLayout = viewHolder.mSelectedLayout;
        lp = (RelativeLayout.LayoutParams) mSelectedLayout.getLayoutParams();
        lp.width = scaleBmpWidth;
        lp.height = scaleBmpHeight;
    }


    private void setDoubleLayoutParams(ViewHolderDouble viewHolder) {
        // Set layout params of inner layout
        LinearLayout mCoversLayout = viewHolder.mCoversLayout;
        // The covers row spans two scaled pages side by side.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCoversLayout.getLayoutParams();
        lp.width = scaleBmpWidth * 2;
        lp.height = scaleBmpHeight;

        View mSelectedLayout = viewHolder.mSelectedLeftLayout;
        lp = (RelativeLayout.LayoutParams) mSelectedLayout.getLayoutParams();
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) viewHolder.mSelectedDoubleLayout.getLayoutParams();
        // In landscape the double highlight gets the spread width; in portrait the left highlight
        // gets it here, and bindDouble narrows it later.
        if (!JaltetixApplication.isOrientationPortrait()) {
            lp = lp1;
        }
        lp.width = scaleBmpWidth * 2;
        lp.height = scaleBmpHeight;

        LinearLayout mNumberLayout = viewHolder.mNumbersLayout;
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mNumberLayout.getLayoutParams();
        // Only the width of the numbers row is set, to match the two thumbnails; its height comes
        // from the layout.
        lp2.width = (scaleBmpWidth * 2);
    }

    private void gDisplayImage(GlideImage imageUrl, ImageView mImageView) {
        // Uses the application context, so loads follow the application's lifecycle rather than a
        // screen's; skipMemoryCache(false) keeps Glide's memory cache in use.
        Glide.with(JaltetixApplication.getContext())
                .load(imageUrl)
                .skipMemoryCache(false)
                .into(mImageView);
    }


    /**
     * Receives the adapter position of the tapped row and the tapped view; for spreads, the view's
     * tag gives the page position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    static class ViewHolderSingle extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.layout_item)
        RelativeLayout mItemLayout;

        @BindView(R.id.iv_small_page)
        ImageView mIvSmallPage;
        @BindView(R.id.tv_page_number)
        TextView mTvPageNumber;

        @BindView(R.id.layout_selected)
        View mSelectedLayout;

        /**
         * Captured at construction, so a listener set on the adapter afterwards does not reach
         * this holder.
         */
        private final OnItemClickListener mItemClickListener;

        ViewHolderSingle(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemClickListener = itemClickListener;
        }

        @Override
        @OnClick(R.id.layout_item)
        public void onClick(View v) {
            // With a null listener, taps do nothing; getAdapterPosition may return
            // RecyclerView.NO_POSITION while the row is being removed or updated.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    /**
     * Holds one two-page spread row; both page slots share onClick, so the tapped view, not the
     * row position, tells them apart.
     */
    static class ViewHolderDouble extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_number)
        LinearLayout mNumbersLayout;
        @BindView(R.id.layout_covers)
        LinearLayout mCoversLayout;

        @BindView(R.id.layout_item1)
        RelativeLayout mItem1Layout;
        @BindView(R.id.layout_item2)
        RelativeLayout mItem2Layout;

        @BindView(R.id.layout_selected_left)
        View mSelectedLeftLayout;
        @BindView(R.id.layout_selected_right)
        View mSelectedRightLayout;
        @BindView(R.id.layout_selected_double)
        View mSelectedDoubleLayout;

        @BindView(R.id.iv_small_page_1)
        ImageView mIvSmallPage1;
        @BindView(R.id.iv_small_page_2)
        ImageView mIvSmallPage2;

        @BindView(R.id.tv_page_number_1)
        TextView mTvPageNumber1;
        @BindView(R.id.tv_page_number_2)
        TextView mTvPageNumber2;

        private final OnItemClickListener mItemClickListener;

        ViewHolderDouble(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemClickListener = itemClickListener;
        }

        @OnClick({R.id.layout_item1, R.id.layout_item2})
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
