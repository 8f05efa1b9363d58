/*
 * Shows the subscription purchase dialog for one magazine, built from the magazine and package
 * list that launch puts into the intent. On phones onCreate forces portrait. Once the app is in
 * portrait, it reads the extras and adds a BuyMagazineFragment; on tablets the fragment is added
 * only on a fresh start. Through the OnSubscriptionListener callbacks, navigateFromReader returns
 * a result to the caller, and navigateFromSubscription either opens the magazine viewer or just
 * closes. restorePurchases sets up in-app billing once per helper, queries owned items and hands
 * them to PurchaseManager; onDestroy disposes the helper.
 */
package com.jaltetix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.IntentConstants;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.interfaces.OnSubscriptionListener;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.Purchase;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends ParentSupportDialogActivity
        implements OnSubscriptionListener {

    /**
     * The caller's onActivityResult sees this code only when launch was called with returnResult
     * true.
     */
    public static final int REQUEST_SUBSCRIPTION = 1414;

    private IabHelper mIabHelper;
    private RemoteApiManager remoteApiManager;

    private Magazine selectedMagazine;
    private double inAppPrice;
    private int directionFrom;
    private BuyMagazineFragment buyMagazineFragment;
    private ArrayList<SubscriptionPackage> iapSubscriptionPackages;

    /**
     * selectedMagazine must be non-null, because its packages are read here. When returnResult is
     * true, context must be an Activity because of the cast.
     */
    public static void launch(Context context, Magazine selectedMagazine,
                              int directionFrom, boolean returnResult) {
        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("SELECTED_PAID_MAGAZINE", selectedMagazine);
        intent.putExtra(IntentConstants.PAYMENT_FROM, directionFrom);
        intent.putParcelableArrayListExtra("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES",
                selectedMagazine.getIapSubscriptionPackages());
        if (returnResult) {
            // the new activity should return a result to the calling activity
            ((Activity) context).startActivityForResult(intent, REQUEST_SUBSCRIPTION);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature must happen before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        if (!DeviceMetricsUtils.isTablet()) {
            // Phone always portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // A phone not yet in portrait returns with no content, so views and the fragment are
            // built only on a pass where the app already reports portrait.
            if (!JaltetixApplication.isOrientationPortrait()) {
                return;
            }
        }

        setContentView(R.layout.subscriptions_main_layout);

        handleIntent();

        // Phones always add the fragment, even after a restore. Tablets add it only when
        // savedInstanceState is null.
        if (!DeviceMetricsUtils.isTablet()) {
            displaySubscriptionFragment();
        } else if (savedInstanceState == null) {
            displaySubscriptionFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the nested "dialog_content" fragment inside the "settings" fragment,
        // and only when both tags are found.
        Fragment settingsDialogFragment =
                getSupportFragmentManager().findFragmentByTag("settings");
        if (settingsDialogFragment != null) {
            Fragment settingsDialogContentFragment = settingsDialogFragment.getChildFragmentManager()
                    .findFragmentByTag("dialog_content");
            if (settingsDialogContentFragment != null) {
                settingsDialogContentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void navigateFromReader(String productType) {
        Intent intent = new Intent();
        intent.putExtra("product_type", productType);
        // Gives the product type to the caller that used startActivityForResult.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void navigateFromSubscription(String productId, String productName,
                                         double inAppPrice, String currency, int directionFrom,
                                         List<SubscriptionPackage> iapSubscriptionPackages,
                                         String productType) {
        // Only a non-magazine product with directionFrom 0 just closes. For example, "magazine"
        // with 0 still opens the viewer. productType must be non-null.
        if (!productType.equals("magazine")
                && directionFrom == 0) {
            finish();
        } else {
            MagazineViewerActivity.launch(this, productId, productName, inAppPrice,
                    currency, directionFrom, iapSubscriptionPackages, productType,
                    false, true);
            finish();
        }
    }

    private void handleIntent() {
        Intent extras = getIntent();
        selectedMagazine = extras.getParcelableExtra("SELECTED_PAID_MAGAZINE");
        // The magazine extra must be present, because its price is read without a null check.
        inAppPrice = selectedMagazine.getInAppPrice();
        // Defaults to 2 when the payment-source extra is absent.
        directionFrom = extras.getIntExtra(IntentConstants.PAYMENT_FROM, 2);
        iapSubscriptionPackages = extras.getParcelableArrayListExtra(
                "MAGAZINE_IAP_SUBSCRIPTION_PACKAGES");
    }

    private void displaySubscriptionFragment() {
        // A dialog fragment already held by the parent class is placed into dialog_frame again
        // before the buy fragment is added.
        if (mDialogFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.dialog_frame,
                    mDialogFragment).commit();
        }

        buyMagazineFragment = BuyMagazineFragment.newFragment(selectedMagazine, inAppPrice,
                directionFrom, iapSubscriptionPackages);
        addDialogFragment(buyMagazineFragment, 3, false);
    }

    public void restorePurchases() {
        // The helper is created only while mIabHelper is null, so later calls do nothing until
        // onDestroy clears it.
        if (mIabHelper == null) {
            final IabHelper inApp = new IabHelper(this, getString(R.string.base64));
            mIabHelper = inApp;
            mIabHelper.startSetup(result -> {
                if (!result.isSuccess()) {
                    LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                    return;
                }

                if (inApp == null) {
                    return;
                }

                LogUtils.i("Iab: Setup successful. Querying inventory.");
                try {
                    // The inventory query runs asynchronously; this callback fires once it
                    // completes.
                    inApp.queryInventoryAsync((result1, inventory) -> {
                        LogUtils.i("Iab: Query inventory finished.");

                        if (inApp == null) {
                            return;
                        }

                        // Is it a failure?
                        if (result1.isFailure()) {
                            LogUtils.e("Iab: Failed to query inventory: " + result1);
                            return;
                        }

                        LogUtils.i("Iab: Query inventory was successful.");

                        // With no connection, the first-time-launched flag is set back to true and
                        // nothing is restored.
                        if (!NetworkUtils.isConnected()) {
                            SharedPreferenceUtils.putIsFirstTimeLaunched(true);
                            LogUtils.e("#841788: Unable to restore purchases "
                                    + "on application first start - no internet connection");
                            return;
                        }

                        List<Purchase> allOwnedItems = inventory.getAllPurchases();
                        if (allOwnedItems != null && !allOwnedItems.isEmpty()) {
                            // Here this refers to the activity, which PurchaseManager receives
                            // along with the owned purchases.
                            PurchaseManager.getInstance().restorePurchase(allOwnedItems, this);
                        } else {
                            LogUtils.i("#841780: User tried restoring purchases, "
                                    + "but owns no SKU.");
                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    LogUtils.e(e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIabHelper != null) {
            // disposeWhenFinished lets a running asynchronous operation finish before the helper
            // is released.
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }
    }

}
