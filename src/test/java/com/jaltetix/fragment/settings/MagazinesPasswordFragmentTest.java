package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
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
        StubServer.start();
        // Issue 401 of the private set 4, opened from a push notification.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), FragmentChangeActivity.class)
                .putExtra("issueID", "401");
        FragmentChangeActivity activity = Robolectric.buildActivity(FragmentChangeActivity.class, tapped).setup().get();
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("settings") != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("settings").getChildFragmentManager()
                .findFragmentByTag("dialog_content");
        assertTrue(page instanceof MagazinesPasswordFragment);

        ((EditText) page.getView().findViewById(R.id.et_password)).setText("harbour41");
        page.getView().findViewById(R.id.btn_access).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.password_protected_fail),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_description)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) page.getView().findViewById(R.id.et_password)).setText("harbour42");
        page.getView().findViewById(R.id.btn_access).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("401", viewer.getStringExtra("MAGAZINE_ID"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("settings"));
    }
}
