package com.jaltetix.manager;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void restoreQueryWithUnpaidBillingFindsNothingToRestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                new InAppBillingService().onBind(bind));

        AtomicReference<IabResult> result = new AtomicReference<>();
        AtomicReference<Inventory> owned = new AtomicReference<>();
        PurchaseManager.getInstance().setupPurchaseAndExecuteAsyncQuery(app, (r, inventory) -> {
            owned.set(inventory);
            result.set(r);
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(result.get().isSuccess());
        assertTrue(owned.get().getAllPurchases().isEmpty());
    }
}
