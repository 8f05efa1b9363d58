package com.jaltetix.data.magazinedata;

/**
 * A magazine's metadata answer. The metadata request is read into ResponseMagazineMetadata;
 * nothing reads a field of this one.
 */
public class MagazineMetaData {
}
