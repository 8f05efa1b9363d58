/*
 * Each test starts the main activity with no active network, so the app puts up its no-connection
 * dialog fragment. One test presses retry while offline and again after the network is restored;
 * the other closes the dialog from its toolbar. The network is switched through Robolectric's
 * shadow of the connectivity service, and the main looper is idled after clicks so posted fragment
 * work runs before the checks.
 */
package com.jaltetix.fragment.dialog;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.fragment.library.thisdevice.OnThisDeviceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newsstand started offline: its no-connection dialog, retried offline and online, or closed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionDialogTest {

    private final ConnectivityManager connectivityManager =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    /**
     * Captured before launchOffline clears it; this is the emulated default network that the retry
     * test restores.
     */
    private final NetworkInfo online = connectivityManager.getActiveNetworkInfo();
    private FragmentChangeActivity activity;

    @Before
    public void launchOffline() {
        // This must happen before launch, so the app's first connectivity check sees no network.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        activity = Screens.launch();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void retryAsksAgainWhileOfflineAndLoadsTheNewsstandOnceOnline() {
        Dialog offline = offlineDialog();
        offline.findViewById(R.id.btn_retry).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog stillOffline = offlineDialog();
        assertFalse(offline.isShowing());
        // Retrying while offline dismisses the dialog and shows a new instance rather than reusing
        // the old one.
        assertNotSame(offline, stillOffline);
        assertTrue(stillOffline.isShowing());

        shadowOf(connectivityManager).setActiveNetworkInfo(online);
        stillOffline.findViewById(R.id.btn_retry).performClick();
        // The newsstand's FEATURED label in the content frame shows that its data has loaded.
        Await.until(() -> Screens.texts(activity.findViewById(R.id.content_frame)).contains("FEATURED"));
        assertFalse(stillOffline.isShowing());
    }

    @Test
    public void closingItShowsTheIssuesOnThisDevice() {
        Toolbar toolbar = (Toolbar) offlineDialog().findViewById(R.id.toolbar);
        // The first toolbar child is its navigation button, which closes the dialog.
        toolbar.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("content") instanceof OnThisDeviceFragment);
    }

    /**
     * The no-connection dialog this activity shows last; a screen of an earlier test may show its
     * own too.
     */
    private Dialog offlineDialog() {
        // The loop keeps overwriting the result, so the last matching fragment wins; with no match
        // it returns null.
        Dialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoConnectionDialog) {
                dialog = ((NoConnectionDialog) fragment).getDialog();
            }
        }
        return dialog;
    }
}
