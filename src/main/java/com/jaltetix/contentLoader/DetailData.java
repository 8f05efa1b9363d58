/*
 * Builds a resource URL by joining a base with a suffix pattern that holds placeholders for page
 * number, tile X and Y, and image type. The page number is written into the stored pattern as soon
 * as setPageNumber runs, while X, Y and type sit in fields and are filled in only by build, so one
 * object can yield several tile URLs. Setters return this so calls can be chained.
 */
package com.jaltetix.contentLoader;

import com.jaltetix.data.magazinedata.HrUrl;
import com.jaltetix.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DetailData implements Cloneable {
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    private static final String URL_PNUM = "%PNUM%";
    private static final String URL_X = "%X%";
    private static final String URL_Y = "%Y%";
    private static final String URL_TYPE = "%TYPE%";
    private static final String QUESTION_MARK = "?";

    /**
     * Because setPageNumber replaces the placeholder in this field itself, a second call with
     * another number finds nothing to replace and leaves the first page in place.
     */
    private String mPattern;
    /**
     * Fills the %TYPE% placeholder unless setType is called.
     */
    private String mType = "JPG";
    private int mX = 0;
    private int mY = 0;

    private String mBase;
    private int mTileType;

    public static final int TILE = 2;
    public static final int PAGE = 1;
    public static final int BLOCK_PAGE = 3;

    public DetailData() {
    }

    public DetailData(HrUrl hrUrl) {
        mBase = hrUrl.getBase();
        mPattern = UrlSuffixBuilder.buildSuffix(hrUrl);
    }

    /**
     * Takes the block suffix from hrUrl as the pattern instead of building one with
     * UrlSuffixBuilder.
     */
    public DetailData(HrUrl hrUrl, boolean blockPage) {
        mBase = hrUrl.getBase();
        mPattern = hrUrl.getBlockSuffixFixed();
    }

    public DetailData(String base, String pattern) {
        mBase = base;
        mPattern = pattern;
    }

    public DetailData setPageNumber(int num) {
        mPattern = mPattern.replace(URL_PNUM, Integer.toString(num));
        return this;
    }

    public DetailData setTileXY(int x, int y) {
        mX = x;
        mY = y;
        return this;
    }

    /**
     * Writes the same field as the tile Y, so a block number fills %Y% and overwrites any y set by
     * setTileXY.
     */
    public DetailData setBlockNumber(int blockNum) {
        mY = blockNum;
        return this;
    }

    public DetailData setType(String type) {
        mType = type;
        return this;
    }

    /**
     * The annotation is kept only in source, so any int is accepted; the value affects equality
     * but not the built URL.
     */
    public DetailData setTileType(@Type int tileType) {
        mTileType = tileType;
        return this;
    }

    public int getTileType() {
        return mTileType;
    }

    public String build() {
        String url = mBase + buildPattern();
        LogUtils.d(getClass().getSimpleName(), " Built url ", url);
        return url;
    }

    /**
     * The token follows a question mark, e.g. base "b", pattern "/p" and token "t" give "b/p?t".
     */
    public String build(String atToken) {
        String url = mBase + buildPattern() + QUESTION_MARK + atToken;
        LogUtils.d(getClass().getSimpleName(), " Built url ", url);
        return url;
    }

    /**
     * String.replace swaps every occurrence, e.g. "/%PNUM%/%X%_%Y%.%TYPE%" after page 4 and tile
     * 2,3 becomes "/4/2_3.JPG".
     */
    private String buildPattern() {
        return mPattern.replace(URL_X, String.valueOf(mX))
                .replace(URL_Y, String.valueOf(mY))
                .replace(URL_TYPE, getType());
    }

    private String getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DetailData that = (DetailData) o;

        return new EqualsBuilder()
                .append(mTileType, that.mTileType)
                .append(mY, that.mY)
                .append(mX, that.mX)
                .append(mBase, that.mBase)
                .append(mPattern, that.mPattern)
                .append(mType, that.mType)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(mBase)
                .append(mY)
                .append(mX)
                .append(mPattern)
                .append(mType)
                .append(mTileType)
                .toHashCode();
    }

    /**
     * A shallow copy holds only Strings and ints, so a copy with the page already set can take its
     * own tile coordinates without changing the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
