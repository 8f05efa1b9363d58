/*
 * Wraps a OneResourceTask in a FutureTask so queued work can be matched by magazine id and paused.
 */
package com.jaltetix.contentLoader;

import java.util.concurrent.FutureTask;

/**
 * This class allow understand to which magazine belong this task.
 *
 */
class CustomFutureTask<V> extends FutureTask<V> implements MagazineComparison {

    OneResourceTask oneResourceTask;

    CustomFutureTask(Runnable runnable, V result) {
        super(runnable, result);
        // Throws ClassCastException unless the runnable is a OneResourceTask.
        oneResourceTask = (OneResourceTask)runnable;
    }

    @Override
    public boolean equalMagazineIds(String magazineId) {
        return oneResourceTask.equalMagazineIds(magazineId);
    }

    public void pausTask(){
        oneResourceTask.pause();
    }
}
