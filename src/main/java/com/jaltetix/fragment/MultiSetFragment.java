/*
 * Lists magazine sets fetched from the JCSIP sets endpoint and lets the user open one.
 * onActivityCreated triggers onReTry, which, when connected, enqueues the request, copies each
 * returned MagazineSet into a MagazineSetList.Response.Mag and stores the list. showData then
 * builds either the tablet layout (a RecyclerView of small covers beside a title, description and
 * large cover) or the phone layout (a ViewPager of MultiSetPageFragment pages). mSelectedPos is
 * shared state: restored from saved state, changed by tablet taps, and read to refresh the text
 * and blurred background and to choose the set opened from the cover.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.blurry.Blurry;
import com.jaltetix.customview.AspectRatioImageview;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.customview.viewpagerindicator.PageIndicator;
import com.jaltetix.data.MagazineSetList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineSets;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.models.jcsip.MagazineSet;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The {@link MultiSetFragment} shows the available magazine sets.
 */
public class MultiSetFragment extends Fragment implements OnReTryConnectionListener {

    public static final String TAG = MultiSetFragment.class.getCanonicalName();

    /**
     * Bundle key under which mSelectedPos is saved and restored.
     */
    private static final String BUNDLE_SELECTED_POS= "selected_oos";

    /**
     * ButterKnife fills these views in onCreateView and clears them in onDestroyView; blurColor
     * and recyclerItemMargin are resolved during the same bind.
     */
    @BindView(R.id.blur_overlay) ImageView blurImageView;
    @BindView(R.id.page_indicator) PageIndicator pagerIndicator;
    @BindView(R.id.tv_title) TextView titleTextViewTab;
    @BindView(R.id.tv_description) TextView descriptionTextViewTab;
    @BindView(R.id.content_container) View contentLayout;
    @BindView(R.id.cover_image) ImageView coverImageView;
    @BindView(R.id.recycler_indicator) CircleRecyclerViewIndicator recyclerIndicator;
    @BindView(R.id.tv_issues_title) TextView issuesTitleTextView;
    @BindView(R.id.rv_magazine_sets) RecyclerView recyclerView;
    @BindView(R.id.viewpager) ViewPager viewPager;
    @BindColor(R.color.blur_transparent) int blurColor;
    @BindView(R.id.stub_no_magazine) ViewStub noDataMagazineViewStub;
    @BindView(R.id.read_subscribe_wrapper) View readSubscribeLayout;

    @BindDimen(R.dimen.redesign_recycle_margin) int recyclerItemMargin;
    /**
     * Stays null until a fetch returns at least one set; onActivityCreated uses null to decide
     * between fetching and only redrawing.
     */
    private List<MagazineSetList.Response.Mag> mMagazineSetList;
    ViewPagerAdapter mViewPagerAdapter;
    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Index into mMagazineSetList of the selected set; tablet row taps change it and
     * onSaveInstanceState stores it.
     */
    private int mSelectedPos;
    private ProgressViewStub mProgressViewStub;
    private WeakReference<DialogFragmentListener> mDialogFragmentWeakReference;
    private Unbinder mUnbinder;
    /**
     * True only until the end of the first onActivityCreated; it separates the first creation from
     * later view recreations.
     */
    private boolean mIsFirstTime = true;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Constructs a new {@link MultiSetFragment}
     */
    public static MultiSetFragment newFragment() {
        MultiSetFragment fragment = new MultiSetFragment();
        // Arguments are set but left empty, since this fragment reads nothing from them.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    // #############################################################################################
    // Fragment -> Overrides
    // #############################################################################################

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogFragmentListener) {
            mDialogFragmentWeakReference = new WeakReference<>((DialogFragmentListener) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is retained across activity recreation, so the list, adapters,
        // mSelectedPos and mIsFirstTime survive while the views are recreated and rebound.
        setRetainInstance(true);
        // Needed so onPrepareOptionsMenu is called and can hide the search item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multiset, container, false);
        // The unbinder is kept so onDestroyView can clear the bound view fields.
        mUnbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // root_layout must be a FrameLayout; the cast fails otherwise.
        mProgressViewStub = ProgressViewStub.create((FrameLayout) view.findViewById(R.id.root_layout));
        // Replaces mSelectedPos with the saved value whenever state is being restored.
        if (savedInstanceState != null) {
            mSelectedPos = savedInstanceState.getInt(BUNDLE_SELECTED_POS);
        }

        if (readSubscribeLayout != null) {
            readSubscribeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation the list is null and mIsFirstTime is true, so one fetch starts and the
        // flag is cleared below. On later view recreations, a stored list is redrawn onto the new
        // views; if the list is still null, the first branch does nothing and the second block
        // fetches again.
        if (mMagazineSetList == null) {
            if (mIsFirstTime) {
                onReTry();
            }
        } else {
            showData();
        }

        // Call onReTry if no data was fetched
        if (mIsFirstTime) {
            mIsFirstTime = false;
        } else if (mMagazineSetList == null) {
            onReTry();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved; the list itself lives on in the retained instance.
        outState.putInt(BUNDLE_SELECTED_POS, mSelectedPos);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields, because the retained instance outlives the views it was
        // bound to.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search item is hidden every time the menu is prepared while this fragment
        // contributes to it.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    // #############################################################################################
    // OnReTryConnectionListener -> Overrides
    // #############################################################################################

    @Override
    public void onReTry() {
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress(true);
            // The request runs asynchronously, and Retrofit on Android delivers onResponse and
            // onFailure on the main thread, so they may touch views directly.
            JCSIPApi.getJcsipEndpoints().fetchSetsOfMagazines().enqueue(new retrofit2.Callback<ResponseMagazineSets>() {
                @Override
                public void onResponse(final Call<ResponseMagazineSets> call, final Response<ResponseMagazineSets> response) {
                    // The progress indicator is hidden on every outcome before anything else is
                    // shown.
                    mProgressViewStub.showProgress(false);
                    // A null response, null body, null data or empty data all count as no
                    // magazines.
                    if (response != null && response.body() != null && response.body().data != null &&
                            !response.body().data.isEmpty()) {

                        // Builds a new list with one Mag per returned set, copying id, title,
                        // description, cover and small cover in that order.
                        List<MagazineSetList.Response.Mag> mags = new ArrayList<>();
                        for (MagazineSet magazineSet : response.body().data) {
                            MagazineSetList.Response.Mag magazineSetList = new MagazineSetList.Response.Mag(magazineSet.id,
                                    magazineSet.title, magazineSet.description, magazineSet.cover, magazineSet.smallCover);
                            mags.add(magazineSetList);
                        }
                        mMagazineSetList = mags;
                        // getView is null if the view was destroyed while the request ran; the
                        // list is still kept, and onActivityCreated shows it once a new view
                        // exists.
                        if (getView() != null) {
                            showData();
                        }
                    } else {
                        showNoMagazine();
                    }
                }

                @Override
                public void onFailure(Call<ResponseMagazineSets> call, Throwable t) {
                    mProgressViewStub.showProgress(false);
                    showNoMagazine();
                }
            });
        } else {
            // The no-connection dialog is only shown from a FragmentChangeActivity; in any other
            // host nothing happens while offline.
            if (getActivity() != null && getActivity() instanceof FragmentChangeActivity) {
                // Remove by tag to avoid duplicates
                FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
                FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
            }
        }
    }

    // #############################################################################################
    // OnReTryConnectionListener -> Overrides
    // #############################################################################################

    @Override
    public void onDismiss() {
        // The instanceof check is also false when the fragment is detached, so nothing happens
        // then.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    // #############################################################################################
    // -> Method Click Handlers
    // #############################################################################################

    @OnClick(R.id.layout_blur)
    public void onCoverClicked() {
        // Opens the set at mSelectedPos; tablet taps update it, but swiping pages on a phone does
        // not.
        if (mMagazineSetList != null) {
            navigateToNextScreen(getActivity(), mMagazineSetList.get(mSelectedPos).getId());
        }
    }

    // #############################################################################################
    // -> Logical
    // #############################################################################################

    /**
     * Show the Magazine Set Information onto the Set Viewing Screen.
     */
    private void showData() {
        // The tablet or phone layout is chosen on every call, so the same list can be shown either
        // way.
        if (DeviceMetricsUtils.isTablet()) {
            showDataOnTablet();
        } else {
            showDataOnPhone();
        }
    }

    /**
     * Show Magazine Set Information onto the Set Viewing Screen specific for Tablets.
     */
    private void showDataOnTablet() {
        // The adapter is created once and then reused across view recreations of the retained
        // fragment.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new RecyclerAdapter(mMagazineSetList);
        }

        // Configure RecyclerView
        final int orientation = DeviceUtils.isLandscape(getContext()) ?
                LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
            recyclerView.setAdapter(mRecyclerAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    final int itemPos = parent.getChildAdapterPosition(view);
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        // Example with a 16 px margin: the first item has left 0 and later items
                        // left 8, with right 8 and top and bottom 16, so neighbours sit 8 + 8 = 16
                        // px apart. A position of -1 for a view being removed is not 0 and gets
                        // the half margin.
                        outRect.set(itemPos == 0 ? 0 : recyclerItemMargin / 2,
                                recyclerItemMargin,
                                recyclerItemMargin / 2,
                                recyclerItemMargin);
                    } else {
                        // Vertical example with 16 px: left 0, top 0 for the first item and 8 for
                        // later ones, right 8, bottom 8, so items are 16 px apart.
                        outRect.set(0,
                                itemPos == 0 ? 0 : recyclerItemMargin / 2,
                                recyclerItemMargin / 2,
                                recyclerItemMargin / 2);
                    }
                }
            });
        }

        // Configure RecyclerIndicator
        if (recyclerIndicator != null) {
            recyclerIndicator.setRecyclerView(recyclerView);
            recyclerIndicator.setOrientation(orientation);
        }

        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }

        if (issuesTitleTextView != null) {
            issuesTitleTextView.setText(R.string.title_all_magazines);
        }

        // The scroll is posted so it runs after this method returns and the RecyclerView has
        // received its new layout manager and adapter.
        mHandler.post(() -> recyclerView.scrollToPosition(mSelectedPos));
        // The panel and background are filled straight away for the selected set, without waiting
        // for a tap.
        updatePageData(mSelectedPos);
        blurBackground(mSelectedPos);
    }

    /**
     * Show Magazine Set Information onto the Set Viewing Screen specific for Phones.
     */
    private void showDataOnPhone() {
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new ViewPagerAdapter();
        }

        if (viewPager != null) {
            viewPager.setAdapter(mViewPagerAdapter);
        }

        if (pagerIndicator != null) {
            pagerIndicator.setViewPager(viewPager);
        }

        // Keeps the panel data and blurred background in step with the page the user swipes to.
        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePageData(position);
                blurBackground(position);
            }
        };

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(onPageChangeListener);
            // Setting an adapter does not report the starting page to onPageSelected, so the
            // current item is fed in once the pager has run its posted work.
            viewPager.post(() -> onPageChangeListener.onPageSelected(viewPager.getCurrentItem()));
        }
    }

    /**
     * Update the page to show the correct magazines situated at the <b>position</b> index inside
     * the Magazine Sets.
     *
     * @param position The Position of the Magazine inside the Magazine Sets.
     */
    private void updatePageData(int position) {
        // position must be a valid index into the list, or get throws. On phones only this lookup
        // runs; on tablets it also fills the title, description, indicator and large cover.
        MagazineSetList.Response.Mag magazine = mMagazineSetList.get(position);

        if (DeviceMetricsUtils.isTablet()) {
            titleTextViewTab.setText(magazine.getTitle());
            descriptionTextViewTab.setText(magazine.getDescription());
            recyclerIndicator.setCurrentItem(position);
            Glide.with(getContext()).load(magazine.getCover()).into(coverImageView);
        }
    }

    /**
     * Blur the background with the Magazine Set Image positioned at the <b>position</b> index inside
     * the Magazine Sets List from the previously stored Magazine Set.
     *
     * @param position The position of the Magazine Set.
     */
    private void blurBackground(int position) {
        // Returns early when the fragment has no context, for example after it has been detached.
        if (getContext() == null) {
            return;
        }

        // Loads the set's cover as a bitmap into a custom target. setResource does not show the
        // sharp bitmap; it passes it to Blurry with radius 25, sampling 1 and blurColor, which
        // writes its output into blurImageView.
        Glide.with(getContext())
                .load(mMagazineSetList.get(position).getCover()).asBitmap()
                .skipMemoryCache(false)
                .into(new ImageViewTarget<Bitmap>(blurImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        Blurry.with(MultiSetFragment.this.getContext())
                                .radius(25)
                                .sampling(1)
                                .color(blurColor)
                                .async()
                                .capture(resource)
                                .bmpInto(blurImageView);
                    }
                });
    }

    /**
     * Show message saying that there are no Magazines inside the Set.
     */
    private void showNoMagazine() {
        // Only reveals the stub; callers have already hidden the progress indicator.
        if (noDataMagazineViewStub != null) {
            noDataMagazineViewStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Navigate to the issues screen of a magazine set: {@link IssuesTabFragment} on Tablets,
     * {@link IssuesFragment} on Phones.
     *
     * @param activity The reference Activity for Navigation.
     * @param issueId  The ID of the Magazine Set being Navigated.
     */
    private static void navigateToNextScreen(FragmentActivity activity, String issueId) {
        Fragment fragment;
        if (DeviceMetricsUtils.isTablet()) {
            fragment = IssuesTabFragment.newFragment(issueId);
        } else {
            fragment = IssuesFragment.newFragment(issueId);
        }
        // The chosen screen is added to the content_frame container under the tag "content".
        FragmentUtils.add(activity, R.id.content_frame, fragment, true, "content");
    }

    // #############################################################################################
    // Inner Classes -> ViewPagerAdapter
    // #############################################################################################

    /**
     * Adapter class for Handling the Magazine Set pages navigation. This will be used only when
     * device is a Phone as in Tablet's case we are using RecyclerView Adapter
     * {@link RecyclerAdapter}.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Using the child fragment manager makes the pages belong to this fragment rather than to
         * the activity.
         */
        ViewPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns 0 while the list is null, so the null branch is not reached during
            // normal paging.
            return mMagazineSetList != null ? MultiSetPageFragment.newFragment(mMagazineSetList.get(position)) : null;
        }

        @Override
        public int getCount() {
            return mMagazineSetList != null ? mMagazineSetList.size() : 0;
        }
    }

    // #############################################################################################
    // Inner Classes -> MultiSetPageFragment
    // #############################################################################################

    /**
     * A single page representation of a Magazine Set used for Phone Devices. See tablet's
     * Magazine Set Adapter {@link RecyclerAdapter} for the Tablet's Device
     * screen.
     */
    public static class MultiSetPageFragment extends Fragment {

        /**
         * Argument key holding the Parcelable set shown on the page.
         */
        public static final String KEY_MAG = "key_mag";

        private MagazineSetList.Response.Mag mMag;

        /**
         * Returns a new instance of this fragment, passing the
         * {@link com.jaltetix.data.MagazineSetList.Response.Mag} magazine to this fragment's arguments.
         */
        public static MultiSetPageFragment newFragment(MagazineSetList.Response.Mag mag) {
            MultiSetPageFragment fragment = new MultiSetPageFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_MAG, mag);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle arguments = getArguments();
            // A page cannot be created without its set: missing arguments throw. The framework
            // passes the same arguments again when it recreates the page.
            if (arguments != null && arguments.containsKey(KEY_MAG)) {
                mMag = arguments.getParcelable(KEY_MAG);
            } else {
                throw new IllegalArgumentException("Wrong input to " + MultiSetPageFragment.class.getCanonicalName()
                        + ": expected an input.");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_multiset_page, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Tapping anywhere on the page opens that page's own set, regardless of the parent's
            // mSelectedPos.
            view.setOnClickListener((v) -> navigateToNextScreen(getActivity(), mMag.getId()));
            ((TextView) view.findViewById(R.id.tv_magazine_set_title)).setText(Html.fromHtml(mMag.getTitle()));
            ((TextView) view.findViewById(R.id.tv_magazine_set_desc)).setText(Html.fromHtml(mMag.getDescription()));
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_multiset_page);
            // Glide is given the application context, so this load is tied to the application's
            // lifecycle rather than the page's.
            Glide.with(JaltetixApplication.getContext()).load(mMag.getCover()).into(imageView);
        }
    }

    // #############################################################################################
    // Inner Classes -> RecyclerAdapter
    // #############################################################################################

    /**
     * The adapter that manages the binding of the {@link RecyclerView} for the Magazine Set
     * viewing screen. This will be used for Tablet enlarged screens.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MultiSetViewHolder> {

        private final List<MagazineSetList.Response.Mag> mMags;
        /**
         * Tint view of the currently highlighted row, kept so update can hide it when another row
         * is chosen.
         */
        private View mPreviousTintView;

        RecyclerAdapter(List<MagazineSetList.Response.Mag> mags) {
            mMags = mags;
        }

        @Override
        public MultiSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MultiSetViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_magazine_issue, parent, false));
        }

        @Override
        public void onBindViewHolder(final MultiSetViewHolder holder, int position) {
            // Uses the holder's adapter position instead of the position parameter; the click
            // lambdas capture this value when the row is bound.
            final int internalPos = holder.getAdapterPosition();
            final MagazineSetList.Response.Mag mag = mMags.get(internalPos);
            Glide.with(getContext()).load(mag.getSmallCover()).into(holder.coverImageView);

            // When the selected row is bound, its tint becomes the one that update will hide next.
            if (internalPos == mSelectedPos) {
                mPreviousTintView = holder.tintView;
                holder.tintView.setVisibility(View.VISIBLE);
            } else {
                holder.tintView.setVisibility(View.GONE);
            }

            holder.container.setOnClickListener((v) -> update(holder.tintView, internalPos));
            holder.coverImageView.setOnClickListener((v) -> update(holder.tintView, internalPos));
        }

        /**
         * Example: with row 0 selected, tapping row 2 hides row 0's tint, shows row 2's tint, sets
         * mSelectedPos to 2 and refreshes the panel and blur. Tapping the row that is already
         * selected returns immediately.
         */
        private void update(View tintView, int internalPos) {
            if (mSelectedPos == internalPos) {
                return;
            }

            // Precondition: the selected row has been bound at least once, so that
            // mPreviousTintView is set.
            mPreviousTintView.setVisibility(View.GONE);
            tintView.setVisibility(View.VISIBLE);
            mPreviousTintView = tintView;
            mSelectedPos = internalPos;
            updatePageData(mSelectedPos);
            blurBackground(mSelectedPos);
        }

        @Override
        public int getItemCount() {
            // The count comes from the list given at construction, not from the fragment's current
            // field.
            return mMags.size();
        }

        class MultiSetViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_cover) AspectRatioImageview coverImageView;
            @BindView(R.id.view_transparent_cover) View tintView;
            @BindView(R.id.item_container_layout) View container;

            MultiSetViewHolder(View view) {
                super(view);
                // Binds the three row views, failing if the row layout lacks any of the ids.
                ButterKnife.bind(this, view);
                coverImageView.setTintView(tintView);
            }
        }
    }
}
