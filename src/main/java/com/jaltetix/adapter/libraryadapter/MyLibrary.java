package com.jaltetix.adapter.libraryadapter;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;

import java.util.List;

/**
 * What the library screens ask of their list adapter, phone or tablet.
 */
public interface MyLibrary {
    void setData(List<Magazine> magazines);

    void setFullData(List<MagazineMobileFull> magazines);

    void clearData();

    Magazine getItem(int position);

    MagazineMobileFull getMagazineMobileFullItem(int position);

    /**
     * Sets the percent on the item with this magazine id and returns it, or null if none has it.
     */
    MagazineMobileFull updateMagazineDownloadsPercent(String magazineId, float downloadsPercent);

    void setCoverWidth(int coverWidth);
}
