package com.jaltetix.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentUtilsTest {

    private static final int CONTENT_FRAME = android.R.id.content;

    private FragmentActivity activity;
    private FragmentManager fragmentManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Test
    public void screensStackOnTheBackStackAndSwitchingContentClearsIt() {
        Fragment newsstand = new Fragment();
        FragmentUtils.add(activity, CONTENT_FRAME, newsstand, "content");
        FragmentUtils.add(activity, CONTENT_FRAME, new Fragment(), true, "content");
        idle();
        assertEquals(1, fragmentManager.getBackStackEntryCount());
        assertNotSame(newsstand, FragmentUtils.findByTag(activity, "content"));

        FragmentUtils.pop(activity);
        idle();
        assertSame(newsstand, FragmentUtils.findByTag(activity, "content"));

        FragmentUtils.add(activity, CONTENT_FRAME, new Fragment(), true, "content");
        idle();
        Fragment library = new Fragment();
        FragmentUtils.popAll(activity);
        FragmentUtils.replace(activity, CONTENT_FRAME, library, "content");
        idle();
        assertEquals(0, fragmentManager.getBackStackEntryCount());
        assertEquals(1, fragmentManager.getFragments().size());
        assertSame(library, FragmentUtils.findByTag(activity, "content"));
    }

    @Test
    public void aDialogShownAgainUnderItsTagReplacesTheOldOne() {
        DialogFragment first = new DialogFragment();
        FragmentUtils.removeByTag(activity, "no_connection", true);
        FragmentUtils.showDialog(activity, first, "no_connection");
        idle();
        DialogFragment second = new DialogFragment();
        FragmentUtils.removeByTag(activity, "no_connection", true);
        FragmentUtils.showDialog(activity, second, "no_connection");
        idle();
        assertEquals(1, fragmentManager.getFragments().size());
        assertSame(second, FragmentUtils.findByTag(activity, "no_connection"));

        FragmentUtils.removeByTag(activity, "no_connection", false);
        idle();
        assertNull(FragmentUtils.findByTag(activity, "no_connection"));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
