package com.jaltetix.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.jaltetix.interfaces.EditTextBackPressedListener;

/**
 * An EditText that tells a listener when back is pressed while it has focus. The keyboard still
 * gets the key and closes as usual.
 */
public class CustomEditText extends AppCompatEditText {

    private EditTextBackPressedListener mBackListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(EditTextBackPressedListener backListener) {
        mBackListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mBackListener != null) {
            mBackListener.onImeBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
