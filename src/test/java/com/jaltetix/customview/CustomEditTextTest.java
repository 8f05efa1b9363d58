/*
 * Checks two edit texts. CustomEditText reports a Back key to its listener once per press, before
 * the IME sees it. PasswordEditText masks its text but keeps the typeface of a plain
 * CustomEditText.
 */
package com.jaltetix.customview;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomEditTextTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void backBeforeTheKeyboardTellsTheListenerOnce() {
        CustomEditText editText = new CustomEditText(activity);
        // A one-element array lets the lambda change the count.
        int[] calls = {0};
        editText.setBackListener(() -> calls[0]++);

        editText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        editText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        // Of the Back down, the Back up and an Enter up, exactly one call results. The pair is not
        // counted twice, and Enter is ignored.
        assertEquals(1, calls[0]);
    }

    @Test
    public void passwordFieldHidesItsTextInThePlainFieldsFace() {
        PasswordEditText password = new PasswordEditText(activity, null);
        password.setText("secret");

        // Only the display is masked; getText still returns the plain "secret".
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("secret", password.getText().toString());
        // The face is compared with a fresh CustomEditText's, not with a fixed font.
        assertEquals(new CustomEditText(activity).getTypeface(), password.getTypeface());
    }
}
