package com.jaltetix.blurry.internal;

/**
 * Settings of one blur: the size of the result, the blur radius, the sampling (how many times the
 * image is shrunk before blurring) and the colour laid over the image.
 */
public class BlurFactor {

    public int width;
    public int height;
    public int radius;
    public float sampling;
    public int color;
}
