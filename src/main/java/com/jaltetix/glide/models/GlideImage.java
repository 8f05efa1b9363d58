/*
 * Holds one image request: its URL, the cache subdirectory it belongs to and optional context (a
 * position, a block index or an ActiveDataParent), plus a local file path that is filled in after
 * construction through setFilePathToImage. Each constructor sets only its own fields, so the rest
 * stay at 0 or null.
 */
package com.jaltetix.glide.models;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

public class GlideImage {
    private String mImageUrl;
    private String subDir;
    private ActiveDataParent mActiveData;
    /**
     * Starts null and stays null until setFilePathToImage is called, because no constructor takes
     * a path.
     */
    private String mFilePathToImage;
    /**
     * Only the four-argument constructor sets this, so the other constructors leave it at 0.
     */
    private int blockIndex;
    /**
     * Stays 0 for constructors that take no position, unless setPosition is called later.
     */
    private int mPosition;

    public GlideImage(String imageUrl, String subDir) {
        this.mImageUrl = imageUrl;
        this.subDir = subDir;
    }

    public GlideImage(String imageUrl, int position, String subDir) {
        this.mImageUrl = imageUrl;
        this.mPosition = position;
        this.subDir = subDir;
    }

    public GlideImage(String imageUrl, int blockIndex, int position, String subDir) {
        this.mImageUrl = imageUrl;
        this.blockIndex = blockIndex;
        this.mPosition = position;
        this.subDir = subDir;
    }

    public GlideImage(String imageUrl, ActiveDataParent activeDataParent, String subDir) {
        this.mImageUrl = imageUrl;
        this.mActiveData = activeDataParent;
        this.subDir = subDir;
    }

    public GlideImage(String imageUrl, boolean isGeneral) {
        this.mImageUrl = imageUrl;
        subDir = isGeneral ? "general" : "library";
        subDir = "general";
    }

    /**
     * Images built from a URL alone go to the "general" subdirectory.
     */
    public GlideImage(String imageUrl) {
        this.mImageUrl = imageUrl;
        subDir = "general";
    }

    public void setFilePathToImage(String filePathToImage) {
        this.mFilePathToImage = filePathToImage;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getSubDir() {
        return subDir;
    }

    public String getFilePathToImage() {
        return mFilePathToImage;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * This is the only field besides the file path that can change after construction.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public ActiveDataParent getmActiveData() {
        return mActiveData;
    }
}
