/*
 * Checks that the app's font helper gives different typefaces for the normal and bold styles. It
 * also checks that the custom text view and the custom button start with the same normal typeface,
 * and that the text view switches to the bold one when bold is set.
 */
package com.jaltetix.customview.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomFontTextViewTest {

    @Test
    public void textViewsShowTheAppFontInTheStyleTheyAreGiven() {
        Context context = RuntimeEnvironment.getApplication();
        TextView regular = new TextView(context);
        // Plain TextViews styled through the helper are the reference typefaces that the custom
        // views are compared against.
        CustomFontUtils.applyCustomFont(regular, context, Typeface.NORMAL);
        TextView bold = new TextView(context);
        CustomFontUtils.applyCustomFont(bold, context, Typeface.BOLD);
        assertNotEquals(regular.getTypeface(), bold.getTypeface());

        CustomFontTextView text = new CustomFontTextView(context, null);
        // assertSame, not equals: the custom view must hold the very Typeface object the helper
        // produced for that style.
        assertSame(regular.getTypeface(), text.getTypeface());
        text.setTypeface(null, Typeface.BOLD);
        assertSame(bold.getTypeface(), text.getTypeface());
        assertSame(regular.getTypeface(), new CustomFontButton(context).getTypeface());
    }
}
