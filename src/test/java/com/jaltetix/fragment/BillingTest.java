/*
 * Opens the purchase screen as the issue screens do, from a FragmentChangeActivity that is kept in
 * a field and reused, with the issue's metadata fetched from the stub server. Tests press product
 * rows and the purchase button, idling the main looper after each step. They then check what the
 * store flow started, whether the issue or subscription ids were recorded as owned, and what the
 * user is told. One test wraps the billing binder so the store hands out a buy intent and answers
 * with a purchase the app must not accept; another runs with no billing bound, and the last runs
 * the restore path from the navigation menu.
 */
package com.jaltetix.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.stub.StubServer;
import com.jaltetix.utils.billing.PlayBilling;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying and restoring through the app's billing screens. Google Play's billing service belongs to
 * the device: a test binds the unpaid stand-in as that service, or leaves the device without one.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Created by openPurchase on first use, or directly by the restore test; each test gets a
     * fresh instance of the class, so this starts out null.
     */
    private FragmentChangeActivity activity;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void anIssueOrASubscriptionBoughtWithUnpaidBillingStaysUnpaid() throws IOException {
        // Bound before any screen is opened.
        bindBillingService();
        // A logged-in user, as LoginFragment leaves one.
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        SubscribeActivity subscribe = openPurchase("202");
        BuyMagazineFragment buy = find(subscribe, BuyMagazineFragment.class);
        RecyclerView products = buy.getView().findViewById(R.id.rv_subscription);
        // Three product rows are listed, and two of them are tried below.
        assertEquals(3, products.getChildCount());

        // Each product is selected and the looper idled before the purchase button is pressed, so
        // the selection is in place when the purchase runs.
        for (String product : new String[]{"Single issue", "1 month"}) {
            row(products, product).performClick();
            shadowOf(getMainLooper()).idle();
            buy.getView().findViewById(R.id.btn_purchase).performClick();
            shadowOf(getMainLooper()).idle();
            // The store refuses the product, so no buy screen opens and nothing is provisioned.
            assertNull(shadowOf(subscribe).getNextStartedActivityForResult());
            assertFalse(subscribe.isFinishing());
        }
        // After both refusals, neither the issue nor the subscription is recorded as owned.
        assertFalse(MagazineResInfo.getInstance().getBoughtIds().contains("202"));
        assertFalse(MagazineResInfo.getInstance().getSubscriptionIds().contains("2"));
    }

    @Test
    public void aPurchaseNotSignedForTheAppIsNotProvisioned() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The service's binder, turned into an interface, answers every call that the wrapper
        // below passes through.
        IInAppBillingService unpaid = IInAppBillingService.Stub.asInterface(new InAppBillingService().onBind(null));
        // A store that sells the product; its signature is none of the app's key.
        PlayBilling.bind(new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                return unpaid.isBillingSupported(apiVersion, packageName, type);
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
                return unpaid.getSkuDetails(apiVersion, packageName, type, skus);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) throws RemoteException {
                return unpaid.getPurchases(apiVersion, packageName, type, token);
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                return unpaid.consumePurchase(apiVersion, packageName, purchaseToken);
            }
        });
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        SubscribeActivity subscribe = openPurchase("202");
        BuyMagazineFragment buy = find(subscribe, BuyMagazineFragment.class);
        row(buy.getView().findViewById(R.id.rv_subscription), "Single issue").performClick();
        shadowOf(getMainLooper()).idle();
        buy.getView().findViewById(R.id.btn_purchase).performClick();
        shadowOf(getMainLooper()).idle();
        // The store screen that was started for a result; its intent is the one answered next.
        ShadowActivity.IntentForResult store = shadowOf(subscribe).getNextStartedActivityForResult();
        // The answer uses Play billing's INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE extras; the
        // purchase data names the single-issue product, with a token and an empty developer
        // payload.
        shadowOf(subscribe).receiveResult(store.intent, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"com.jaltetix.jaltetix.single.3\",\"purchaseToken\":\"t\",\"developerPayload\":\"\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk"));
        shadowOf(getMainLooper()).idle();
        // Issue 202 stays unbought and the screen stays open, just as after a refusal.
        assertFalse(MagazineResInfo.getInstance().getBoughtIds().contains("202"));
        assertFalse(subscribe.isFinishing());
    }

    @Test
    public void withoutBillingServiceABuyerIsToldThePurchaseFailed() throws IOException {
        // Nothing is bound for billing here, and no login has been stored yet.
        SubscribeActivity subscribe = openPurchase("303");
        // The purchase button is pressed without choosing a product row first.
        find(subscribe, BuyMagazineFragment.class).getView().findViewById(R.id.btn_purchase).performClick();
        shadowOf(getMainLooper()).idle();
        // Nobody is logged in: the log-in page comes first.
        assertTrue(find(subscribe, LoginFragment.class).isAdded());

        // Once logged in, a second purchase screen is opened from the same FragmentChangeActivity.
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        subscribe = openPurchase("303");
        find(subscribe, BuyMagazineFragment.class).getView().findViewById(R.id.btn_purchase).performClick();
        shadowOf(getMainLooper()).idle();
        // The message is read from the dialog fragment's own window, since the dialog is not part
        // of the activity's views.
        View dialog = find(subscribe, MessageDialogFragment.class).getDialog().getWindow().getDecorView();
        assertEquals("The purchase could not be completed.",
                ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void restoringWithUnpaidBillingFindsNothingAndSaysSo() {
        bindBillingService();
        // Built directly, because this test needs no purchase screen.
        activity = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // What the sliding menu's Restore Purchases item runs; the item itself is shown only in
        // custom apps that sell issues.
        find(activity, NavigationMenuFragment.class).onReTry();
        // Restoring answers asynchronously, so the test waits for any toast before checking its
        // text.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your purchases could not be restored.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the purchase screen of the issue as the issues screens do.
     */
    private SubscribeActivity openPurchase(String issue) throws IOException {
        // Made once per test and reused, so a second openPurchase call in the same test starts
        // from the same activity.
        if (activity == null) {
            activity = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
        }
        // A synchronous fetch of the issue's metadata from the stub server; a failed request
        // throws IOException out of the test.
        Magazine magazine = new Magazine(JCSIPApi.getJcsipEndpoints().fetchMagazineMetadata(issue).execute().body().data);
        SubscribeActivity.launch(activity, magazine, 2, true);
        // launch starts SubscribeActivity for a result, and the purchase screen is built from that
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return subscribe;
    }

    /**
     * Matches rows on their tv_duration text, looking only at bound children; a name that is not
     * on screen fails the test.
     */
    private static View row(RecyclerView products, String name) {
        for (int i = 0; i < products.getChildCount(); i++) {
            TextView text = products.getChildAt(i).findViewById(R.id.tv_duration);
            // contentEquals compares with any CharSequence, so the displayed text does not need to
            // be a String.
            if (name.contentEquals(text.getText())) {
                return products.getChildAt(i);
            }
        }
        throw new AssertionError("No product " + name);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            // Searches depth first through child fragment managers; a fragment that matches is
            // returned before its children are searched, and null means no match anywhere.
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets the device find and bind the unpaid stand-in as Google Play's billing service.
     */
    private static void bindBillingService() {
        // The binder returned by onBind(null) is what PlayBilling.bind registers as the device's
        // billing service.
        PlayBilling.bind(new InAppBillingService().onBind(null));
    }
}
