/*
 * Shows a hint label only while the watched field holds text. setTextField must be called before
 * the watcher is attached, because every callback uses tvHint. The visibility flips on each edit,
 * but afterTextChanged decides the final state: invisible when the text is empty, visible
 * otherwise.
 */
package com.jaltetix.fragment.settings.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class AccountTextWatcher implements TextWatcher {

    private WeakReference<TextView> mTextRef;
    private TextView tvHint;

    public void setTextField(TextView textView) {
        mTextRef = new WeakReference<>(textView);
        // The label is read from the weak reference once, at this point, and kept in tvHint.
        tvHint = mTextRef.get();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
        tvHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence text, int i, int i1, int i2) {
        tvHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
            tvHint.setVisibility(View.INVISIBLE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
        }
    }
}
