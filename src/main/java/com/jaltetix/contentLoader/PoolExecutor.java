package com.jaltetix.contentLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class for reading a paper, to load resources of a paper at a time
 */
class PoolExecutor extends ThreadPoolExecutor {
    /**
     * Core and maximum sizes are equal, so the pool stays at 8 threads and the zero keep-alive has
     * no effect.
     */
    private static final int THREAD_POOL_SIZE = 8;

    private ReentrantLock mPauseLock = new ReentrantLock();
    private Condition mMutex = mPauseLock.newCondition();

    /**
     * Written and read under mPauseLock in pause(), resume() and beforeExecute().
     */
    private boolean isPaused;

    private List<CustomFutureTask> mRunningTasksList = Collections.synchronizedList(new ArrayList<CustomFutureTask>());

    private TaskQueue<Runnable> mTaskQueue;

    private volatile MagazineItemTask mCurrentMagazineItemTask;
    private boolean mNetworkAvailable = true;

    PoolExecutor(TaskQueue<Runnable> queue) {
        // The factory supplies the worker threads; the queue is kept to pause it and to requeue
        // tasks.
        super(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, queue, new DownloadThreadsFactory());
        mTaskQueue = queue;
    }

    /**
     * Add a separate paper in download service
     *
     * @param magazineItemTask task for magazine reading
     */
    void startReadMagazine(MagazineItemTask magazineItemTask) {
        // The previous magazine hands its queued work back through updateTasks() before it is
        // stopped.
        resetCurrentState();

        mCurrentMagazineItemTask = magazineItemTask;
        mCurrentMagazineItemTask.start(mMagazineItemTaskCallBack);

        executeTasks(magazineItemTask.mResourceTasks);
    }

    /**
     * Every runnable submitted must be a CustomFutureTask, because beforeExecute() casts to it. A
     * rejected task is logged and skipped, so the rest are still submitted.
     */
    private void executeTasks(Collection<OneResourceTask> oneResourceTasks) {
        CustomFutureTask futureTask;
        for (OneResourceTask resourceTask : oneResourceTasks) {
            futureTask = new CustomFutureTask(resourceTask, null);
            try {
                execute(futureTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * reset current downloading resources state
     */
    private void resetCurrentState() {
        if (mCurrentMagazineItemTask != null) {
            mCurrentMagazineItemTask.updateTasks(mTaskQueue);
            mCurrentMagazineItemTask.stop();
            mCurrentMagazineItemTask = null;
        }
    }

    /**
     * Clear current magazine task
     */
    void clearCurrentState() {
        // Pauses the running downloads but leaves queued tasks in place.
        mCurrentMagazineItemTask = null;
        interruptCurrentRunningTasks();
    }

    /**
     * Pause all downloading
     */
    void pause() {
        mPauseLock.lock();
        try {
            isPaused = true;
            mTaskQueue.pause();
            interruptCurrentRunningTasks();
        } finally {
            mPauseLock.unlock();
        }
    }

    /**
     * Resume all downloading
     */
    void resume() {
        mPauseLock.lock();
        try {
            // Ignored while the network is down, so a manual resume cannot restart downloads
            // offline.
            if (mNetworkAvailable && isPaused) {
                isPaused = false;
                mTaskQueue.resume();
                mMutex.signalAll();
                startCurrentRunningTasks();
            }
        } finally {
            mPauseLock.unlock();
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Registered before waiting, so a task blocked on the pause is also reached by pause and
        // interrupt calls; under the lock, so pause and resume never walk the list while it grows.
        mPauseLock.lock();
        mRunningTasksList.add((CustomFutureTask) r);
        try {
            while (isPaused) mMutex.await();
        } catch (InterruptedException ie) {
            // Restores the interrupt flag on the worker so the task sees it.
            t.interrupt();
        } finally {
            mPauseLock.unlock();
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        mPauseLock.lock();
        mRunningTasksList.remove(r);
        mPauseLock.unlock();
    }

    /**
     * Pause running threads
     */
    private void interruptCurrentRunningTasks() {
        synchronized (mRunningTasksList) {
            for (CustomFutureTask runningTask : mRunningTasksList) {
                runningTask.oneResourceTask.pause();
            }
        }
    }

    /**
     * Resume running threads
     */
    private void startCurrentRunningTasks() {
        for (CustomFutureTask runningTask : mRunningTasksList) {
            runningTask.oneResourceTask.resume();
        }
    }

    /**
     * Pause or resume downloading when the network state changes
     *
     * @param connected network state
     */
    void networkStateChanged(boolean connected) {
        // Stored before pause()/resume() because resume() checks it.
        mNetworkAvailable = connected;

        // Acts only on real transitions; a repeated state of the same kind does nothing.
        if (!connected && !isPaused) {
            pause();
            if (mCurrentMagazineItemTask != null) {
                mCurrentMagazineItemTask.stop();
            }
        } else if (connected && isPaused) {
            resume();
            if (mCurrentMagazineItemTask != null) {
                mCurrentMagazineItemTask.start(mMagazineItemTaskCallBack);
            }
        }
    }

    public void interruptDownloadingTasks(String magazineId) {
        interruptTasks(mTaskQueue, magazineId);
        synchronized (mRunningTasksList) {
            interruptTasks(mRunningTasksList, magazineId);
        }
    }

    private void interruptTasks(Collection taskList, String magazineId) {
        Iterator itr = taskList.iterator();
        while (itr.hasNext()) {
            CustomFutureTask task = (CustomFutureTask) itr.next();
            if (task.equalMagazineIds(magazineId)) {
                // Cancelling alone may not stop a download blocked in its own pause lock, so the
                // task is also resumed, then dropped from the collection.
                task.cancel(true);
                task.oneResourceTask.resume();
                itr.remove();
            }

        }
    }

    private MagazineItemTask.MagazineItemTaskCallBack mMagazineItemTaskCallBack =
            new MagazineItemTask.MagazineItemTaskCallBack() {
                @Override
                public void error(OneResourceTask resourceTask, String msg) {
                    // Failed resources go back to the queue as incomplete tasks to be retried.
                    mTaskQueue.addUncompleteTask(new CustomFutureTask(resourceTask, null));
                }
            };
}
