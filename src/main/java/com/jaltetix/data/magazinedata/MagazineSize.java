/*
 * Immutable whole-number width and height pair. getInstance builds a new object on each call and
 * stores the values unchecked, so zero or negative sizes pass through.
 */
package com.jaltetix.data.magazinedata;

public class MagazineSize {

    private final int mMagazineWidth;
    private final int mMagazineHeight;

    public static MagazineSize getInstance(final int pMagazineWidth, final int pMagazineHeight) {
        return new MagazineSize(pMagazineWidth, pMagazineHeight);
    }

    private MagazineSize(final int pMagazineWidth, final int pMagazineHeight) {
        mMagazineWidth = pMagazineWidth;
        mMagazineHeight = pMagazineHeight;
    }

    public int getMagazineWidth() {
        return mMagazineWidth;
    }

    public int getMagazineHeight() {
        return mMagazineHeight;
    }
}
