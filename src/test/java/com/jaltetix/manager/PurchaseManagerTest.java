/*
 * Binds PlayBilling to the service returned by InAppBillingService.onBind, then runs
 * PurchaseManager's setup and asynchronous purchase query. The test expects a successful result
 * and an empty list of purchases.
 */
package com.jaltetix.manager;

import android.app.Application;

import com.android.vending.billing.InAppBillingService;
import com.jaltetix.Await;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.PlayBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void restoreQueryWithUnpaidBillingFindsNothingToRestore() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding comes before the query, so the query has a service to ask.
        PlayBilling.bind(new InAppBillingService().onBind(null));

        AtomicReference<IabResult> result = new AtomicReference<>();
        AtomicReference<Inventory> owned = new AtomicReference<>();
        // The callback stores the inventory before the result, so once the result is non-null the
        // inventory is set too.
        PurchaseManager.getInstance().setupPurchaseAndExecuteAsyncQuery(app, (r, inventory) -> {
            owned.set(inventory);
            result.set(r);
        });
        // The query replies asynchronously, so the test waits for the callback's result.
        Await.until(() -> result.get() != null);

        assertTrue(result.get().isSuccess());
        assertTrue(owned.get().getAllPurchases().isEmpty());
    }
}
