package com.jaltetix.utils;

import android.text.TextUtils;

import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rules about an issue: what the user must pay for, how its pages are laid out, which pages a
 * preview shows.
 */
public class MagazineUtils {

    /**
     * The subscription status of a set that sells subscriptions.
     */
    private static final String SUBSCRIPTION_STATUS_PAID = "paid";

    /**
     * Issues of that magazine from this volume number on are laid out for cropping.
     */
    private static final int HUFFINGTON_FIRST_NEW_VOLUME = 100;
    private static final Pattern VOLUME_NUMBER = Pattern.compile("\\d+");

    /**
     * The index of the issue with the magazine's id, or -1.
     */
    public static int findIndexByMagazineId(List<Magazine> issues, Magazine magazine) {
        for (int i = 0; i < issues.size(); i++) {
            if (issues.get(i).getId().equals(magazine.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An issue with an in-app price that the user has not bought.
     */
    public static boolean isIssuePayable(Magazine magazine, Set<String> boughtIds) {
        return magazine.getInAppPrice() > 0 && !boughtIds.contains(magazine.getId());
    }

    /**
     * The issue's set sells subscriptions and the user has none to it.
     */
    public static boolean isMagazineSubscribable(Magazine magazine, Set<String> subscriptionSetIds) {
        return SUBSCRIPTION_STATUS_PAID.equals(magazine.getSubscriptionStatus())
                && !subscriptionSetIds.contains(magazine.getSetID());
    }

    /**
     * The largest size of the magazine's proportions that fits in width x height. Without
     * canEnlarge the magazine keeps at most its own size. For example, 1000x1000 with a 500x800
     * magazine gives 625x1000, or 500x800 without canEnlarge.
     */
    public static MagazineSize getMagazineOptimalSize(int width, int height, int magazineWidth, int magazineHeight,
                                                      boolean canEnlarge) {
        float scale = Math.min((float) width / magazineWidth, (float) height / magazineHeight);
        if (!canEnlarge) {
            scale = Math.min(scale, 1f);
        }
        return MagazineSize.getInstance(Math.round(magazineWidth * scale), Math.round(magazineHeight * scale));
    }

    /**
     * True when the first number in the volume ("Issue 120" gives 120) is at least the first new
     * volume. A volume without a number is not new.
     */
    public static boolean isHuffingtonNewIssues(String volume) {
        if (volume == null) {
            return false;
        }
        Matcher matcher = VOLUME_NUMBER.matcher(volume);
        return matcher.find() && Integer.parseInt(matcher.group()) >= HUFFINGTON_FIRST_NEW_VOLUME;
    }

    /**
     * Single spread issues may be shown one page at a time, in landscape too.
     */
    public static boolean isSinglePageMode(Magazine magazine) {
        return JaltetixConsts.SINGLE_SPREAD.equals(magazine.getLayoutType());
    }

    public static boolean isDoubleSpreadMode(Magazine magazine) {
        return JaltetixConsts.DOUBLE_SPREAD.equals(magazine.getLayoutType());
    }

    /**
     * The page positions of a preview, from the comma separated list the server sends: "0, 3,4,5"
     * gives [0, 3, 4, 5], the cover first. Null when the issue names no preview pages.
     */
    public static List<Integer> getPreviewPagePositions(String previewPages) {
        if (TextUtils.isEmpty(previewPages)) {
            return null;
        }
        List<Integer> positions = new ArrayList<>();
        for (String position : previewPages.split(",")) {
            positions.add(Integer.parseInt(position.trim()));
        }
        return positions;
    }
}
