/*
 * Wraps an IabHelper billing session in an abstract dialog fragment. Subclasses call startSetup; a
 * successful setup starts an inventory query, and the result goes to onInventoryReceived.
 * Purchases go through buy, which saves the developer payload in shared preferences. The purchase
 * listener then checks the returned purchase against that payload and sends success, failure or
 * specific response codes to the subclass hooks, while consume reports back through
 * onConsumeFinished. Every listener first checks mBillingHelper, which onDestroy clears once the
 * activity is finishing, so callbacks that arrive after disposal are dropped.
 */
package com.jaltetix.fragment.dialog;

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

public abstract class BillingDialogFragment extends DialogParentFragment {

    /**
     * Null until startSetup runs, and null again once onDestroy disposes it; the listeners read
     * null as "disposed". query, consume and isSubscriptionSupported use it without a null check,
     * so they must only be called after startSetup.
     */
    protected IabHelper mBillingHelper;

    /**
     * Called once per startSetup. A failed setup is only logged, so no inventory query follows and
     * onInventoryReceived is not called for that setup.
     */
    private final IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            LogUtils.i("Iab: Setup finished.");

            if (!result.isSuccess()) {
                LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                return;
            }
            // Have we been disposed of in the meantime? If so, quit.
            if (mBillingHelper == null) {
                return;
            }
            // IAB is fully set up. Now, let's get an inventory of stuff we
            // own.
            LogUtils.i("Iab: Setup successful. Querying inventory.");
            // The inventory query is started here so that it only ever runs after a successful
            // setup.
            query();
        }
    };

    /**
     * Only a successful query reaches onInventoryReceived; a failed query is logged and the
     * subclass gets no callback.
     */
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtils.i("Iab: Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mBillingHelper == null) {
                return;
            }
            // Is it a failure?
            if (result.isFailure()) {
                LogUtils.e("Iab: Failed to query inventory: " + result);
                return;
            }
            LogUtils.i("Iab: Query inventory was successful.");
            onInventoryReceived(inventory);
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtils.i("Aib: Purchase finished: " + result + ", purchase: " + purchase);
            // Have we been disposed of in the meantime? If so, quit.
            if (mBillingHelper == null) {
                return;
            }
            // onPurchaseFailure runs for every failure before any code-specific hook. For example,
            // response 7 calls onPurchaseFailure and then onItemAlreadyOwned, while -1005, 0 or 1
            // call only onPurchaseFailure.
            if (result.isFailure()) {
                onPurchaseFailure();
                LogUtils.e("Aib: Error purchasing: " + result);
                int responseCode = result.getResponse();
                switch (responseCode) {

                    // cancelled by the user or no error: nothing to report
                    case -1005:
                    case 0:
                    case 1:
                        break;

                    case 5:
                        onDeveloperError();
                        break;

                    case 7:
                        onItemAlreadyOwned();
                        break;

                    default:
                        onError();
                        break;

                }
                return;
            }
            // A purchase whose payload does not match the stored one is only logged; no hook
            // fires, not even onPurchaseFailure.
            if (!verifyDeveloperPayload(purchase)) {
                LogUtils.e("Aib: Error purchasing. Authenticity verification failed.");
                return;

            }
            LogUtils.i("Aib: Purchase successful.");
            onPurchaseSuccess(purchase);
        }
    };

    /**
     * Both outcomes go to the one subclass hook, with the boolean telling success from failure.
     */
    private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.i("Iab: Consumption finished. Purchase: " + purchase + ", result: " + result);
            // Have we been disposed of in the meantime? If so, quit.
            if (mBillingHelper == null) {
                return;
            }
            if (result.isSuccess()) {
                LogUtils.i("Iab: Consumption successful. Provisioning.");
                BillingDialogFragment.this.onConsumeFinished(purchase, true);
            }
            else {
                LogUtils.e("Iab: Error while consuming: " + result);
                BillingDialogFragment.this.onConsumeFinished(purchase, false);
            }
        }
    };

    /**
     * Only valid after startSetup, because the helper is dereferenced directly.
     */
    protected boolean isSubscriptionSupported() {
        return mBillingHelper.subscriptionsSupported();
    }

    public BillingDialogFragment() {
    }

    /**
     * Does nothing while the helper is null. flagEndAsync is called before the purchase flow is
     * launched.
     */
    protected void buy(String productId, int requestCode, String payload) {
        try {
            if (mBillingHelper != null) {
                mBillingHelper.flagEndAsync();
                mBillingHelper.launchPurchaseFlow(getActivity(), productId, requestCode, mPurchaseFinishedListener, payload);
                // The payload is stored only if launchPurchaseFlow returned without throwing, and
                // it is what verifyDeveloperPayload later compares against.
                SharedPreferenceUtils.putBillingPayload(payload);
            }
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Unlike the three-argument overload, this one also requires isSetupDone, and it shows the
     * error dialog both when setup is not ready and when another async operation is in progress.
     */
    protected void buy(String productId, String itemType, int requestCode, String payload) {
        try {
            if (mBillingHelper == null || !mBillingHelper.isSetupDone()) {
                LogUtils.e("Iab Error: mBillingHelper setup hasn't done or null");
                showBuyMagazineErrorDialog();
                return;
            }

            mBillingHelper.flagEndAsync();
            mBillingHelper.launchPurchaseFlow(getActivity(), productId, itemType, null, requestCode, mPurchaseFinishedListener, payload);
            SharedPreferenceUtils.putBillingPayload(payload);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
            showBuyMagazineErrorDialog();
        }
    }

    /**
     * If another async operation is running, the exception is logged and no query is made.
     */
    protected void query() {
        try {
            mBillingHelper.queryInventoryAsync(mGotInventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Passes true along with extra item and subscription SKU lists, so the query covers those
     * products as well.
     */
    protected void query(List<String> moreItemSkus, List<String> moreSubsSkus) {
        try {
            mBillingHelper.queryInventoryAsync(true, moreItemSkus, moreSubsSkus, mGotInventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * The outcome arrives through mConsumeFinishedListener and then reaches onConsumeFinished.
     */
    protected void consume(Purchase purchase) {
        try {
            mBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Must run before buy, query or consume. It throws IllegalArgumentException when the
     * R.string.base64 resource is empty, so a missing key fails here and not at purchase time.
     * Helper debug logging follows LogUtils.IS_DEBUGGABLE.
     */
    protected void startSetup() {
        String base64EncodedPublicKey = getString(R.string.base64);
        if (TextUtils.isEmpty(base64EncodedPublicKey)) {
            throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
        }
        mBillingHelper = new IabHelper(getContext(), base64EncodedPublicKey);
        mBillingHelper.enableDebugLogging(LogUtils.IS_DEBUGGABLE);
        mBillingHelper.startSetup(mOnIabSetupFinishedListener);
    }

    /**
     * Shows nothing when the fragment has no activity. Type 1 selects MessageDialogFragment's red
     * colour set, and the tag is the concrete subclass's canonical name.
     */
    private void showBuyMagazineErrorDialog() {
        if (getActivity() != null) {
            String errorDescription = getString(R.string.buy_magazine_error_message);
            String title = getString(R.string.error);
            new MessageDialogFragment()
                    .setDialogType(1)
                    .setTitle(title)
                    .setDescription(errorDescription)
                    .setUniqueTag(getClass().getCanonicalName())
                    .setFirstButtonText(getString(R.string.ok))
                    .showDialog(getActivity().getSupportFragmentManager());
        }
    }

    protected abstract void onConsumeFinished(Purchase purchase, boolean toProvision);

    protected abstract void onInventoryReceived(Inventory inventory);

    protected abstract void onPurchaseSuccess(Purchase purchase);

    /**
     * Optional no-op hook, called before the response-code-specific hook on every failed purchase.
     */
    protected void onPurchaseFailure() {
    }

    protected abstract void onDeveloperError();

    protected abstract void onError();

    protected abstract void onItemAlreadyOwned();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is disposed and cleared only when the activity itself is finishing; setting
        // it to null is what makes any later listener callbacks return early.
        if (mBillingHelper != null && getActivity().isFinishing()) {
            mBillingHelper.disposeWhenFinished();
            mBillingHelper = null;
        }
    }

    /**
     * The stored payload is read and removed in a single call, so a second check for the same
     * purchase fails. For example, if buy stored "abc", a purchase returning "abc" passes and
     * clears the store. A null purchase or null payload short-circuits first, so the stored "abc"
     * stays in place.
     */
    protected boolean verifyDeveloperPayload(Purchase purchase) {
        return (purchase != null && purchase.getDeveloperPayload() != null) &&
                purchase.getDeveloperPayload().equals(SharedPreferenceUtils.getBillingPayloadAndRemove());
    }

    /**
     * Implements every abstract hook as a no-op, for callers that need the billing calls but do
     * not react to the results.
     */
    public static class SimpleBillingDialogFragment extends BillingDialogFragment {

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
        protected void onError() {
        }

        @Override
        protected void onItemAlreadyOwned() {
        }
    }
}
