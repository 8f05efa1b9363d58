/*
 * Tests drive the sliding menu's settings list against the stub server. Tapping a row puts a page
 * inside the dialog fragment tagged "settings", and the test then fills and taps that page's
 * fields. The helpers share the activity field. openFromMenu and openMenu show the menu. page()
 * returns the dialog's current content. awaitDialog captures and dismisses a message dialog.
 * awaitClosed waits for the settings dialog to go away. After each click the main looper is idled
 * so posted work runs. Server replies still need Await.until. Log-in state is read through
 * SharedPreferenceUtils.
 */
package com.jaltetix.fragment.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.OAuthActivity;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages of the sliding menu's settings list (accounts, notification settings, about), against
 * the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    /**
     * Replaced with a freshly launched activity before each test.
     */
    private FragmentChangeActivity activity;

    @Before
    public void launch() {
        activity = Screens.launch();
        // Idling runs the UI work posted during launch before any test touches the screen.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theSettingsMenuLogsInWithTheServersAccountAndOut() {
        Fragment login = openFromMenu("Log In");
        type(login, R.id.et_account, "reader@example.com");
        type(login, R.id.et_password, "reader2023");
        // The first attempt uses a password the server refuses. awaitDialog returns the message it
        // shows.
        assertEquals("Wrong e-mail or password.", awaitDialog(() -> click(login, R.id.btn_submit)));

        type(login, R.id.et_password, "reader2024");
        click(login, R.id.btn_submit);
        // A successful log-in closes the settings dialog.
        awaitClosed();
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        // Once logged in, the menu offers Log Out in place of Log In.
        assertTrue(menu().contains("Log Out"));

        openFromMenu("Log Out");
        // The second button of the confirmation dialog carries out the log-out, as the assertions
        // after it show.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(SharedPreferenceUtils.isUserLoggedIn());
        assertTrue(menu().contains("Log In"));
    }

    @Test
    public void aNewAccountIsLoggedInAndChangesItsPassword() throws IOException {
        Fragment create = openFromMenu("Create Account");
        type(create, R.id.et_fullName, "Nora New");
        type(create, R.id.et_account, "reader@example.com");
        type(create, R.id.et_new_password, "secret1");
        type(create, R.id.et_retype_new_password, "secret1");
        ((CheckBox) create.getView().findViewById(R.id.checkbox_notification)).setChecked(true);
        // The address is already taken on the stub server, so account creation is refused.
        assertEquals("An account with this e-mail already exists.", awaitDialog(() -> click(create, R.id.btn_submit)));

        // nanoTime makes an address that is new on each run, so this creation succeeds.
        String email = "nora" + System.nanoTime() + "@example.com";
        type(create, R.id.et_account, email);
        click(create, R.id.btn_submit);
        awaitClosed();
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        assertEquals("Nora New", SharedPreferenceUtils.loadStringFromPreference("FULL_NAME"));

        Fragment change = openFromMenu("Change Password");
        type(change, R.id.et_current_password, "secret1");
        type(change, R.id.et_new_password, "secret2");
        type(change, R.id.et_retype_new_password, "secret2");
        assertEquals(activity.getString(R.string.change_password_success), awaitDialog(() -> click(change, R.id.btn_submit)));
        // A successful change closes the settings dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("settings"));
        // A separate client logs in with the new password. An error code of 0 means the server
        // accepted it.
        assertEquals(0, new RemoteApiManager().login(email, "secret2").execute().body().getError());
    }

    @Test
    public void aForgottenPasswordIsSentOnlyToAnAccountsEmail() {
        Fragment login = openFromMenu("Log In");
        // The link swaps the log-in page for the forgotten-password page inside the same dialog.
        click(login, R.id.tv_forgot_password);
        Fragment forgot = page();
        type(forgot, R.id.et_account, "nobody@example");
        // An address without a full domain gets the app's own invalid-e-mail message.
        assertEquals(activity.getString(R.string.invalid_message_email), awaitDialog(() -> click(forgot, R.id.btn_submit)));
        type(forgot, R.id.et_account, "nobody@example.com");
        assertEquals("No account uses this e-mail.", awaitDialog(() -> click(forgot, R.id.btn_submit)));

        type(forgot, R.id.et_account, "reader@example.com");
        click(forgot, R.id.btn_submit);
        // On success a toast is shown and the dialog goes back to the log-in page.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.forgot_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof LoginFragment);
    }

    @Test
    public void anUnreachableFacebookLogInFailsWithoutHarmAndAGuestAccountIsMade() {
        Fragment login = openFromMenu("Log In");
        click(login, R.id.btn_facebook_login);
        // The Facebook button starts FacebookActivity.
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // Facebook's page cannot load here: its activity ends without a log-in.
        String failure = awaitDialog(() -> {
            // Sends a canceled result back to the activity. Advancing the main looper by 200 ms
            // runs work delayed after handling it.
            shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, new Intent());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        });
        assertEquals(activity.getString(R.string.facebook_login_error_message), failure);

        // The log-in page's guest link opens the guest page. The button tapped next has the same
        // id.
        click(login, R.id.tv_login_guest);
        // The guest page's own "continue as guest".
        click(page(), R.id.tv_login_guest);
        awaitClosed();
        // A guest account now exists, but no user is logged in.
        assertTrue(SharedPreferenceUtils.isExistsGuestUser());
        assertFalse(SharedPreferenceUtils.isUserLoggedIn());
    }

    @Test
    public void twitterLogsInThroughItsStandInAndTheMenuShowsTheUser() throws IOException {
        Fragment login = openFromMenu("Log In");
        // A look at the guest page first: back on the log-in page, its answers reach it again.
        click(login, R.id.tv_login_guest);
        // The toolbar's back button returns to the log-in page.
        back(page());
        click(login, R.id.btn_twitter_login);
        // peek keeps the sign-in request queued, so it can be handed back with the result below.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).peekNextStartedActivity();
        OAuthActivity oauth = Screens.next(activity, OAuthActivity.class);
        // The web view's part: it loads the sign-in page and hands the page's redirect to the app's client.
        WebView page = (WebView) oauth.findViewById(R.id.webview);
        // Opens the URL the web view was asked to load. Redirects are not followed, so the
        // Location header holds the redirect target.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        // Hands that redirect to the web view's client, as the web view would, so OAuthActivity
        // can set its result.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));
        // Delivers OAuthActivity's result code and intent to the main activity, as if
        // OAuthActivity had finished.
        shadowOf(activity).receiveResult(request, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());

        awaitClosed();
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        openMenu();
        // The main menu list now shows the signed-in user's name.
        assertTrue(Screens.texts(activity.findViewById(R.id.rv_main)).contains("Tess Tweed"));
    }

    @Test
    public void aNotificationSettingIsKeptOnceTheServerTakesIt() {
        RecyclerView toggles = (RecyclerView) openFromMenu("Notification Settings").getView()
                .findViewById(R.id.rv_notification);
        // Row 0 is the header; row 1 is new issues.
        toggles.getChildAt(1).findViewById(R.id.toggle_button).performClick();

        // Waits until the server has accepted the change and the stored flag for new issues is
        // false.
        Await.until(() -> !SharedPreferenceUtils.getNotificationSettingsParams()[0]);
        // Only the new-issues flag changed; the other two stay true.
        assertArrayEquals(new boolean[]{false, true, true}, SharedPreferenceUtils.getNotificationSettingsParams());
    }

    @Test
    public void aboutShowsTheServersTermsOnlineAndTheShippedPrivacyPolicyOffline() throws IOException {
        Fragment about = openFromMenu("About");
        about.getView().findViewById(R.id.tv_terms_of_service).performClick();
        shadowOf(getMainLooper()).idle();
        WebView terms = webView(page());
        // The terms arrive from the server and are loaded with loadDataWithBaseURL once the reply
        // is in.
        Await.until(() -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("<h1>Terms of service</h1>"));
        back(page());

        // A null active network makes the app treat the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        about.getView().findViewById(R.id.tv_privacy_policy).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Privacy Policy", ((TextView) page().getView().findViewById(R.id.toolbar_title)).getText());
        // Offline, the privacy policy is loaded from the shipped asset.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView(page())).getLastLoadedUrl());
        // Checks the asset's own content, since the test only sees which URL the web view was
        // given.
        try (InputStream asset = activity.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy Policy</h1>"));
        }
    }

    /**
     * Taps each visible row whose text equals the item. Returns the dialog's page, or null when no
     * settings dialog is open afterward.
     */
    private Fragment openFromMenu(String item) {
        RecyclerView list = openMenu();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.rowText)).getText().toString().equals(item)) {
                row.performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
        // Log Out is an example of the null case: it opens a confirmation dialog, not a settings
        // page.
        return activity.getSupportFragmentManager().findFragmentByTag("settings") == null ? null : page();
    }

    /**
     * Reads the menu rows, then showContent hides the menu again so the next step starts from the
     * content.
     */
    private List<String> menu() {
        List<String> items = Screens.texts(openMenu());
        activity.showContent();
        return items;
    }

    private RecyclerView openMenu() {
        // false shows the menu without animation, so one looper idle is enough.
        activity.getSlidingMenu().showMenu(false);
        shadowOf(getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.rv_settings);
    }

    /** The page the settings dialog shows. */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentByTag("settings").getChildFragmentManager()
                .findFragmentByTag("dialog_content");
    }

    private void awaitClosed() {
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("settings") == null);
    }

    /** The text of the message dialog that the action brings up, which is then closed with its first button. */
    private static String awaitDialog(Runnable action) {
        // Remembers the current latest dialog, so the wait below ignores any dialog shown before
        // the action.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Await.until(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString();
        // The first button dismisses the message dialog before the test goes on.
        dialog.findViewById(R.id.button_first).performClick();
        shadowOf(getMainLooper()).idle();
        return text;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    /**
     * Idling after the click runs the work the click posted.
     */
    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The web view that HtmlContentFragment adds to its layout. */
    private static WebView webView(Fragment htmlPage) {
        // The web view is child 1 of the page's layout_container.
        return (WebView) ((ViewGroup) htmlPage.getView().findViewById(R.id.layout_container)).getChildAt(1);
    }

    /** Taps the toolbar's navigation button. */
    private static void back(Fragment page) {
        Toolbar toolbar = (Toolbar) page.getView().findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child. Every ImageButton child found
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
