package com.jaltetix.customview.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's font, from its assets: a bold face for bold styles, the regular face otherwise.
 */
public final class CustomFontUtils {

    private static final String FONT_REGULAR = "fonts/DejaVuSans.ttf";
    private static final String FONT_BOLD = "fonts/DejaVuSans-Bold.ttf";

    /**
     * Loaded faces by asset path, since a face is read from its file once.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private CustomFontUtils() {
    }

    /**
     * @param textStyle a Typeface style such as Typeface.NORMAL or Typeface.BOLD
     */
    public static void applyCustomFont(TextView textView, Context context, int textStyle) {
        String path = (textStyle & Typeface.BOLD) != 0 ? FONT_BOLD : FONT_REGULAR;
        Typeface typeface = sTypefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            sTypefaces.put(path, typeface);
        }
        textView.setTypeface(typeface);
    }
}
