/*
 * Runs magazine downloads on a dedicated HandlerThread. startReadMagazine may be called before the
 * thread starts: the model is parked until onLooperPrepared creates the handler, after which
 * requests are posted as KEY_READ messages and handled on this thread. Tasks are kept newest-first
 * and the front one is handed to a PoolExecutor; when a task reports completion through the
 * callback, the next front task starts or the executor's state is cleared. Pause, resume, network
 * changes, shutdown and per-magazine interrupts are forwarded to the executor.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.misc.ApplicationContext;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;

import java.util.LinkedList;

final class Downloader extends HandlerThread implements Handler.Callback {

    private static final String KEY_THREAD_NAME = "downloader";
    private static final int KEY_PRIORITY = 10;

    private static final int KEY_RESUME = 0;
    private static final int KEY_PAUSE = 1;
    private static final int KEY_READ = 777;

    /**
     * Ordered newest request first; the first element is the one given to the executor.
     */
    private LinkedList<MagazineItemTask> mMagazineItemTasks = new LinkedList<>();
    private Handler mHandler;
    private PoolExecutor mPoolExecutor;
    /**
     * Holds a model requested before the looper existed; it is posted once a handler can be built.
     */
    private Object mWaitingObj;
    @ApplicationContext
    private Context mContext;

    /**
     * Invoked by a MagazineItemTask when all its resources are counted, when the cache already
     * holds them all, or when it is stopped.
     */
    private MagazineItemTask.DownloaderCallBack mDownloaderCallBack = new MagazineItemTask.DownloaderCallBack() {
        @Override
        public void finishDownload(MagazineItemTask task) {
            mMagazineItemTasks.remove(task);
            if (!mMagazineItemTasks.isEmpty()) {
                mPoolExecutor.startReadMagazine(mMagazineItemTasks.getFirst());
            } else {
                mPoolExecutor.clearCurrentState();
            }
        }
    };

    Downloader(Context context) {
        super(KEY_THREAD_NAME, KEY_PRIORITY);
        mContext = context;
        setNetworkStateHandler();
        TaskQueue<Runnable> taskQueue = new TaskQueue<>();
        mPoolExecutor = new PoolExecutor(taskQueue);
    }

    synchronized void startReadMagazine(MagazineMobileFull model) {
        if (!isAlive()) {
            // kept until the looper is ready, see onLooperPrepared()
            mWaitingObj = model;
            start();
        } else {
            // getLooper waits until the thread's looper exists, so a request arriving between
            // start and onLooperPrepared still gets a handler on that looper.
            Handler handler = mHandler != null ? mHandler : new Handler(getLooper(), this);
            // The parked model is posted before the new one so requests keep their order; both
            // methods share this object's monitor, so it is posted exactly once.
            if (mWaitingObj != null) {
                handler.obtainMessage(KEY_READ, mWaitingObj).sendToTarget();
                mWaitingObj = null;
            }
            handler.obtainMessage(KEY_READ, model).sendToTarget();
        }
    }

    @Override
    protected synchronized void onLooperPrepared() {
        mHandler = new Handler(getLooper(), this);
        if (mWaitingObj != null) {
            mHandler.obtainMessage(KEY_READ, mWaitingObj).sendToTarget();
            mWaitingObj = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == KEY_READ) {
            startMagazineRead((MagazineMobileFull) msg.obj);
        }
        return false;
    }

    public void pauseDownloader() {
        downloadStateUpdater(KEY_PAUSE);
    }

    public void resumeDownloader() {
        downloadStateUpdater(KEY_RESUME);
    }

    private synchronized void downloadStateUpdater(int state) {
        if (state == KEY_RESUME) {
            mPoolExecutor.resume();
        } else {
            mPoolExecutor.pause();
        }
    }

    /**
     * Runs on the downloader thread, so MagazineItemTask objects built here bind their handlers,
     * and their status updaters, to this thread's looper.
     */
    private void startMagazineRead(MagazineMobileFull model) {

        if (model == null) {
            return;
        }

        String magId = model.getMagazine().getId();
        boolean isExists = false;

        // an already queued magazine is moved to the front instead of being added again
        for (MagazineItemTask taskItem : mMagazineItemTasks) {
            if (taskItem.equalMagazineIds(magId)) {
                isExists = true;
                // A repeat request for the magazine already in front returns without restarting
                // the executor; with [A, B], asking for B gives [B, A] and starts B, and asking
                // for B again does nothing.
                if (!(mMagazineItemTasks.indexOf(taskItem) == 0)) {
                    // Changing the list inside the for-each is legal only because the loop breaks
                    // right after; iterating further would throw ConcurrentModificationException.
                    mMagazineItemTasks.remove(taskItem);
                    mMagazineItemTasks.addFirst(taskItem);
                } else {
                    return;
                }
                break;
            }
        }

        if (!isExists) {
            // A new magazine is also put in front, so the latest request is read first.
            initNewMagazineRead(model);
        }
        if (!mMagazineItemTasks.isEmpty())
            mPoolExecutor.startReadMagazine(mMagazineItemTasks.getFirst());
    }

    private void initNewMagazineRead(MagazineMobileFull model) {
        MagazineItemTask task = new MagazineItemTask(model, mDownloaderCallBack, mContext);
        mMagazineItemTasks.addFirst(task);
    }

    private void setNetworkStateHandler() {
        // The lambda checks for null because registration runs in the constructor before
        // mPoolExecutor is assigned.
        RxBus.getDefault().register(RxEventsBox.NetworkStateEvent.class, s -> {
            if (mPoolExecutor != null)
                mPoolExecutor.networkStateChanged(s.isAvailable());
        });
    }

    void interruptDownloader() {
        mPoolExecutor.shutdown();
    }

    public void interruptTask(String magId) {
        for (MagazineItemTask task : mMagazineItemTasks) {
            if (task.equalMagazineIds(magId)) {
                // This callback removes the task from the list and starts the next one, so the
                // loop must break at once; the executor's work for this magazine is interrupted
                // only afterwards.
                task.stopAndCallBack();
                mPoolExecutor.interruptDownloadingTasks(magId);
                break;
            }
        }
    }
}
