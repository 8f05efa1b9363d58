package com.jaltetix.contentLoader;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Work queue of the pool executor. While paused it hands out no task, so queued tasks stay here
 * and can be taken back. Failed tasks wait in their own queue and go back to the front of this one
 * on resume, to be retried first.
 */
class TaskQueue<E> extends LinkedBlockingDeque<E> {

    private final Queue<E> mUncompleteTasks = new ConcurrentLinkedQueue<>();

    private final ReentrantLock mPauseLock = new ReentrantLock();
    private final Condition mResumed = mPauseLock.newCondition();
    private boolean isPaused;

    void pause() {
        mPauseLock.lock();
        try {
            isPaused = true;
        } finally {
            mPauseLock.unlock();
        }
    }

    void resume() {
        mPauseLock.lock();
        try {
            isPaused = false;
            ArrayList<E> uncompleteTasks = new ArrayList<>(mUncompleteTasks);
            mUncompleteTasks.clear();
            for (int i = uncompleteTasks.size() - 1; i >= 0; i--) {
                addFirst(uncompleteTasks.get(i));
            }
            mResumed.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }

    void addUncompleteTask(E task) {
        mUncompleteTasks.add(task);
    }

    Queue<E> getUncompleteTasksQueue() {
        return mUncompleteTasks;
    }

    /**
     * Waits while paused, then for the next task.
     */
    @Override
    public E take() throws InterruptedException {
        mPauseLock.lockInterruptibly();
        try {
            while (isPaused) {
                mResumed.await();
            }
        } finally {
            mPauseLock.unlock();
        }
        return super.take();
    }
}
