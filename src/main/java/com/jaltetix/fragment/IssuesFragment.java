/*
 * Shows a paged two-column grid of magazine issues for one magazine set, with the selected issue
 * first, an optional banner row, and Read and Subscribe buttons. onCreate reads the arguments and
 * registers a local broadcast receiver. onViewCreated builds the RecyclerView and, the first time,
 * requests the first page. getIssues fetches pages of 10 and displayResult appends them to
 * otherIssues, advances mOffset and notifies the adapter, while the endless scroll listener asks
 * for further pages, guarded by the loading flag. Because the instance is retained, otherIssues
 * and mOffset outlive view recreation. Button visibility comes from bought and subscribed id sets,
 * reloaded on resume, on dialog dismiss and on broadcast.
 */
package com.jaltetix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.IssuesAdapter;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.banner.Banners;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.newsstand.SelectedIssueFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.models.jcsip.SetMagazine;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives button clicks, retry requests from the no-connection dialog, delegated activity results
 * and back presses, and the outcome of the private magazine password check.
 */
public class IssuesFragment extends Fragment implements View.OnClickListener, OnReTryConnectionListener,
        IActivityCallbacks, IPrivateMagazineResultListener {

    /**
     * Argument key for a parcelled Magazine; when present it becomes the selected issue in
     * onCreate.
     */
    public static final String KEY_MAGAZINE = "key_magazine";
    /**
     * Argument key for a set id, read into mSetId.
     */
    public static final String KEY_SET_ID = "key_set_id";
    /**
     * Local broadcast action; receiving it reloads the id sets and recomputes button visibility.
     */
    public static final String FILTER_UPDATE_ID_SET = "filter_update_id_set";
    /**
     * Set id from the arguments, or null; used for fetching when there is no selected magazine,
     * and it decides whether the back icon is shown.
     */
    String mSetId;

    /**
     * Selected issue and the values copied from it by setSelectedMagazine, which are passed to the
     * viewer when reading.
     */
    private Magazine selectedMagazine;
    private String selectedMagazineId;
    private double inAppPrice;
    private List<SubscriptionPackage> iapSubscriptionPackages;
    private String mSubscriptionStatus;
    private String layoutType;
    private int mLatestIssueState;

    private View mButtonsContainer;
    private Button btnRead;
    private Button btnSubscribe;
    /**
     * True until the first non-empty page arrives; that page also gets the selected issue
     * prepended.
     */
    private boolean isFirstTime;
    private JAppSettings mJAppSettings;
    /**
     * Snapshots from MagazineResInfo, refreshed by loadBoughtMagazineIds and
     * loadSubscriptionSetIds before each visibility check.
     */
    private Set<String> mBoughtMagazineIds;
    private Set<String> mSubscriptionSetIds;
    private DialogFragmentListener mDialogFragmentCallback;
    private ViewStub mViewStubNoMagazine;
    private RemoteApiManager remoteApiManager = new RemoteApiManager();
    /**
     * Kept so the pending page request can be cancelled in onDestroy.
     */
    private Call<ResponseSetMagazines> mIssuesCall;

    /**
     * Set by the scroll listener before a page request and cleared in displayResult on success or
     * failure, so scrolling does not start overlapping requests.
     */
    private boolean loading;
    private IssuesAdapter issuesAdapter;
    private RecyclerView recyclerView;
    /**
     * Null until the first onViewCreated; the same list is handed to the adapter, so appends must
     * be followed by a notify call.
     */
    private List<Magazine> otherIssues;
    /**
     * Number of issues received from the server, not counting the prepended selected issue; used
     * as the offset of the next page.
     */
    private int mOffset;
    private int columnCount;

    /**
     * Header clicks read the selected issue; item clicks index otherIssues directly with the
     * adapter position and open that issue in a SelectedIssueFragment.
     */
    private final IssuesAdapter.OnItemClickListener mOnIssueClickListener = new IssuesAdapter.OnItemClickListener() {
        @Override
        public void onHeaderClick() {
            readMagazine();
        }

        @Override
        public void onItemClick(int position) {
            if (getActivity() == null) {
                return;
            }
            Fragment fragment = SelectedIssueFragment.newFragment(otherIssues.get(position));

            FragmentUtils.add(getActivity(), R.id.content_frame, fragment, true, "content");
        }


    };
    private ProgressViewStub mProgressViewStub;
    private String mBannerUrl;

    /**
     * Stores only the non-null values, so a missing key later leaves selectedMagazine or mSetId
     * null.
     */
    private static IssuesFragment newFragment(Magazine selectedMagazine, String magazineSetId) {
        IssuesFragment fragment = new IssuesFragment();
        Bundle args = new Bundle();
        if (selectedMagazine != null) {
            args.putParcelable(KEY_MAGAZINE, selectedMagazine);
        }
        if (magazineSetId != null) {
            args.putString(KEY_SET_ID, magazineSetId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public factories: by issue, by set id, or with neither, in which case the app's default set
     * is fetched.
     */
    public static IssuesFragment newFragment(Magazine magazine) {
        return newFragment(magazine, null);
    }

    public static IssuesFragment newFragment(String magazineSetId) {
        return newFragment(null, magazineSetId);
    }

    public static IssuesFragment newFragment() {
        return newFragment(null, null);
    }

    /**
     * The host must implement DialogFragmentListener; any other context fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mDialogFragmentCallback = (DialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance means onCreate runs once across configuration changes, so the
        // receiver is registered once and the loaded list survives while views are rebuilt.
        setRetainInstance(true);
        isFirstTime = true;
        mJAppSettings = JaltetixApplication.getAppComponent().getJAppSettings();

        Bundle args = getArguments();
        if (null != args) {
            if (args.containsKey(KEY_MAGAZINE)) {
                Magazine magazine = args.getParcelable(KEY_MAGAZINE);
                // setButtonVisibility returns early here, because no view exists yet.
                setSelectedMagazine(magazine);
            }
            mSetId = args.getString(KEY_SET_ID, null);
        }

        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter(FILTER_UPDATE_ID_SET));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redesign_issues_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        btnRead = (Button) view.findViewById(R.id.btn_read);
        btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
        mButtonsContainer = view.findViewById(R.id.layout_button);
        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        // Kept hidden until setScreenAttr shows it after issues are available.
        mButtonsContainer.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_issues);
        mViewStubNoMagazine = (ViewStub) view.findViewById(R.id.view_stub_no_magazine);
        mProgressViewStub = ProgressViewStub.create((FrameLayout) view.findViewById(R.id.layout_root));

        setupRecyclerView();

        // On first view creation the adapter gets an empty list, the progress is shown and page 0
        // is requested; on a rebuilt view the retained list is reused without a request.
        if (otherIssues == null) {
            otherIssues = new ArrayList<>();
            issuesAdapter.setData(otherIssues);

            mProgressViewStub.showProgress();
            onReTry();
        } else {
            issuesAdapter.setData(otherIssues);
            if (otherIssues.isEmpty()) {
                showNoMagazine();
            } else {
                setScreenAttr();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the buttons follow the current bought and subscribed sets.
        loadBoughtMagazineIds();
        loadSubscriptionSetIds();
        setButtonVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackButtonIfItCorrect();
    }

    private void setBackButtonIfItCorrect() {
        // The back icon is shown only when a set id was passed and the host activity supports it.
        if (!TextUtils.isEmpty(mSetId) && getActivity() instanceof FragmentChangeActivity) {
            FragmentChangeActivity activity = (FragmentChangeActivity) getActivity();
            activity.setToolbarIcon(R.drawable.ic_back);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is hidden while this screen is shown.
        final MenuItem menuItem = menu.findItem(R.id.menu_search);
        if (null != menuItem) {
            menuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupRecyclerView() {
        columnCount = 2;
        final int padding = getResources().getDimensionPixelOffset(R.dimen.screen_padding);
        final boolean hasBanner = getResources().getBoolean(R.bool.has_banner);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof IssuesAdapter) {
                    boolean isContentItem = ((IssuesAdapter) adapter).isContentItem(position);
                    return isContentItem ? 1 : columnCount;
                }
                return -1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing by position with p as the padding: the first row gets p at both sides,
                // with no top inset when it is the banner; with a banner, position 1 gets p at the
                // sides. Grid items alternate columns; with p = 16, a left item gets (0, 8, 8, 8)
                // and a right one (8, 8, 0, 8), giving a gap of 16 between columns. Without a
                // banner, odd positions are left items; with one, even positions are.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    if (hasBanner) {
                        outRect.set(padding, 0, padding, padding / 2);
                    } else {
                        outRect.set(padding, padding / 2, padding, padding / 2);
                    }
                } else if (itemPosition == 1 && hasBanner) {
                    outRect.set(padding, padding / 2, padding, padding / 2);
                } else {
                    boolean isLeftItem = (!hasBanner && (itemPosition % 2 == 1)) || (hasBanner && (itemPosition % 2 == 0));
                    int left;
                    if (isLeftItem) {
                        left = 0;
                    } else {
                        left = padding / 2;
                    }
                    int right;
                    if (isLeftItem) {
                        right = padding / 2;
                    } else {
                        right = 0;
                    }
                    outRect.set(left, padding / 2, right, padding / 2);
                }
            }
        });
        // The listener stays null when the app has no banner.
        IssuesAdapter.OnBannerClickListener onBannerClickListener = null;
        if (hasBanner) {
            onBannerClickListener = () -> {
                // With no link configured, the banner offers the first issue in the list for
                // subscription, and only when its set is subscribable; otherwise the link opens
                // externally.
                String linkUrl = getString(R.string.banner_link);

                if (TextUtils.isEmpty(linkUrl)) {
                    selectedMagazine = otherIssues.get(0);
                    if (MagazineUtils.isMagazineSubscribable(selectedMagazine, mSubscriptionSetIds)) {
                        navigateToPayment();
                    }
                } else {
                    openExternalUri(linkUrl);
                }
            };
        }

        issuesAdapter = new IssuesAdapter(mOnIssueClickListener, onBannerClickListener);

        recyclerView.setAdapter(issuesAdapter);
        // The page and count supplied by the listener are ignored; the next offset always comes
        // from mOffset.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!loading) {
                    loading = true;
                    if (otherIssues != null) {
                        loadIssues(mOffset);
                    }
                }
            }
        });
        // Runs on each view setup; once fetched, the URL is reused without a new request.
        if (hasBanner) {
            executeBannerCall();
        }
    }

    private void openExternalUri(String linkUrl) {
        // Tries Chrome first; if starting it throws, the package is cleared so any handler may
        // open the link, and a second failure propagates.
        Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        intentUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentUrl.setPackage("com.android.chrome");
        try {
            getContext().startActivity(intentUrl);
        } catch (Exception ignored) {
            //Browser from another provider
            intentUrl.setPackage(null);
            getContext().startActivity(intentUrl);
        }
    }

    private void executeBannerCall() {
        // The device type and image ratio sent to the banner endpoint depend only on whether the
        // device is a tablet.
        if (mBannerUrl == null) {
            String deviceType;
            String imageRatio;
            if (DeviceMetricsUtils.isTablet()) {
                deviceType = "iPad";
                imageRatio = "2x";
            } else {
                deviceType = "iPhone";
                imageRatio = "3x";
            }
            JCSIPApi.getJcsipEndpoints().getBanner(getString(R.string.app_id), deviceType, imageRatio).enqueue(new Callback<Banners>() {
                @Override
                public void onResponse(Call<Banners> call, Response<Banners> response) {
                    // Only a validated response updates the banner; a failure is logged and the
                    // banner stays unloaded.
                    if (HttpValidator.validateResponse(response)) {
                        mBannerUrl = response.body().getData();
                        issuesAdapter.setBannerLoaded(mBannerUrl);
                    }
                }

                @Override
                public void onFailure(Call<Banners> call, Throwable throwable) {
                    LogUtils.e("Error fetching banner url: " + throwable.getMessage());
                }
            });

        } else {
            issuesAdapter.setBannerLoaded(mBannerUrl);
        }
    }

    @Override
    public boolean onDelegateActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if ((requestCode == MagazineViewerActivity.REQUEST_MAGAZINE_VIEWER
                || requestCode == SubscribeActivity.REQUEST_SUBSCRIPTION)
                && data != null) {
            String productType = data.getStringExtra("product_type");
            if (productType.equals("magazineSet")) {
                btnSubscribe.setVisibility(View.GONE);
            } else if (productType
                    .equals("magazine")) {
                btnRead.setText(getResources().getString(R.string.read).toUpperCase());
            }

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_read:
                readMagazine();
                break;
            case R.id.btn_subscribe:
                navigateToPayment();
                break;
        }
    }

    @Override
    public void onReTry() {
        loadIssues(mOffset);
    }

    private void loadIssues(int offset) {
        // Offline, any earlier no-connection dialog is removed before a new one is shown, so only
        // one is on screen.
        if (NetworkUtils.isConnected()) {
            getIssues(offset);
        } else {
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
            FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    private void getIssues(int offset) {
        // Set id precedence: the selected issue's set, then the argument, then the app_set_id
        // resource when both are empty.
        String magazineSetID;
        if (selectedMagazine != null) {
            magazineSetID = selectedMagazine.getSetID();
        } else {
            magazineSetID = mSetId;
        }

        if (TextUtils.isEmpty(magazineSetID)) {
            magazineSetID = getString(R.string.app_set_id);
        }

        // Requests 10 issues starting at the given offset.
        mIssuesCall = JCSIPApi.getJcsipEndpoints().fetchMagazinesForSet(magazineSetID, offset, 10);

        mIssuesCall.enqueue(new Callback<ResponseSetMagazines>() {
            @Override
            public void onResponse(Call<ResponseSetMagazines> call, Response<ResponseSetMagazines> response) {
                // A missing response, body or data, or an empty page, is passed on as null, just
                // like a network failure.
                if (null != response) {
                    if (null != response.body()) {
                        if (null != response.body().data) {
                            if (!response.body().data.isEmpty()) {
                                List<Magazine> magazines = new ArrayList<Magazine>();
                                for (SetMagazine sm : response.body().data) {
                                    magazines.add(new Magazine(sm));
                                }
                                displayResult(magazines);
                            } else {
                                displayResult(null);
                            }
                        } else {
                            displayResult(null);
                        }
                    } else {
                        displayResult(null);
                    }
                } else {
                    displayResult(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseSetMagazines> call, Throwable t) {
                displayResult(null);
            }
        });
    }

    private void displayResult(List<Magazine> magazines) {
        // Cleared first, so a later scroll can request the next page whatever the outcome.
        loading = false;
        if (null != magazines && !magazines.isEmpty()) {

            mJAppSettings.inspectMagazinesStatus(magazines);

            // Without a passed-in issue, the first issue of the first page becomes the selection;
            // it then appears both at index 0 and in the appended page.
            if (selectedMagazine == null) {
                setSelectedMagazine(magazines.get(0));
            }

            int insertedCount = magazines.size();
            // if it is first time the data was loaded
            if (isFirstTime) {
                mProgressViewStub.hideProgress();

                // The prepended issue counts toward insertedCount but not toward mOffset.
                otherIssues.add(0, selectedMagazine);
                insertedCount++;
                isFirstTime = false;
            }

            otherIssues.addAll(magazines);
            // Example: after two full pages mOffset is 20, while otherIssues holds 21.
            mOffset = mOffset + magazines.size();
            // The adapter position equals the list index where the new items begin, plus one when
            // a banner sits at position 0. Example: the first page of 10 makes otherIssues hold 11
            // (selected issue at 0, then 10), so without a banner positionStart = 11 - 11 = 0. The
            // selected issue added at index 0 is part of this notified range, and so is the banner,
            // which the adapter shows only once the list has issues.
            int bannerOffset = getResources().getBoolean(R.bool.has_banner) ? 1 : 0;
            // For a later page with a banner: after a second page of 10, otherIssues holds 21, so
            // positionStart = 21 - 10 + 1 = 12, right after the previous last item at adapter
            // position 11.
            int positionStart = otherIssues.size() - insertedCount + bannerOffset;
            if (otherIssues.size() == insertedCount) {
                positionStart = 0;
                insertedCount += bannerOffset;
            }
            recyclerView.getAdapter().notifyItemRangeInserted(positionStart, insertedCount);

            setScreenAttr();
            hideNoMagazine();
        } else {
            // An empty or failed result shows the no-magazine view only when nothing has been
            // loaded; later empty pages leave the grid as it is.
            mProgressViewStub.hideProgress();
            if (null != otherIssues && otherIssues.isEmpty()) {
                showNoMagazine();
            }
        }
    }

    /**
     * Called only when otherIssues has items, since the phone title is read from its first entry.
     */
    private void setScreenAttr() {
        mButtonsContainer.setVisibility(View.VISIBLE);

        if (getActivity() instanceof OnToolbarTitleListener) {
            // tablets get an empty toolbar title
            if (DeviceMetricsUtils.isTablet()) {
                ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged("");
            } else {
                ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(otherIssues.get(0).getSetTitle());
            }
        }
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        MagazineViewerActivity.launch(getContext(), selectedMagazineId, layoutType, inAppPrice,
                mSubscriptionStatus, mLatestIssueState, iapSubscriptionPackages, true);
    }

    @Override
    public void onPrivateMagazinePasswordCheckFail() {
    }

    /**
     * Same refresh as onResume and the broadcast receiver.
     */
    public void onDialogDismiss() {
        loadBoughtMagazineIds();
        loadSubscriptionSetIds();
        setButtonVisibility();
    }

    /**
     * The magazine must be non-null, since its id is read immediately; every value used to launch
     * the viewer is copied here.
     */
    public void setSelectedMagazine(Magazine magazine) {
        this.selectedMagazine = magazine;
        this.selectedMagazineId = magazine.getId();
        this.iapSubscriptionPackages = magazine.getIapSubscriptionPackages();
        this.inAppPrice = magazine.getInAppPrice();
        this.mSubscriptionStatus = magazine.getSubscriptionStatus();
        this.layoutType = magazine.getLayoutType();
        this.mLatestIssueState = magazine.getLatestIssueState();
        setButtonVisibility();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    public void readMagazine() {
        // A protected issue is checked by the host activity, which reports back through the
        // listener methods; if the host cannot check, nothing happens. An open issue goes straight
        // to the viewer.
        if (selectedMagazine.isPasswordProtected()) {
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, selectedMagazineId);
            }
        } else {
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    private void navigateToPayment() {
        SubscribeActivity.launch(getActivity(), selectedMagazine, 2, true);
    }

    private void setButtonVisibility() {
        // Returns early before the view exists, for example when called from onCreate.
        if (null == btnRead) {
            return;
        }

        // Without a selection the buttons are left unchanged. Read is always shown and its label
        // reset, which replaces the upper-case label set after a purchase; Subscribe is shown when
        // the issue is payable or its set subscribable.
        if (selectedMagazine != null) {
            boolean showRead = MagazineUtils.isIssuePayable(selectedMagazine, mBoughtMagazineIds);
            boolean showSubscribe = MagazineUtils.isMagazineSubscribable(selectedMagazine, mSubscriptionSetIds);
            boolean showButtonsContainer = showRead || showSubscribe;
            btnRead.setVisibility(View.VISIBLE);
            btnRead.setText(getString(R.string.read));
            btnSubscribe.setVisibility(showButtonsContainer ? View.VISIBLE : View.GONE);
        }
    }

    private void loadBoughtMagazineIds() {
        // Fresh snapshot from the shared MagazineResInfo instance.
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
    }

    private void loadSubscriptionSetIds() {
        mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
    }

    @Override
    public void onDismiss() {
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the detached activity is not referenced.
        mDialogFragmentCallback = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Stops the pending page request; the banner request is not tracked and is not cancelled
        // here.
        if (null != mIssuesCall) {
            mIssuesCall.cancel();
        }
        mProgressViewStub.hideProgress();
        // Runs once, matching the single registration in onCreate of the retained instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Refreshes the id sets and button visibility whenever the filter_update_id_set broadcast
     * arrives.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBoughtMagazineIds();
            loadSubscriptionSetIds();
            setButtonVisibility();
        }
    };

    private void showNoMagazine() {
        // Only called when the list is empty.
        if (mViewStubNoMagazine != null) {
            mViewStubNoMagazine.inflate();
        }
    }

    private void hideNoMagazine() {
        if (mViewStubNoMagazine != null) {
            // Once the stub is inflated, its visibility setting applies to the inflated layout;
            // before that it just keeps the stub hidden.
            mViewStubNoMagazine.setVisibility(View.GONE);
        }
    }
}
