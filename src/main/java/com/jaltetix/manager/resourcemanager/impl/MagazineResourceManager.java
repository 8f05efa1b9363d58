/*
 * Deletes downloaded resource files from device storage. It works either on one set id or on every
 * numeric-named folder that LibraryManager reports as not in download state. initialize() must run
 * before getInstance(), which returns null until then.
 */
package com.jaltetix.manager.resourcemanager.impl;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.datastorage.StorageUtils;
import com.jaltetix.manager.LibraryManager;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of resource manager to use device storage for store resources
 */
public class MagazineResourceManager {

    private static volatile MagazineResourceManager magazineResourceManager;

    private MagazineResourceManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one instance is created.
     */
    public static void initialize() {
        if (magazineResourceManager == null) {
            synchronized (MagazineResourceManager.class) {
                if (magazineResourceManager == null) {
                    magazineResourceManager = new MagazineResourceManager();
                }
            }
        }
    }

    public static MagazineResourceManager getInstance() {
        return magazineResourceManager;
    }

    public void removeResources(String setId) {
        removeAllFiles(StorageUtils.resourcesDir(JaltetixApplication.getContext(), setId));
    }

    /**
     * Recurses into subdirectories and deletes only regular files, so the directories themselves
     * stay on disk. listFiles returns null when dir is missing or not a directory, and that case
     * is treated as nothing to delete.
     */
    private void removeAllFiles(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File file : children) {
                if (file.isDirectory()) {
                    removeAllFiles(file);
                } else {
                    file.delete();
                }
            }

        }
    }

    public void cleanupUnusableResources() {
        final File downloadsDir = StorageUtils.resourcesDir(JaltetixApplication.getContext());
        final File[] files = downloadsDir.listFiles();
        if (files != null) {
            for (final File file : files) {
                // Only folders named with digits, such as "123", are considered. Names like "abc"
                // or "" are skipped before LibraryManager is asked.
                if (file.isDirectory() && StringUtils.isNumeric(file.getName()) &&
                        LibraryManager.getInstance().isNotLibraryInDownloadState(file.getName())) {
                    removeAllFiles(file);
                }
            }
        }
    }
}
