/*
 * Displays one magazine issue in a swipeable pager with a circular action menu and a fading
 * page-number label. The host passes the issue id, price, subscription status and packages through
 * chained setters. onActivityCreated then reuses the retained MagazineMobileFull or fetches it
 * over the network, and falls back to a copy stored on the device when there is no connection or
 * the call fails. setupMagazineMobileFull builds the index and pager adapters; for payable issues,
 * swipe-outs and failed page jumps go to the subscription screen. The menu's library item is
 * redrawn from LibraryManager state, and page changes are debounced into visibility events on the
 * bus.
 */
package com.jaltetix.fragment.reader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.NewsstandFragmentAdapter;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.customview.DeactivatableViewPager;
import com.jaltetix.customview.circular_menu.CircularMenu;
import com.jaltetix.customview.circular_menu.CircularMenuItem;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.ThumbnailGridViewerFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.interfaces.PageFragmentCallBack;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineFull;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineStateEnum;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives page taps and jump requests through PageFragmentCallBack, and its own prompt dialogs'
 * answers through OnPromptDialogListener. The instance is retained, so the loaded issue, adapters
 * and menu visibility outlive view recreation.
 */
public class MagazineViewerFragment extends Fragment implements PageFragmentCallBack,
        MessageDialogFragment.OnPromptDialogListener {

    public static final String KEY_STORE_STATE = "key_store_state";

    /**
     * Tag shared by the download, downloading, delete and add-to-library items: one menu slot
     * whose icon and action follow the issue's library state.
     */
    private static final String LIBRARY_MENU_ITEM_TAG = "3";

    /**
     * Bundle keys for saved state. The initial values come from boolean resources in onViewCreated
     * and are replaced by saved ones in onActivityCreated.
     */
    private static final String SHOW_OFFLINE_MODE_ALERT = "SHOW_OFFLINE_ALERT";
    private static final String IS_OFFLINE_MODE = "IS_OFFLINE_MODE";
    /**
     * Preference key stored once the user accepts the offline tip; after that,
     * showOfflineModeAlert skips the dialog.
     */
    private static final String DO_NOT_SHOW_AGAIN_KEY = "DO_NOT_SHOW_AGAIN_KEY";

    /**
     * Pages kept alive on each side of the current one.
     */
    public static final int PAGER_OFF_SCREEN_LIMIT = 3;
    /**
     * Delay in ms before a settled page selection is broadcast; each newer selection restarts it.
     */
    private final int DEBOUNCE_TIME = 700;
    private final int TITLE_MENU_DURATION_MILLI = 400;
    /**
     * Fade length of the page-number label; the display time below is used as the fade-in start
     * delay.
     */
    private final int PAGE_NUMBER_DURATION_MILLI = 300;
    private final int PAGE_NUMBER_DISPLAY_TIME_MILLI = 300;

    private final Handler handler = new Handler();
    /**
     * Ids of issues the user owns, read in onCreate and again after a subscription result.
     * Together with the magazine, they decide whether the issue is payable.
     */
    private Set<String> mBoughtMagazineIds;
    private ArrayList<SubscriptionPackage> iapSubscriptionPackages;
    private OnToolbarChangeListener mOnToolbarChangeListener;
    private DialogFragmentListener mDialogFragmentCallback;
    private PageFragment.CallBack mActivityCallBack;
    private DeactivatableViewPager pager;
    private CircularMenuItem shareMenu;
    /**
     * Whether the toolbar and menu are shown. It survives view recreation because the instance is
     * retained, and onViewCreated re-hides them without animation when it is false.
     */
    private boolean menu_visible = true;
    private Magazine magazine;
    private boolean mIsCropEnabled = false;
    private String[] mCropableMagazineSetIds;
    private String appId;
    private View layoutRoot;
    private double inAppPrice;
    private String mSubscriptionStatus;
    private NewsstandFragmentAdapter adapter;
    private IndexAdapter mIndexAdapter;
    /**
     * Distance in px the menu slides down when hidden.
     */
    private float initialMenuY;
    private int actionBarHeight;
    private CircularMenu magazineMenu;
    private MagazineMobileFull mMagazineMobileFull;
    private ObjectAnimator mPageNumberIn;
    private ObjectAnimator mPageNumberOut;
    private TextView mPageNumberTextView;
    private String magazineId;
    /**
     * Zero-based target of the pending jump prompt, kept until onDialogApproved runs.
     */
    private int sJumpedPageNumber;
    /**
     * When set, requestMobileFull shows the no-connection dialog instead of making a request.
     */
    private boolean mNeedRequestForNetworkDialog;
    private boolean showOfflineModeAlert;
    private boolean isOfflineMode;
    /**
     * Whether a copy exists on this device; lets onErrorRequestMobileFull open the issue offline.
     */
    private boolean storedOnThisDevice;
    /**
     * True while the fetch is in flight, so a second requestMobileFull call returns at once.
     */
    private boolean mInProgress;

    public MagazineViewerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // Each listener is taken from the host only if it implements that interface; later calls
        // on them do not check for null.
        super.onAttach(context);
        if (context instanceof OnToolbarChangeListener) {
            mOnToolbarChangeListener = (OnToolbarChangeListener) context;
        }
        if (context instanceof DialogFragmentListener) {
            mDialogFragmentCallback = (DialogFragmentListener) context;
        }
        if (context instanceof PageFragment.CallBack) {
            mActivityCallBack = (PageFragment.CallBack) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; updateMagazineMobileFull reads it again after a subscription.
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
        // Retaining keeps the loaded issue, adapters and flags across configuration changes, so
        // initMagazineData can skip the network.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inner_magazine_view_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Three menu paddings plus the menu radius; for example, padding 8px and radius 40px give
        // 64px.
        initialMenuY = getResources().getDimension(R.dimen.menu_padding) * 3 + getResources().getDimension(R.dimen.menu_radius);
        actionBarHeight = DeviceMetricsUtils.getActionBarHeight();
        mCropableMagazineSetIds = getResources().getStringArray(R.array.crop_magazine_set_ids);
        appId = getResources().getString(R.string.app_id);
        layoutRoot = view.findViewById(R.id.layout_root);
        mIsCropEnabled = getResources().getBoolean(R.bool.enable_crop);
        // Resource defaults; saved values replace them in onActivityCreated, which runs after
        // this.
        showOfflineModeAlert = getResources().getBoolean(R.bool.show_offline_alert);
        isOfflineMode = getResources().getBoolean(R.bool.offline_mode);
        mPageNumberTextView = (TextView) view.findViewById(R.id.tv_page_number);

        // Must follow the lookup of mPageNumberTextView, which it positions and builds both fade
        // animators for.
        setupPageIndicator();

        // The menu starts disabled and is enabled only in setupMagazineMobileFull.
        initCircularMenu(view);

        pager = (DeactivatableViewPager) view.findViewById(R.id.explore_pager);
        // Handles menu hiding, the page-number fade and the debounced visibility event. The
        // adapter's own listener is added later, after the first layout.
        pager.addOnPageChangeListener(pageChangeListener);

        if (!menu_visible) {
            hideTitle_Menu(false);
        }


        // Passes the same unique tag that jumpToPage gives its prompt.
        MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), this, getClass().getCanonicalName());

        // Registered on every view creation, until onDestroyView, so the library menu item is
        // redrawn when a download finishes.
        registerDownloadFinishedEvent();
    }

    /**
     * Adds the grid item and then the library slot. The share item is only created here;
     * initShareButton adds it once the issue is known to allow sharing.
     */
    private void initCircularMenu(View view) {
        Drawable magazineDrawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_grid);
        Drawable share = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_share);

        CircularMenuItem grid = CircularMenuItem.getInstance(magazineDrawable, magazineDrawable.getIntrinsicWidth(), "1");
        shareMenu = CircularMenuItem.getInstance(share, share.getIntrinsicWidth(), "2");

        magazineMenu = (CircularMenu) view.findViewById(R.id.radial_menu);
        magazineMenu.addMenuItem(grid.getTag(), grid);
        magazineMenu.setEnabled(false);

        grid.setOnCircularMenuPressed(this::gridMenuAction);

        renderCircularMenuLibraryItem();
    }

    /**
     * Chooses the library slot's icon and action from getMenuItemState: download when in the
     * library, a disabled icon that only closes the menu while downloading, delete once
     * downloaded, add-to-library otherwise. Called again after each action or bus event that can
     * change the state.
     */
    private void renderCircularMenuLibraryItem() {
        switch (getMenuItemState()) {
            case IN_LIBRARY: {
                Drawable download = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_download);
                CircularMenuItem downloadMenuItem = CircularMenuItem.getInstance(download, download.getIntrinsicWidth(), LIBRARY_MENU_ITEM_TAG);
                downloadMenuItem.setOnCircularMenuPressed(this::downloadAction);
                magazineMenu.addMenuItem(downloadMenuItem.getTag(), downloadMenuItem);
                break;
            }
            case DOWNLOADING: {
                Drawable downloading = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_download_disabled);
                CircularMenuItem downloadingMenuItem = CircularMenuItem.getInstance(downloading, downloading.getIntrinsicWidth(), LIBRARY_MENU_ITEM_TAG);
                downloadingMenuItem.setOnCircularMenuPressed(this::hideMenuAction);
                magazineMenu.addMenuItem(downloadingMenuItem.getTag(), downloadingMenuItem);
                break;
            }
            case DOWNLOADED: {
                Drawable delete = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_delete);
                CircularMenuItem deleteMenuItem = CircularMenuItem.getInstance(delete, delete.getIntrinsicWidth(), LIBRARY_MENU_ITEM_TAG);
                deleteMenuItem.setOnCircularMenuPressed(this::deleteOnThisDevice);
                magazineMenu.addMenuItem(deleteMenuItem.getTag(), deleteMenuItem);
                break;
            }
            case NOT_IN_LIBRARY: {
                Drawable addToLibrary = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_add_library);
                CircularMenuItem addToLibraryMenuItem = CircularMenuItem.getInstance(addToLibrary, addToLibrary.getIntrinsicWidth(), LIBRARY_MENU_ITEM_TAG);
                addToLibraryMenuItem.setOnCircularMenuPressed(this::addToLibraryAction);
                magazineMenu.addMenuItem(addToLibraryMenuItem.getTag(), addToLibraryMenuItem);
                break;
            }
        }
    }

    /**
     * Posting defers the hide until the current press callback has returned.
     */
    private void hideMenuAction() {
        handler.post(() -> magazineMenu.hideMenu());
    }

    /**
     * A retained instance still holds mMagazineMobileFull, so after recreation the pages are
     * rebuilt without a request.
     */
    private void initMagazineData() {
        if (mMagazineMobileFull != null) {
            Log.d(getClass().getName(), "mMagazineMobileFull is not null");
            setupMagazineMobileFull();
        } else {
            Log.d(getClass().getName(), "request fot getting magazineMobileFull data");
            requestMobileFull();
        }
    }

    /**
     * Guards run in order: a request already in flight is ignored, a pending network-dialog flag
     * shows the dialog, and no connection takes the offline path. Only then is a call made.
     */
    public void requestMobileFull() {
        if (mInProgress) return;

        if (mNeedRequestForNetworkDialog) {
            handler.post(() -> mActivityCallBack.showNoConnectionDialog());
            return;
        }

        if (!NetworkUtils.isConnected()) {
            onErrorRequestMobileFull();
            return;
        }

        // Set before enqueue and cleared in both callbacks, so showProgress and hideProgress stay
        // paired.
        mInProgress = true;
        mActivityCallBack.showProgress();
        // Fetches by magazineId, so it must be set through setMagazineId or restored from saved
        // state first.
        Call<ResponseMagazineFull> call = JCSIPApi.getJcsipEndpoints().fetchMagazine(magazineId);
        call.enqueue(new Callback<ResponseMagazineFull>() {
            @Override
            public void onResponse(Call<ResponseMagazineFull> call, Response<ResponseMagazineFull> response) {
                mInProgress = false;
                mActivityCallBack.hideProgress();
                // Only a validated response with data builds the issue. Otherwise progress is
                // cleared and nothing more happens; the offline fallback is reached only from
                // onFailure or no connection.
                if (HttpValidator.validateResponse(response)
                        && response.body().data != null) {
                    // Price, status and packages are the values given through the setters.
                    mMagazineMobileFull = MagazineMapper.fromMagazineJCSIPFull(response.body().data,
                            inAppPrice, mSubscriptionStatus, iapSubscriptionPackages);
                    setupMagazineMobileFull();
                    // Page loading starts only after the pager has been set up.
                    ContentLoader.startMagazineRead(mMagazineMobileFull);
                }
            }

            @Override
            public void onFailure(Call<ResponseMagazineFull> call, Throwable t) {
                mInProgress = false;
                mActivityCallBack.hideProgress();
                onErrorRequestMobileFull();
            }
        });
    }

    /**
     * Any finished download, not only this issue's, triggers a redraw that looks up the state for
     * magazineId again. A null getContext() means the fragment is detached, and then nothing is
     * redrawn.
     */
    private void registerDownloadFinishedEvent() {
        RxBus.getDefault().register(RxEventsBox.MagazineDownloadEvent.class, magazineDownloadEvent -> {
            if (magazineDownloadEvent.getDownloadImagePercentModel().isFinished() && getContext() != null) {
                handler.post(this::renderCircularMenuLibraryItem);
            }
        });
    }

    /**
     * The share item is added only when the issue allows sharing.
     */
    private void initShareButton(Magazine magazine) {
        if (magazine.canShare()) {
            magazineMenu.addMenuItem(shareMenu.getTag(), shareMenu);
            shareMenu.setOnCircularMenuPressed(this::shareMenuAction);
        }
    }

    /**
     * With a stored copy the issue opens offline. A missing copy, or storedOnThisDevice being
     * false, shows the no-connection dialog.
     */
    private void onErrorRequestMobileFull() {
        if (storedOnThisDevice) {
            MagazineMobileFull magazineOnThisDevice = LibraryManager.getInstance().loadOnThisDevice(magazineId);
            if (magazineOnThisDevice != null) {
                mMagazineMobileFull = magazineOnThisDevice;
                setupMagazineMobileFull();
                return;
            }
        }
        handler.post(() -> mActivityCallBack.showNoConnectionDialog());
    }

    public void setNeedRequestForNetworkDialog(boolean needRequestForNetworkDialog) {
        this.mNeedRequestForNetworkDialog = needRequestForNetworkDialog;
    }

    /**
     * Chained setters configure the fragment before it runs. Only magazineId and the offline flags
     * are saved in the bundle; price, status, packages and the device flag persist only through
     * instance retention.
     */
    public MagazineViewerFragment setMagazineId(String magazineId) {
        this.magazineId = magazineId;
        return this;
    }

    public MagazineViewerFragment setInAppPrice(double inAppPrice) {
        this.inAppPrice = inAppPrice;
        return this;
    }

    public MagazineViewerFragment setSubscriptionStatus(String subscriptionStatus) {
        this.mSubscriptionStatus = subscriptionStatus;
        return this;
    }

    public MagazineViewerFragment setIapSubscriptionPackages(ArrayList<SubscriptionPackage> iapSubscriptionPackages) {
        this.iapSubscriptionPackages = iapSubscriptionPackages;
        return this;
    }

    public MagazineViewerFragment setOnThisDeviceState(boolean storedOnThisDevice) {
        this.storedOnThisDevice = storedOnThisDevice;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved values win over the resource defaults read in onViewCreated.
        if (savedInstanceState != null) {
            magazineId = savedInstanceState.getString("MAGAZINE_ID");
            showOfflineModeAlert = savedInstanceState.getBoolean(SHOW_OFFLINE_MODE_ALERT);
            isOfflineMode = savedInstanceState.getBoolean(IS_OFFLINE_MODE);
        }
        // The alert clears showOfflineModeAlert once it passes its guards, so this instance does
        // not show it again.
        if (showOfflineModeAlert) {
            showOfflineModeAlert(magazineId);
        }
        // Runs after the view exists, which setupMagazineMobileFull needs in order to do anything.
        initMagazineData();
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MAGAZINE_ID", magazineId);
        outState.putBoolean(SHOW_OFFLINE_MODE_ALERT, showOfflineModeAlert);
        outState.putBoolean(IS_OFFLINE_MODE, isOfflineMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a subscription request, bought ids are re-read; if the issue is no longer payable, the pages
        // are unlocked, and with a connection the add-to-library flow is retried for a non-payable issue.
        if (requestCode == SubscribeActivity.REQUEST_SUBSCRIPTION) {
            if (mMagazineMobileFull != null) {
                updateMagazineMobileFull();
                if (NetworkUtils.isConnected() && !MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds)) {
                    addToLibraryAction();
                }
            }
        }
    }

    /**
     * Places the label a tenth of the display width from the left and 1.5 times that from the top;
     * a 1080px-wide display gives 108px and 162px. The label starts fully transparent.
     */
    private void setupPageIndicator() {
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DeviceMetricsUtils.getDisplayWidth() / 10;
        textParams.topMargin = (int) (textParams.leftMargin * 1.5);
        mPageNumberTextView.setLayoutParams(textParams);
        mPageNumberTextView.setAlpha(0f);
        mPageNumberIn = ObjectAnimator.ofFloat(mPageNumberTextView, "alpha", 0f, 1f);
        mPageNumberIn.setDuration(PAGE_NUMBER_DURATION_MILLI);
        mPageNumberIn.setStartDelay(PAGE_NUMBER_DISPLAY_TIME_MILLI);
        mPageNumberOut = ObjectAnimator.ofFloat(mPageNumberTextView, "alpha", 1f, 0f);
        mPageNumberOut.setDuration(PAGE_NUMBER_DURATION_MILLI);
    }

    /**
     * Reads bought ids again; if the issue is no longer payable, the toolbar percent resets to
     * zero and openAdapter unlocks the pages. Relies on setupMagazineMobileFull having built both
     * adapters.
     */
    private void updateMagazineMobileFull() {
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
        boolean isIssuePayable = MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds);
        if (!isIssuePayable) {
            mOnToolbarChangeListener.updatePersentValue(0);
            openAdapter();
        }
    }

    /**
     * Any scroll-state change closes the menu; a selection restarts the page-number label and the
     * debounced visibility event.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            magazineMenu.hideMenuWithAnimation();
        }

        @Override
        public void onPageSelected(int position) {
            // The label takes its number from mIndexAdapter, not from position.
            mPageNumberTextView.post(() -> startPageNumberAnimation());

            sendPageChangeEvent(position);
        }
    };

    @Override
    public void changeTabPageIndicatorVisibility() {
        // If hideMenuWithAnimation returns true the tap ends here; otherwise the toolbar and menu
        // toggle.
        if (magazineMenu.hideMenuWithAnimation()) {
            return;
        }
        if (menu_visible) {
            hideTitle_Menu(true);
        } else {
            displayTitle_Menu(true);
        }
    }

    @Override
    public void hideTabPageIndicatorVisibility() {
        if (menu_visible) {
            hideTitle_Menu(true);
        }
    }

    @Override
    public void closeCircleMenu() {
        magazineMenu.hideMenuWithAnimation();
    }

    @Override
    public void jumpToPage(int pageNumber) {
        String message = getString(R.string.message_jump_to_page) + " #" + (pageNumber) + " ?";
        // Shown one-based but stored zero-based, so asking for page 7 stores 6.
        sJumpedPageNumber = pageNumber - 1;
        new MessageDialogFragment()
                .setDialogType(2)
                .setTitle(message)
                .setUniqueTag(getClass().getCanonicalName())
                .setFirstButtonText(getString(R.string.no))
                .setSecondButtonText(getString(R.string.yes))
                .setOnPromptDialogListener(this)
                .showDialog(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onDialogApproved() {
        // After a short delay the pager goes to the stored page; if goToPage returns false, the
        // user is sent to the subscription screen.
        handler.postDelayed(() -> {
            if (!adapter.goToPage(pager, sJumpedPageNumber)) {
                navigateToPayment();
            }
        }, 200);
    }

    private void setupMagazineMobileFull() {
        // Does nothing unless attached with a view, since it touches pager and menu views; the
        // data stays in mMagazineMobileFull for a later call.
        if (isAdded() && getView() != null) {
            magazineMenu.setEnabled(true);
            layoutRoot.setVisibility(View.VISIBLE);
            magazine = mMagazineMobileFull.getMagazine();
            initShareButton(magazine);
            // Crop is on if isCroppable says so or the data already asks for it; the result is
            // written back into the issue data.
            boolean isCrop = isCroppable(magazine.getSetID()) || mMagazineMobileFull.isCrop();

            mMagazineMobileFull.setCrop(isCrop);

            mOnToolbarChangeListener.onTitleChanged(magazine.getTitle());

            // The index adapter is built once and reused on view recreation, keeping its payable
            // state and position; the pager adapter is rebuilt on every call.
            if (mIndexAdapter == null) {
                boolean isIssuePayable = MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds);
                mIndexAdapter = new IndexAdapter(mMagazineMobileFull, isIssuePayable);
                if (getResources().getBoolean(R.bool.single_page_mode_enabled)) {
                    mIndexAdapter.enableSinglePageMode();
                }
            }

            adapter = new NewsstandFragmentAdapter(getFragmentManager(), this, mIndexAdapter);
            adapter.setMagazineMobileFull(mMagazineMobileFull);
            pager.setAdapter(adapter);

            pager.setOffscreenPageLimit(PAGER_OFF_SCREEN_LIMIT);

            pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // One-shot: the listener removes itself on the first layout.
                    pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // jump to the initial position once the pager has been laid out
                    pager.setCurrentItem(mIndexAdapter.getInitializePosition(), false);
                    // Added after the initial jump, so that jump is not reported to the adapter's
                    // listener.
                    pager.addOnPageChangeListener(adapter.mPageChangeListener);
                }
            });

            // For a payable issue, a swipe-out reported by the pager opens payment; openAdapter
            // removes this once the issue is unlocked.
            if (mIndexAdapter.isIssuePayable()) {
                pager.setOnSwipeOutListener(this::navigateToPayment);
            }

            startPageNumberAnimation();
        }
    }

    public void showOfflineModeAlert(String magazineId) {
        // Skipped while a message dialog is showing or while isLibraryInDownloadAnymore reports
        // true for the issue. In both cases showOfflineModeAlert stays true and is saved, so the
        // alert is tried again after recreation.
        if ((getFragmentManager() != null && getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null) ||
                LibraryManager.getInstance().isLibraryInDownloadAnymore(magazineId)) {
            return;
        }
        showOfflineModeAlert = false;
        // Accepting the tip stores the preference, so later calls skip the dialog.
        if (!SharedPreferenceUtils.loadBooleanFromPreference(DO_NOT_SHOW_AGAIN_KEY)) {
            new MessageDialogFragment()
                    .setDialogType(3)
                    .setTitle(getString(R.string.tip_pop_up_title))
                    .setDescription(getString(R.string.tip_pop_up_description))
                    .setOnPromptDialogListener(() -> SharedPreferenceUtils.storeBooleanInPreference(DO_NOT_SHOW_AGAIN_KEY, true))
                    .setFirstButtonText(getString(R.string.tip_pop_up_lef_button_text))
                    .setSecondButtonText(getString(R.string.tip_pop_up_right_button_text))
                    .showDialog(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Unlocks a now-free issue: the swipe-out payment route is removed, both adapters switch to
     * free mode, and the pager moves to the position updateForFree returns.
     */
    private void openAdapter() {
        pager.removeOnSwipeOutListener();
        int firstFreePagerPosition = mIndexAdapter.updateForFree();
        adapter.updateForFree();
        pager.setCurrentItem(firstFreePagerPosition);
    }

    public MagazineMobileFull getMagazineMobileFull() {
        return mMagazineMobileFull;
    }

    /**
     * Restores the issue title and percent indicator, for example when the thumbnail grid closes;
     * does nothing before data is loaded.
     */
    public void showMagazineViewerTitle() {
        if (mMagazineMobileFull != null) {
            mOnToolbarChangeListener.onTitleChanged(mMagazineMobileFull.getMagazine().getTitle());
            mOnToolbarChangeListener.onPercentVisibilityChanged(true);
        }
    }

    /**
     * Static, so this one slot holds the latest selected position for every instance;
     * pageChangeEvent reads it when the debounce expires.
     */
    private static final int[] pagerPosition = {0};

    /**
     * Each selection cancels the pending event and reschedules it 700ms later, so quickly swiping
     * from position 3 to 6 sends one event, for 6.
     */
    private void sendPageChangeEvent(int position) {
        pagerPosition[0] = position;
        handler.removeCallbacks(pageChangeEvent);
        handler.postDelayed(pageChangeEvent, DEBOUNCE_TIME);
    }

    /**
     * Posts the selected position and its neighbours, so 5 gives [4, 5, 6]. Positions are not
     * clamped, so 0 gives [-1, 0, 1].
     */
    private Runnable pageChangeEvent = () -> {
        List<Integer> visibleMagazinePages = new ArrayList<>();
        visibleMagazinePages.add(pagerPosition[0] - 1);
        visibleMagazinePages.add(pagerPosition[0]);
        visibleMagazinePages.add(pagerPosition[0] + 1);

        RxBus.getDefault().post(new RxEventsBox.ReaderViewVisibleEvent(visibleMagazinePages));

        LogUtils.d(" pageChangeEvent  Loading pages : " + visibleMagazinePages);
    };

    /**
     * Fades the label out once the display window scheduled in startPageNumberAnimation ends.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mPageNumberOut.start();
        }
    };

    private void startPageNumberAnimation() {
        // Cancelling the pending fade-out first makes each page change restart the 1300ms display
        // window.
        handler.removeCallbacks(mRunnable);
        String pageNumber;
        int index = mIndexAdapter.getAdapterPosition();
        // Position 0 is the cover and Integer.MAX_VALUE the back cover; any other index shows
        // one-based with padding spaces, so index 4 shows " 5 ".
        switch (index) {
            case 0:
                pageNumber = getString(R.string.magazine_cover);
                break;
            case Integer.MAX_VALUE:
                pageNumber = getString(R.string.magazine_back);
                break;
            default:
                pageNumber = " " + String.valueOf(index + 1) + " ";
                break;
        }

        mPageNumberTextView.setText(pageNumber);
        animateAction();
        handler.postDelayed(mRunnable, 1300);
    }

    /**
     * Brings the label to full opacity without restarting a fade. A running fade-out is cut off
     * and alpha forced to 1; an idle fade-in starts only from full transparency; a fade-in already
     * started jumps to its end.
     */
    private void animateAction() {
        if (mPageNumberOut.isRunning()) {
            mPageNumberOut.end();
            mPageNumberTextView.setAlpha(1f);
        } else if (!mPageNumberIn.isStarted()) {
            if (mPageNumberTextView.getAlpha() == 0f) {
                mPageNumberIn.start();
            }
        } else {
            mPageNumberIn.end();
        }
    }


    private void navigateToPayment() {
        SubscribeActivity.launch(getContext(), magazine, 1, true);
    }

    /**
     * Adds the thumbnail grid only if none is attached under the same tag. Payable issues pass
     * only preview pages, others pass null, and the menu closes either way.
     */
    private void gridMenuAction() {
        if (FragmentUtils.findByTag(getActivity(), "thumbnail") == null) {
            ArrayList thumbnail = null;
            if (mIndexAdapter.isIssuePayable()) {
                thumbnail = mIndexAdapter.getPreviewPages();
            }
            boolean isLandscape = DeviceUtils.isLandscape(getContext());
            ThumbnailGridViewerFragment thumbnailGridViewerFragment =
                    ThumbnailGridViewerFragment.newFragment(mMagazineMobileFull, 0, thumbnail,
                            pager.getCurrentItem(), mThmbnailsPageListener, isLandscape);
            FragmentUtils.add(getActivity(), R.id.fragment_container, thumbnailGridViewerFragment, true, "thumbnail");
        }
        hideMenuAction();
    }

    /**
     * Runs when the grid closes with a chosen position; restores the title and moves the pager
     * there.
     */
    private final BackPressedListener mThmbnailsPageListener = new BackPressedListener() {
        @Override
        public void onBackPressed(int position) {
            showMagazineViewerTitle();
            adapter.goToPosition(pager, position);
        }
    };

    /**
     * In offline mode an issue not in the library is treated as in it, so the slot offers download
     * instead of add-to-library.
     */
    public MagazineStateEnum getMenuItemState() {
        MagazineStateEnum result = LibraryManager.getInstance().getMagazineState(magazineId);
        if (isOfflineMode) {
            if (result == MagazineStateEnum.NOT_IN_LIBRARY) {
                result = MagazineStateEnum.IN_LIBRARY;
            }
        }

        return result;
    }

    private void addToLibraryAction() {
        // Logged-in users go straight to the payable check; others get the login dialog, and its
        // dismissal repeats the check if a user now exists. The menu closes in both cases.
        if (SharedPreferenceUtils.isExitsUser()) {
            checkPayableThenAdd();
        } else {
            showLoginDialog();
        }
        handler.post(() -> magazineMenu.hideMenuWithAnimation());
    }

    /**
     * On success the local library records the issue and the slot is redrawn from the new state;
     * failures are only logged.
     */
    private void addToLibraryRequest() {
        Call<Object> call = JCSIPApi.getJcsipEndpoints().addItemToLibrary(magazineId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response != null && response.isSuccessful()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.message_saved_to_library), Toast.LENGTH_SHORT).show();
                    LibraryManager.getInstance().addItemInLibrary(magazineId);
                    renderCircularMenuLibraryItem();
                } else {
                    LogUtils.e("Add magazine to library operation failed " +
                            (response != null ? "status:" + response.code() : "unknown response"));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtils.e("Add magazine to library operation failed. Message: " + t.getMessage());
            }
        });
    }

    private void showLoginDialog() {
        LoginFragment loginFragment = LoginFragment.newFragment();
        loginFragment.setDialogDismissListener(() -> {
            if (SharedPreferenceUtils.isExitsUser()) {
                checkPayableThenAdd();
            }
        });
        MagazineViewerActivity activity = (MagazineViewerActivity) getActivity();
        if (activity != null) {
            activity.addDialogFragment(loginFragment, 1, false);
        }
    }

    /**
     * Payable issues go to the subscription screen, and onActivityResult retries adding once the
     * issue is no longer payable.
     */
    private void checkPayableThenAdd() {
        if (MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds)) {
            navigateToPayment();
        } else {
            addToLibraryRequest();
        }
    }

    private void deleteOnThisDevice() {
        showDeleteMagazineDialog();
    }

    /**
     * Starts loading the pages, records the issue in the downloading list and redraws the slot
     * from the updated state; the download-finished bus event redraws it again.
     */
    private void downloadAction() {
        ContentLoader.startMagazineRead(mMagazineMobileFull);
        LibraryManager.getInstance().storeMagazineInDownloadingList(mMagazineMobileFull);
        renderCircularMenuLibraryItem();
        hideMenuAction();
    }

    protected void showDeleteMagazineDialog() {
        // Orientation is locked before the prompt. Confirming deletes the stored issue and redraws
        // the slot, and every outcome closes the menu.
        DeviceUtils.lockOrientation(getActivity());
        if (getActivity() != null) {
            String noText = getResources().getString(R.string.no);
            String yesText = getResources().getString(R.string.yes);

            new MessageDialogFragment()
                    .setDialogType(1)
                    .setDescription(getString(R.string.message_library_cache_lost))
                    .setTitle(getString(R.string.caution))
                    .setOnPromptDialogListener(() -> {
                        LibraryManager.getInstance().deleteMagazine(magazineId);
                        renderCircularMenuLibraryItem();
                        handler.post(() -> magazineMenu.hideMenuWithAnimation());
                    })
                    .setOnDismissDialogListener(new MessageDialogFragment.OnDismissDialogListener() {
                        @Override
                        public void onDialogDismissed() {
                            handler.post(() -> magazineMenu.hideMenuWithAnimation());

                        }

                        @Override
                        public void onDialogCanceled() {
                            handler.post(() -> magazineMenu.hideMenuWithAnimation());

                        }
                    })
                    .setFirstButtonText(noText)
                    .setSecondButtonText(yesText)
                    .showDialog(getActivity().getSupportFragmentManager());

        }
    }

    private void shareMenuAction() {
        // The share screen opens only once data is loaded; the menu closes either way.
        if (mMagazineMobileFull != null) {
            shareFragment(mMagazineMobileFull);
        }
        hideMenuAction();
    }

    private void shareFragment(MagazineMobileFull magazineMobileFull) {
        if (FragmentUtils.findByTag(getActivity(), "share") == null) {
            // In landscape an item is a spread; share takes the page position of its first page.
            Page first = mIndexAdapter.getPagesForPosition(pager.getCurrentItem())[0];
            FragmentUtils.add(getActivity(), R.id.fragment_container,
                    ShareFragment.newFragment(magazineMobileFull, first == null ? 0 : first.getNumber()), true, "share");
        }
    }

    private boolean isCroppable(String setId) {
        // && binds tighter than ||, so this is: crop resource on, or set id listed, or (title
        // contains the fixed text, or app id equals the literal) and the MagazineUtils volume
        // check passes. For example, with crop off and the set id unlisted, a matching title still
        // gives false if the volume check fails.
        return mIsCropEnabled ||
                isMagazineCropable(setId) ||
                ((magazine.getTitle() != null &&
                        magazine.getTitle().contains("Huffington")) || appId.equals("10"))
                        && MagazineUtils.isHuffingtonNewIssues(magazine.getVolume());
    }

    private boolean isMagazineCropable(String setId) {
        // A null or empty id list, or a null set id, means not croppable.
        if (mCropableMagazineSetIds != null && mCropableMagazineSetIds.length != 0) {
            return setId != null && Arrays.asList(mCropableMagazineSetIds).contains(setId);
        }
        return false;
    }

    /**
     * Slides the toolbar down from above by the action-bar height and the menu up by initialMenuY,
     * back to their resting positions.
     */
    private void displayTitle_Menu(boolean animated) {
        menu_visible = true;
        magazineMenu.setMenuVisible(true);
        animateView(mOnToolbarChangeListener.getToolbarLayout(), -actionBarHeight, 0, false, animated);
        animateView(magazineMenu, initialMenuY, 0, false, animated);
    }

    /**
     * Reverse of displayTitle_Menu; only the menu's animation calls hideMenu when it ends.
     */
    private void hideTitle_Menu(boolean animated) {
        menu_visible = false;
        magazineMenu.setMenuVisible(false);
        animateView(mOnToolbarChangeListener.getToolbarLayout(), 0, -actionBarHeight, false, animated);
        animateView(magazineMenu, 0, initialMenuY, true, animated);
    }

    private void animateView(final View v, float fromY, float toY, final boolean isHidingMenu, boolean animated) {

        // TranslateAnimation moves only the drawing, so fillAfter keeps the view at its end
        // offset. A zero duration applies that offset at once when not animated.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.reset();
        if (animated) {
            animation.setDuration(TITLE_MENU_DURATION_MILLI);
        } else {
            animation.setDuration(0);
        }
        animation.setFillAfter(true);
        animation.setFillEnabled(true);

        if (isHidingMenu) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    magazineMenu.hideMenu();
                }
            });
        }
        v.startAnimation(animation);
        v.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onViewCreated, so a recreated view doesn't add a
        // second one.
        RxBus.getDefault().unRegisterAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending debounce, fade-out, jump and menu posts, since they use this fragment's
        // views and adapters.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Valid only after setupMagazineMobileFull has created the index adapter.
     */
    public int getPagerAdapterPosition() {
        return mIndexAdapter.getAdapterPosition();
    }

}
