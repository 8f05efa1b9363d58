/*
 * Two routes lead to a password-protected issue: a notification intent carrying issueID, and the
 * newsstand's LATEST tab followed by the issue page's read button. Both routes end in one shared
 * check. That check finds the dialog fragment tagged "settings" and its child page tagged
 * "dialog_content". It tries a wrong password and then the right one. It expects a failure dialog
 * first, then a MagazineViewerActivity start carrying the issue id, with the dialog removed.
 * Server replies arrive asynchronously, so each step waits with Await.until.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagazinesPasswordFragmentTest {

    @Test
    public void aPrivateIssueOpensOnlyWithItsPassword() {
        // Starts the stub server before the activity is built, so the activity's first requests
        // can reach it.
        StubServer.start();
        // Issue 401 of the private set 4, opened from a push notification.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), FragmentChangeActivity.class)
                .putExtra("issueID", "401");
        // setup() takes the activity through create, start and resume, so it handles the issueID
        // extra before the check runs.
        FragmentChangeActivity activity = Robolectric.buildActivity(FragmentChangeActivity.class, tapped).setup().get();
        assertOpensOnlyWithItsPassword(activity, "401");
    }

    @Test
    public void aPrivateMagazineOpenedFromTheNewsstandAsksForItsPasswordOnRead() {
        FragmentChangeActivity newsstand = Screens.launch();
        ViewPager pager = (ViewPager) newsstand.findViewById(R.id.explore_pager);
        // The pager gets its adapter only after the explore data has loaded.
        Await.until(() -> pager.getAdapter() != null);
        // LATEST: the third cover is Members' Letter's issue 402
        ((ViewGroup) newsstand.findViewById(R.id.layout_explore_tab)).getChildAt(1).performClick();
        // Index 2 is the third cover.
        pager.setCurrentItem(2, false);
        // shown() returns null until a child sits at the pager's scroll offset, so this waits for
        // the layout.
        Await.until(() -> shown(pager) != null);
        shown(pager).performClick();

        // Screens.next returns the activity the newsstand started, as a MagazineIssuesActivity.
        MagazineIssuesActivity issues = Screens.next(newsstand, MagazineIssuesActivity.class);
        // The read button exists and is shown only once the issue page has loaded.
        Await.until(() -> issues.findViewById(R.id.btn_read) != null && issues.findViewById(R.id.btn_read).isShown());
        issues.findViewById(R.id.btn_read).performClick();
        assertOpensOnlyWithItsPassword(issues, "402");
    }

    /**
     * The password page over the content refuses a wrong password and opens the issue with the
     * right one.
     */
    private static void assertOpensOnlyWithItsPassword(FragmentActivity activity, String issueId) {
        // The password dialog is added asynchronously, so the helper waits for its tag before
        // looking inside it.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("settings") != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("settings").getChildFragmentManager()
                .findFragmentByTag("dialog_content");
        assertTrue(page instanceof MagazinesPasswordFragment);

        ((EditText) page.getView().findViewById(R.id.et_password)).setText("harbour41");
        // Submits the wrong password first.
        page.getView().findViewById(R.id.btn_access).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.password_protected_fail),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_description)).getText().toString());
        // A refused password starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) page.getView().findViewById(R.id.et_password)).setText("harbour42");
        page.getView().findViewById(R.id.btn_access).performClick();
        // peek leaves the intent queued, so the next line can take it.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(issueId, viewer.getStringExtra("MAGAZINE_ID"));
        // Opening the issue also removes the settings dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("settings"));
    }

    /**
     * The pager's item on screen, null until it is built.
     */
    private static View shown(ViewPager pager) {
        // The page on screen is the child whose left edge equals the pager's scroll offset. For
        // example, with 480-pixel pages, no page margin and item 2 current, the offset is 960,
        // matching the third child.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Returns null when no child is at the offset, as before the first layout.
        return null;
    }
}
