package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's intrinsic blur (not served by any registry here): a Gaussian blur of
 * each ARGB channel, done on the CPU in two passes, across and down.
 */
public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5f;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * As RenderScript's, the radius must be above 0 and at most 25.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        int width = input.type.width;
        int height = input.type.height;
        float[] kernel = kernel();
        int[] across = new int[input.pixels.length];
        pass(input.pixels, across, width, height, 1, width, kernel);
        pass(across, output.pixels, height, width, width, 1, kernel);
    }

    private float[] kernel() {
        int size = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * size + 1];
        float sum = 0;
        for (int i = -size; i <= size; i++) {
            kernel[i + size] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + size];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * Blurs along lines of {@code length} pixels, {@code step} apart, the lines {@code next} apart;
     * pixels beyond the edge take the edge's value.
     */
    private static void pass(int[] from, int[] to, int length, int lines, int step, int next, float[] kernel) {
        int size = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int start = line * next;
            for (int i = 0; i < length; i++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -size; k <= size; k++) {
                    int pixel = from[start + Math.min(length - 1, Math.max(0, i + k)) * step];
                    float weight = kernel[k + size];
                    a += weight * (pixel >>> 24);
                    r += weight * ((pixel >> 16) & 0xff);
                    g += weight * ((pixel >> 8) & 0xff);
                    b += weight * (pixel & 0xff);
                }
                to[start + i * step] = Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
    }
}
