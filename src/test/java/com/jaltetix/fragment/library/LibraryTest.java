/*
 * Tests the library screens against a stub server started once for the class. Tests that need a
 * session first create a fresh account, add issues to it, launch the main activity, open a
 * sliding-menu row and wait on the list that screen shows. The server's library is re-fetched
 * through the same endpoints to confirm that deletes and restores reached it. Helpers cover the
 * repeated steps: finding a menu row, opening it, reading the toolbar menu and confirming the
 * delete dialog.
 */
package com.jaltetix.fragment.library;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.library.restore.AbstractRestoreFragment;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPEndpoints;
import com.jaltetix.models.jcsip.MagazineMetadata;
import com.jaltetix.stub.StubServer;
import com.jaltetix.utils.MagazineStateEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library screens as the sliding menu opens them, on an account of the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Called directly, outside the screens, to add issues and to read back the account's library.
     */
    private final JCSIPEndpoints jcsip = JCSIPApi.getJcsipEndpoints();
    private FragmentChangeActivity activity;

    @BeforeClass
    public static void startServer() {
        // Started once for all tests. Each test that logs in makes its own account, so libraries
        // don't overlap.
        StubServer.start();
    }

    @Test
    public void myLibraryOpensDeletesAndRestoresAnItem() throws IOException {
        // Two issues give two rows. The first row is both opened and deleted.
        logIn("108", "109");
        launch();
        RecyclerView items = open("My Library");
        Await.until(() -> items.getAdapter().getItemCount() == 2);
        items.getChildAt(0).findViewById(R.id.layout_front).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), reader.getComponent().getClassName());
        // The opened issue's id is kept to track the same item through delete and restore on the
        // server.
        String id = reader.getStringExtra("MAGAZINE_ID");

        // Tapping the row's bottom wrapper asks for a confirmation, which confirm() answers.
        items.getChildAt(0).findViewById(R.id.bottom_wrapper).performClick();
        confirm();
        Await.until(() -> items.getAdapter().getItemCount() == 1);
        assertEquals("Deleted from your library.", ShadowToast.getTextOfLatestToast());
        // The server's copy of the library, fetched directly, must no longer hold the id, not just
        // the list on screen.
        assertFalse(ids(jcsip.fetchUserLibrary(0, 100).execute().body().data).contains(id));

        // The restore item exists only for a logged-in library; the logged-out test checks that it
        // is missing.
        assertNotNull(toolbarMenu().findItem(R.id.item_restore));
        shadowOf(activity).clickMenuItem(R.id.item_restore);
        shadowOf(getMainLooper()).idle();
        Fragment restore = activity.getSupportFragmentManager().findFragmentByTag("content");
        assertTrue(restore instanceof AbstractRestoreFragment);
        RecyclerView restorable = restore.getView().findViewById(R.id.recycler_view);
        Await.until(() -> restorable.getAdapter().getItemCount() == 1);
        // Tapping the cloud icon restores the item. The list then empties, and the server lists
        // the id again.
        restorable.getChildAt(0).findViewById(R.id.iv_cloud).performClick();
        Await.until(() -> restorable.getAdapter().getItemCount() == 0);
        assertEquals("The issue is back in your library.", ShadowToast.getTextOfLatestToast());
        assertTrue(ids(jcsip.fetchUserLibrary(0, 100).execute().body().data).contains(id));
    }

    @Test
    public void aDownloadedIssueIsOnThisDeviceUntilDeletedFromIt() throws IOException {
        // A short issue of four pages, so that its download is quick.
        logIn("401");
        launch();
        RecyclerView items = open("My Library");
        Await.until(() -> items.getAdapter().getItemCount() == 1);
        // Issue 401 is the only row. Its cloud icon starts the download, and completion shows up
        // in LibraryManager's map of issues on this device.
        items.getChildAt(0).findViewById(R.id.iv_cloud).performClick();
        Await.until(() -> LibraryManager.getInstance().loadOnThisDevice().containsKey("401"));

        RecyclerView onDevice = open("On This Device");
        Await.until(() -> onDevice.getAdapter().getItemCount() == 1);
        onDevice.getChildAt(0).findViewById(R.id.layout_front).performClick();
        // Opening from this screen marks the reader intent as stored on this device.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("STORED_ON_THIS_DEVICE", false));
        onDevice.getChildAt(0).findViewById(R.id.bottom_wrapper).performClick();
        confirm();
        Await.until(() -> onDevice.getAdapter().getItemCount() == 0);
        // Deleting from the device keeps the issue in the library and removes only the local
        // record.
        assertEquals(MagazineStateEnum.IN_LIBRARY, LibraryManager.getInstance().getMagazineState("401"));
        assertFalse(LibraryManager.getInstance().loadOnThisDevice().containsKey("401"));
    }

    @Test
    public void withoutLogInTheLibraryOffersLogInOnly() {
        launch();
        RecyclerView items = open("My Library");
        View library = activity.getSupportFragmentManager().findFragmentByTag("content").getView();
        // The server answers 401 without a session.
        Await.until(() -> library.findViewById(R.id.view_stub_no_magazine).getVisibility() == View.VISIBLE);
        // Without a session the list stays empty and the log-in layout shows. Neither the restore
        // item nor the On This Device menu row exists.
        assertEquals(0, items.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, library.findViewById(R.id.layout_login).getVisibility());
        assertNull(toolbarMenu().findItem(R.id.item_restore));
        assertNull(menuRow("On This Device"));
    }

    /**
     * Logs a new account of the stub server in, as LoginFragment does, with the given issues in
     * its library.
     */
    private void logIn(String... issues) throws IOException {
        // The nanosecond timestamp gives each call a new email, so every call registers a new
        // account.
        String email = "shelf" + System.nanoTime() + "@example.com";
        RemoteApiManager accounts = new RemoteApiManager();
        assertTrue(accounts.createAccount("Shelf Reader", email, "secret1").execute().body().isSuccess());
        // An error code of 0 is the only accepted outcome of the login.
        assertEquals(0, accounts.login(email, "secret1").execute().body().getError());
        // The login here bypasses the app's screens, so the flag the app reads as logged in is set
        // by hand.
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        for (String issue : issues) {
            // Each issue is added to the account's library on the server before the app is
            // launched.
            assertTrue(jcsip.addItemToLibrary(issue).execute().isSuccessful());
        }
    }

    private void launch() {
        // setup() takes the activity through create, start and resume. The idle then runs the work
        // it posted.
        activity = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Opens the sliding menu's item and returns the list of the screen it shows.
     */
    private RecyclerView open(String item) {
        // menuRow returns null for an absent row, so opening one would throw here, e.g. On This
        // Device without a login.
        menuRow(item).performClick();
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("content").getView().findViewById(R.id.recycler_view);
    }

    private Menu toolbarMenu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private View menuRow(String item) {
        // Shows the menu without animation and idles, so its rows are laid out before the search.
        activity.getSlidingMenu().showMenu(false);
        shadowOf(getMainLooper()).idle();
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.rv_main);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.rowText);
            // Rows without a rowText view are skipped. contentEquals compares the CharSequence
            // without converting it to a String.
            if (text != null && item.contentEquals(text.getText())) {
                return menu.getChildAt(i);
            }
        }
        // Null when no row matches, which the logged-out test asserts for On This Device.
        return null;
    }

    /**
     * Answers yes to the delete confirmation.
     */
    private void confirm() {
        // Lets the confirmation dialog be added before the fragments are scanned.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every message dialog found is answered with its second button.
            if (fragment instanceof MessageDialogFragment) {
                ((MessageDialogFragment) fragment).getDialog().findViewById(R.id.button_second).performClick();
            }
        }
    }

    private static List<String> ids(List<MagazineMetadata> issues) {
        // Reduces the metadata to ids, so membership checks compare strings.
        return issues.stream().map(issue -> issue.id).collect(Collectors.toList());
    }
}
