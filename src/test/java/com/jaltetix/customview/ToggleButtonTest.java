/*
 * Checks the toggle button's two ways of changing state. Calls from code change the state without
 * reaching the listener, while a click flips it and reports the new state exactly once.
 */
package com.jaltetix.customview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToggleButtonTest {

    @Test
    public void aClickTogglesAndTellsTheListenerWhileSettingFromCodeTellsNoOne() {
        ToggleButton toggle = new ToggleButton(RuntimeEnvironment.getApplication(), null);
        // Holds every state the listener reports, in order, so the count and the values can be
        // compared with a list.
        List<Boolean> told = new ArrayList<>();
        toggle.setOnToggleChanged(told::add);

        // Turning the toggle on and then off from code leaves it off, and the list stays empty
        // after both calls, including setToggleOff(false).
        toggle.setToggleOn();
        toggle.setToggleOff(false);
        assertFalse(toggle.isToggleOn());
        assertTrue(told.isEmpty());

        toggle.performClick();
        assertTrue(toggle.isToggleOn());
        assertEquals(Collections.singletonList(true), told);
    }
}
