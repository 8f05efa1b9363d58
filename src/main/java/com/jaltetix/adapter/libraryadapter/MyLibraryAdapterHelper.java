/*
 * Holds logic shared by library adapters: loading cover bitmaps, wrapping plain magazines in full
 * wrappers, and turning a magazine's download percentage into the visible states of a
 * LibraryViewHolder. The two check methods use the same rounding and thresholds. They differ only
 * in whether the cloud icon stays visible while a download is in progress.
 */
package com.jaltetix.adapter.libraryadapter;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.CustomViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLibraryAdapterHelper {

    public void displayImage(GlideImage uri, GlideView imageView){
        // Loads the image as a bitmap and delivers it through a CustomViewTarget that wraps the
        // given GlideView.
        Glide.with(JaltetixApplication.getContext())
                .load(uri)
                .asBitmap()
                .into(new CustomViewTarget(imageView));
    }

    public List<MagazineMobileFull> wrapMagazineList(List<Magazine> magazines){
        // Builds a new list with one wrapper per magazine, in the same order; a null input list
        // throws NullPointerException in the loop.
        List<MagazineMobileFull> wrappedMagazineList = new ArrayList<>();
        for (Magazine magazine : magazines) {
            MagazineMobileFull magazineMobileFull = new MagazineMobileFull();
            magazineMobileFull.setMagazine(magazine);
            wrappedMagazineList.add(magazineMobileFull);
        }
        return wrappedMagazineList;
    }

    void checkAndDownloadsPercent(LibraryViewHolder holder, Magazine magazine){
        float downloadsPercent = roundPercentWhenLessThenOne(magazine.getDownloadsPercent(), LibraryManager.getInstance().isLibraryInDownloadState(magazine.getId()));
        LogUtils.d(this.getClass().getName() + ": downloadsPercent = " + downloadsPercent);
        // There are three states. Above 0 and below 100 shows progress together with the cloud
        // icon. 100 or more hides both. 0 or less hides progress and shows the cloud.
        if(downloadsPercent > 0){
            if(downloadsPercent < 100){
                holder.showDownloadProgress();
                holder.showCloudIcon();
                holder.setProgress(downloadsPercent);
            } else {
                holder.hideDownloadProgress();
                holder.hideCloudIcon();
            }
        } else {
            holder.hideDownloadProgress();
            holder.showCloudIcon();
        }
    }

    void checkAndDownloadsPercentForTablet(LibraryViewHolder holder, Magazine magazine){
        float downloadsPercent = roundPercentWhenLessThenOne(magazine.getDownloadsPercent(), LibraryManager.getInstance().isLibraryInDownloadState(magazine.getId()));
        LogUtils.d(this.getClass().getName() + ": downloadsPercent = " + downloadsPercent);
        if(downloadsPercent > 0){
            if(downloadsPercent < 100){
                holder.showDownloadProgress();
                // Unlike checkAndDownloadsPercent, the cloud icon is hidden while progress is
                // shown.
                holder.hideCloudIcon();
                holder.setProgress(downloadsPercent);
            } else {
                holder.hideDownloadProgress();
                holder.hideCloudIcon();
            }
        } else {
            holder.hideDownloadProgress();
            holder.showCloudIcon();
        }
    }

    public static float roundPercentWhenLessThenOne(float downloadsPercent, boolean isInQueue) {
        // Lifts small values to 1 so that a queued or started download shows visible progress. A
        // queued magazine at 0 or 0.4 becomes 1, and a non-queued one at 0.4 becomes 1. A
        // non-queued one at 0 stays 0, so it shows the cloud icon.
        if (isInQueue && downloadsPercent < 1.0f) {
            downloadsPercent = 1.0f;
        } else if (downloadsPercent > 0 && downloadsPercent < 1.0f) {
            downloadsPercent = 1.0f;
        }
        return downloadsPercent;
    }

}
