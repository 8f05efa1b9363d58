/*
 * Hosts one reader pager item: an empty FrameLayout that first shows placeholder images and later
 * receives a Transformer view rendering the assigned page or spread. The position and magazine
 * come from the arguments bundle built by newFragment. setPages must supply the left and right
 * pages before the view is created, since both the placeholders and initialize read them. Position
 * 0 builds its Transformer as soon as the view exists; other positions wait for an RxBus
 * ReaderViewVisibleEvent naming them. Lifecycle and visibility changes are forwarded to the
 * Transformer, and two callback objects relay taps and page elements to the host fragment and
 * activity.
 */
package com.jaltetix.fragment.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltetix.R;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.PageFragmentCallBack;
import com.jaltetix.reader.Transformer;
import com.jaltetix.reader.tileView.TileView;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.KeyboardUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

/**
 * Contains page content, zoom, handles clicks and other actions with page.
 */

public class PageFragment extends Fragment {

    public static final String TAG = PageFragment.class.getCanonicalName();
    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";
    public static final String KEY_POSITION = "key_position";

    private static final String TRANSFORMER_VIEW_TAG = "TRANSFORMER_VIEW_TAG";

    /**
     * Set in onAttach only when the host activity implements CallBack.
     */
    private CallBack mActivityCallBack;
    /**
     * Set through setCallBackListener; every use checks it for null first.
     */
    private PageFragmentCallBack mCallBackToMagazineViewerFragment;
    private OnReTryConnectionListener mRetryConnectionListener;
    private Transformer transformer;
    private FrameLayout mFirsrtLayer;
    private MagazineMobileFull mMagazineMobileFull;
    /**
     * Last visibility reported by setMenuVisibility, kept so a Transformer created later starts in
     * the right state.
     */
    private boolean mPageIsVisible;
    private Page mLeft;
    private Page mRight;
    private int mPosition;
    /**
     * Bound to the looper of the thread that creates the fragment; setMenuVisibility posts through
     * it.
     */
    private Handler mHandler = new Handler();

    protected TileView tileView;

    private MediaElement.DesignElementCallback mDesignElementCallback = new MediaElement.DesignElementCallback() {

        // Progress requests from page elements are ignored here.
        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public FragmentManager getPageFragmentManager() {
            return getFragmentManager();
        }

        @Override
        public Activity getParentActivity() {
            return getActivity();
        }

        @Override
        public void promptNoConnectionFromElement() {
            // The snackbar needs a view to anchor to, so nothing shows before onViewCreated.
            if (mFirsrtLayer != null) {
                Snackbar.make(mFirsrtLayer, R.string.noinet_description, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void jumpToPageFromElement(final int pageNumber) {
            if (mCallBackToMagazineViewerFragment != null)
                mCallBackToMagazineViewerFragment.jumpToPage(pageNumber);
        }

        @Override
        public void hideTabPageIndicatorFromElement() {
            // no-op
        }

        @Override
        public void subscriptionFromElement() {
            if (mMagazineMobileFull != null) {
                // Only a "paid" subscription status opens the subscribe screen. Any other status,
                // null included, shows an error dialog instead.
                if ("paid".equals(mMagazineMobileFull.getMagazine().getSubscriptionStatus())) {
                    SubscribeActivity.launch(getContext(), mMagazineMobileFull.getMagazine(), 2, true);
                } else {
                    new MessageDialogFragment()
                            .setDialogType(1)
                            .setTitle(getResources().getString(R.string.oops))
                            .setDescription(getResources().getString(R.string.subscription_disabled_message))
                            .setUniqueTag(getClass().getCanonicalName())
                            .showDialog(getFragmentManager());
                }
            }
        }
    };

    private Transformer.CallBackFromTileView mBackFromTileView = new Transformer.CallBackFromTileView() {

        @Override
        public void tap() {
            // Closes the keyboard and toggles the page indicator. Taps on the bare layer also
            // arrive here through the click listener set in onViewCreated.
            KeyboardUtils.closeKeyBoard(getActivity(), mFirsrtLayer);
            if (mCallBackToMagazineViewerFragment != null) {
                mCallBackToMagazineViewerFragment.changeTabPageIndicatorVisibility();
            }
        }

        @Override
        public void onDoubleTap() {
            if (mCallBackToMagazineViewerFragment != null) {
                mCallBackToMagazineViewerFragment.closeCircleMenu();
            }
        }

        @Override
        public void viewUpdate(final long delay) {
            // Forwards redraw requests to the activity callback stored in onAttach.
            mActivityCallBack.updateViewWish(delay);
        }
    };

    public interface CallBack {

        /**
         * Shows loading progress dialog.
         */
        void showProgress();

        /**
         * Hides loading progress dialog.
         */
        void hideProgress();

        /**
         * Shows error dialog for no connection to internet.
         */
        void showNoConnectionDialog();

        void updateViewWish(long delay);
    }

    /**
     * Provides new instance of page fragment
     */
    public static PageFragment newFragment(final int position, final MagazineMobileFull magazineMobileFull) {
        // Position and magazine travel in the arguments so that onCreate can read them back,
        // including after the fragment is recreated.
        final PageFragment pageFragment = new PageFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putParcelable(KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (getArguments() != null) {
            // Missing arguments leave position 0 and a null magazine.
            mPosition = args.getInt(KEY_POSITION, 0);
            mMagazineMobileFull = args.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof OnReTryConnectionListener) {
            mRetryConnectionListener = (OnReTryConnectionListener) context;
        }
        if (context instanceof CallBack) {
            mActivityCallBack = (CallBack) context;
        }
    }

    public void setPages(final Page[] pages) {
        // Expects at least two slots, as returned by IndexAdapter.getPagesForPosition; either slot
        // may be null.
        mLeft = pages[0];
        mRight = pages[1];
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A bare container. The placeholder goes in at index 0, so the Transformer added later is
        // drawn above it.
        return new FrameLayout(getContext());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        mFirsrtLayer = (FrameLayout) view;
        mFirsrtLayer.setOnClickListener(v -> mBackFromTileView.tap());
        setupPlaceHolder();
        registerPageInitEvent();
        // Only position 0 initializes immediately; every other page waits for the visibility event
        // registered just above.
        if (mPosition == 0) {
            initialize();
        }
    }

    private void registerPageInitEvent() {
        RxBus.getDefault().register(RxEventsBox.ReaderViewVisibleEvent.class, readerViewVisibleEvent -> {
            // Events for other positions are ignored. Repeated events for this position reach
            // initialize, which guards against a second Transformer.
            if (readerViewVisibleEvent.isPageVisible(mPosition)) {
                initialize();
                LogUtils.d(" onViewCreated initialize() called, pos: " + mPosition);
            }
        });
    }

    private boolean isValidStartData() {
        // Valid when at least one side has a page.
        return !(mLeft == null && mRight == null);
    }

    /**
     * Only resumes an existing Transformer and never creates one.
     */
    public void instantiateItem() {
        if (transformer != null) {
            transformer.resume();
        }
    }

    public boolean isNeedInitialize() {
        // True once the view exists but no Transformer has been built, for example on a page still
        // waiting for its visibility event.
        return mFirsrtLayer != null && transformer == null;
    }

    private void initialize() {
        // The tag check keeps repeated events from stacking a second Transformer in the layer.
        if (mFirsrtLayer.findViewWithTag(TRANSFORMER_VIEW_TAG) != null) {
            return;
        }

        if (isValidStartData() && mFirsrtLayer != null && getContext() != null) {
            final Point displaySize = new Point();
            // The Transformer is sized to the full display, not to this fragment's view.
            getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);
            transformer = new Transformer(getContext())
                                      .setMagazineMobileFull(mMagazineMobileFull)
                                      .setPosition(mPosition)
                                      .setOnScreenSize(displaySize.x, displaySize.y)
                                      .setDesignElementCallback(mDesignElementCallback)
                                      .setCallBackFromTileView(mBackFromTileView)
                                      .setPages(mLeft, mRight)
                                      .start();
            transformer.setTag(TRANSFORMER_VIEW_TAG);
            mFirsrtLayer.addView(transformer);
            // Resumed right after attaching, because onResume may already have run while there was
            // no Transformer to resume.
            transformer.resume();

            // Applies any visibility reported before the Transformer existed.
            if (mPageIsVisible) {
                transformer.setPageVisibilityState(true);
            }
        } else {
            LogUtils.d(getClass().getName(), "Skip fragment loading! Fragment index is: " + mPosition);
        }
    }

    private void setupPlaceHolder() {
        if (getContext() == null) {
            return;
        }

        final int drawable = DeviceMetricsUtils.isTablet() ? R.drawable.ic_placeholder_tab : R.drawable.ic_placeholder_phone;
        final Context context = getContext();
        //Adapt for landscape orientation
        if (DeviceUtils.isPortrait(getContext()) || isSinglePageMode()) {
            mFirsrtLayer.addView(getPlaceHolderView(context, drawable, true), 0);
            //Add two placeholders in for landscape orientation
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Width 0 with weight 1 splits the row into equal halves.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // A side without a page gets an empty image view. For example, the first spread, whose
            // left slot is null, shows an image only on the right.
            linearLayout.addView(getPlaceHolderView(context, drawable, mLeft != null), params);
            linearLayout.addView(getPlaceHolderView(context, drawable, mRight != null), params);
            mFirsrtLayer.addView(linearLayout, 0);
        }
    }

    /**
     * Returns placeholder view, showing the drawable only if the page exists
     *
     * @param hasPage - whether the placeholder image is shown
     * @return initialized view for page
     */
    private View getPlaceHolderView(final Context context, final int drawable, final boolean hasPage) {
        final AppCompatImageView imageView = new AppCompatImageView(context);
        // Without a page the view stays blank but still takes its share of the row.
        if (hasPage) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(drawable);
        }

        return imageView;
    }

    public void setCallBackListener(final PageFragmentCallBack callBackToMagazineViewerFragment) {
        mCallBackToMagazineViewerFragment = callBackToMagazineViewerFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (transformer != null) {
            transformer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (transformer != null) {
            transformer.pause();
        }
    }

    /**
     * Is UI inside fragment is visible for user or no
     *
     * @param isVisibleToUser - value of visibility
     */
    @Override
    public void setMenuVisibility(final boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        mPageIsVisible = isVisibleToUser;
        // The Transformer update is posted rather than run inline. If no Transformer exists yet,
        // the stored flag covers it later in initialize.
        mHandler.post(() -> {
            if (transformer != null) {
                transformer.setPageVisibilityState(isVisibleToUser);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unRegisterAll(this);
        // During a configuration change the Transformer's onDestroy is skipped; otherwise it runs
        // with the fragment's.
        if (!getActivity().isChangingConfigurations() && transformer != null) {
            transformer.onDestroy();
        }
    }

    private boolean isSinglePageMode() {
        // Unlike IndexAdapter, the app-level switch here is a boolean resource rather than
        // enableSinglePageMode, and the magazine must also allow single-page mode.
        return getResources().getBoolean(R.bool.single_page_mode_enabled) && MagazineUtils.isSinglePageMode(mMagazineMobileFull.getMagazine());
    }
}
