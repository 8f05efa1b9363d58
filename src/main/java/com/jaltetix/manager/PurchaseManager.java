/*
 * Reconciles the device's in-app billing purchases with the subscription records the backend
 * holds, and posts restore data to the backend. checkAutoRenew builds an inventory listener and
 * passes it to setupPurchaseAndExecuteAsyncQuery. That method creates a fresh IabHelper, starts
 * its setup and, once setup succeeds, queries the inventory asynchronously. The listener matches
 * each subscription purchase to the server list by SKU. A purchase in state 0 whose server record
 * is expired is posted as a renewal, and a canceled or refunded purchase whose record is still
 * active is posted as a cancellation by subscription ID. A successful POST makes AccountLogin
 * reload subscription info.
 */
package com.jaltetix.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltetix.R;
import com.jaltetix.data.inapppurchase.OrderData;
import com.jaltetix.data.inapppurchase.PurchaseStateEnum;
import com.jaltetix.data.inapppurchase.RegInAppPurchase;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.data.magazinedata.subscriptiondata.JaltetixPurchaseItemModel;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.OrderDataMapper;
import com.jaltetix.mapper.PurchaseMapper;
import com.jaltetix.models.jcsip.Subscription;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.InAppProductData;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseManager {

    /**
     * Product kind given to every JaltetixPurchaseItemModel built for a renewal.
     */
    private static final String PRODUCT_MAGAZINE_SET = "magazineSet";
    /**
     * Item type that a Purchase reports for subscriptions; both the renew and cancel checks
     * require it, so one-time purchases never reach either list.
     */
    private static final String SUBSCRIPTION_KEY = "subs";

    /**
     * Replaced on each setupPurchaseAndExecuteAsyncQuery call; the setup callback and
     * createPurchaseItemModel read whichever instance is current when they run.
     */
    private IabHelper billingHelper;

    private static PurchaseManager purchaseManager;

    private PurchaseManager() {
    }

    /**
     * Creates the single instance on the first call and returns the cached one on later calls.
     */
    public static PurchaseManager getInstance() {
        PurchaseManager localManager = purchaseManager;
        if (localManager == null) {
            localManager = new PurchaseManager();
            purchaseManager = localManager;
        }
        return localManager;
    }

    /**
     * Maps the purchases to OrderData and posts them as JSON. On a no-content success it shows a
     * toast when a context was given, then reloads subscription info. A failed call is only
     * logged, and any other response is ignored.
     */
    public void restorePurchase(List<Purchase> currentPurchases, final Context context) {
        List<OrderData> orderDataList = OrderDataMapper.fromPurchasesGetRestoreData(currentPurchases);

        String json = new Gson().toJson(orderDataList);
        // The JSON array is sent with a text/plain media type, the same as the renew and cancel
        // requests below.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), json);
        Call<RestorePurchase> restore = JCSIPApi.getJcsipEndpoints().restorePurchase(requestBody);
        restore.enqueue(new Callback<RestorePurchase>() {
            @Override
            public void onResponse(Call<RestorePurchase> call, Response<RestorePurchase> response) {
                if (HttpValidator.validateNoContentResponse(response)) {
                    // The context may be null; the subscription reload below still runs without
                    // it.
                    if (context != null) {
                        Toast.makeText(context, R.string.restore_success, Toast.LENGTH_SHORT).show();
                    }
                    AccountLogin.getInstance().loadSubscriptionInfo();
                }
            }

            @Override
            public void onFailure(Call<RestorePurchase> call, Throwable t) {
                LogUtils.e("#851861 Error performing restorePurchase(): " + t.getMessage());
            }
        });
    }

    /*
     * Renew/first subscription on server
     * */
    private void sendRenewRequest(List<RegInAppPurchase> purchases) {
        // The whole renewal batch goes into one JSON array, so a single request covers every
        // renewal found in one inventory scan.
        Gson gson = new Gson();
        String json = gson.toJson(purchases);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), json);
        Call<Object> regPurchasesData = JCSIPApi.getJcsipEndpoints().registerInAppPurchases(requestBody);

        regPurchasesData.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only a response that passes validateNoContentResponse counts as success and
                // triggers the reload; anything else is logged.
                if (HttpValidator.validateNoContentResponse(response)) {
                    LogUtils.i("Purchase data successfully sent.");
                    AccountLogin.getInstance().loadSubscriptionInfo();
                } else {
                    LogUtils.e("Purchase data failed to send!");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                LogUtils.e("Purchase data failed to send!");
            }
        });
    }

    /*
     * Cancel subscription on server
     * */
    private void sendCancelRequest(List<String> subscriptionIds) {
        // The body is a JSON array of server subscription IDs, not store SKUs; the IDs are taken
        // from the matched Subscription records.
        String json = new Gson().toJson(subscriptionIds);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), json);
        Call<Object> cancelSubscriptionsCall = JCSIPApi.getJcsipEndpoints().cancelSubscription(requestBody);
        cancelSubscriptionsCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (HttpValidator.validateNoContentResponse(response)) {
                    LogUtils.i("Purchase cancel data successfully sent");
                    AccountLogin.getInstance().loadSubscriptionInfo();
                } else {
                    LogUtils.e("Purchase cancel data failed to send!");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtils.e("Purchase cancel data failed to send!");
            }
        });
    }

    /**
     * subscriptionList is the server's view of the account, captured by the listener, so matching
     * happens only after the async inventory query returns.
     */
    public void checkAutoRenew(final Context context, final List<Subscription> subscriptionList) {

        IabHelper.QueryInventoryFinishedListener queryListener = getAutoRenewCheckQuery(subscriptionList);
        setupPurchaseAndExecuteAsyncQuery(context, queryListener);
    }

    public void setupPurchaseAndExecuteAsyncQuery(Context context, IabHelper.QueryInventoryFinishedListener queryFinishedListener) {
        // Billing setup needs this key from resources; an empty resource fails fast before any
        // helper is built.
        String base64 = context.getString(R.string.base64);

        if (TextUtils.isEmpty(base64)) {
            throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
        }
        // A new helper is created on every call and replaces the previous one in the field.
        billingHelper = new IabHelper(context, base64);
        billingHelper.enableDebugLogging(LogUtils.IS_DEBUGGABLE);

        billingHelper.startSetup(result -> {
            LogUtils.i("Iab: Setup finished.");

            // A failed setup ends the flow here, so the listener never runs and nothing is sent to
            // the server.
            if (!result.isSuccess()) {
                LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                return;
            }
            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            LogUtils.i("Iab: Setup successful. Querying inventory.");

            // Only one async billing operation may run on a helper at a time; if one is already in
            // progress, this query is skipped and only logged.
            try {
                billingHelper.queryInventoryAsync(queryFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                LogUtils.d(e.getMessage());
            }
        });
    }

    private IabHelper.QueryInventoryFinishedListener getAutoRenewCheckQuery(final List<Subscription> subscriptionList) {
        // Runs after the inventory query; a failed query or an inventory with no purchases does
        // nothing.
        return (result, inventory) -> {
            if (inventoryIsNotEmpty(result, inventory)) {
                // Keyed by productID so each purchase's SKU can be looked up; if two subscriptions
                // share a productID, the later one in the list wins.
                Map<String, Subscription> subscriptionIdMap = extractSubscriptionMap(subscriptionList);

                List<RegInAppPurchase> regInAppPurchasesList = new ArrayList<>();
                List<String> subscriptionIdList = new ArrayList<>();

                for (Purchase purchase : inventory.getAllPurchases()) {
                    // The two checks need opposite isExpired values, so a purchase lands in at
                    // most one list. Example: SKU s1 in state 0 with server isExpired 1 goes to
                    // renewals; SKU s2 canceled with isExpired 0 goes to cancellations.
                    if (isPurchaseRenew(purchase, subscriptionIdMap)) {
                        JaltetixPurchaseItemModel purchaseItemModel = createPurchaseItemModel(purchase, subscriptionIdMap);
                        RegInAppPurchase regInAppPurchase = PurchaseMapper.fromPurchaseData(purchase, purchaseItemModel);
                        regInAppPurchasesList.add(regInAppPurchase);
                    } else if (isPurchaseCanceled(purchase, subscriptionIdMap)) {
                        String subscriptionId = subscriptionIdMap.get(purchase.getSku()).subscriptionID;
                        subscriptionIdList.add(subscriptionId);
                    }
                }
                // Each request is sent only when its list is non-empty, and the two requests are
                // independent, so one can succeed while the other fails.
                if (CollectionUtils.isNotEmpty(regInAppPurchasesList)) {
                    sendRenewRequest(regInAppPurchasesList);
                }
                if (CollectionUtils.isNotEmpty(subscriptionIdList)) {
                    sendCancelRequest(subscriptionIdList);
                }
            }
        };
    }

    private Map<String, Subscription> extractSubscriptionMap(List<Subscription> subscriptionList) {
        Map<String, Subscription> subscriptionIdMap = new HashMap<>();
        for (Subscription subscription : subscriptionList) {
            subscriptionIdMap.put(subscription.productID, subscription);
        }
        return subscriptionIdMap;
    }

    /**
     * Renewal means a subscription purchase in state 0 whose server record has isExpired set to 1.
     */
    private boolean isPurchaseRenew(Purchase purchase, Map<String, Subscription> subscriptionIdMap) {
        Subscription subscription = subscriptionIdMap.get(purchase.getSku());
        return SUBSCRIPTION_KEY.equals(purchase.getItemType())
                && subscription != null
                && isSubscriptionExpired(subscription)
                && purchase.getPurchaseState() == 0;
    }

    /**
     * Cancellation means the store reports the purchase as canceled or refunded, compared by
     * PurchaseStateEnum ordinal, while the server still has isExpired 0. Reordering that enum's
     * constants would change which states match.
     */
    private boolean isPurchaseCanceled(Purchase purchase, Map<String, Subscription> subscriptionIdMap) {
        Subscription subscription = subscriptionIdMap.get(purchase.getSku());

        return SUBSCRIPTION_KEY.equals(purchase.getItemType())
                && subscription != null
                && isSubscriptionNotExpired(subscription)
                && (purchase.getPurchaseState() == PurchaseStateEnum.CANCELED.ordinal()
                || purchase.getPurchaseState() == PurchaseStateEnum.REFUNDED.ordinal());
    }

    /**
     * isExpired is an int flag; any value other than 0 or 1 makes both checks false, so such a
     * purchase is neither renewed nor canceled.
     */
    private boolean isSubscriptionExpired(Subscription subscription) {
        return subscription.isExpired == 1;
    }

    private boolean isSubscriptionNotExpired(Subscription subscription) {
        return subscription.isExpired == 0;
    }

    /**
     * Gate for the listener: needs both a successful query result and at least one purchase.
     */
    private boolean inventoryIsNotEmpty(IabResult result, Inventory inventory) {
        return result.isSuccess() && CollectionUtils.isNotEmpty(inventory.getAllPurchases());
    }

    private JaltetixPurchaseItemModel createPurchaseItemModel(Purchase purchase, Map<String, Subscription> subscriptionIdMap) {
        // Product details are looked up for this one purchase's SKU only.
        List<String> skuList = new ArrayList<String>() {{
            add(purchase.getSku());
        }};

        // Details are fetched through the current billingHelper. A null map throws, and because
        // this runs inside the inventory listener, the exception ends that whole scan.
        Map<String, InAppProductData> productDataMap = billingHelper.getProductDetailsList(skuList, purchase.getItemType());
        if (productDataMap == null) {
            throw new RuntimeException("Wrong data: productDataMap is empty!");
        }

        InAppProductData inAppProductData = productDataMap.get(purchase.getSku());
        String currencyCode = inAppProductData.getPriceCurrencyCode();

        // The price arrives as micro-units in a string; dividing by one million gives the amount,
        // so "4990000" becomes 4.99.
        Double productPrice = Double.parseDouble(inAppProductData.getPriceAmountMicroUnit()) / 1_000_000.0;

        // The model's type is the matching Subscription's setID; an unknown SKU throws before the
        // model is built.
        String type = getItemId(subscriptionIdMap, purchase.getSku());

        JaltetixPurchaseItemModel purchaseItemModel = new JaltetixPurchaseItemModel(type, PRODUCT_MAGAZINE_SET, productPrice, currencyCode);

        // Also stores setID as the item ID, so type and item ID end up holding the same value.
        if (!subscriptionIdMap.containsKey(purchase.getSku())) {
            throw new RuntimeException("Wrong data: setId is empty!");
        } else {
            purchaseItemModel.setItemId(subscriptionIdMap.get(purchase.getSku()).setID);
        }

        return purchaseItemModel;
    }

    /**
     * Returns the setID of the Subscription for this SKU and throws RuntimeException when the SKU
     * has no server record.
     */
    private String getItemId(Map<String, Subscription> subscriptionIdMap, String purchaseSky) {
        if (!subscriptionIdMap.containsKey(purchaseSky)) {
            throw new RuntimeException("Wrong data: setId is empty!");
        } else {
            return subscriptionIdMap.get(purchaseSky).setID;
        }
    }
}
