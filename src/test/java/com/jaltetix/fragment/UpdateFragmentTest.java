/*
 * Tests the update prompt, shown as the dialog_content page inside the fragment tagged settings
 * once an app-update event appears on the bus. One test gets the offer from the stub server after
 * a login, then checks the store link, closing the prompt, the quiet period after closing, and
 * that screens load server data again. The other test posts a forced update directly and checks
 * that the prompt cannot be dismissed.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.NewsstandPagerCategoryActivity;
import com.jaltetix.adapter.NewsstandPagerCategoryAdapter;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateFragmentTest {

    /**
     * Each test assigns this before calling page(), because page() reads its fragment manager.
     */
    private FragmentChangeActivity activity;

    /**
     * Only the constructor runs here; nothing is posted to the bus.
     */
    @After
    public void forgetTheUpdate() {
        // The update state is static; later tests must not see it.
        new RxEventsBox.AppUpdateAvailableEvent(null);
    }

    @Test
    public void anUpdateTheServerOffersIsPromptedUntilClosed() throws IOException {
        StubServer.start();
        // The stub server offers a newer app to this account's sessions only.
        new RemoteApiManager().login("early@example.com", "early2024").execute();
        activity = Screens.launch();
        // The prompt appears with no tap, once the server's answer has raised the update event.
        Await.until(() -> page() instanceof UpdateFragment);

        page().getView().findViewById(R.id.btn_update).performClick();
        // Robolectric records started activities instead of launching them. The update button must
        // have started a store intent for this app's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.jaltetix.fbjournal", store.getDataString());

        ((Toolbar) page().getView().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The first toolbar child is the close button. Its effect lands only after the main looper
        // runs, and then the settings fragment is gone.
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("settings"));
        // Closed, the prompt waits three days: the server's next answers post no event.
        List<Object> events = new ArrayList<>();
        // Collects any update event posted while the next request is handled. Registering after
        // the close means only new posts are counted.
        RxBus.getDefault().register(RxEventsBox.AppUpdateAvailableEvent.class, events::add);
        // A synchronous call to the stub server. Handling its answer must not post the event
        // again.
        JCSIPApi.getJcsipEndpoints().fetchSubscriptions().execute();
        shadowOf(getMainLooper()).idle();
        assertTrue(events.isEmpty());
        RxBus.getDefault().unRegisterAll(this);

        // and the screens take the server's answers again: Lifestyle lists its magazines.
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.grid_category);
        // Three tiles mean the newsstand categories loaded after the prompt closed.
        Await.until(() -> categories.getChildCount() == 3);
        categories.getChildAt(1).findViewById(R.id.iv_background).performClick();
        ViewPager lifestyle = (ViewPager) Screens.next(activity, NewsstandPagerCategoryActivity.class)
                .findViewById(R.id.viewpager);
        RecyclerView popular = (RecyclerView) ((NewsstandPagerCategoryAdapter) lifestyle.getAdapter())
                .getItem(0).getView().findViewById(R.id.fragment_list_rv);
        // Four rows in Lifestyle's Popular tab show the list was filled from the server.
        Await.until(() -> popular.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aForcedUpdateCannotBeClosed() {
        activity = Screens.launch();
        // The event is posted straight to the bus with the value force, without any server call.
        RxBus.getDefault().post(new RxEventsBox.AppUpdateAvailableEvent("force"));
        shadowOf(getMainLooper()).idle();

        // With no navigation icon, the toolbar offers no way to close the prompt.
        assertNull(((Toolbar) page().getView().findViewById(R.id.toolbar)).getNavigationIcon());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back does not remove it either: the update page is still the one shown.
        assertTrue(page() instanceof UpdateFragment);
    }

    /**
     * Returns null while settings is absent, so Await.until can poll this before the prompt
     * exists.
     */
    private Fragment page() {
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("settings");
        return settings == null ? null : settings.getChildFragmentManager().findFragmentByTag("dialog_content");
    }
}
