package com.jaltetix.utils;

import com.google.gson.Gson;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSize;
import com.jaltetix.models.jcsip.SetMagazine;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MagazineUtilsTest {

    private static Magazine issue(String price, String subscriptionStatus, String layoutType) {
        SetMagazine setMagazine = new Gson().fromJson("{\"id\":\"7\",\"set_id\":\"3\",\"lang_id\":\"1\","
                + "\"width\":\"600\",\"height\":\"800\",\"iap_price\":\"" + price + "\","
                + "\"subscription_status\":\"" + subscriptionStatus + "\","
                + "\"layout_type\":\"" + layoutType + "\"}", SetMagazine.class);
        return new Magazine(setMagazine);
    }

    @Test
    public void anIssueIsPayableUntilBoughtAndItsSetSubscribableUntilSubscribed() {
        Set<String> none = Collections.emptySet();
        Magazine priced = issue("2.99", "paid", "double_spread");

        assertTrue(MagazineUtils.isIssuePayable(priced, none));
        assertFalse(MagazineUtils.isIssuePayable(priced, Collections.singleton("7")));
        assertFalse(MagazineUtils.isIssuePayable(issue("0", "paid", "double_spread"), none));

        assertTrue(MagazineUtils.isMagazineSubscribable(priced, none));
        assertFalse(MagazineUtils.isMagazineSubscribable(priced, Collections.singleton("3")));
        assertFalse(MagazineUtils.isMagazineSubscribable(issue("2.99", "free", "double_spread"), none));
    }

    @Test
    public void layoutTypeChoosesThePageModeAndIssuesAreFoundById() {
        Magazine single = issue("0", "free", "single_spread");
        Magazine spread = issue("0", "free", "double_spread");

        assertTrue(MagazineUtils.isSinglePageMode(single));
        assertFalse(MagazineUtils.isDoubleSpreadMode(single));
        assertTrue(MagazineUtils.isDoubleSpreadMode(spread));
        assertFalse(MagazineUtils.isSinglePageMode(spread));

        spread.setId("8");
        assertEquals(1, MagazineUtils.findIndexByMagazineId(Arrays.asList(spread, single), single));
        assertEquals(-1, MagazineUtils.findIndexByMagazineId(Collections.singletonList(single), spread));
    }

    @Test
    public void aMagazineFitsItsBoxKeepingItsProportions() {
        MagazineSize enlarged = MagazineUtils.getMagazineOptimalSize(1000, 1000, 500, 800, true);
        assertEquals(625, enlarged.getMagazineWidth());
        assertEquals(1000, enlarged.getMagazineHeight());

        MagazineSize kept = MagazineUtils.getMagazineOptimalSize(1000, 1000, 500, 800, false);
        assertEquals(500, kept.getMagazineWidth());

        MagazineSize shrunk = MagazineUtils.getMagazineOptimalSize(300, 400, 600, 600, false);
        assertEquals(300, shrunk.getMagazineWidth());
        assertEquals(300, shrunk.getMagazineHeight());
    }

    @Test
    public void previewPagesAreReadFromTheServersList() {
        assertEquals(Arrays.asList(0, 3, 4, 5), MagazineUtils.getPreviewPagePositions("0, 3,4,5"));
        assertNull(MagazineUtils.getPreviewPagePositions(""));
        assertNull(MagazineUtils.getPreviewPagePositions(null));
    }
}
