/*
 * Hosts the magazine reader: a MagazineViewerFragment in a container, a toolbar with a title and a
 * download-percent label, and a progress overlay. The static launch methods pack the magazine id,
 * layout, price, subscription data and device-storage flag into extras. handleIntent reads them
 * back in onCreate before the fragment is built. While resumed, the activity listens for a
 * package-scoped download-state broadcast to update the percent label. After the first layout it
 * answers RxBus requests with a bitmap of the content frame, and these listeners are torn down in
 * onPause and onStop. Activity results, back presses and Facebook share outcomes are routed to the
 * viewer, share or settings fragments.
 */
package com.jaltetix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.IntentConstants;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.reader.MagazineViewerFragment;
import com.jaltetix.fragment.reader.PageFragment;
import com.jaltetix.fragment.reader.ShareFragment;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.BitmapUtils;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.MagazineStateEnum;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MagazineViewerActivity extends ParentSupportDialogActivity implements IShowLibrary, OnReTryConnectionListener, OnToolbarChangeListener, PageFragment.CallBack {

    /**
     * Request code that launch passes to startActivityForResult when isForResult is set.
     */
    public static final int REQUEST_MAGAZINE_VIEWER = 1313;

    /**
     * Main-thread handler for delayed screenshot posts. Its queue is emptied in onStop.
     */
    private Handler mHandler = new Handler();
    private TextView tvToolBarTitle;
    private View mContentFrame;
    private MagazineViewerFragment magazineViewerFragment;
    private TextView tvPercent;
    private String mMagazineId;
    private String mLayoutType;
    private String paidProductType;
    /**
     * Highest download percent shown so far. A broadcast with an equal or lower value is ignored,
     * and updatePersentValue can reset this baseline.
     */
    private float mDownloadsPercent;
    /**
     * Cleared when onCreate or showNoConnectionDialog stops early because the screen is still
     * landscape. onResume then skips registering listeners.
     */
    private boolean mOnCreateIsComplete = true;
    private boolean storedOnThisDevice;

    private ArrayList<SubscriptionPackage> iapSubscriptionPackages;
    private String mSubscriptionStatus;
    private double inAppPrice;

    private ProgressViewStub mProgressViewStub;
    private View mToolbarLayout;

    private CallbackManager mFacebookCallbackManager;
    private FacebookCallback<Sharer.Result> mFacebookCallback;

    public static void launch(Context context, String magazineId, String layoutType, double inAppPrice, String subscriptionStatus, int latestIssueState, List<SubscriptionPackage> iapSubscriptionPackages, boolean isForResult){
        // Short form: passes an empty product type, so no product_type extra is added, and does
        // not add the forward-result flag.
        launch(context, magazineId, layoutType, inAppPrice, subscriptionStatus, latestIssueState, iapSubscriptionPackages, "", isForResult, false);
    }

    /**
     * With isForResult the context must be an Activity, because it is cast in order to call
     * startActivityForResult. isSingleTop only adds FLAG_ACTIVITY_FORWARD_RESULT, so a result set
     * here goes to the caller's own result target.
     */
    public static void launch(Context context, String magazineId, String layoutType, double inAppPrice, String subscriptionStatus, int latestIssueState, List<SubscriptionPackage> iapSubscriptionPackages, String productType, boolean isForResult, boolean isSingleTop){
        Intent intent = new Intent(context, MagazineViewerActivity.class);
        intent.putExtra("MAGAZINE_ID", magazineId);
        intent.putExtra("MAGAZINE_LAYOUT_TYPE", layoutType);
        intent.putExtra("MAGAZINE_INAPP_PRICE", inAppPrice);
        intent.putExtra("MAGAZINE_SUBSCTIPTION_STATUS", subscriptionStatus);

        intent.putExtra("MAGAZINE_LATEST_ISSUE_STATE", latestIssueState);
        if (isSingleTop){
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        if (!TextUtils.isEmpty(productType)) {
            intent.putExtra("product_type", productType);
        }
        // The caller must pass an ArrayList or null, since the list is cast before being put in
        // the intent.
        intent.putParcelableArrayListExtra("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES", (ArrayList)iapSubscriptionPackages);
        if (isForResult) {
            ((Activity) context).startActivityForResult(intent, REQUEST_MAGAZINE_VIEWER);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Form that carries only the id, layout and stored-on-device flag. handleIntent then reads a
     * price of 0 and null subscription data.
     */
    public static void launch(Context context, String magazineId, String layoutType, boolean storedOnThisDevice){
        Intent intent = new Intent(context, MagazineViewerActivity.class);
        intent.putExtra("MAGAZINE_ID", magazineId);
        intent.putExtra("MAGAZINE_LAYOUT_TYPE", layoutType);
        intent.putExtra("STORED_ON_THIS_DEVICE", storedOnThisDevice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true the activity is waiting for the portrait pass, and nothing below
        // runs.
        if (orientationConfiguration()) return;
        setContentView(R.layout.container_layout);
        mContentFrame = findViewById(R.id.fragment_container);
        mProgressViewStub = ProgressViewStub.create((FrameLayout) findViewById(R.id.layout_root));
        setupToolbar();
        // Must run before displayMagazineViewerFragment, because the new fragment is configured
        // from the fields it fills.
        handleIntent();
        // An issueID extra, when present, replaces the id read from MAGAZINE_ID.
        String issueID = getIntent().getStringExtra("issueID");
        if(issueID!=null){
             mMagazineId=issueID;
        }
        displayMagazineViewerFragment();
        initFacebookCallback();
        // displayMagazineViewerFragment has set this field either to the tagged fragment or to a
        // new instance, so it is non-null here.
        if (magazineViewerFragment.isInProgress()) {
            mProgressViewStub.showProgress();
        }
    }


    /**
     * Returns true only when single-page mode is off in resources, the layout is "single_spread"
     * and the screen is still landscape. For example, "single_spread" in landscape with that flag
     * false locks portrait, clears mOnCreateIsComplete and returns true. In portrait the same case
     * returns false after the lock.
     */
    private boolean orientationConfiguration(){
        mLayoutType = getIntent().getStringExtra("MAGAZINE_LAYOUT_TYPE");
        if (!getResources().getBoolean(R.bool.single_page_mode_enabled) && !TextUtils.isEmpty(mLayoutType) &&
                mLayoutType.equals("single_spread")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (DeviceUtils.isLandscape(this)) {
                    mOnCreateIsComplete = false;
                    return true;
                }

        }
        return false;
    }

    private void displayMagazineViewerFragment(){

        FragmentManager fm = getSupportFragmentManager();
        magazineViewerFragment = (MagazineViewerFragment) fm.findFragmentByTag("magazineviewer");
        // A restored fragment is reused as it is; the setters below configure only a fresh
        // instance.
        if (magazineViewerFragment != null) return;
            magazineViewerFragment = new MagazineViewerFragment()
                .setMagazineId(mMagazineId)
                .setInAppPrice(inAppPrice)
                .setSubscriptionStatus(mSubscriptionStatus)
                .setIapSubscriptionPackages(iapSubscriptionPackages)
                .setOnThisDeviceState(storedOnThisDevice);


        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        fm.beginTransaction().replace(R.id.fragment_container, magazineViewerFragment, "magazineviewer").commitAllowingStateLoss();
    }

    private void handleIntent(){
        Intent intent = getIntent();
        mMagazineId = intent.getStringExtra("MAGAZINE_ID");
        paidProductType =  intent.getStringExtra("product_type");
        // Defaults to 0 when the extra is absent, as with the short launch form.
        inAppPrice = intent.getDoubleExtra("MAGAZINE_INAPP_PRICE", 0);
        mSubscriptionStatus = intent.getStringExtra("MAGAZINE_SUBSCTIPTION_STATUS");
        iapSubscriptionPackages = intent.getParcelableArrayListExtra("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES");
        storedOnThisDevice = intent.getBooleanExtra("STORED_ON_THIS_DEVICE", false);
    }

    @Override
    public void onReTry() {
        // When online, a phone may first be re-locked to portrait and stop there. Otherwise the
        // fragment clears its pending-dialog flag and re-requests the full magazine. When offline,
        // or with no fragment, the dialog is shown again.
        if (NetworkUtils.isConnected()){
            if (DeviceMetricsUtils.isPhone())
                if (orientationConfiguration()) return;
            if (magazineViewerFragment != null) {
                magazineViewerFragment.setNeedRequestForNetworkDialog(false);
                magazineViewerFragment.requestMobileFull();
                return;
            }
        }
        showNoConnectionDialog();
    }

    @Override
    public void showNoConnectionDialog() {
        if (isFinishing()) return;
        if (DeviceMetricsUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // On a phone still in landscape the dialog is put off: the fragment is flagged to
            // request it again, and onResume will skip registering listeners.
            if (DeviceUtils.isLandscape(this)) {
                mOnCreateIsComplete = false;
                magazineViewerFragment.setNeedRequestForNetworkDialog(true);
                return;
            }
        }
        // Any earlier copy is removed first so only one dialog is showing.
        FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
        FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        mProgressViewStub.hideProgress();
    }

    @Override
    public void onDismiss() {
        navigateToLibrary();
    }

    /**
     * Renders the current content frame into a bitmap. It supplies the screenshots handed out
     * through RxBus.
     */
    public Bitmap getFrameView(){
       return BitmapUtils.loadViewBitmap(mContentFrame);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping pending screenshot posts keeps them from running after the activity stops.
        // Unregistering the RxBus handlers keeps them from capturing a stopped screen.
        mHandler.removeCallbacksAndMessages(null);
        RxBus.getDefault().unRegisterAll(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mOnCreateIsComplete) return;
        // Clears earlier RxBus handlers so a resume that follows a pause without a stop does not
        // register a second one.
        RxBus.getDefault().unRegisterAll(this);
        initDrawViewEvent();
        registerDownloadReceiver();

    }

    private void initDrawViewEvent() {
        // Waits for a layout pass so the frame has a size before it is captured. The listener
        // removes itself, so it fires once per resume.
        mContentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mContentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Posts one screenshot right away, then answers each ReceiverEvent by giving its
                // getter a fresh frame bitmap.
                updateViewWish(0L);
                RxBus.getDefault().register(RxEventsBox.ReceiverEvent.class,
                        receiverEvent -> receiverEvent.mGetter.setScreenShot(getFrameView()));
            }
        });
    }

    @Override
    public void updateViewWish(long delay) {
        // The delay is in milliseconds; 0 posts on the next pass of the main looper.
        mHandler.postDelayed(() -> postScreenshotEvent(), delay);
    }

    @Override
    public void showProgress() {
        mProgressViewStub.showProgress();
    }

    @Override
    public void hideProgress() {
        mProgressViewStub.hideProgress();
    }


    private void postScreenshotEvent() {
        // The event carries a lambda, so the bitmap is taken when a receiver calls it, not at post
        // time.
        RxBus.getDefault().post(new RxEventsBox.PostUpdateEvent( () ->  getFrameView() ));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws when the receiver was never registered, for example when
        // onResume returned early. That exception is swallowed here.
        try {
            unregisterReceiver(downloadMagazineStateReceiver);
        }catch (Exception e){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Runs after onBackPressed. Resources are removed only when
            // isNotLibraryInDownloadState reports true for this magazine id.
            removeMagazineUnusableResources();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void removeMagazineUnusableResources(){
        if (LibraryManager.getInstance().isNotLibraryInDownloadState(mMagazineId)){
            ContentLoader.stop(mMagazineId);
            MagazineResourceManager.getInstance().removeResources(mMagazineId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment results are fully handled there and go no further. Payment results always reach
        // the fragment, subscription results only with RESULT_OK, and any other code reaches the
        // share fragment. Everything that gets past the comment check is also delegated below.
        if (isHandleLeaveComment(requestCode, resultCode, data)) return;
        if (requestCode == IntentConstants.PAYMENT_GOOGLE_REQUEST) {
            magazineViewerFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == SubscribeActivity.REQUEST_SUBSCRIPTION && resultCode == RESULT_OK) {
            magazineViewerFragment.onActivityResult(requestCode, resultCode, data);
        }  else {
            ShareFragment shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag("share");
            if (shareFragment != null) shareFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Every result that passes the comment check also reaches this delegation, in addition to
        // the routing above.
        delegateActivityResult(requestCode, resultCode, data);
    }

    private void delegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Only one target receives the result: the settings fragment if it implements
        // IActivityCallbacks, otherwise the Facebook callback manager once it exists.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("settings");

        if (dialogFragment instanceof IActivityCallbacks)
            ((IActivityCallbacks) dialogFragment).onDelegateActivityResult(requestCode, resultCode, data);
        else if (mFacebookCallbackManager != null)
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true for every LEAVE_COMMENT_REQUEST_CODE result, even with no data or missing
     * indices, so such results never reach the fragments. Missing page_num or pos_list default to
     * -1 and are dropped.
     */
    private boolean isHandleLeaveComment(int requestCode, int resultCode, Intent data) {
        if (requestCode == IntentConstants.LEAVE_COMMENT_REQUEST_CODE){
            if (data == null) return true;
            int page_num = data.getIntExtra("page_num", -1);
            int posList = data.getIntExtra("pos_list", -1);
            if (page_num < 0 || posList < 0) return true;
            ShoutBoxMsg newShoutBoxMsg = data.getParcelableExtra("RESULT");
            // page_num selects the page and pos_list the item in that page's active-data list.
            // Both must lie within those lists.
            ActiveDataParent parent = magazineViewerFragment.getMagazineMobileFull().getPages().get(page_num).getActiveData().getList().get(posList);
            // Only shout box items take the new message. Other item types are left alone, but the
            // result is still consumed.
            if (parent instanceof ShoutBoxData) {
                ((ShoutBoxData) parent).updateWithNewMsg(newShoutBoxMsg);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Fragment dialogFragment = null;
        // The settings wrapper keeps its content as a child fragment tagged dialog_content. While
        // that child exists, back goes to it instead of the activity.
        Fragment dialogFragmentWrapper = getSupportFragmentManager().findFragmentByTag("settings");
        if (dialogFragmentWrapper != null){
             dialogFragment = dialogFragmentWrapper.getChildFragmentManager().findFragmentByTag("dialog_content");
        }
        if (dialogFragment == null ) {
            // When launched with a product type, leaving returns RESULT_OK and that type to the
            // caller.
            if (!TextUtils.isEmpty(paidProductType)) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("product_type", paidProductType);
                setResult(RESULT_OK,returnIntent);
            }
            // Leaving from a page view tells Glide's request manager for this activity to stop its
            // requests.
            if (getVisibleFragment() instanceof PageFragment)
                Glide.with(this).onDestroy();
            super.onBackPressed();
            // Looks again after the back step has popped a fragment, so the toolbar title matches
            // the fragment now showing.
            Fragment fragment = getVisibleFragment();
            if (fragment instanceof MagazineViewerFragment || fragment instanceof PageFragment) {
                magazineViewerFragment.showMagazineViewerTitle();
            } else if (fragment instanceof ShareFragment) {
                ShareFragment shareFragment = (ShareFragment) fragment;
                shareFragment.showShareTitle();
            }

        }else{
          // The dialog content decides whether to close: a false from its onBackPressed keeps it
          // open, and content without the callbacks interface is always removed.
          boolean toDismiss = true;
          if (dialogFragment instanceof IActivityCallbacks)
              toDismiss = ((IActivityCallbacks) dialogFragment).onBackPressed();
          if (toDismiss)
              removeDialogFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the last visible fragment in the manager's list, or null when none is visible.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment currentFragment = null;

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    currentFragment = fragment;
                }
            }
        }
        return currentFragment;
    }

    private void setupToolbar(){
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBarTitle = (TextView) findViewById(R.id.tv_title);
        tvToolBarTitle.setTextColor(Color.WHITE);
        mToolbarLayout = findViewById(R.id.toolbar_wrapper);
        tvPercent = (TextView) findViewById(R.id.tv_percent);
        // The percent label starts visible; onPercentVisibilityChanged later toggles it between
        // visible and invisible.
        tvPercent.setVisibility(View.VISIBLE);

        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
    }

    private void registerDownloadReceiver(){
        String packageName = getPackageName();
        // The action is the package name plus ".UPDATE_MAGAZINE_STATE_ACTION", matching what the
        // downloader broadcasts for this app.
        String action = packageName + ".UPDATE_MAGAZINE_STATE_ACTION";
        IntentFilter intentFilter = new IntentFilter(action);
        registerReceiver(downloadMagazineStateReceiver, intentFilter);
    }

    private BroadcastReceiver downloadMagazineStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are acted on only while the library reports this magazine as DOWNLOADING.
            MagazineStateEnum state = LibraryManager.getInstance().getMagazineState(mMagazineId);
            if (state == MagazineStateEnum.DOWNLOADING){
                // A broadcast with the cancel flag shows the not-enough-storage dialog and skips
                // the percent update.
                if (intent.getBooleanExtra("cancel", false)){
                    new MessageDialogFragment()
                            .setDialogType(1)
                            .setTitle(getString(R.string.not_enough_storage_header))
                            .setDescription(getString(R.string.not_enough_storage_msg))
                            .showDialog(getSupportFragmentManager());
                    return;
                }
                String magazineId = intent.getExtras().getString("MAGAZINE_ID");
                float percent = intent.getExtras().getFloat("PERCENT");
                if (magazineViewerFragment != null && !TextUtils.isEmpty(magazineId) &&
                        magazineId.equals(mMagazineId) && percent > mDownloadsPercent){
                    mDownloadsPercent = percent;
                    // Formatted to one decimal with the default locale: 42.34 gives "42.3%", with
                    // a comma as the decimal separator in some locales. At 100 or above the label
                    // is cleared.
                    String result = mDownloadsPercent < 100.0F ? String.format(Locale.getDefault(), "%.1f%s", mDownloadsPercent, "%") : "";
                    if (tvPercent != null) tvPercent.setText(result);
                }

            }
        }
    };

    @Override
    public void onTitleChanged(String title) {
        tvToolBarTitle.setText(title);
    }

    @Override
    public void onPercentVisibilityChanged(boolean visible) {
        tvPercent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updatePersentValue(int percent) {
        // Sets the baseline directly; later broadcasts update the label only when their value is
        // above it.
        mDownloadsPercent = percent;
    }

    @Override
    public View getToolbarLayout() {
        // Returned to fragments that need the toolbar wrapper view.
        return mToolbarLayout;
    }

    @Override
    public void navigateToLibrary() {
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initFacebookCallback() {
        // Created after the fragment is set up. Until then delegateActivityResult skips it because
        // it is null.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        mFacebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {mProgressViewStub.hideProgress();}

            @Override
            public void onCancel() {
                mProgressViewStub.hideProgress();
            }

            @Override
            public void onError(FacebookException e) {
                mProgressViewStub.hideProgress();
                Toast.makeText(MagazineViewerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Null until onCreate has passed the orientation check and called initFacebookCallback.
     */
    public CallbackManager getFacebookCallbackManager() {
        return mFacebookCallbackManager;
    }

    public FacebookCallback<Sharer.Result> getFacebookCallback() {
        return mFacebookCallback;
    }
}
