/*
 * Downloads one resource URL on a worker thread and reports the outcome to mHandler as a message
 * whose what is a MagazineItemTask code. run() skips empty URLs and resources the cache manager
 * already holds, then opens an HTTP connection. On a 200 response the body is written to a
 * temporary file, which is stored through the cache manager and then deleted; image URLs are first
 * decoded and re-encoded as a bitmap. pause() and resume() share a lock, a condition and a
 * volatile flag, and the flag is checked just before the body is read. downloadImgSynchronous() is
 * a separate blocking path that returns the bitmap without caching or messaging.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;
import com.jaltetix.designElements.media.MediaFileHelper;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class for the downloading of one file at a time
 */
class OneResourceTask implements Runnable, MagazineComparison {

    /**
     * The key name for the Error msg in the bundle msg object
     */
    static final String KEY_ERROR_MSG = "ERROR_MSG";

    /**
     * The key name for the Magazine resource hash in the bundle msg object
     */
    static final String KEY_HASH = "hash";
    private final int BUFFER_SIZE = 8192;
    /**
     * The key name for the Magazine resource url in the bundle msg object
     */
    private static final String KEY_URL = "url";

    private static final String PNG = "png";

    /**
     * mPauseLock guards mMutex; isPaused is volatile because pause() sets it without taking the
     * lock, and the download thread reads it in lock().
     */
    private ReentrantLock mPauseLock = new ReentrantLock();
    private Condition mMutex = mPauseLock.newCondition();
    private volatile boolean isPaused;

    /**
     * Cache key for this resource; run() derives it from mUrl only when it has not been assigned
     * beforehand.
     */
    String mHash;
    /**
     * True by default, so run() first asks the cache manager; startCall() clears it so a restarted
     * task downloads again even if the resource is already present.
     */
    private boolean isNeedCheckInCache = true;

    OneResourceTask(String magId, String url, Handler handler) {
        mMagId = magId;
        mUrl = url;
        mHandler = handler;
    }

    /**
     * Leaves mMagId and mHandler unset, so this form suits downloadImgSynchronous(); run() posts
     * every result through mHandler.
     */
    OneResourceTask(String url) {
        this.mUrl = url;
    }

    /**
     * Set paused state
     */
    void pause() {
        LogUtils.d(getClass().getName() + " OneResourceTask paused!");

        // Only raises the flag, so a transfer already past lock() keeps reading; the flag takes
        // effect at the next lock() check.
        isPaused = true;
    }

    /**
     * Set resumed state
     */
    void resume() {
        LogUtils.d(getClass().getName() + " OneResourceTask resumed!");

        // The flag is cleared under the same lock that await() releases, so signalAll() wakes a
        // thread blocked in lock().
        mPauseLock.lock();
        try {
            isPaused = false;
            mMutex.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }

    /**
     * Installs the reply handler, turns off the cache check and starts the given thread; a null
     * thread only updates this state.
     */
    void startCall(Handler handler, Thread thread) {
        mHandler = handler;
        isNeedCheckInCache = false;
        if (thread != null) {
            thread.start();
        }
    }

    @Override
    public void run() {

        LogUtils.d(getClass().getName() + " MagazineId: " + mMagId + " Url: " + mUrl + " isPaused: " + isPaused);

        // An empty url reports KEY_COMPLETE, the same code later sent for an HTTP 404.
        if (TextUtils.isEmpty(mUrl)) {
            sendMsg(MagazineItemTask.KEY_COMPLETE, null, null);
            return;
        }
        if (mHash == null) {
            mHash = KeyGenerator.getHashForDownloader(mUrl);
        }

        // A resource the cache manager reports as present ends the task with KEY_EXISTS and no
        // network access.
        if (isNeedCheckInCache && ContentLoader.getInstance().mCacheManager.checkExistsResource(mMagId, mHash)) {
            sendMsg(MagazineItemTask.KEY_EXISTS, null, null);
            return;
        }

        // The bundle carries url and hash in every message sent after this point, including
        // errors.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, mUrl);
        bundle.putString(KEY_HASH, mHash);
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(mUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.connect();
            int responseCode = httpConn.getResponseCode();
            // For example, 200 stores the resource, 404 ends with KEY_COMPLETE as if nothing were
            // left to fetch, and 500 sends KEY_ERROR with "500" as the error text.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    handleSuccessResponse(httpConn, mUrl, bundle);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    sendMsg(MagazineItemTask.KEY_COMPLETE, null, bundle);
                    break;
                default:
                    sendErrorMessage(bundle, String.valueOf(responseCode));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMessage(bundle, e.getMessage());
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    private void handleSuccessResponse(HttpURLConnection httpConn, String url, Bundle bundle) throws IOException {
        // opens input stream from the HTTP connection
        InputStream inputStream = httpConn.getInputStream();
        File tempFile = null;
        try {
        // Image URLs get an empty prefix; music and video pass their extension to the temp-file
        // helper.
        switch (getResourceType(url)) {
            case IMAGE:
                tempFile = writeStreamOnTempFile(inputStream, "");
                handleImage(tempFile, url, bundle);
                break;
            case MUSIC:
                tempFile = writeStreamOnTempFile(inputStream, ResourceType.MUSIC.getExtention());
                handleMediaElement(tempFile, bundle);
                break;
            case VIDEO:
                tempFile = writeStreamOnTempFile(inputStream, ResourceType.VIDEO.getExtention());
                handleMediaElement(tempFile, bundle);
                break;
        }

        } finally {
            // Runs even when handling throws, so the temp file never outlives this call; the
            // stream is closed afterwards.
            deleteTempFile(tempFile);
            inputStream.close();
        }
    }

    private void deleteTempFile(File tempFile) {
        boolean isFileDeleted = false;
        // Retries delete() until it reports success; a null file, left when writing failed, skips
        // the loop.
        while (!isFileDeleted && tempFile != null) {
            isFileDeleted = tempFile.delete();
        }
    }

    private File writeStreamOnTempFile(InputStream inputStream, String prefix) throws IOException {
        // Blocks here while paused, before any body bytes are read, so a paused task keeps its
        // connection open but transfers nothing.
        lock();
        return MediaFileHelper.writeStreamOnTempFile(inputStream, prefix);
    }

    private void handleImage(File tempFile, String url, Bundle bundle) throws IOException {
        InputStream stream = new FileInputStream(tempFile);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
        // A null decode with no network is treated as a failed download and reported through run()
        // as KEY_ERROR.
        if (bitmap == null && !NetworkUtils.isConnected()) {
            throw new IOException("Download is Failed with no connection!");
        }
        ContentItemTaskModel taskModel = new ContentItemTaskModel(mMagId, mHash, true);
        // Re-encodes the decoded image in the format chosen from the URL, and that copy is both
        // cached and sent.
        Bitmap result = codec(bitmap, getFormatByUrl(url));
        ContentLoader.getInstance().mCacheManager.handleDownloadFile(result, taskModel);
        sendMsg(MagazineItemTask.KEY_COMPLETE_WITH_RESOURCE, result, bundle);
    }

    private void handleMediaElement(File tempFile, Bundle bundle) {
        ContentItemTaskModel taskModel = new ContentItemTaskModel(mMagId, mHash, true);
        // The temp file is deleted right after this returns, in the finally of
        // handleSuccessResponse().
        ContentLoader.getInstance().mCacheManager.handleDownloadFile(tempFile, taskModel);
        sendMsg(MagazineItemTask.KEY_COMPLETE_WITH_RESOURCE, null, bundle);
    }

    private void lock() {
        // to avoid spurious wakeups we use a loop.
        while (isPaused) {
            try {
                mPauseLock.lock();
                if (isPaused) {
                    mMutex.await();
                }
                // Cleared after waking, so the loop ends after a single wait.
                isPaused = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status and returns, so the download continues rather than
                // staying paused.
                Thread.currentThread().interrupt();
                return;
            } finally {
                mPauseLock.unlock();
            }
        }
    }

    private void sendErrorMessage(Bundle bundle, String errorMsg) {
        bundle.putString(KEY_ERROR_MSG, errorMsg);
        // Unlike the other messages, which carry a bitmap or null, an error puts this task itself
        // in msg.obj.
        sendMsg(MagazineItemTask.KEY_ERROR, this, bundle);
    }

    private void sendMsg(int msgCode, Object obj, Bundle bundle) {
        // Clearing the flag here means a later lock() call on this task does not block.
        isPaused = false;
        Message msg = new Message();
        msg.what = msgCode;
        msg.setData(bundle);
        msg.obj = obj;
        boolean isPosted = false;
        // Repeats sendMessage() until the handler accepts the message.
        while (!isPosted) {
            isPosted = mHandler.sendMessage(msg);
        }
    }

    /**
     * Blocking variant that returns a bitmap only for a 200 response that decodes; other status
     * codes and IOExceptions give null, and neither the pause lock nor the cache is involved.
     */
    Bitmap downloadImgSynchronous() {
        Bitmap bitmap = null;
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(mUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.connect();
            int responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = httpConn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
                if (bitmap != null) {
                    bitmap = codec(bitmap, getFormatByUrl(mUrl));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        return bitmap;
    }

    private synchronized Bitmap codec(Bitmap src, Bitmap.CompressFormat format) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Compresses at quality 100 into memory and decodes the bytes back, yielding a new bitmap
        // in the target format.
        src.compress(format, 100, os);
        byte[] array = os.toByteArray();
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

    /**
     * Detect resource format
     *
     * @param resourceUrl input resource url
     * @return resource format in the enumeration format
     */
    private Bitmap.CompressFormat getFormatByUrl(String resourceUrl) {
        Bitmap.CompressFormat compressFormat;
        // A plain substring test, so ".../png/photo.jpg" is treated as PNG, and any URL without
        // "png" becomes JPEG.
        if (resourceUrl.toLowerCase().contains(PNG)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        return compressFormat;
    }

    private ResourceType getResourceType(String resourceUrl) {
        resourceUrl = resourceUrl.toLowerCase();
        // The image test runs first, so ".../clip.mp4?thumb=jpg" counts as an image; a URL
        // matching none of the extensions also counts as an image.
        if (resourceUrl.contains("jpg") || resourceUrl.contains("jpeg") || resourceUrl.contains(PNG)) {
            return ResourceType.IMAGE;
        } else if (resourceUrl.contains("mp3")) {
            return ResourceType.MUSIC;
        } else if (resourceUrl.contains("mp4")) {
            return ResourceType.VIDEO;
        } else {
            return ResourceType.IMAGE;
        }
    }

    private String mUrl;
    private Handler mHandler;

    private String mMagId;

    @Override
    public boolean equalMagazineIds(String magazineId) {
        return mMagId.equals(magazineId);
    }
}
