package com.jaltetix.contentLoader;

/**
 * Callback for loading the path of a cached resource
 */
public interface PathCallBack {
    /**
     * Result callback for getting the path
     *
     * @param path           file path of the cached resource
     * @param transferObject the object given to the request with setTransferObject
     */
    void onResult(String path, Object transferObject);

    //exception callback
    void onFailure(Exception e);
}
