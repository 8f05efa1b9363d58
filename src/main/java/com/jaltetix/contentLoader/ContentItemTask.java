/*
 * Carries one url request for a magazine and routes its outcome. callRequest stores the owner's
 * callback, binds a Handler to the calling thread and passes it, together with a Thread over this
 * task, to OneResourceTask.startCall. The resulting message comes back to handleMessage. mType 2
 * hands a bitmap to the ResourceCallback and the owner; mType 1 has the owner save the bitmap and
 * return a path for the PathCallBack. A result that is already cached can be delivered directly
 * through sendResourceOnResult or sendResourcePathOnResult. clear then drops the handler, the
 * thread and the bitmap callbacks.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.jaltetix.contentLoader.model.ContentItemTaskModel;

/**
 * Represents a single resource request. Extends OneResourceTask and
 * receives the worker thread's result through Handler.Callback.
 */
class ContentItemTask extends OneResourceTask implements Handler.Callback {

    String mUrl;
    String mMagazineId;

    private Handler mHandler;
    private Thread mThread;
    private CallBackFromTaskItem mCallBackFromTaskItem;
    private PathCallBackFromTaskItem mPathCallBackFromTaskItem;
    private PathCallBack mPathCallBack;
    private ResourceCallback mResourceCallback;
    private boolean isSaveInCache;

    /**
     * Returned untouched next to the path in every PathCallBack.onResult call.
     */
    Object mTransferObject;
    int mType;

    ContentItemTask(String magazineId, String url, boolean isSaveInCache) {
        super(url);
        this.mMagazineId = magazineId;
        this.mUrl = url;
        this.isSaveInCache = isSaveInCache;
        // The thread runs this task itself, and clear interrupts it.
        this.mThread = new Thread(this);
    }

    /*
     Callers function.  Define in which thread need initialize current object
     (ContentItemTask)
    */
    void callRequest(CallBackFromTaskItem callback) {
        this.mCallBackFromTaskItem = callback;
        call();
    }

    /*
      Callers function.  Define in which thread need initialize current object
      (ContentItemTask)
    */
    void callRequest(PathCallBackFromTaskItem callback) {
        this.mPathCallBackFromTaskItem = callback;
        call();
    }

    /*
      Callers function.  Define in which thread need initialize current object
      (ContentItemTask)
    */
    private void call() {
        // new Handler(this) uses the current thread's Looper, so callRequest must run on a thread
        // with a prepared Looper, otherwise the constructor throws. Replies are handled on that
        // thread.
        this.mHandler = new Handler(this);
        super.startCall(mHandler, mThread);
    }

    void setHash(String hash) {
        this.mHash = hash;
    }

    /*
    Dispatches the worker thread's result according to the request type
     */
    @Override
    public boolean handleMessage(Message msg) {
        // 1 means a path result and 2 means a bitmap result; any other mType ignores the message.
        // Returning false lets the Handler's own handleMessage run too, which does nothing here.
        switch (mType) {
            case 1:
                typePathFinalize(msg);
                break;
            case 2:
                typeDrawableFinalize(msg);
                break;
        }
        return false;
    }

    /*
     define result for typeDrawable; KEY_COMPLETE_WITH_RESOURCE is success, KEY_ERROR and KEY_COMPLETE
     are failures
    */
    private void typeDrawableFinalize(Message m) {
        Bitmap result = null;
        switch (m.what){
            case MagazineItemTask.KEY_ERROR:
                mResourceCallback.onFailure(new Exception("Error: Some msg"));
                break;
            case MagazineItemTask.KEY_COMPLETE:
                mResourceCallback.onFailure(new Exception("Error: Some msg"));
                break;
            case MagazineItemTask.KEY_COMPLETE_WITH_RESOURCE:
               result = (Bitmap) m.obj;
               if(mResourceCallback != null){
                   mResourceCallback.onResult(result);
               }
               break;
        }
        Bitmap finalResult = result;

        // Posted instead of run directly, so the owner hears of it, and clear runs, after the
        // current dispatch ends. finalResult stays null for KEY_ERROR and KEY_COMPLETE.
        mHandler.post(() -> {
            mCallBackFromTaskItem.finishResourceDownload(ContentItemTask.this, finalResult);
            clear();
        });
    }

    /*
     define result for typePath; KEY_COMPLETE_WITH_RESOURCE is success, KEY_ERROR and KEY_COMPLETE
     are failures
     */
    private void typePathFinalize(Message m) {
        switch (m.what){
            case MagazineItemTask.KEY_ERROR:
                // The owner is still called, with a null task and bitmap, before the failure goes
                // to the PathCallBack.
                mPathCallBackFromTaskItem.saveAndReturnPath(null, null);
                mPathCallBack.onFailure(new Exception("Error: Some msg"));
                break;
            case MagazineItemTask.KEY_COMPLETE:
                mPathCallBackFromTaskItem.saveAndReturnPath(null, null);
                mPathCallBack.onFailure(new Exception("Error: Some msg"));
                break;
            case MagazineItemTask.KEY_COMPLETE_WITH_RESOURCE:
                Bitmap result = (Bitmap)m.obj;
                if(mPathCallBack != null){
                    // The owner stores the bitmap and supplies the path. The path is then passed
                    // on together with mTransferObject.
                    String path = mPathCallBackFromTaskItem.saveAndReturnPath(this,result);
                    mPathCallBack.onResult(path, mTransferObject);
                }
                break;
        }
        // Unlike the bitmap case, clear runs at once here.
        clear();
    }

    /*
     Clear thread, handler and clear current object
    */
    private void clear() {
        mResourceCallback = null;
        mCallBackFromTaskItem = null;
        if (null != mHandler) {
            // Drops pending messages and posted runnables, so nothing more reaches this task.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != mThread) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * With no ResourceCallback set, nothing happens: clear is not called either.
     */
    void sendResourceOnResult(Bitmap foundResource){
        if(mResourceCallback != null){
            mResourceCallback.onResult(foundResource);
            clear();
        }
    }
    void sendResourcePathOnResult(String path) {
        if (mPathCallBack != null) {
            mPathCallBack.onResult(path, mTransferObject);
            clear();
        }
    }

    void setResourceCallback(ResourceCallback mResourceCallback) {
        this.mResourceCallback = mResourceCallback;
    }

    public ContentItemTaskModel getCustomItemTaskModel() {
        // Builds a new model from the current fields on each call. Later changes through
        // setMagazineId or setHash don't reach models returned earlier.
        return new ContentItemTaskModel(mMagazineId, mUrl, mHash, isSaveInCache);
    }

    void setPathCallback(PathCallBack mPathCallBack) {
        this.mPathCallBack = mPathCallBack;
    }

    public void setMagazineId(String mMagazineId){
        this.mMagazineId = mMagazineId;
    }

    interface PathCallBackFromTaskItem {
        String saveAndReturnPath(ContentItemTask contentItemTaskModel, Bitmap bitmap);
    }


    interface CallBackFromTaskItem {
        void finishResourceDownload(ContentItemTask request, Bitmap drawable);
    }

}
