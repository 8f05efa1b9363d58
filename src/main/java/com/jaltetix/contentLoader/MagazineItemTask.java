/*
 * Tracks the download of one magazine. It makes a OneResourceTask for every non-null resource URL,
 * all reporting back through a Handler on the thread that built this object. Each result message
 * updates the DownloadStatusUpdater counters and schedules a throttled progress report; when the
 * counted resources reach the total, the updater finishes and DownloaderCallBack lets the
 * Downloader move on. Errors go to the MagazineItemTaskCallBack that start stores.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class MagazineItemTask implements Handler.Callback, MagazineComparison {
    static final int KEY_EXISTS = 444;
    static final int KEY_COMPLETE = 777;
    static final int KEY_COMPLETE_WITH_RESOURCE = 555;
    static final int KEY_ERROR = 666;

    private MagazineMobileFull mMagazineMobileFull;
    Collection<OneResourceTask> mResourceTasks;
    private DownloaderCallBack mDownloaderCallBack;
    private MagazineItemTaskCallBack mTaskCallBack;
    private DownloadStatusUpdater mDownloadStatusUpdater;
    private String mMagId;
    private Handler mHandler;

    MagazineItemTask(MagazineMobileFull model, DownloaderCallBack callBack, Context context) {
        mMagazineMobileFull = model;
        mDownloaderCallBack = callBack;
        mMagId = model.getMagazine().getId();
        // Uses the constructing thread's looper, so result messages from resource tasks are
        // handled on that thread.
        mHandler = new Handler(Looper.myLooper(), this);
        initUrls();
        // The total is read after initUrls, so null URLs are excluded; ten URLs with two nulls
        // give a total of eight.
        mDownloadStatusUpdater = new DownloadStatusUpdater(context, mMagId, mResourceTasks.size());
    }

    private void initUrls() {
        List<String> urls = ResourcePathsHelper.getAllMagazineResURLs(mMagazineMobileFull);
        mResourceTasks = new ArrayList<>();
        for (String url : urls) {
            if (url == null) {
                continue;
            }
            mResourceTasks.add(new OneResourceTask(mMagId, url, mHandler));
        }
    }

    void start(MagazineItemTaskCallBack callBack) {
        // If the cache already holds every resource the task finishes at once without storing the
        // callback; otherwise, with e.g. 40 of 100 cached, a 40 percent report is sent first.
        int availableResourcesCount = ContentLoader.getInstance().mCacheManager.getAvailableResourceCount(mMagId);
        if (availableResourcesCount == mResourceTasks.size()) {
            mDownloaderCallBack.finishDownload(this);
        } else {
            mDownloadStatusUpdater.setAvailableResourcesCountInCache(availableResourcesCount);
            mDownloadStatusUpdater.sendStartPersent();
            mTaskCallBack = callBack;
        }
    }

    /**
     * Rebuilds the resource list from the executor's queues, unfinished tasks first and then
     * queued ones, and empties both; each Runnable is cast to CustomFutureTask, so any other type
     * throws ClassCastException.
     */
    void updateTasks(TaskQueue<Runnable> taskQueue) {
        mResourceTasks.clear();
        for (Runnable task : taskQueue.getUncompleteTasksQueue()) {
            mResourceTasks.add(((CustomFutureTask) task).oneResourceTask);
        }
        taskQueue.getUncompleteTasksQueue().clear();
        for (Runnable task : taskQueue) {
            mResourceTasks.add(((CustomFutureTask) task).oneResourceTask);
        }
        taskQueue.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case KEY_COMPLETE:
                mDownloadStatusUpdater.incrementDownloadCount();
                break;
            // A completion that brought a resource is counted the same as a plain one.
            case KEY_COMPLETE_WITH_RESOURCE:
                mDownloadStatusUpdater.incrementDownloadCount();
                break;
            case KEY_EXISTS:
                mDownloadStatusUpdater.incrementExistCount();
                break;
            case KEY_ERROR:
                Bundle errorDetails = msg.getData();
                OneResourceTask errorTask = (OneResourceTask) msg.obj;
                // An error raises no counter, so a failed resource keeps isFinished false.
                mTaskCallBack.error(errorTask, errorDetails.getString("ERROR_MSG"));
                break;
        }

        // A progress report is scheduled after every message, errors included.
        mDownloadStatusUpdater.updateAction();

        if (mDownloadStatusUpdater.isFinished()) {
            mDownloadStatusUpdater.setFinish();
            mDownloaderCallBack.finishDownload(this);
        }

        return false;
    }

    void stop() {
        // Dropping all pending messages keeps results already queued from being counted after the
        // stop.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    public void stopAndCallBack() {
        stop();
        if (mDownloaderCallBack != null) {
            mDownloaderCallBack.finishDownload(this);
        }
    }

    @Override
    public boolean equalMagazineIds(String magId) {
        // A null id never matches.
        return magId != null && mMagId.equals(magId);
    }

    interface DownloaderCallBack {
        void finishDownload(MagazineItemTask task);
    }

    interface MagazineItemTaskCallBack {
        void error(OneResourceTask task, String message);
    }
}
