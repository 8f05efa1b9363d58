/*
 * Binds a list of MagazineMobileFull wrappers to RecyclerView rows that show a magazine cover, a
 * download progress bar, a cloud or restore icon and an optional delete frame. Data arrives either
 * through setData, which wraps plain Magazine objects via MyLibraryAdapterHelper, or through
 * setFullData. Each bind sizes the row from the width given to setCoverWidth and the magazine's
 * aspect ratio, loads the cover only when the row's magazine changes, and lets the adapter tag
 * choose the icon. Delete mode and download percentages are shared state: changing either
 * refreshes every row, and row clicks are forwarded by adapter position to the two listeners.
 */
package com.jaltetix.adapter.libraryadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

final public class MyLibraryTabAdapter extends RecyclerView.Adapter<MyLibraryTabAdapter.LibraryItemViewHolder> implements MyLibrary {

    private Context mContext;
    private final String adapterTag;
    private int mInitialItemWidth;
    private boolean isDeleteMode;
    /**
     * Top of the progress bar scale; setProgress subtracts the downloaded percent from it.
     */
    private final int FULL_PROGRESS = 100;
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives; after setFullData this is
     * the caller's own list object, so clearData empties that list as well.
     */
    private List<MagazineMobileFull> magazines = new ArrayList<>();
    private LibraryOnItemClickListener onItemClickListener;
    private LibraryOnDeleteModeClickListener libraryOnDeleteModeClickListener;
    private MyLibraryAdapterHelper myLibraryAdapterHelper;

    /**
     * adapterTag drives renderCloudIcon, where only "my_library", "on_this_device" and "restore"
     * have an effect; a null tag makes binding throw a NullPointerException from the string
     * switch.
     */
    public MyLibraryTabAdapter(Context mContext, String adapterTag, boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        this.mContext = mContext;
        this.adapterTag = adapterTag;
        this.myLibraryAdapterHelper = new MyLibraryAdapterHelper();
    }

    /**
     * Either listener may stay null: clicks are then ignored and a long press is not consumed.
     */
    public void setOnItemClickListener(LibraryOnItemClickListener onItemClickListener,
                                       LibraryOnDeleteModeClickListener libraryOnDeleteModeClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.libraryOnDeleteModeClickListener = libraryOnDeleteModeClickListener;
    }

    @Override
    public void setData(List<Magazine> magazineList) {
        this.magazines = myLibraryAdapterHelper.wrapMagazineList(magazineList);
        notifyDataSetChanged();
    }

    @Override
    public void setFullData(List<MagazineMobileFull> magazines) {
        this.magazines = magazines;
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        magazines.clear();
        notifyDataSetChanged();
    }

    /**
     * Must be called before rows are bound; until then the stored width is 0 and covers are laid
     * out from a zero width.
     */
    @Override
    public void setCoverWidth(int width) {
        setItemDimen(width);
    }

    @Override
    public LibraryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.library_item, parent, false);
        final LibraryItemViewHolder holder = new LibraryItemViewHolder(v);
        // Placeholder id compared in onBindViewHolder; as long as no magazine uses it as its id,
        // the first bind of a new holder loads the cover.
        holder.magazineId = "NONE";
        // Every new holder starts with the cloud drawable; only the "restore" tag replaces it
        // while binding, and a recycled holder keeps whatever drawable it last received.
        Drawable drawable = DrawableUtils.getDrawable(mContext, R.drawable.library_cloud_circle);
        holder.ivCloud.setImageDrawable(drawable);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LibraryItemViewHolder holder, final int position) {
        Magazine magazine = getItem(position);
        String currentPosition = magazine.getId();
        // Sizes and delete-frame visibility are reapplied on every bind, because delete mode or
        // the cover width may have changed since the holder was last used.
        setLayoutParams(holder, magazine);

        // The image is reloaded only when the holder moves to a different magazine, so the full
        // refreshes caused by progress updates or delete mode do not restart image loading for
        // rows that keep their magazine.
        if (!holder.magazineId.equals(magazine.getId())) {
            myLibraryAdapterHelper.displayImage(new GlideImage(magazine.getFirstPage(), true), holder.viewImage);
            // currentPosition holds the magazine id, not a position.
            holder.magazineId = currentPosition;
        }
        renderCloudIcon(holder, magazine);
    }

    public void setDeleteMode(boolean isDeleteMode) {
        // Refreshes only on an actual change, so repeated calls with the same value trigger no
        // rebind.
        if (this.isDeleteMode != isDeleteMode) {
            this.isDeleteMode = isDeleteMode;
            notifyDataSetChanged();
        }
    }

    /**
     * In delete mode the delete frame takes the full item width while the cover, progress
     * container and bar are built from a width 12 dp smaller; e.g. width 300 px with 12 dp = 36 px
     * gives a 300 px frame and a 264 px cover, each height derived from its own width.
     */
    private void setLayoutParams(LibraryItemViewHolder holder, Magazine magazine) {
        MagazineSize magazineSize;
        if (isDeleteMode) {
            holder.layoutContainerIvDelete.setVisibility(View.VISIBLE);
            final int deleteIconSize = (int) DeviceMetricsUtils.dpToPx(12);
            magazineSize = new MagazineSize(mInitialItemWidth - deleteIconSize, magazine);
            MagazineSize fullBoundsMagazineSize = new MagazineSize(mInitialItemWidth, magazine);
            setLayoutParams(holder.layoutContainerIvDelete, fullBoundsMagazineSize.getItemWidth(), fullBoundsMagazineSize.getItemHeight());
        } else {
            holder.layoutContainerIvDelete.setVisibility(View.GONE);
            magazineSize = new MagazineSize(mInitialItemWidth, magazine);
        }
        setLayoutParams(holder.layoutProgressContainer, magazineSize.getItemWidth(), magazineSize.getItemHeight());
        setLayoutParams(holder.downloadProgressLayout, magazineSize.getItemWidth(), magazineSize.getItemHeight());
        setLayoutParams(holder.viewImage, magazineSize.getItemWidth(), magazineSize.getItemHeight());
    }

    private void renderCloudIcon(LibraryItemViewHolder holder, Magazine magazine) {
        // Any other tag leaves the icon as the recycled holder last had it.
        switch (adapterTag) {
            case "my_library":
                myLibraryAdapterHelper.checkAndDownloadsPercentForTablet(holder, magazine);
                break;

            case "on_this_device":
                holder.hideCloudIcon();
                break;

            case "restore":
                holder.showCloudIcon();
                Drawable restoreDrawable = DrawableUtils.getDrawable(mContext, R.drawable.library_restore_dark_circle);
                holder.ivCloud.setImageDrawable(restoreDrawable);
                break;
        }
    }

    private void setLayoutParams(View view, int width, int height) {
        // The cast requires each sized view to sit in a RelativeLayout, otherwise a
        // ClassCastException is thrown; the existing params object is changed in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    @Override
    public int getItemCount() {
        return magazines.size();
    }

    /**
     * Returns the Magazine inside the wrapper; like the other position lookups it throws
     * IndexOutOfBoundsException for a position outside the list.
     */
    @Override
    public Magazine getItem(int position) {
        return magazines.get(position).getMagazine();
    }

    @Override
    public MagazineMobileFull getMagazineMobileFullItem(int position) {
        return magazines.get(position);
    }

    /**
     * Scans linearly, updates only the first magazine with a matching id by mutating that Magazine
     * in place, and refreshes every row; returns its wrapper, or null with no refresh when no id
     * matches.
     */
    @Override
    public MagazineMobileFull updateMagazineDownloadsPercent(String magazineId, float downloadsPercent) {
        for (MagazineMobileFull magazineItem : magazines) {
            Magazine magazine = magazineItem.getMagazine();
            if (magazine.getId().equals(magazineId)) {
                magazine.setDownloadsPercent(downloadsPercent);
                notifyDataSetChanged();
                return magazineItem;
            }
        }
        return null;
    }

    public void setItemDimen(int itemWidth) {
        this.mInitialItemWidth = itemWidth;
    }

    final class LibraryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, LibraryViewHolder {
        RelativeLayout layoutContainerIvDelete;
        GlideView viewImage;
        RoundedImageView ivDelete;
        ImageView ivCloud;
        ProgressBar downloadProgressLayout;
        RelativeLayout layoutCoverContainer;
        RelativeLayout layoutProgressContainer;
        /**
         * Id of the magazine whose cover this holder currently shows, compared in onBindViewHolder
         * to skip repeated image loads.
         */
        String magazineId;

        LibraryItemViewHolder(View itemView) {
            super(itemView);
            viewImage = (GlideView) itemView.findViewById(R.id.view_image);
            ivCloud = (ImageView) itemView.findViewById(R.id.iv_cloud);
            layoutContainerIvDelete = (RelativeLayout) itemView.findViewById(R.id.layout_container_iv_delete);
            ivDelete = (RoundedImageView) itemView.findViewById(R.id.iv_delete);
            downloadProgressLayout = (ProgressBar) itemView.findViewById(R.id.download_progress_layout);
            layoutProgressContainer = (RelativeLayout) itemView.findViewById(R.id.layout_progress_container);
            layoutCoverContainer = (RelativeLayout) itemView.findViewById(R.id.layout_cover_container);
            // One handler serves the delete, cover and cloud views; onClick tells them apart by
            // view id.
            ivDelete.setOnClickListener(this);
            viewImage.setOnClickListener(this);
            viewImage.setOnLongClickListener(this);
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
        }

        @Override
        public void hideDownloadProgress() {
            downloadProgressLayout.setVisibility(View.GONE);
        }

        @Override
        public void setProgress(float countOfDownloadsPercent) {
            // The bar shows the remaining share, not the downloaded one: 30 percent downloaded
            // shows 70, and the float is truncated first, so 29.9 gives 29 and the bar shows 71.
            downloadProgressLayout.setProgress(FULL_PROGRESS - (int) countOfDownloadsPercent);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, not the one it was bound at.
            if (null != onItemClickListener) {
                switch (v.getId()) {
                    case R.id.view_image:
                        onItemClickListener.onCoverClick(getAdapterPosition());
                        break;

                    case R.id.iv_delete:
                        onItemClickListener.onDeleteClick(getAdapterPosition());
                        break;

                    case R.id.iv_cloud:
                        onItemClickListener.onCloudClick(getAdapterPosition());
                        break;
                }
            }
        }

        /**
         * A long press on the cover only asks the listener to turn delete mode on; returning true
         * consumes the press so it does not also fire as a click.
         */
        @Override
        public boolean onLongClick(View view) {
            if (null != libraryOnDeleteModeClickListener) {
                libraryOnDeleteModeClickListener.onSetDeleteMode(true);
                return true;
            }
            return false;
        }
    }

    /**
     * Pairs a width with the height derived from it, so both dimensions applied to a view come
     * from one computation.
     */
    private class MagazineSize {

        private int itemWidth;
        private int itemHeight;

        private MagazineSize(int itemWidth, Magazine magazine) {
            this.itemWidth = itemWidth;
            this.itemHeight = calculateMagazineItemHeight(itemWidth, magazine);
        }

        public int getItemWidth() {
            return itemWidth;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        private int calculateMagazineItemHeight(int itemWidth, Magazine magazine) {
            // Keeps the magazine's aspect ratio: width 300 with an 800 x 1000 magazine gives 1000
            // * 300 / 800 = 375, below the 400 cap, so 375 is used.
            int itemHeight = (int) ((float) (magazine.getHeight() * itemWidth) / magazine.getWidth());
            int maximum3by4Height = (int) (itemWidth * 4 / 3f);
            // Caps the height at 4/3 of the width: a 600 x 900 magazine at width 300 gives 450,
            // which is cut to 400.
            return itemHeight > maximum3by4Height ? maximum3by4Height : itemHeight;
        }
    }
}
