package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A CustomEditText whose text is hidden as a password, in the same face as the other fields
 * rather than the monospace face Android gives password fields.
 */
public class PasswordEditText extends CustomEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = getTypeface();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTypeface(typeface);
    }
}
