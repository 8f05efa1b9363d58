package com.jaltetix.contentLoader;

/**
 * Tells whether a download task belongs to a magazine.
 */
interface MagazineComparison {

    boolean equalMagazineIds(String magazineId);
}
