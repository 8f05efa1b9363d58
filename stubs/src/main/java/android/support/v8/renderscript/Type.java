package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's allocation shape (not served by any registry here): a width and a
 * height.
 */
public class Type {

    final int width;
    final int height;

    Type(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
