package com.jaltetix.reader.tileView.geom;

/**
 * Converts sizes between the content at scale 1 and the content at a scale.
 */
public final class FloatMathHelper {

    public static int scale(int value, float scale) {
        return (int) (value * scale);
    }

    public static float unscale(float value, float scale) {
        return value / scale;
    }
}
