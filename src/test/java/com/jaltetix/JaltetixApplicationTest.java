/*
 * Checks the graph the application builds when it starts. The component's context is the running
 * application, and the settings and the billing helper come back as the same instance on each
 * request. The zoom constant equals its string resource. Injecting a built but not yet created
 * launcher activity fills its settings with that same instance.
 */
package com.jaltetix;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.injection.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class JaltetixApplicationTest {

    @Test
    public void startBuildsTheComponentThatInjectsTheLauncher() {
        JaltetixApplication app = (JaltetixApplication) RuntimeEnvironment.getApplication();
        AppComponent component = JaltetixApplication.getAppComponent();

        assertSame(app, component.getAppContext());
        assertSame(component.getJAppSettings(), component.getJAppSettings());
        assertSame(component.getIabHelper(), component.getIabHelper());
        // With a delta of 0, the parsed resource and the constant must match exactly.
        assertEquals(Float.parseFloat(app.getString(R.string.zoom_max_size)), JaltetixApplication.ZOOM_MAX_SIZE, 0f);

        // get() without setup() does not run onCreate, so the assertion below depends only on the
        // explicit inject call.
        FragmentChangeActivity activity = Robolectric.buildActivity(FragmentChangeActivity.class).get();
        component.inject(activity);
        assertSame(component.getJAppSettings(), activity.mJAppSettings);
    }
}
