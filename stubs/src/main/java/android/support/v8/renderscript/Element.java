package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's element type (not served by any registry here). Only four 8-bit
 * channels, as in an ARGB_8888 bitmap, are used.
 */
public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
