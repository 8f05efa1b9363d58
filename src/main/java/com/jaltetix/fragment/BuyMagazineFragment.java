/*
 * Shows a purchase list for one magazine issue. onCreate reads the fragment arguments and the
 * bought and subscribed id sets from MagazineResInfo, then builds subscription package items and,
 * if the issue is payable, a single-issue item, with fallback prices. Store prices replace those
 * prices once billing setup is done. The purchase button sends the adapter's selected item to an
 * in-app or subscription buy, or opens a login page first when no user is stored. A successful
 * purchase updates the local ids, registers the purchase with the server, refetches subscriptions
 * and bought issues, and tells the host activity where to navigate.
 */
package com.jaltetix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.BuyMagazineAdapter;
import com.jaltetix.customview.DividerItemDecoration;
import com.jaltetix.data.inapppurchase.RegInAppPurchase;
import com.jaltetix.data.inapppurchase.SubscriptionItem;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.subscriptiondata.JaltetixPurchaseItemModel;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.BillingDialogFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.interfaces.OnSubscriptionListener;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseBoughtMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSubscriptions;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.mapper.PurchaseMapper;
import com.jaltetix.models.jcsip.Subscription;
import com.jaltetix.utils.AppUtils;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.billing.InAppProductData;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * mBillingHelper, buy(), consume() and the purchase callbacks overridden below come from the
 * billing base class.
 */
public class BuyMagazineFragment extends BillingDialogFragment.SimpleBillingDialogFragment implements MessageDialogFragment.OnPromptDialogListener {
    /**
     * Compared with the app_id string resource: when equal, purchases are consumed after success
     * and subscriptions are bought as "inapp" items.
     */
    private static final String CUSTOM_APP_ID = "1";
    /**
     * Request code passed to every buy() call; onActivityResult hands results to the billing
     * helper.
     */
    private static final int RC_REQUEST = 10001;
    public static final String SUBSCRIPTION_STATUS_PAID = "paid";

    public static final String PRODUCT_MAGAZINE_SET = "magazineSet";
    public static final String PRODUCT_MAGAZINE = "magazine";

    public static final String TAG = BuyMagazineFragment.class.getCanonicalName();
    public static final String BUNDLE_SELECTED_POSITION = "bundle_selected_position";

    public static final String KEY_MAGAZINE = "key_magazine";
    public static final String KEY_ITEM_ALREADY_OWNED = "item_already_owned";

    public static final String KEY_IN_APP_PRICE = "key_in_app_price";

    public final static String KEY_DIRECTION_FROM = "key_direction_from";

    public final static String KEY_SUBSCRIPTION_PACKAGES = "key_subscription_packages";

    public final static String PAID_PRODUCT_TYPE = "product_type";
    /**
     * Put under KEY_ITEM_ALREADY_OWNED in the activity result when the user approves restoring an
     * owned issue.
     */
    public static final int KEY_ITEM_ALREADY_OWNED_VALUE = 101;
    View priceLabel;

    private BuyMagazineAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * Collects the calls enqueued by getSubscriptions and getBoughtIssues.
     */
    private List<Call> mCalls = new ArrayList<>();
    /**
     * Read from MagazineResInfo in onCreate and passed to MagazineUtils to decide which products
     * are offered.
     */
    private Set<String> mBoughtIds;
    private Set<String> mSubscriptionSetIds;

    private Unbinder mUnbinder;
    private View view;
    private String selectedProductMagazineId;
    private String selectedProductSetId;
    /**
     * Set by buySingleIssue or buySubscription just before buy(), and read in onPurchaseSuccess to
     * choose the purchase id; it stays null until a buy starts.
     */
    private String selectedProductType;

    private String selectedLayoutType;
    private double mInAppPrice;
    private Magazine mSelectedMagazine;
    private String mSubscriptionStatus;
    private String mCurrencyText;
    private int mLatestIssueState;

    private int mDirectionFrom;

    private ArrayList<SubscriptionPackage> mSubscriptionPackages;
    /**
     * Backs the adapter. addSubscriptionProducts fills it before addSingleIssueProduct, so
     * subscription packages come before the single-issue item.
     */
    private List<SubscriptionItem> subscriptionItems = new ArrayList<>();

    private JAppSettings mJAppSettings;

    private String mAppId;

    /**
     * Incremented by the refetch callbacks: a failure adds one, and a response adds one only when
     * its body carries data.
     */
    private int mSubRequestCount;

    /**
     * The values stored here are read back in onCreate under the same keys.
     */
    public static BuyMagazineFragment newFragment(Magazine magazine, double inAppPrice, int directionFrom, ArrayList<SubscriptionPackage> subscriptionPackages) {
        BuyMagazineFragment fragment = new BuyMagazineFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE, magazine);
        bundle.putDouble(KEY_IN_APP_PRICE, inAppPrice);
        bundle.putInt(KEY_DIRECTION_FROM, directionFrom);
        bundle.putParcelableArrayList(KEY_SUBSCRIPTION_PACKAGES, subscriptionPackages);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its item list and billing state, across configuration changes.
        setRetainInstance(true);
        mJAppSettings = JaltetixApplication.getAppComponent().getJAppSettings();
        // Billing setup starts before the products are added. Each add method checks isSetupDone
        // to decide whether to look up prices now or in a setup callback.
        startSetup();
        Bundle bundle = getArguments();

        mSelectedMagazine = bundle.getParcelable(KEY_MAGAZINE);
        // With no magazine in the arguments the selected ids stay null, and the null magazine is
        // still passed to the MagazineUtils checks.
        if (mSelectedMagazine != null) {
            selectedProductMagazineId = mSelectedMagazine.getId();
            selectedProductSetId = mSelectedMagazine.getSetID();
            mSubscriptionStatus = mSelectedMagazine.getSubscriptionStatus();
            selectedLayoutType = mSelectedMagazine.getLayoutType();
            mLatestIssueState = mSelectedMagazine.getLatestIssueState();
        }
        mInAppPrice = bundle.getDouble(KEY_IN_APP_PRICE);
        mDirectionFrom = bundle.getInt(KEY_DIRECTION_FROM);

        mSubscriptionPackages = bundle.getParcelableArrayList(KEY_SUBSCRIPTION_PACKAGES);

        mBoughtIds = MagazineResInfo.getInstance().getBoughtIds();
        mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();

        mAppId = getString(R.string.app_id);
        mCurrencyText = getString(R.string.currency);

        addSubscriptionProducts();
        addSingleIssueProduct();

        // The adapter reports an x position and the price header is moved to it. priceLabel is
        // only bound in onCreateView, so this callback needs the view to exist.
        mAdapter = new BuyMagazineAdapter(subscriptionItems, (x) -> priceLabel.setX(x));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.subscriptions_layout, container, false);
        // Binds priceLabel, recyclerView and the purchase button click; the returned Unbinder is
        // released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so list rebuilds run only while the fragment
        // is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("filter_update_id_set"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.shape_divider));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

        // Passes this fragment and the same unique tag used by showRestoreIssueDialog, so an open
        // restore dialog can report approval to this instance.
        MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), this, getClass().getCanonicalName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores which list row was selected under BUNDLE_SELECTED_POSITION.
        int selectedItemPosition = mAdapter.getSelectedItemPosition();
        outState.putInt(BUNDLE_SELECTED_POSITION, selectedItemPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class tears down the view.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set toolbar close icon and click listener
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        // Closing finishes the whole host activity, not just this fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    public void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_purchase:
                subscribeProduct();
                break;
            default:
                LogUtils.e("Unknown button clicked");
        }
    }

    @Override
    protected void onPurchaseSuccess(Purchase purchase) {
        LogUtils.d("onPurchaseSuccess(), Purchase: " + purchase);
        // Only for the custom app id is the purchase consumed, so the same item can be bought
        // again.
        if (mAppId.equals(CUSTOM_APP_ID)) {
            // Marked item as "consumed" so it can be purchased again
            consume(purchase);
        }
        // A single issue is registered under the magazine id, and a set purchase under the set id.
        // For example, a subscription bought for magazine "m1" in set "s1" is registered as "s1".
        String purchaseId = selectedProductMagazineId;
        if (selectedProductType.equals(PRODUCT_MAGAZINE_SET)) {
            purchaseId = selectedProductSetId;
        }
        // The magazine id is added to the bought ids for both product types; the set id is added
        // only for a set purchase.
        MagazineResInfo.getInstance().addBoughtIds(selectedProductMagazineId);
        if (selectedProductType.equals(PRODUCT_MAGAZINE_SET)) {
            MagazineResInfo.getInstance().addSubscriptionSetId(selectedProductSetId);
        }
        // Server registration runs asynchronously, and navigation does not wait for it.
        confirmPurchase(purchase, purchaseId);
        navigateToMagazineViewer();
    }

    private void confirmPurchase(final Purchase purchase, final String purchaseId) {
        // Builds a one-element SKU list for the product details query.
        ArrayList<String> skus = new ArrayList<String>() {
            {
                add(purchase.getSku());
            }
        };
        // Details are queried with the purchase's own item type. If the result map is null, the
        // purchase is only logged and never sent to the server.
        Map<String, InAppProductData> pd = mBillingHelper.getProductDetailsList(skus, purchase.getItemType());
        if (pd != null) {
            InAppProductData fullPurchase = pd.get(purchase.getSku());
            String currencyCode = fullPurchase.getPriceCurrencyCode();
            // Price is given in micro-units
            double amount = Double.valueOf(fullPurchase.getPriceAmountMicroUnit()) / 1E06;
            RegInAppPurchase purchaseData = PurchaseMapper.fromPurchaseData(purchase, new JaltetixPurchaseItemModel(purchaseId, selectedProductType, amount, currencyCode));
            registerInAppPurchases(purchaseData);
        } else {
            LogUtils.e("Couldn't fetch product details from Play Store for SKU " + purchase.getSku());
        }
    }

    private void registerInAppPurchases(final RegInAppPurchase purchase) {
        List<RegInAppPurchase> purchaseList = Collections.singletonList(purchase);
        LogUtils.d("Purchase successful. Send data to server: " + purchaseList);
        Gson gson = new Gson();
        // The server receives a JSON array holding one purchase, sent as text/plain.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), gson.toJson(purchaseList));
        JCSIPApi.getJcsipEndpoints().registerInAppPurchases(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only a successful HTTP response triggers the refresh; other responses are
                // ignored.
                if (response.isSuccessful()) {
                    LogUtils.d("Purchase data successfully sent");
                    // Refresh subscribed sets and bought issues
                    getSubscriptions();
                    getBoughtIssues();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtils.e("Purchase data failed to send.");
            }
        });
    }

    @Override
    protected void onItemAlreadyOwned() {
        super.onItemAlreadyOwned();
        // Runs after the base class handling and asks the user whether to restore the issue.
        showRestoreIssueDialog();
    }

    /**
     * Shows a two-button message dialog with info that an Issue is already purchased by this user
     * and asks for confirmation if the issue should be restored
     */
    private void showRestoreIssueDialog() {
        // No dialog is shown once the fragment is detached from its activity.
        if (getActivity() != null) {
            new MessageDialogFragment()
                    .setDialogType(2)
                    .setTitle(getResources().getString(R.string.caution))
                    .setDescription(getResources().getString(R.string.restore_confirmation_message))
                    .setUniqueTag(getClass().getCanonicalName())
                    .setOnPromptDialogListener(this)
                    .setFirstButtonText(getResources().getString(R.string.close))
                    .setSecondButtonText(getResources().getString(R.string.restore))
                    .showDialog(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onDialogApproved() {
        // Approving returns RESULT_OK with the already-owned marker to the caller and closes the
        // activity.
        Intent intent = new Intent();
        intent.putExtra(KEY_ITEM_ALREADY_OWNED, KEY_ITEM_ALREADY_OWNED_VALUE);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected void onConsumeFinished(Purchase purchase, boolean success) {
        if (success) {
            LogUtils.i("Purchase with SKU " + purchase.getSku() + " successfully consumed.");
        } else {
            LogUtils.e("Error consuming purchase with SKU " + purchase.getSku());
        }
    }

    /**
     * Adds the single-issue product if the selected magazine's issue is payable
     */
    private void addSingleIssueProduct() {
        LogUtils.d(String.format("addSingleIssueProduct(): selectedMagazine: %s, boughtIds: %s", mSelectedMagazine, mBoughtIds));
        // Adds nothing when the fragment is detached or MagazineUtils reports that the issue is
        // not payable.
        if (getActivity() == null || !MagazineUtils.isIssuePayable(mSelectedMagazine, mBoughtIds)) {
            return;
        }
        LogUtils.d(String.format("addSingleIssueProduct(): selectedMagazine: %s is payable.", mSelectedMagazine));
        SubscriptionItem item = new SubscriptionItem();
        // Worked example: an in-app price of 2.3 rounds up to 3, giving the id
        // "com.jaltetix.jaltetix.single.3" for a non-custom app; a custom app uses the magazine's
        // own product id instead.
        String inAppPriceString = Integer.toString((int) Math.ceil(mSelectedMagazine.getInAppPrice()));
        String productId = AppUtils.isNotCustomApp(mAppId) ? "com.jaltetix.jaltetix.single." + inAppPriceString : mSelectedMagazine.getIapProductId();

        if (!TextUtils.isEmpty(productId)) {
            // Set price value with specific application currency symbol if inapp data loading fails
            item.setPriceWithSymbol(getString(R.string.currency) + mSelectedMagazine.getInAppPrice());
            // If setup is not done, the price lookup waits for the setup callback. The item is
            // still added now with its fallback price.
            if (!mBillingHelper.isSetupDone()) {
                String finalProductId = productId;
                mBillingHelper.startSetup(result -> setupSingleIssueDetails(finalProductId, item));
            } else {
                setupSingleIssueDetails(productId, item);
            }
            item.setProductId(productId);
            item.setSingleIssueName(getResources().getString(R.string.single_issue));
            item.setSingleIssue(true);
            subscriptionItems.add(item);
        } else {
            LogUtils.e("ProductID got NULL from server");
        }
    }

    /**
     * Retrieve and set details for single-issue type inapp product
     *
     * @param productId SubscriptionItem's productId
     * @param item      SubscriptionItem
     */
    private void setupSingleIssueDetails(String productId, SubscriptionItem item) {
        // Queries the single product as type "inapp". With no data the item keeps its fallback
        // price and the adapter is not notified.
        InAppProductData productData = mBillingHelper.getSingleInAppDataByProductID(productId, "inapp");
        if (productData != null) {
            item.setPriceWithSymbol(productData.getPrice());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds subscription products if the selected magazine is subscribable and its subscription is paid
     */
    private void addSubscriptionProducts() {
        LogUtils.d(String.format("addSubscriptionProducts(): selectedMagazine: %s, subscriptionSetIds: %s", mSelectedMagazine, mSubscriptionSetIds));
        // Two gates apply: the magazine must be subscribable for the current set ids, and its
        // subscription status must be "paid" with packages present.
        if (!MagazineUtils.isMagazineSubscribable(mSelectedMagazine, mSubscriptionSetIds)) {
            return;
        }
        LogUtils.d(String.format("addSubscriptionProducts(): selectedMagazine: %s is payable.", mSelectedMagazine));
        if (!SUBSCRIPTION_STATUS_PAID.equals(mSubscriptionStatus) || mSubscriptionPackages == null) {
            return;
        }

        ArrayList<String> productIds = new ArrayList<>();
        for (int i = 0; i < mSubscriptionPackages.size(); i++) {
            SubscriptionPackage sp = mSubscriptionPackages.get(i);
            SubscriptionItem productItem = new SubscriptionItem();
            // Worked example: a package price of 4.5 rounds up to 5, giving
            // "com.jaltetix.jaltetix.subscription.5" for a non-custom app.
            String subscriptionPriceString = Integer.toString((int) Math.ceil(sp.getSubscriptionPrice()));
            String productId = AppUtils.isNotCustomApp(mAppId) ? "com.jaltetix.jaltetix.subscription." + subscriptionPriceString : sp.getProductId();
            // Packages with an empty product id are logged and skipped, so the ids list and the
            // items list stay in step.
            if (!TextUtils.isEmpty(productId)) {
                productIds.add(productId);
                productItem.setProductId(productId);
                productItem.setNameFromCycle(getResources(), sp.getCycle());
                productItem.setIapSubscriptionPackageId(sp.getId());
                // Set price value with specific application currency symbol if inapp data loading fails
                productItem.setPriceWithSymbol(mCurrencyText + sp.getSubscriptionPrice());
                productItem.setSingleIssue(false);
                subscriptionItems.add(productItem);
            } else {
                LogUtils.e("ProductID got NULL from server");
            }
        }
        // Prices for all collected ids are fetched in one query, either now or after setup
        // completes.
        if (!mBillingHelper.isSetupDone()) {
            mBillingHelper.startSetup(result -> setupSubscriptionDetails(productIds));
        } else {
            setupSubscriptionDetails(productIds);
        }
    }

    /**
     * Retrieve and set details for list of magazine subscriptions
     */
    private void setupSubscriptionDetails(ArrayList<String> productIds) {
        // The item type comes from getItemTypeByAppId. Every list item, including the single
        // issue, takes the price of the first returned entry with the same product id.
        Map<String, InAppProductData> productDataList = mBillingHelper.getProductDetailsList(productIds, getItemTypeByAppId());
        if (productDataList != null && !productDataList.isEmpty()) {
            Collection<InAppProductData> subscriptionList = productDataList.values();
            for (SubscriptionItem productItem : subscriptionItems) {
                String productId = productItem.getProductId();
                for (InAppProductData productData : subscriptionList) {
                    if (productId.equals(productData.getProductID())) {
                        productItem.setPriceWithSymbol(productData.getPrice());
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            LogUtils.e("Play store returned no items matching specified productIDs. Finishing activity: " + Arrays.toString(productIds.toArray()));
        }
    }

    /**
     * Buys the selected product, or shows login first if there is no user
     */
    private void subscribeProduct() {
        // With no stored user, or no adapter yet, login is shown instead; after login,
        // completePurchaseAction calls this method again.
        if (!SharedPreferenceUtils.isExitsUser() || mAdapter == null) {
            showLoginFragment();
            return;
        }
        SubscriptionItem selectedProduct = mAdapter.getSelectedItem();

        // With no selected row the activity is closed.
        if (selectedProduct == null) {
            // No product to buy
            getActivity().finish();
            return;
        }
        boolean isSingleIssue = selectedProduct.isSingleIssue();
        String selectedProductId = selectedProduct.getProductId();

        if (isSingleIssue) {
            buySingleIssue(selectedProductId);
        } else {
            buySubscription(selectedProductId);
        }
    }

    private void buySingleIssue(String productId) {
        selectedProductType = PRODUCT_MAGAZINE;
        String oldSku = "";
        buy(productId, "inapp", RC_REQUEST, oldSku);
    }

    private void buySubscription(String productId) {
        selectedProductType = PRODUCT_MAGAZINE_SET;
        String oldSku = "";

        // For the custom app id, or when restore is not available, a subscription is bought as a
        // one-time "inapp" item. Otherwise it is bought as "subs", and nothing happens if
        // subscriptions are not supported.
        if (mAppId.equals(CUSTOM_APP_ID) || !mJAppSettings.isRestoreAvailable()) {
            buy(productId, "inapp", RC_REQUEST, oldSku);
        } else {
            if (!isSubscriptionSupported()) {
                String message = "Aib: Subscription not supported";
                LogUtils.e(message);
                return;
            }

            buy(productId, "subs", RC_REQUEST, oldSku);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no billing helper the result is dropped and not passed to the base class.
        if (mBillingHelper == null) {
            return;
        }
        // Results the billing helper does not handle go on to the base class.
        if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtils.i("onActivityResult handled by IABUtil. resultCode:" + resultCode + " requestCode:" + requestCode);
        }
    }

    private void navigateToMagazineViewer() {
        // Depending on the last view direction to navigate back accordingly
        switch (mDirectionFrom) {
            case 1: {
                navigateFromReader();
                return;
            }
            case 2: {
                navigateFromSubscription();
                return;
            }
        }
    }

    /**
     * Notifies the activity to navigate on from Subscription
     */
    private void navigateFromSubscription() {
        // The activity is notified only if it implements OnSubscriptionListener.
        if (getActivity() != null && getActivity() instanceof OnSubscriptionListener) {
            ((OnSubscriptionListener) getActivity()).navigateFromSubscription(selectedProductMagazineId, selectedLayoutType, mInAppPrice, mSubscriptionStatus, mLatestIssueState, mSubscriptionPackages, selectedProductType);

        }
    }

    /**
     * Notifies the activity to navigate on from Reader
     */
    private void navigateFromReader() {
        // Only an activity implementing OnSubscriptionListener is notified, and it gets only the
        // product type.
        if (getActivity() != null && getActivity() instanceof OnSubscriptionListener) {
            ((OnSubscriptionListener) getActivity()).navigateFromReader(selectedProductType);
        }
    }

    /**
     * Refetches the user's subscribed sets; the callback below replaces the set ids in
     * MagazineResInfo.
     */
    public void getSubscriptions() {
        Call<ResponseSubscriptions> call = JCSIPApi.getJcsipEndpoints().fetchSubscriptions();
        call.enqueue(jcsipSubscriptionCallback);
        mCalls.add(call);
    }

    Callback<ResponseSubscriptions> jcsipSubscriptionCallback = new Callback<ResponseSubscriptions>() {
        @Override
        public void onResponse(Call<ResponseSubscriptions> call, Response<ResponseSubscriptions> response) {
            // The response, its body and its data must all be non-null; otherwise nothing is
            // stored and the counter is not incremented.
            if ((response != null) && (response.body() != null) && (response.body().data != null)) {
                Set<String> ids = new HashSet<>();
                for (Subscription subscription : response.body().data) {
                    // The ids are collected in a new set, so the stored set ids are replaced by
                    // the server's list rather than merged with it.
                    ids.add(subscription.setID);
                }
                MagazineResInfo.getInstance().setSubscriptionSetIds(ids);
                mSubRequestCount++;
            }
        }

        @Override
        public void onFailure(Call<ResponseSubscriptions> call, Throwable t) {
            mSubRequestCount++;
        }
    };

    public void getBoughtIssues() {
        Call<ResponseBoughtMagazines> call = JCSIPApi.getJcsipEndpoints().fetchBoughtMagazinesIDs();
        call.enqueue(jcsipBoughtMagazineCallback);
        mCalls.add(call);
    }

    Callback<ResponseBoughtMagazines> jcsipBoughtMagazineCallback = new Callback<ResponseBoughtMagazines>() {
        @Override
        public void onResponse(Call<ResponseBoughtMagazines> call, Response<ResponseBoughtMagazines> response) {
            if ((response != null) && (response.body() != null) && (response.body().data != null) && (response.body().data.magazineIDs != null)) {
                // Copies the server's magazine ids into a new set, which replaces the bought ids.
                Set<String> ids = new HashSet<>(response.body().data.magazineIDs);
                MagazineResInfo.getInstance().setBoughtIds(ids);
                mSubRequestCount++;
            }
        }

        @Override
        public void onFailure(Call<ResponseBoughtMagazines> call, Throwable t) {
            mSubRequestCount++;
        }
    };

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the list from scratch in the same order as onCreate. The activity is closed
            // if the adapter then reports no items.
            subscriptionItems.clear();
            addSubscriptionProducts();
            addSingleIssueProduct();

            if (mAdapter.getItemCount() == 0) {
                getActivity().finish();
            }
        }
    };

    /**
     * Open {@link LoginFragment} from top of current fragment.
     * When login completes, purchase again.
     */
    private void showLoginFragment() {
        // Orientation stays locked while login is shown; completePurchaseAction restores it after
        // retrying the purchase.
        DeviceUtils.lockOrientation(getActivity());
        LoginFragment loginFragment = LoginFragment.newFragment();
        BuyMagazineFragment purchaseFragment = this;
        // The parent fragment must be a DialogManagerFragment; otherwise the cast below throws.
        loginFragment.setOnLoginCompleteListener(() -> {
            purchaseFragment.completePurchaseAction();
        });
        ((DialogManagerFragment) getParentFragment()).flipPage(loginFragment, "");
    }

    private void completePurchaseAction() {
        // Retries the purchase flow now that a user may be stored.
        subscribeProduct();
        DeviceUtils.restoreOrientation(getActivity());
    }

    public interface IPurchaseCompleteListener {
        void completePurchase();
    }

    public String getItemTypeByAppId() {
        // Non-custom apps query "inapp" details; the custom app queries "subs".
        return AppUtils.isNotCustomApp(mAppId) ? "inapp" : "subs";
    }
}
