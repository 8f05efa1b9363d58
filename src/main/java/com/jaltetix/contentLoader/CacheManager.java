/*
 * Serves bitmaps and file paths from one disk cache per magazine. A HandlerThread worker holds a
 * map of DLru caches keyed by magazine id, opened lazily. Asynchronous saves and path lookups are
 * posted to that worker as Messages: a Bundle carries the url and magazine id, msg.obj carries the
 * bitmap or the reply Handler. Answers go back to the caller's Handler in msg.obj. The synchronous
 * methods and checkResourceInCache call getCache from their own threads, which is why getCache is
 * synchronized. The constructor starts the worker before anything can be posted, and interrupt
 * quits it.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("WeakerAccess")
final class CacheManager {
    private CacheWorker mCacheWorker;

    CacheManager(Context context) {
        mCacheWorker = new CacheWorker();
        // Must run before any save or path request. mThreadConnector is created here once the
        // new thread's looper is ready.
        mCacheWorker.start();
        mCacheWorker.mThreadConnector = new Handler(mCacheWorker.getLooper(), mCacheWorker);
    }

    void checkResourceInCache(final ContentItemTask taskIsFinished, final Handler currentTaskItemHandler) {

        // Each call creates its own single-thread executor. Calling shutdown right after execute
        // still lets the queued lookup run, and the executor's thread then ends. The reply's obj
        // is the decoded bitmap, or null when the entry is missing or can't be decoded.
        final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
        threadExecutor.execute(() -> {
            Message msg = new Message();
            msg.obj = mCacheWorker.getResource(taskIsFinished);
            currentTaskItemHandler.sendMessage(msg);
        });
        threadExecutor.shutdown();

    }

    @SuppressWarnings("SameReturnValue")
    boolean saveResourceToCache(Bitmap resource, ContentItemTaskModel requestData) {
        // The write happens later on the worker thread, so the returned true says nothing about
        // whether it succeeded. A null bitmap is dropped there.
        mCacheWorker.saveResource(resource, requestData);
        return true;
    }

    /**
     * Runs on the caller's thread and locks this CacheManager, so synchronous writes, reads and
     * checks made through it take turns. Worker-thread saves go to the DLru without taking this
     * lock. Returns null when the cache could not be opened or the entry is busy in another edit.
     */
    synchronized String saveResourceSynchronous(Bitmap resource, ContentItemTaskModel requestData) {
        DLru cache = mCacheWorker.getCache(requestData.getMagazineId());
        return cache.putAndReturnPath(requestData.getHash(), resource);
    }

    void handleDownloadFile(Bitmap sourceBitmap, ContentItemTaskModel requestData) {
        if (null != sourceBitmap) {
            DLru cache = mCacheWorker.getCache(requestData.getMagazineId());
            // Keyed by the model's own hash, whereas the posted save hashes the url with
            // KeyGenerator on the worker.
            cache.put(requestData.getHash(), sourceBitmap);
        }
    }

    void handleDownloadFile(File sourceFile, ContentItemTaskModel requestData) {
        if (null != sourceFile) {
            DLru cache = mCacheWorker.getCache(requestData.getMagazineId());
            cache.put(requestData.getHash(), sourceFile);
        }
    }

    void interrupt() {
        if (null != mCacheWorker) {
            mCacheWorker.quit();
        }
    }

    synchronized Bitmap getImgSynchronous(ContentItemTaskModel itemTaskModel){
        // The lookup uses whatever hash generateHash leaves on the model.
        itemTaskModel.generateHash();
        return mCacheWorker.getCache(itemTaskModel.getMagazineId()).getBitmap(itemTaskModel.getHash());

    }

    @SuppressWarnings("all")
    int getAvailableResourceCount(String magazineId) {
        File cacheFolder = mCacheWorker.getCache(magazineId).getCacheFolder();
        int length = 0;
        if (cacheFolder != null && cacheFolder.exists()) {
            String[] list = cacheFolder.list();
            if (null != list) {
                // The folder listing less one, floored at zero. For example, 5 names give 4, and
                // an empty folder gives 0 rather than -1.
                length = list.length - 1;
            }
        }
        return (length >= 0) ? length : 0;
    }

    synchronized boolean checkExistsResource(String magazineId, String hash){
        // True only for an entry that has been committed. A cache that failed to open always
        // answers false.
        return mCacheWorker.getCache(magazineId).containsKey(hash);
    }

    void checkResourcePathInCache(final ContentItemTaskModel requestData, final Handler contentItemTaskModelHandler) {
        // Returns at once. The reply Handler later gets a message whose obj is the path string, or
        // null when the hash has no entry.
        mCacheWorker.getResourcePath(contentItemTaskModelHandler, requestData);
    }

    private static class CacheWorker extends HandlerThread implements Handler.Callback {
        private static final String KEY_THREAD_NAME = "CacheWorker";
        private static final String KEY_MAGAZINE_ID = "MAG_ID";
        private static final String KEY_URI = "URI";

        // Key for what parameter in Message object
        private static final int KEY_GET = 111;
        /**
         * Codes for msg.what, read by handleMessage.
         */
        private static final int KEY_SAVE = 777;
        private static final int KEY_HANDLE_FILE = 333;
        private static final int KEY_GET_PATH = 222;

        /**
         * Handler on the worker's looper, assigned by the CacheManager constructor. It is null
         * until then, so posting earlier would fail.
         */
        private Handler mThreadConnector;
        /**
         * Read and written only inside the synchronized getCache.
         */
        private volatile Map<String, DLru> mDLruMap;

        private CacheWorker() {
            super(KEY_THREAD_NAME);
        }

        {
            mDLruMap = new HashMap<>();
        }

        private Bitmap getResource(ContentItemTask taskIsFinished) {
            Bitmap result;
            // Runs on the calling thread, here the executor thread of checkResourceInCache, and
            // derives the key from the url the same way the worker does.
            String hash = KeyGenerator.getHashForCacheManager(taskIsFinished.mUrl);
            DLru requestedCache = getCache(taskIsFinished.mMagazineId);
            result = requestedCache.getBitmap(hash);
            return result;
        }

        private void getResourcePath(Handler CTIHandler, ContentItemTaskModel requestData) {
            Message msg = new Message();
            msg.what = KEY_GET_PATH;
            Bundle data = new Bundle();
            data.putString(KEY_URI, requestData.getUrl());
            data.putString(KEY_MAGAZINE_ID, requestData.getMagazineId());
            msg.setData(data);
            // The reply Handler travels in obj. Hashing and the lookup happen on the worker.
            msg.obj = CTIHandler;

            mThreadConnector.sendMessage(msg);
        }

        private void saveResource(Bitmap resource, ContentItemTaskModel requestData) {
            Message msg = new Message();
            msg.what = KEY_SAVE;
            Bundle data = new Bundle();
            data.putString(KEY_URI, requestData.getUrl());
            data.putString(KEY_MAGAZINE_ID, requestData.getMagazineId());
            msg.setData(data);
            // The bitmap travels in obj. The worker ignores a null bitmap.
            msg.obj = resource;

            mThreadConnector.sendMessage(msg);
        }

        /**
         * Called both on the worker thread and on callers' threads, hence synchronized. A cache
         * that can't be opened, e.g. on full storage, is returned without being kept: it stores
         * nothing and holds no entry, and the next call tries to open it again.
         */
        private synchronized DLru getCache(String magazineId) {
            DLru resultCache = mDLruMap.get(magazineId);
            boolean cacheIsValid = null != resultCache;
            if (cacheIsValid) {
                return resultCache;
            } else {
                // For example, the first request for "m1" opens the cache folder for that id and
                // keeps it in the map. Later requests for "m1" return that same instance.
                resultCache = new DLru(magazineId);
                if (resultCache.checkCacheIsValid()) {
                    mDLruMap.put(magazineId, resultCache);
                }
            }
            return resultCache;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returns true only when a known code was handled with usable data. An unknown what,
            // or a null bitmap, gives false.
            boolean result = false;
            switch (msg.what) {
                case KEY_GET:
                    Bundle data1 = msg.getData();
                    String magazineId1 = data1.getString(KEY_MAGAZINE_ID);
                    String hash1 = KeyGenerator.getHashForCacheManager(data1.getString(KEY_URI));
                    Message msgForClient = new Message();
                    // Null when the entry is missing or can't be decoded. The client is told
                    // either way.
                    msgForClient.obj = getCache(magazineId1).getBitmap(hash1);
                    Handler CTIHandler = (Handler) msg.obj;
                    CTIHandler.sendMessage(msgForClient);
                    result = true;
                    break;
                case KEY_GET_PATH:
                    Bundle data = msg.getData();
                    String magazineId = data.getString(KEY_MAGAZINE_ID);
                    String hash = KeyGenerator.getHashForCacheManager(data.getString(KEY_URI));
                    msgForClient = new Message();
                    // Null unless a committed entry exists for the hash.
                    msgForClient.obj = getCache(magazineId).getFilePath(hash);
                    CTIHandler = (Handler) msg.obj;
                    CTIHandler.sendMessage(msgForClient);
                    result = true;
                    break;
                case KEY_SAVE:
                    Bitmap resource = (Bitmap) msg.obj;
                    if (null != resource) {
                        data = msg.getData();
                        magazineId = data.getString(KEY_MAGAZINE_ID);
                        hash = KeyGenerator.getHashForCacheManager(data.getString(KEY_URI));
                        getCache(magazineId).put(hash, resource);
                        result = true;
                    }
                    break;
                case KEY_HANDLE_FILE:
                    resource = (Bitmap) msg.obj;
                    if (null != resource) {
                        data = msg.getData();
                        magazineId = data.getString(KEY_MAGAZINE_ID);
                        hash = data.getString("hash");
                        getCache(magazineId).put(hash, resource);
                        result = true;
                    }
                    break;
            }
            return result;
        }
    }

}
