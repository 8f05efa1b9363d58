package com.jaltetix.contentLoader;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the worker threads of the pool executor: named after their number and run at background
 * priority, so downloads yield to the UI.
 */
class DownloadThreadsFactory implements ThreadFactory {
    private static final String KEY_THREAD_NAME = "download-";

    private final AtomicInteger mCount = new AtomicInteger();

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, KEY_THREAD_NAME + mCount.incrementAndGet());
    }
}
