package com.jaltetix.fragment;

import android.text.TextUtils;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.DialogParentFragment;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;

import java.util.List;

/**
 * Heir of {@link DialogParentFragment} includes all necessary instances and callback implementations to deliver in-app
 * purchase flow.
 * <br><p>
 * You may actively explore {@link #buy(String, int, String)}, {@link #query()}, {@link #query(List, List)} to expose
 * additional functionality and extend it with your own requirements.
 */
public abstract class BillingFragment extends DialogParentFragment {

    protected IabHelper mBillingHelper;

    private final IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            LogUtils.i("Iab: Setup finished.");

            if (!result.isSuccess()) {
                LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                return;
            }

            // Same guard as in the purchase listener. It skips the automatic inventory query once
            // the helper has been disposed.
            if (mBillingHelper == null) return;

            LogUtils.i("Iab: Setup successful. Querying inventory.");
            query();
        }
    };

    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtils.i("Iab: Query inventory finished.");

            // Skips onInventoryReceived() once the helper has been disposed.
            if (mBillingHelper == null) return;

            if (result.isFailure()) {
                LogUtils.e("Iab: Failed to query inventory: " + result);
                return;
            }

            LogUtils.i("Iab: Query inventory was successful.");
            onInventoryReceived(inventory);
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtils.i("Aib: Purchase finished: " + result + ", purchase: " + purchase);

            // onDestroy() disposes the helper and nulls this field once the activity finishes, so
            // a callback that arrives after that is dropped before any subclass hook runs.
            if (mBillingHelper == null) return;

            if (result.isFailure()) {
                LogUtils.e("Aib: Error purchasing: " + result);
                // Failure codes 0, 1 and -1005 end the flow with no callback at all. Code 7 goes
                // to onItemAlreadyOwned(), code 5 to onDeveloperError(), and any other code to
                // onError().
                switch (result.getResponse()) {
                    // Response codes that need no callback
                    case 0:
                    case 1:
                    case -1005:
                        break;
                    case 7:
                        onItemAlreadyOwned();
                        break;
                    case 5:
                        onDeveloperError();
                        break;
                    default:
                        onError();
                }
                return;
            }

            // Runs only for successful results. A purchase that fails this check reaches no
            // callback, not even onError().
            if (!verifyDeveloperPayload(purchase)) {
                LogUtils.e("Aib: Error purchasing. Authenticity verification failed.");
                return;
            }

            LogUtils.i("Aib: Purchase successful.");
            onPurchaseSuccess(purchase);
        }
    };

    private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.i("Iab: Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Skips onConsumeFinished() once the helper has been disposed.
            if (mBillingHelper == null) return;

            if (result.isSuccess()) {
                LogUtils.i("Iab: Consumption successful. Provisioning.");
                BillingFragment.this.onConsumeFinished(purchase, true);
            } else {
                LogUtils.e("Iab: Error while consuming: " + result);
                BillingFragment.this.onConsumeFinished(purchase, false);
            }
        }
    };

    /**
     * Returns true if subscriptions supported on current device
     *
     * @see IabHelper#subscriptionsSupported()
     */
    protected boolean isSubscriptionSupported() {
        // Needs startSetup() to have run. Before that, or after disposal in onDestroy(), the field
        // is null.
        return mBillingHelper.subscriptionsSupported();
    }

    /**
     * Asynchronous start of purchase workflow for particular item in-app purchase.
     *
     * @param sku         Sku to purchase
     * @param requestCode Request code of {@link android.app.Activity#startActivityForResult(Intent, int)}
     * @param payload     Developer payload, stored locally to verify the finished purchase
     */
    protected void buy(String sku, int requestCode, String payload) {
        try {
            mBillingHelper.launchPurchaseFlow(getActivity(), sku, requestCode, mPurchaseFinishedListener, payload);
            // The payload is stored only if the flow was launched. When another async operation is
            // in progress, the exception skips this line and any earlier payload stays stored.
            SharedPreferenceUtils.putBillingPayload(payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The purchase is not launched and no purchase callback follows, so the caller learns
            // nothing beyond this log line.
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Asynchronous start of purchase workflow for particular item in-app purchase or subscription.
     *
     * @param sku         Sku to purchase
     * @param requestCode Request code of {@link android.app.Activity#startActivityForResult(Intent, int)}
     * @param payload     Developer payload, stored locally to verify the finished purchase
     */
    protected void buy(String sku, String itemType, int requestCode, String payload) {
        try {
            mBillingHelper.launchPurchaseFlow(getActivity(), sku, itemType, null, requestCode, mPurchaseFinishedListener, payload);
            SharedPreferenceUtils.putBillingPayload(payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Asynchronous initiation of in-app purchase items and subscriptions.
     * This call will query only purchased items (in/subs) omitting other available items at Google Play.
     */
    protected void query() {
        try {
            mBillingHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The query is dropped with no inventory callback. The same holds for the
            // setup-triggered query, which can collide with another running operation.
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Asynchronous initiation of in-app purchase items and subscriptions.
     * This call will query not only purchased items (in/subs) but requested skus and skus for subscriptions, if presence
     * of purchased item will return also details about it.
     *
     * @param moreSkus          List of sku not a purchased in-app items to receive details about
     * @param moreSubscriptions List of subscription skus not having purchased subscription to receive details about
     */
    protected void query(List<String> moreSkus, List<String> moreSubscriptions) {
        try {
            // true also requests item details, not only owned purchases.
            mBillingHelper.queryInventoryAsync(true, moreSkus, moreSubscriptions, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Asynchronous consumption of previously purchased user's purchase.
     *
     * @param purchase Purchase returned by {@link #onPurchaseSuccess(Purchase)} to consume.
     */
    protected void consume(Purchase purchase) {
        try {
            // If another operation is in progress, consumption is skipped and onConsumeFinished()
            // is never called.
            mBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Initiate the in-app billing environment setup.
     * Make sure setup is finished when billing workflow started.
     */
    protected void startSetup() {
        // Must run before buy(), query() or consume(), which all dereference mBillingHelper. An
        // empty key resource throws before the helper is created.
        String base64 = getString(R.string.base64);
        if (TextUtils.isEmpty(base64)) {
            throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
        }

        mBillingHelper = new IabHelper(getContext(), base64);
        mBillingHelper.enableDebugLogging(LogUtils.IS_DEBUGGABLE);
        // A successful setup queries inventory on its own, so onInventoryReceived() follows
        // without an explicit query() call.
        mBillingHelper.startSetup(mOnIabSetupFinishedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is disposed only when the hosting activity is finishing. Otherwise it is left
        // in place.
        if (mBillingHelper != null && getActivity().isFinishing()) {
            mBillingHelper.disposeWhenFinished();
            mBillingHelper = null;
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     *
     * @param p Purchase
     * @return true if valid, false otherwise
     */
    protected boolean verifyDeveloperPayload(Purchase p) {
        // The stored payload is read and removed only when the purchase and its payload are
        // non-null, so a null payload leaves it stored. Once removed, a later check against the
        // same payload fails.
        return p != null && p.getDeveloperPayload() != null &&
                p.getDeveloperPayload().equals(SharedPreferenceUtils.getBillingPayloadAndRemove());
    }


    /**
     * Callback received when the inventory query has finished successfully.
     * You are free to manipulate any data of an {@link Inventory} argument.
     *
     * @param inventory prepared inventory of in-app items and subscriptions.
     */
    protected abstract void onInventoryReceived(Inventory inventory);

    /**
     * Received when user's in-app purchase or subscription has successfully proceed.
     * Returned purchase may be used to {@link #consume(Purchase)}.
     *
     * @param purchase object encapsulating order of the purchase.
     */
    protected abstract void onPurchaseSuccess(Purchase purchase);

    /**
     * Received in case when {@link #consume(Purchase)} completed
     *
     * @param purchase object encapsulating order of the purchase that was consumed.
     * @param success  flag indicating success or fail of consumption operation.
     */
    protected abstract void onConsumeFinished(Purchase purchase, boolean success);

    protected abstract void onDeveloperError();

    protected abstract void onItemAlreadyOwned();

    /**
     * Receives every purchase failure code not handled explicitly above.
     */
    protected abstract void onError();

    // Helpful stub class
    public static class SimpleBillingFragment extends BillingFragment {
        @Override
        protected void onInventoryReceived(Inventory inventory) {

        }

        @Override
        protected void onPurchaseSuccess(Purchase purchase) {

        }

        @Override
        protected void onConsumeFinished(Purchase purchase, boolean success) {

        }

        @Override
        protected void onDeveloperError() {

        }

        @Override
        protected void onItemAlreadyOwned() {

        }

        @Override
        protected void onError() {

        }
    }
}
