/*
 * Turns RequestBuilder calls into ContentItemTask requests served by a cache manager and a
 * downloader. Each asynchronous request asks the cache manager for the resource and gets the
 * answer through a BusHandler that forwards the message to a callback built for that request. On a
 * miss the background downloader is paused while the task fetches the resource itself, the result
 * is saved to the cache, and the downloader is resumed. getBitmap() does the same on the caller's
 * thread. Builder methods report an empty URL at once and clear their StartEventCall after handing
 * a request off.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

/**
 * A manager class for open and run some downloading resource from the network
 */
public final class RequestManager implements StartEventCall {

    private CacheManager mCacheManager;
    private Downloader mDownloader;

    RequestManager(CacheManager mCacheManager, Downloader mDownloader) {
        this.mCacheManager = mCacheManager;
        this.mDownloader = mDownloader;
    }

    /**
     * synchronized covers only starting the cache lookup; the reply is handled later by the
     * BusHandler.
     */
    @Override
    public synchronized void startRequest(final ContentItemTask contentItemTask, boolean
            isPriority) {

        // Taken before the lookup, so the cache-hit log reports the full lookup time.
        final long startImgLoadingTime = System.currentTimeMillis();
        BusHandler.SampleCallback replyHandler = new BusHandler.SampleCallback() {
            @Override
            public boolean handleMessage(Message msg, ContentItemTask sender) {
                // get the result
                Bitmap bitmap = (Bitmap) msg.obj;

                if (bitmap != null) {
                    // if bitmap already has been loaded from the cash
                    logResourceLoadingDetails(contentItemTask, "The image has been loaded from the cache", startImgLoadingTime);
                    // call back to get result
                    sender.sendResourceOnResult(bitmap);
                } else {

                    // if bitmap hasn't been loaded from the cash yet, pause
                    // all downloading in the Downloader to give this request priority
                    mDownloader.pauseDownloader();

                    // A separate timestamp, so the download log measures only the download and not
                    // the earlier lookup.
                    final long startImgDownloadingTime = System.currentTimeMillis();
                    CustomCallback customResourceTaskCallback = new CustomCallback() {
                        @Override
                        public void method(ContentItemTask task, Bitmap bitmap) {
                            if (bitmap != null) {
                                mCacheManager.saveResourceToCache(bitmap, task.getCustomItemTaskModel());
                                logResourceLoadingDetails(contentItemTask, "The image has been downloaded and stored in the cache", startImgDownloadingTime);
                            }
                            // Resumes even when the bitmap is null, so a failed download still
                            // releases the pause taken above.
                            mDownloader.resumeDownloader();
                        }
                    };

                    sender.callRequest(customResourceTaskCallback);
                }

                return true;
            }
        };

        // Handler's no-argument constructor binds to the current thread's Looper, so the caller
        // needs a Looper and the reply callback runs on that thread.
        BusHandler resultBus = new BusHandler(contentItemTask, replyHandler);
        mCacheManager.checkResourceInCache(contentItemTask, resultBus);
    }

    private void logResourceLoadingDetails(ContentItemTask contentItemTask, String msg, long startLoadingTime) {
        // The elapsed time is now minus the start; for example, a start of 1000 and a now of 1250
        // log 250 ms.
        Log.d(getClass().getName(), String.format("%s Magazine ID is: %s, Loading time is: %s ms Image url is: %s",
                msg, contentItemTask.mMagazineId, System.currentTimeMillis() -
                        startLoadingTime, contentItemTask.mUrl));
    }

    /**
     * Blocks the caller; being synchronized, it also shuts out startRequest() and
     * startMediaElementPathRequest() on this manager until it returns.
     */
    @Override
    public synchronized Bitmap getBitmap(ContentItemTask contentItemTask) {
        Bitmap bitmap = mCacheManager.getImgSynchronous(contentItemTask.getCustomItemTaskModel());
        if (bitmap != null) {
            return bitmap;
        } else {
            // The background downloader stays paused for the whole download and is resumed
            // whatever the outcome.
            mDownloader.pauseDownloader();
            bitmap = contentItemTask.downloadImgSynchronous();
            // A recycled bitmap is returned but not cached.
            if (bitmap != null && !bitmap.isRecycled()) {
                mCacheManager.saveResourceToCache(bitmap, contentItemTask.getCustomItemTaskModel());
            }
            mDownloader.resumeDownloader();
            return bitmap;
        }
    }


    /**
     * Unlike the bitmap request, this resumes the downloader before saving, and the lambda returns
     * the saved path, or null when the download failed, back to callRequest().
     */
    @Override
    public void startPathRequest(final ContentItemTask contentItemTask, boolean isPriority) {
        BusHandler.SampleCallback replyHandler = new BusHandler.SampleCallback() {
            @Override
            public boolean handleMessage(Message msg, final ContentItemTask sender) {
                String path = (String) msg.obj;
                if (path != null) {
                    sender.sendResourcePathOnResult(path);
                } else {

                    mDownloader.pauseDownloader();

                    // contentItemTask is the same object as sender, because the BusHandler below
                    // is built from it.
                    contentItemTask.callRequest((task, bitmap) -> {
                        mDownloader.resumeDownloader();
                        if (bitmap != null) {
                            return mCacheManager.saveResourceSynchronous(bitmap, task.getCustomItemTaskModel());
                        }
                        return null;
                    });
                }
                return true;
            }
        };

        BusHandler resultBus = new BusHandler(contentItemTask, replyHandler);
        mCacheManager.checkResourcePathInCache(contentItemTask.getCustomItemTaskModel(), resultBus);
    }

    /**
     * No download happens on a miss: whatever path the cache lookup returns, including null, goes
     * straight to the callback.
     */
    @Override
    public synchronized void startMediaElementPathRequest(final ContentItemTask contentItemTask) {
        BusHandler.SampleCallback replyHandler = new BusHandler.SampleCallback() {
            @Override
            public boolean handleMessage(Message msg, final ContentItemTask sender) {
                sender.sendResourcePathOnResult((String) msg.obj);
                return true;
            }
        };

        BusHandler resultBus = new BusHandler(contentItemTask, replyHandler);
        mCacheManager.checkResourcePathInCache(contentItemTask.getCustomItemTaskModel(), resultBus);
    }

    /**
     * Ties one task and one callback to a Handler; the boolean the callback returns is ignored.
     */
    private static class BusHandler extends Handler {
        BusHandler(ContentItemTask contentItemTask, SampleCallback replyHandler) {
            mContentItemTask = contentItemTask;
            mSampleCallback = replyHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            mSampleCallback.handleMessage(msg, mContentItemTask);
        }

        /**
         * CallBack from this Handler class
         */
        interface SampleCallback {
            boolean handleMessage(Message msg, ContentItemTask sender);
        }

        ContentItemTask mContentItemTask;
        SampleCallback mSampleCallback;
    }

    public static class RequestBuilder {
        static final String URL_EMPTY_ERROR = "Url is empty";
        /**
         * Stored in ContentItemTask.mType to mark a request as wanting a file path or a bitmap.
         */
        static final int KEY_TYPE_PATH = 1;
        static final int KEY_TYPE_DRAWABLE = 2;

        private StartEventCall mStartEvent;
        private String mMagazineId;
        private boolean isSaveInCache;
        private String mUrl;
        private boolean mHighPriority;
        private Object mTransferObject;

        RequestBuilder(StartEventCall startEvent) {
            mStartEvent = startEvent;
        }

        /**
         * Only turns caching on: an empty id leaves isSaveInCache as it was.
         */
        public RequestBuilder setCacheAttr(String magazineId) {
            mMagazineId = magazineId;
            if (!TextUtils.isEmpty(mMagazineId)) {
                isSaveInCache = true;
            }
            return this;
        }

        public RequestBuilder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder setHighPriority() {
            mHighPriority = true;
            return this;
        }

        public RequestBuilder setTransferObject(Object obj) {
            mTransferObject = obj;
            return this;
        }

        public void start(ResourceCallback resourceCallback) {
            // An empty URL fails through the callback before any task is created.
            if (TextUtils.isEmpty(mUrl)) {
                resourceCallback.onFailure(new Exception(URL_EMPTY_ERROR));
                return;
            }
            ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            contentItemTask.mType = KEY_TYPE_DRAWABLE;
            contentItemTask.setResourceCallback(resourceCallback);
            mStartEvent.startRequest(contentItemTask, mHighPriority);
            // Cleared after handing off, so each builder issues at most one request.
            mStartEvent = null;
        }

        public Bitmap getBitmap() {
            // Here an empty URL gives null instead of a failure callback, and mType is left unset.
            if (TextUtils.isEmpty(mUrl)) {
                return null;
            }
            ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            Bitmap bitmap = mStartEvent.getBitmap(contentItemTask);
            mStartEvent = null;
            return bitmap;
        }

        public void getPath(PathCallBack pathCallback) {
            if (validateUrl(pathCallback)) return;
            ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            contentItemTask.mType = KEY_TYPE_PATH;
            contentItemTask.mTransferObject = mTransferObject;
            contentItemTask.setPathCallback(pathCallback);
            mStartEvent.startPathRequest(contentItemTask, mHighPriority);
            mStartEvent = null;
        }

        public void loadMediaElementPath(PathCallBack pathCallback) {
            if (validateUrl(pathCallback)) return;
            ContentItemTask contentItemTask = new ContentItemTask(mMagazineId, mUrl, isSaveInCache);
            contentItemTask.mType = KEY_TYPE_PATH;
            contentItemTask.mTransferObject = mTransferObject;
            contentItemTask.setPathCallback(pathCallback);
            mStartEvent.startMediaElementPathRequest(contentItemTask);
            mStartEvent = null;
        }

        /**
         * Returns true when the failure has already been reported, telling the caller to return at
         * once.
         */
        private boolean validateUrl(PathCallBack pathCallback) {
            if (TextUtils.isEmpty(mUrl)) {
                pathCallback.onFailure(new Exception(URL_EMPTY_ERROR));
                return true;
            }
            return false;
        }
    }
}
