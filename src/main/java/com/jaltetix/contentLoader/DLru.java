/*
 * Stores bitmaps and file copies for one magazine in a DiskLruCache under the app cache path plus
 * the magazine id, with one file per entry. Bitmaps are written as PNG. Reads load the whole entry
 * into memory and retry decoding with cheaper settings after a thrown failure. Most operations
 * first check for a cache that failed to open and then do nothing or return null or false.
 * clearCache and close do not check.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jaltetix.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DLru {
    private DiskLruCache mDiskCache;
    /**
     * PNG is lossless, so Android ignores the quality value for it.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    private int mCompressQuality = 100;
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * The size limit is as large as an int allows, so size-based eviction practically never
     * happens.
     */
    private int mDiskCacheSize = Integer.MAX_VALUE;
    /**
     * DiskLruCache compares this with the version in its journal when the cache is opened.
     */
    private static final int APP_VERSION = 1;
    /**
     * One value per entry, so index 0 is the only stream used.
     */
    private static final int VALUE_COUNT = 1;

    /**
     * If opening fails, mDiskCache stays null and checkCacheIsValid returns false. Such a cache
     * stores nothing and holds no entry.
     */
    DLru(String magazineId) {
        try {
            mDiskCache = DiskLruCache.open(getDiskCacheDir(magazineId), APP_VERSION, VALUE_COUNT, mDiskCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException, FileNotFoundException {
        OutputStream out = null;
        boolean b = false;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            // Any exception from compressing reports false, and the caller then aborts the edit.
            // The stream is closed in every case.
            b = bitmap.compress(mCompressFormat, mCompressQuality, out);
        }catch (Exception e){
            return false;
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return b;
    }

    private File getDiskCacheDir(String magazineId) {
        return new File(ContentLoader.getCachePath() + File.separator + magazineId);
    }

    public void put(String key, Bitmap data) {
        if (data != null && !data.isRecycled() && mDiskCache != null) {
            DiskLruCache.Editor editor = null;
            try {
                editor = mDiskCache.edit(key);
                // DiskLruCache returns null while another edit of the same key is open, and the
                // write is then skipped.
                if (editor == null) {
                    return;
                }

                // Commit makes the entry readable only after a full write. Abort discards a
                // partial one.
                if (writeBitmapToFile(data, editor)) {
                    mDiskCache.flush();
                    editor.commit();
                } else {
                    editor.abort();
                }
            } catch (IOException e) {
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Copies the file's contents into the cache entry
    public void put(String key, File data) {
        DiskLruCache.Editor editor = null;
        if (data == null || mDiskCache == null) {
            return;
        }

        try {
            editor = mDiskCache.edit(key);
        } catch (IOException e) {
        }
        if (editor == null) {
            return;
        }
        // Copies the file in 8 KB chunks, so it is never held whole in memory. A read or write
        // failure aborts the entry.
        try (InputStream in = new FileInputStream(data)) {
            try (OutputStream out = editor.newOutputStream(0)) {
                byte[] buffer = new byte[IO_BUFFER_SIZE];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    } else {
                        out.write(buffer, 0, read);
                    }
                }
                mDiskCache.flush();
                editor.commit();
            }
        } catch (IOException e) {
            try {
                editor.abort();
            } catch (IOException ignored) {
            }
        }
    }

    String putAndReturnPath(String key, Bitmap data) {
        DiskLruCache.Editor editor = null;
        boolean result = false;
        OutputStream out = null;
        if (mDiskCache == null) {
            return null;
        }

        try {
            editor = mDiskCache.edit(key);
            if (editor == null) {
                return null;
            }

            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            result = data.compress(mCompressFormat, mCompressQuality, out);
            out.close();

            if (result) {
                mDiskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                if (editor != null) {
                    editor.abort();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        // The path comes from getFilePath, so it is null when no committed entry exists for the
        // key, even if the write got that far.
        return getFilePath(key);
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        if (mDiskCache == null) {
            return null;
        }
        try {
            snapshot = mDiskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                bitmap = customDecodeBitmap(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                // The snapshot holds open file streams, so it is closed whether decoding worked or
                // not.
                snapshot.close();
            }
        }
        return bitmap;
    }


    private Bitmap customDecodeBitmap(InputStream in) {
        Bitmap bitmap = null;
        InputStream is = new BufferedInputStream(in, IO_BUFFER_SIZE);
        final byte[] data;
        try {
            // Reads the whole entry into a byte array so the same bytes can be decoded up to three
            // times.
            data = readFully(is);
        } catch (IOException e) {
            return null;
        }

        try {
            // decodeByteArray returns null for data it can't parse. Only thrown errors, such as
            // OutOfMemoryError, reach the fallbacks.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError | Exception e) {
            LogUtils.d(getClass().getSimpleName(), "Bitmap decode failed! reason: %s", e.getMessage());
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 needs 2 bytes per pixel instead of the 4 of the default ARGB_8888,
                // halving the memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError | Exception ex) {
                LogUtils.d(getClass().getSimpleName(), "Bitmap second time decode failed! reason: %s", e.getMessage());
                BitmapFactory.Options smallerOptions = new BitmapFactory.Options();
                // A sample size of 2 halves each side: 1000x800 decodes as 500x400, a quarter of
                // the pixels. An error here is not caught.
                smallerOptions.inSampleSize = 2;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, smallerOptions);
            }
        }
        return bitmap;
    }

    private static byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public boolean containsKey(String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        if (mDiskCache == null) {
            return false;
        }
        try {
            // get returns a snapshot only for a committed entry, so an entry still being written
            // counts as absent.
            snapshot = mDiskCache.get(key);


            contained = snapshot != null;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return contained;
    }


    String getFilePath(String key) {
        if (containsKey(key)) {
            String dir = getCacheFolder().getPath();
            // DiskLruCache names the clean file of value index 0 as key plus ".0". For example,
            // key "abc" in /cache/m1 gives /cache/m1/abc.0.
            return dir + File.separator + key + ".0";
        }
        return null;
    }

    public void clearCache() {
        try {
            // DiskLruCache.delete closes the cache and removes its folder.
            mDiskCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the cache could not be opened.
     */
    File getCacheFolder() {
        return mDiskCache != null ? mDiskCache.getDirectory() : null;
    }

    public void close() {
        try {
            mDiskCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * False only when the open in the constructor failed. CacheWorker.getCache then keeps no
     * cache, so the next call tries to open it again.
     */
    public boolean checkCacheIsValid(){
        return mDiskCache != null;
    }
}
