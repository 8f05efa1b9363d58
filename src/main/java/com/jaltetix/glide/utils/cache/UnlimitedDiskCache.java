package com.jaltetix.glide.utils.cache;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Disk cache of one folder without a size limit: each entry is a file named by its key.
 */
public class UnlimitedDiskCache {

    private final File cacheDir;

    public UnlimitedDiskCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Returns the entry's file, or null when there is no entry for the key.
     */
    public File get(String key) {
        File file = new File(cacheDir, key);
        return file.exists() ? file : null;
    }

    /**
     * Lets the writer write the entry into dir. An entry the writer fails to write is removed.
     */
    public void save(File dir, String key, DiskCache.Writer writer) {
        File file = new File(dir, key);
        if (!writer.write(file)) {
            file.delete();
        }
    }

    public void remove(String key) {
        new File(cacheDir, key).delete();
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
