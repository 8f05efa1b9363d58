package com.jaltetix.customview.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the app's font; a style set in XML (android:textStyle) or by setTypeface picks the
 * face of that style.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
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
