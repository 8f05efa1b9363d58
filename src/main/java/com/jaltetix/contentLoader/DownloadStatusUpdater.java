/*
 * Reports one magazine's download progress. Callers raise counters as resources are downloaded or
 * found already present; the percent comes from the cached-resource count over the total and is
 * sent by a Handler at most once per second while a report is pending. Each report goes out as a
 * broadcast intent and is stored through LibraryManager. setFinish sends the full percent and,
 * only while the magazine is still downloading, marks it complete and posts an RxBus event.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.contentLoader.model.DownloadImagePercentModel;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.MagazineStateEnum;

class DownloadStatusUpdater implements Handler.Callback {
    private static final int KEY_UPDATE_MSG = 5;
    private static final long KEY_DELAYED_PERSENT_UPDATE = 1000;

    private Handler mHandler;
    private Context mContext;
    private String ACTION;
    private String mMagId;
    /**
     * Counts both downloaded and already existing resources; only this count decides completion.
     */
    private int mExistsResCount;
    private int mFullItemsCount;
    /**
     * Counts cached plus downloaded resources and alone drives the percent, since
     * incrementExistCount leaves it unchanged.
     */
    private int mAvailableResourcesInCache;

    DownloadStatusUpdater(Context context, String mMagId, int mFullItemsCount) {
        this.mContext = context;
        this.mMagId = mMagId;
        // A Handler built with only a callback uses the current thread's looper, so the
        // constructor must run on a thread that has one.
        mHandler = new Handler(this);
        ACTION = mContext.getPackageName() + ".UPDATE_MAGAZINE_STATE_ACTION";
        this.mFullItemsCount = mFullItemsCount;
    }

    void incrementDownloadCount() {
        mExistsResCount++;
        mAvailableResourcesInCache++;
    }

    void incrementExistCount() {
        mExistsResCount++;
    }

    void updateAction() {
        // Coalesces updates: while a message is pending none is added, so fifty completions within
        // 300 ms yield one broadcast a second after the first.
        if (!mHandler.hasMessages(KEY_UPDATE_MSG)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(KEY_UPDATE_MSG), KEY_DELAYED_PERSENT_UPDATE);
        }
    }

    void setFinish() {
        // FULL_PERCENT is always broadcast. The completion and the event go out only while the magazine is
        // still DOWNLOADING.
        sendStatusBroadcast(mMagId, JaltetixConsts.FULL_PERCENT);
        if (isMagazineInDownloadingState(mMagId)) {
            LibraryManager.getInstance().downloadComplete(mMagId);
            RxBus.getDefault().post(new RxEventsBox.MagazineDownloadEvent(new DownloadImagePercentModel.DownloadImagePercentBuilder()
                    .setMagazineId(mMagId)
                    .setFinished(true)
                    .build()));
        }
    }

    void setAvailableResourcesCountInCache(int availableResourcesCount) {
        this.mAvailableResourcesInCache = availableResourcesCount;
    }

    void sendStartPersent() {
        // Runs the percent report at once on the calling thread; handleMessage never reads its
        // argument, so null is accepted.
        handleMessage(null);
    }

    boolean isFinished() {
        // With a total of zero this is true before any increment.
        return mExistsResCount == mFullItemsCount;
    }

    @Override
    public boolean handleMessage(Message msg) {
        float bytes = mAvailableResourcesInCache;
        // Float division, e.g. 30 of 120 gives 25.0; a total of zero gives NaN or infinity, since
        // float division does not throw.
        float downloadPersent = (bytes / mFullItemsCount) * 100;
        sendStatusBroadcast(mMagId, downloadPersent);
        return true;
    }

    private void sendStatusBroadcast(String magId, float percent) {

        Log.d(this.getClass().getSimpleName(), "sendStatusBroadcast before init ACTION :" + ACTION + " Download persent :" + percent);

        if (ACTION == null) {
            ACTION = mContext.getPackageName() + ".UPDATE_MAGAZINE_STATE_ACTION";
        }
        Log.d(this.getClass().getName(), "sendStatusBroadcast after init ACTION :" + ACTION);

        Intent intent = new Intent(ACTION);
        intent.putExtra("MAGAZINE_ID", magId);
        intent.putExtra("PERCENT", percent);
        intent.putExtra("FULL_ITEMS_COUNT", mFullItemsCount);
        mContext.sendBroadcast(intent);
        // The stored value is truncated, e.g. 33.9 becomes 33, while the broadcast carries the
        // float.
        LibraryManager.getInstance().storeMagazineDownloadPercent(magId, (int) percent);
    }

    private boolean isMagazineInDownloadingState(String id) {
        return LibraryManager.getInstance().getMagazineState(id) == MagazineStateEnum.DOWNLOADING;
    }
}
