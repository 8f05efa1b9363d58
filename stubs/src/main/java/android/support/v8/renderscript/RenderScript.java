package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support library's RenderScript context (not served by any registry here). The
 * scripts in this folder run plainly on the CPU, so the context holds nothing.
 */
public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
