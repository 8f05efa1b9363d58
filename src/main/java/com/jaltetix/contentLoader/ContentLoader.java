/*
 * Holds the process-wide loader that wires a CacheManager, a Downloader and a RequestManager
 * together. initialize must run before the public static methods, because they dereference
 * ourInstance. Requests start from getResource, which returns a builder over the shared
 * RequestManager, while the pause and resume helpers and stop pass straight through to the
 * Downloader.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.os.Environment;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.utils.LogUtils;

import java.io.File;

@SuppressWarnings("ALL")
public final class ContentLoader {

    private static ContentLoader ourInstance;

    private Context mContext;
    /**
     * Counts pauseAndSaveDownloaderState calls since the last checkingStateAndResume. For example,
     * two such pauses leave it at 2, and one check then resumes once and resets it to 0. A plain
     * pauseDownloader does not touch it.
     */
    private static int downloaderState;
    private String mCachePath;
    private RequestManager mRequestManager;
    private Downloader mDownloader;
    CacheManager mCacheManager;


    private ContentLoader(Context context) {
        this.mContext = context;
    }

    static ContentLoader getInstance() {
        return ourInstance;
    }

    public static void initialize(Context context) {
        // Calling it again replaces the whole instance. The CacheManager and Downloader are built
        // first because RequestManager takes both.
        ourInstance = new ContentLoader(context);
        ourInstance.mCacheManager = new CacheManager(ourInstance.mContext);
        ourInstance.mDownloader = new Downloader(context);
        ourInstance.mRequestManager = new RequestManager(ourInstance.mCacheManager, ourInstance.mDownloader);
    }


    public static void startMagazineRead(MagazineMobileFull magazineDataModel) {
        if (null != magazineDataModel) {
            ourInstance.mDownloader.startReadMagazine(magazineDataModel);
        }
    }

    public static void stop() {
        ourInstance.mDownloader.interruptDownloader();
    }

    public static void stop(String magazineId) {
        ourInstance.mDownloader.interruptTask(magazineId);
    }

    public static void pauseAndSaveDownloaderState(){
        pauseDownloader();
        downloaderState++;
    }

    public static void pauseDownloader(){
        LogUtils.d(ContentLoader.class.getName() + ": Downloader paused!");
        ourInstance.mDownloader.pauseDownloader();
    }

    public static void resumeDownloader(){
        LogUtils.d(ContentLoader.class.getName() + ": Downloader resumed!");
        ourInstance.mDownloader.resumeDownloader();
    }

    public static void checkingStateAndResume(){
        if(downloaderState != 0){
            resumeDownloader();
            downloaderState = 0;
        }
    }


    public static RequestManager.RequestBuilder getResource() {
        return new RequestManager.RequestBuilder(ourInstance.mRequestManager);
    }

    public static String getCachePath() {
        // Computed once and reused; the first call needs the context from initialize.
        if (null != ourInstance.mCachePath) {
            return ourInstance.mCachePath;
        }

        String cachePath;
        // Prefers app-specific external storage when it is mounted or built in.
        // getExternalCacheDir can still return null, so the next step falls back to internal
        // cache.
        boolean mediaAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();

        File pathFile = mediaAvailable ?
                ourInstance.mContext.getExternalCacheDir() : ourInstance.mContext.getCacheDir();
        pathFile = null == pathFile ? ourInstance.mContext.getCacheDir() : pathFile;
        cachePath = pathFile.getPath();

        ourInstance.mCachePath = cachePath;
        return cachePath;
    }
}
