package com.jaltetix.utils;

/**
 * Where an issue stands in the user's library.
 */
public enum MagazineStateEnum {
    NOT_IN_LIBRARY,
    IN_LIBRARY,
    DOWNLOADING,
    DOWNLOADED
}
