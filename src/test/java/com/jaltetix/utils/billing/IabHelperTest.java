package com.jaltetix.utils.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.jaltetix.Await;
import com.jaltetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutBillingServiceNothingCanBeQueriedOrBought() throws Exception {
        IabHelper helper = new IabHelper(app, app.getString(R.string.base64));
        AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);

        assertEquals(3, setup.get().getResponse());
        assertFalse(helper.isSetupDone());
        assertNull(helper.getProductDetailsList(Collections.singletonList("sku"), "inapp"));
        AtomicReference<IabResult> query = new AtomicReference<>();
        helper.queryInventoryAsync((result, inventory) -> query.set(result));
        assertTrue(await(query).isFailure());
    }

    @Test
    public void standInOwnsNothingAndRefusesThePurchase() throws Exception {
        PlayBilling.bind(new InAppBillingService().onBind(null));
        IabHelper helper = setUp(app.getString(R.string.base64));
        assertTrue(helper.subscriptionsSupported());

        AtomicReference<Inventory> owned = new AtomicReference<>();
        helper.queryInventoryAsync((result, inventory) -> owned.set(inventory));
        assertTrue(await(owned).getAllPurchases().isEmpty());
        assertTrue(helper.getProductDetailsList(Collections.singletonList("sku"), "inapp").isEmpty());

        AtomicReference<IabResult> bought = new AtomicReference<>();
        AtomicReference<Purchase> purchase = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.launchPurchaseFlow(activity, "sku", 1, (result, p) -> {
            bought.set(result);
            purchase.set(p);
        }, "payload");
        assertEquals(4, bought.get().getResponse());
        assertNull(purchase.get());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void onlyPurchasesSignedForTheAppKeyAreOwned() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String signed = "{\"productId\":\"signed\",\"purchaseToken\":\"t1\"}";
        String forged = "{\"productId\":\"forged\",\"purchaseToken\":\"t2\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(signed.getBytes(StandardCharsets.UTF_8));
        String goodSignature = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        PlayBilling.bind(owning(Arrays.asList(signed, forged), Arrays.asList(goodSignature, goodSignature)));

        IabHelper withAppKey = setUp(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        AtomicReference<Inventory> owned = new AtomicReference<>();
        withAppKey.queryInventoryAsync((result, inventory) -> owned.set(inventory));
        List<Purchase> purchases = await(owned).getAllPurchases();
        assertEquals(1, purchases.size());
        assertEquals("signed", purchases.get(0).getSku());
        assertEquals("t1", purchases.get(0).getToken());

        // The placeholder in R.string.base64 is no key: nothing verifies against it.
        IabHelper withPlaceholder = setUp(app.getString(R.string.base64));
        AtomicReference<Inventory> ownedWithPlaceholder = new AtomicReference<>();
        withPlaceholder.queryInventoryAsync((result, inventory) -> ownedWithPlaceholder.set(inventory));
        assertTrue(await(ownedWithPlaceholder).getAllPurchases().isEmpty());
    }

    private IabHelper setUp(String key) {
        IabHelper helper = new IabHelper(app, key);
        AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        assertTrue(await(setup).isSuccess());
        return helper;
    }

    private static IBinder owning(List<String> purchaseData, List<String> signatures) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = new Bundle();
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
                return answer;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                return null;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                return null;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return 0;
            }
        };
    }

    private static <T> T await(AtomicReference<T> answer) {
        Await.until(() -> answer.get() != null);
        return answer.get();
    }
}
