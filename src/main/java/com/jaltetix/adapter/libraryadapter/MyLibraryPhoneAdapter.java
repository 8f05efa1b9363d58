/*
 * Swipeable RecyclerView adapter that lists library magazines on phones, with behaviour chosen by
 * adapterTag: "my_library" shows download state, "on_this_device" hides the cloud icon, and
 * "restore" shows a restore icon and turns swiping off. Items are kept as MagazineMobileFull
 * wrappers, and setData wraps plain magazines through MyLibraryAdapterHelper, which also renders
 * download progress. Binding reloads title and cover only when a holder moves to a different
 * magazine id, while the cloud and progress state is redrawn on every bind. Taps and swipe-delete
 * are forwarded to a LibraryOnItemClickListener. The title line count uses coverWidth, which stays
 * 0 until setCoverWidth is called.
 */
package com.jaltetix.adapter.libraryadapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.customview.DownloadingProgress;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

public final class MyLibraryPhoneAdapter extends RecyclerSwipeAdapter<MyLibraryPhoneAdapter.LibraryItemViewHolder> implements MyLibrary {

    static final private float libraryThumbHeightToScreenHeightRatio = 0.38F;
    private List<MagazineMobileFull> magazines = new ArrayList<>();
    private Context mContext;
    private LibraryOnItemClickListener onItemClickListener;

    private int coverWidth;
    private MyLibraryAdapterHelper myLibraryAdapterHelper;

    /**
     * These three sizes are read once in the constructor as pixel values from dimension resources,
     * and they feed the title line-count calculation.
     */
    private float libraryCloudSize = 0.0f;
    private float redesignMediumSidePadding = 0.0f;
    private float textMediumSize = 0.0f; //measured in pixels
    private final String adapterTag;

    public MyLibraryPhoneAdapter(Context mContext, String adapterTag) {
        this.mContext = mContext;
        this.adapterTag = adapterTag;
        myLibraryAdapterHelper = new MyLibraryAdapterHelper();

        Resources resources = JaltetixApplication.getContext().getResources();
        libraryCloudSize = resources.getDimension(R.dimen.library_cloud);
        redesignMediumSidePadding = resources.getDimension(R.dimen.redesign_medium_side_padding);
        textMediumSize = resources.getDimension(R.dimen.text_medium_size);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public void setOnItemClickListener(LibraryOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setFullData(List<MagazineMobileFull> magazinesList) {
        // The list is kept by reference, not copied, so a later clearData empties the caller's
        // list too.
        this.magazines = magazinesList;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<Magazine> magazinesList) {
        this.magazines = myLibraryAdapterHelper.wrapMagazineList(magazinesList);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        magazines.clear();
        notifyDataSetChanged();
    }

    @Override
    public LibraryItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item, parent, false);
        LibraryItemViewHolder holder = new LibraryItemViewHolder(view);
        // Sentinel id, so the first bind of each new holder loads title and cover as long as no
        // magazine id equals "NONE".
        holder.magazineId = "NONE";
        // Every holder starts with the normal cloud drawable; with the "restore" tag
        // renderCloudIcon swaps it on each bind.
        Drawable drawable = DrawableUtils.getDrawable(mContext, R.drawable.library_cloud_circle);
        holder.ivCloud.setImageDrawable(drawable);
        return holder;
    }

    @Override
    public void onBindViewHolder(LibraryItemViewHolder holder, int position) {
        Magazine magazine = getItem(position);
        String magId = magazine.getId();

        // Reset on every bind because holders are reused; only the "restore" tag disables swiping.
        holder.swipeLayout.setSwipeEnabled(isSwipeEnabled());

        // Skips reloading title and cover when the holder already shows this magazine, for example
        // when updateMagazineDownloadsPercent refreshes the list.
        if (!holder.magazineId.equals(magId)) {

            // The line count below takes the cover height scaled to coverWidth, subtracts the
            // cloud size and side padding, and divides by one title line height, all in integer
            // pixels. For example, coverWidth 300 and a 900x1200 magazine give 400; minus 48 and
            // 32 gives 320; divided by a 40-pixel line gives 8, which is clamped to 3.
            holder.tvTitle.setText(magazine.getTitle());

            // that's how we find a ratio between cover title line count
            int textLinesCount = (((coverWidth * magazine.getHeight()) / magazine.getWidth()) - (int) libraryCloudSize - (int) redesignMediumSidePadding) / getTextViewLineHeight(JaltetixApplication.getContext(), magazine.getTitle(), (int) textMediumSize);

            // keep the title between one and three lines
            if (textLinesCount < 1) {
                textLinesCount = 1;
            } else if (textLinesCount > 3) {
                textLinesCount = 3;
            }

            holder.tvTitle.setMaxLines(textLinesCount);
            myLibraryAdapterHelper.displayImage(new GlideImage(magazine.getFirstPage(), true), holder.viewImage);

            // Recorded only after loading, so the next bind with the same id skips this block.
            holder.magazineId = magId;
        }

        // Redrawn on every bind because download percentages change while the magazine id stays
        // the same.
        renderCloudIcon(holder, magazine);
        // Lets the swipe library's item manager track and restore this row's open or closed state
        // at this position.
        mItemManger.bindView(holder.itemView, position);
    }

    public static int getTextViewLineHeight(Context context, String text, int textSizeInPixels) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixels);
        // Both specs are UNSPECIFIED with size 0, so the text is not wrapped. For a title without
        // line breaks, the measured height is that of a single line at the given pixel text size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    private void renderCloudIcon(LibraryItemViewHolder holder, Magazine magazine){
        // Any tag other than the three below leaves the icon as it was.
        switch (adapterTag){
            case "my_library":
                    myLibraryAdapterHelper.checkAndDownloadsPercent(holder, magazine);
                break;
            case "on_this_device":
                holder.hideCloudIcon();
                break;
            case "restore":
                holder.showCloudIcon();
                Drawable drawable= DrawableUtils.getDrawable(mContext,R.drawable.library_restore_dark_circle);
                holder.ivCloud.setImageDrawable(drawable);
                break;
        }

    }


    private int calculateCoverHeight(int position, LibraryItemViewHolder holder) {
        // myCoverHeight reduces to 0.38 of the display height minus the status bar, because
        // magazineHeight cancels out through getDeviceRatio. For example, coverWidth 300 gives an
        // initial height of 400, and a display of 1800 gives 684. That is not below 300, so the
        // title keeps three lines, and 400 is returned.
        int initialCoverHeight = (int) ((coverWidth * 4) / 3.0f);
        float magazineHeight = getItem(position).getHeight();
        int myCoverHeight = (int) (magazineHeight * libraryThumbHeightToScreenHeightRatio * getDeviceRatio(magazineHeight));
        if (myCoverHeight < (initialCoverHeight * 3) / 4.0f) {
            cutTitleViewLines(holder);
        } else {
            resetTitleViewLines(holder);
        }
        // cover height never exceeds the initial cover height
        return Math.min(myCoverHeight, initialCoverHeight);
    }

    private float getDeviceRatio(float magazineHeight) {
        return DeviceMetricsUtils.getDisplayHeightMinusStatus() / magazineHeight;
    }

    private void cutTitleViewLines(LibraryItemViewHolder holder) {
        holder.tvTitle.setMaxLines(1);
    }

    private void resetTitleViewLines(LibraryItemViewHolder holder) {
        holder.tvTitle.setMaxLines(3);
    }

    private boolean isSwipeEnabled(){
        // Only the "restore" list disables swiping.
        if("restore".equals(adapterTag)){
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return magazines.size();
    }

    @Override
    public Magazine getItem(int position) {
        return magazines.get(position).getMagazine();
    }

    @Override
    public MagazineMobileFull getMagazineMobileFullItem(int position) {
        return magazines.get(position);
    }

    @Override
    public MagazineMobileFull updateMagazineDownloadsPercent(String magId, float downloadsPercent) {
        // Updates only the first wrapper whose magazine id matches, refreshes the whole list and
        // returns that wrapper; returns null when no id matches.
        for (MagazineMobileFull magazine : magazines) {
            Magazine mag = magazine.getMagazine();
            if (mag.getId().equals(magId)) {
                mag.setDownloadsPercent(downloadsPercent);
                notifyDataSetChanged();
                return magazine;
            }
        }
        return null;
    }

    @Override
    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    /**
     * Inner rather than static so it can reach the adapter's onItemClickListener and mItemManger.
     */
    final class LibraryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, LibraryViewHolder {

        /**
         * Id of the magazine whose title and cover this holder currently shows, compared in
         * onBindViewHolder to decide whether to reload them.
         */
        String magazineId;
        SwipeLayout swipeLayout;
        LinearLayout layoutFront;
        GlideView viewImage;
        View bottomWrapper;
        TextView tvTitle;
        ImageView ivCloud;
        View layoutBackground;
        public LinearLayout layoutTextInfo;
        RelativeLayout layoutCoverContainer;
        View downloadProgressLayout;


        LibraryItemViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            layoutFront = (LinearLayout) itemView.findViewById(R.id.layout_front);

            viewImage = (GlideView) itemView.findViewById(R.id.view_image);
            bottomWrapper = itemView.findViewById(R.id.bottom_wrapper);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivCloud = (ImageView) itemView.findViewById(R.id.iv_cloud);
            layoutBackground = itemView.findViewById(R.id.layout_background);
            layoutTextInfo = (LinearLayout) itemView.findViewById(R.id.layout_text_info);
            layoutCoverContainer = (RelativeLayout) itemView.findViewById(R.id.layout_cover_container);
            downloadProgressLayout = itemView.findViewById(R.id.download_progress_layout);

            // The cover gets a touch listener, while the front layout, delete area and cloud icon
            // go through onClick.
            viewImage.setOnTouchListener(this);
            layoutFront.setOnClickListener(this);
            // The delete area revealed by swiping is one third of the display width.
            bottomWrapper.setLayoutParams(new FrameLayout.LayoutParams(DeviceMetricsUtils.getDisplayWidth() / 3, FrameLayout.LayoutParams.WRAP_CONTENT));
            bottomWrapper.setOnClickListener(this);
            ivCloud.setOnClickListener(this);
        }

        @Override
        public void showCloudIcon() {
            ivCloud.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideCloudIcon() {
            ivCloud.setVisibility(View.GONE);
        }

        @Override
        public void showDownloadProgress() {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            // The cover is dimmed to 35% opacity while a download runs, and hideDownloadProgress
            // restores full opacity.
            viewImage.setAlpha(0.35F);
        }

        @Override
        public void hideDownloadProgress() {
            downloadProgressLayout.setVisibility(View.GONE);
            viewImage.setAlpha(1F);
        }

        /**
         * download_progress_layout must be a DownloadingProgress view, or the cast throws
         * ClassCastException.
         */
        @Override
        public void setProgress(float progress) {
            ((DownloadingProgress)downloadProgressLayout).setAnglePercentage(progress);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, all taps are ignored.
            if (onItemClickListener != null) {
                int id = view.getId();
                switch (id) {
                    case R.id.iv_cloud:
                        onItemClickListener.onCloudClick(getAdapterPosition());
                        break;
                    case R.id.view_image:
                        onItemClickListener.onCoverClick(getAdapterPosition());
                        break;
                    case R.id.bottom_wrapper:
                        int adapterPosition = getAdapterPosition();
                        // closeItem resets the swipe state at this position before onDeleteClick
                        // runs, which matters when the listener removes or rebinds that row.
                        mItemManger.closeItem(adapterPosition);
                        onItemClickListener.onDeleteClick(adapterPosition);
                        break;
                    default:
                        // Taps on the front layout land here and count as cover taps.
                        onItemClickListener.onCoverClick(getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // Only ACTION_UP on the cover image reports a cover tap; every other action passes
                // through untouched.
                case MotionEvent.ACTION_UP:
                    if (onItemClickListener != null) {
                        int id = view.getId();
                        switch (id) {
                            case R.id.view_image:
                                onItemClickListener.onCoverClick(getAdapterPosition());
                                break;
                        }
                    }
                    break;
            }
            // we need this to return false in order to call onClick method
            return false;
        }

    }

}
