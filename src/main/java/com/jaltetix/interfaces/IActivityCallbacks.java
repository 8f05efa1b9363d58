package com.jaltetix.interfaces;

import android.content.Intent;

/**
 * Activity events handed on to a fragment. onDelegateActivityResult returns true when the fragment
 * consumed the result; onBackPressed returns false when it consumed the press, true to let the
 * host go on.
 */
public interface IActivityCallbacks {
    boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();
}
