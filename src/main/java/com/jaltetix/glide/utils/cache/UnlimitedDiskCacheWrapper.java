/*
 * Lets Glide use an UnlimitedDiskCache that lives in a fixed subdirectory of one root directory. A
 * single shared instance is handed out by get(File). Each Glide key is mapped to a string key by
 * SafeKeyGenerator before any lookup, write or removal. get, delete and clear each build a fresh
 * UnlimitedDiskCache for that subdirectory, and put writes through the most recent of those.
 */
package com.jaltetix.glide.utils.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.glide.utils.cache.naming.SafeKeyGenerator;

import java.io.File;
import java.io.IOException;

/**
 * Disk cache wrapper for UnlimitedDiskCache
 */
public class UnlimitedDiskCacheWrapper implements DiskCache {

    private final File directory;
    /**
     * Replaced on every getDiskCache call; put reads it as it stands and does not create it.
     */
    private UnlimitedDiskCache unlimitedDiskCache;
    private final SafeKeyGenerator safeKeyGenerator;

    /**
     * The process-wide instance; once it exists, later get(File) calls ignore their directory
     * argument.
     */
    private static UnlimitedDiskCacheWrapper wrapper;

    public synchronized static DiskCache get(File directory) {
        if (wrapper == null) {
            wrapper = new UnlimitedDiskCacheWrapper(directory);
        }
        return wrapper;
    }

    protected UnlimitedDiskCacheWrapper(File directory) {
        this.directory = directory;
        safeKeyGenerator = new SafeKeyGenerator();
    }

    private synchronized UnlimitedDiskCache getDiskCache(String subDir) throws IOException {
        // For example, root "/cache" with subDir "x" gives "/cache/x"; mkdir creates only that
        // last level, and its result is not checked.
        String path = directory.getPath() + "/" + subDir;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        unlimitedDiskCache = new UnlimitedDiskCache(dir);
        return unlimitedDiskCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File get(Key key) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        File result = null;
        try {
            result = getDiskCache(JaltetixConsts.PATH_IMAGES_GENERAL).get(safeKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null if opening the cache throws IOException; the exception is only printed.
        return result;
    }

    @Override
    public void put(Key key, DiskCache.Writer writer) {
        String safeKey = safeKeyGenerator.getSafeKey(key);

        // Recomputes the same subdirectory path that getDiskCache builds, without replacing the
        // cache instance.
        String path = directory.getPath() + "/" + JaltetixConsts.PATH_IMAGES_GENERAL;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // Relies on a cache instance from an earlier get, delete or clear call, because otherwise
        // this field is still null.
        unlimitedDiskCache.save(dir, safeKey, writer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(Key key) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        try{
            getDiskCache(JaltetixConsts.PATH_IMAGES_GENERAL).remove(safeKey);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void clear() {
        try {
            getDiskCache(JaltetixConsts.PATH_IMAGES_GENERAL).clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
