/*
 * Wraps each library metadata entry in a Magazine through its metadata constructor, keeping the
 * input order. An empty list gives an empty list, and a null list throws NullPointerException.
 */
package com.jaltetix.mapper;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.models.jcsip.MagazineMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper to build Magazine objects from library metadata
 */

public class MagazineMetadataMapper {

    private MagazineMetadataMapper() {

    }

    public static List<Magazine> fromMagazineMetaData(List<MagazineMetadata> metadataList) {
        List<Magazine> magazines = new ArrayList<>();
        for (MagazineMetadata metadata : metadataList) {
            magazines.add(new Magazine(metadata));
        }
        return magazines;
    }
}
