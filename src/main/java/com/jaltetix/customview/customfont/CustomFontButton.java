package com.jaltetix.customview.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A Button in the app's font; a style set in XML (android:textStyle) or by setTypeface picks the
 * face of that style.
 */
public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The given face is replaced by the app's font in the given style.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        CustomFontUtils.applyCustomFont(this, getContext(), style);
    }
}
