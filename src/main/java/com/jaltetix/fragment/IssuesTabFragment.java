/*
 * Shows one set's magazine issues as a scrolling list of covers, with a detail area for the
 * selected issue that holds its cover, title, description and read and subscribe buttons.
 * onActivityCreated either redisplays the retained list or calls onReTry, which fetches the set,
 * turns each SetMagazine into a Magazine and passes the list to displayResult. displayResult then
 * picks an issue through onIssueClicked, which fills the detail area and loads the cover, blurred
 * as a background when enabled. Bought and subscription id sets are read from MagazineResInfo on
 * resume and on a local broadcast, and they decide button visibility. The instance is retained
 * across configuration changes, so mMagazines and mCurrentPos outlive rotation while the views are
 * rebound in onViewCreated.
 */
package com.jaltetix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.MagazineIssueAdapter;
import com.jaltetix.blurry.Blurry;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.data.banner.Banners;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.models.jcsip.SetMagazine;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.VersionUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssuesTabFragment extends Fragment implements OnReTryConnectionListener, MagazineIssueAdapter.OnIssueClickListener,
																IActivityCallbacks, IPrivateMagazineResultListener {
	
	/**
	 * Tag that onBackPressed looks up through FragmentUtils to decide whether to pop the back
	 * stack.
	 */
	public static final String TAG_ISSUES_TAB_FRAGMENT = "key_issues_tab_fragment";
	public static final String BUNDLE_POS = "bundle_pos";
	public static final String BUNDLE_ORIENTATION_CHANGE = "bundle_orientation";
	public static final String BUNDLE_SET_ID = "bundle_set_id";
	/**
	 * Saved-state key holding whether the device was landscape, written only when the activity
	 * stops without finishing or reconfiguring; onActivityCreated compares it with the current
	 * orientation.
	 */
	public static final String BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE = "bundle_leaving";
	private RequestManager mGlide;
	private Magazine mSelectedMagazine;
	private DialogFragmentListener mDialogFragmentCallback;
	private ProgressViewStub mProgressViewStub;
	/**
	 * Index into mMagazines of the selected issue, or -1 for none; onIssueClicked ignores this
	 * same index unless mIsOrientationChanged is set.
	 */
	private int mCurrentPos = -1;
	/**
	 * Glide target of the banner request, kept so onDestroyView can clear it.
	 */
	private Target mTarget;
	/**
	 * Stays false until the first issue has been shown, so the first fill of the description
	 * layout is not animated.
	 */
	private boolean mIsIssueClickedCalled;
	private int colorBlur;
	private boolean mEnabledBlur;
	private boolean mIsFirstTime = true;
	private List<Magazine> mMagazines;
	private Set<String> mBoughtMagazineIds;
	private Set<String> mSubscriptionSetIds;
	/**
	 * When set, displayResult restores mCurrentPos instead of selecting the first issue, and
	 * onIssueClicked redraws even an unchanged position.
	 */
	private boolean mIsOrientationChanged;
	private ViewStub mViewStubNoMagazine;
	private MagazineIssueAdapter mAdapter;
	private JAppSettings mJAppSettings;
	@BindView(R.id.cover) ImageView cover;
	@BindView(R.id.magazine_date) TextView magazineDate;
	@BindView(R.id.magazine_title) TextView magazineTitle;
	@BindView(R.id.magazine_description) TextView magazineDescription;
	@BindView(R.id.recycler) RecyclerView recycler;
	@BindView(R.id.indicator) CircleRecyclerViewIndicator indicator;
	@BindView(R.id.btn_read) Button btnRead;
	@BindView(R.id.btn_subscribe) Button subscribeButton;
	@BindView(R.id.banner) ImageView banner;
	@BindView(R.id.content) ViewGroup layoutContent;
	@BindView(R.id.magazine_description_layout) ViewGroup magazineDescriptionLayout;
	@BindView(R.id.all_issues_label) TextView allIssuesTextView;
	@BindDimen(R.dimen.recycler_magazine_item_margin) int recyclerItemMargin;
	@BindColor(R.color.blur_transparent) int blurTransparent;
	private Unbinder mUnbinder;
	private String mBannerUrl;
	private String mSetId;
	/**
	 * Smallest button text size computed by setFontSizeToButton so far; starting at
	 * Float.MAX_VALUE lets the first computed size win, and later sizes can only be smaller.
	 */
	private float mButtonFinalFontSize = Float.MAX_VALUE;

	/**
	 * A null or empty setId makes onReTry fall back to the app_set_id resource; a non-empty one
	 * also switches the toolbar icon to a back arrow.
	 */
	public static IssuesTabFragment newFragment(String setId) {
		final IssuesTabFragment issuesTabFragment = new IssuesTabFragment();

		final Bundle args = new Bundle();
		args.putString(BUNDLE_SET_ID, setId);
		issuesTabFragment.setArguments(args);
		return issuesTabFragment;
	}

	public static IssuesTabFragment newFragment() {
		return newFragment(null);
	}

	/**
	 * The host must implement DialogFragmentListener; otherwise the cast failure is rethrown with
	 * the host's description.
	 */
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mDialogFragmentCallback = (DialogFragmentListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setBackButtonIfItCorrect();

		// A saved landscape flag that differs from the current orientation means the device
		// rotated while the activity was in the background, so the selection is restored as after
		// a rotation.
		if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE)
				&& savedInstanceState.getBoolean(BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE) != DeviceUtils.isLandscape(getContext())) {
			mIsOrientationChanged = true;
		}
		// Because the instance is retained, mMagazines survives rotation and is redisplayed
		// without a request; only a missing list triggers a fetch.
		if (mMagazines == null) {
			onReTry();
		} else {
			displayResult(mMagazines);
		}

		if (!mIsFirstTime && mMagazines == null) {
			onReTry();
		}
		if (mIsFirstTime) {
			mIsFirstTime = false;
		}
	}

	/**
	 * Only a fragment opened for an explicit set inside a FragmentChangeActivity gets the back
	 * icon; the default set's tab keeps the toolbar as it is.
	 */
	private void setBackButtonIfItCorrect() {
		if (!TextUtils.isEmpty(mSetId)) {
			if (getActivity() instanceof FragmentChangeActivity) {
				((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
			}
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		setRetainInstance(true); // Keep this instance across configuration changes.
		mJAppSettings = JaltetixApplication.getAppComponent().getJAppSettings();
		final Bundle bundle = getArguments();
		if (bundle != null) {
			mSetId = bundle.getString(BUNDLE_SET_ID, null);
		}
		// Read here as well as in onResume, so the set is present before the first selection.
		mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
		mGlide = Glide.with(JaltetixApplication.getContext());
		// Tint passed to Blurry for the blurred cover background.
		colorBlur = ContextCompat.getColor(getContext(), R.color.blur_transparent);
		mEnabledBlur = getResources().getBoolean(R.bool.enable_blur);

		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the retained instance rather than its view.
		LocalBroadcastManager.getInstance(getContext())
				.registerReceiver(mMessageReceiver, new IntentFilter("filter_update_id_set"));
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cover_tab_layout, container, false);
	}

	@SuppressWarnings("ConstantConditions")
	@Override public void onViewCreated(final View view, Bundle savedInstanceState) {
		mUnbinder = ButterKnife.bind(this, view);

		// The orientation flag written by onSaveInstanceState comes back here; with no saved state
		// there is no rotation and no selection.
		mIsOrientationChanged = savedInstanceState != null && savedInstanceState.getBoolean(IssuesTabFragment.BUNDLE_ORIENTATION_CHANGE);
		mCurrentPos = savedInstanceState != null ? savedInstanceState.getInt(IssuesTabFragment.BUNDLE_POS) : -1;
		// With the retained list still present, the saved position maps straight back to the
		// selected magazine.
		if (-1 != mCurrentPos && mMagazines != null) {
			mSelectedMagazine = mMagazines.get(mCurrentPos);
		}
		// Portrait page orientation lays the issues out horizontally and anything else vertically;
		// the indicator, the spacing and the button resizing below all follow this value.
		final int orientation = JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT ?
				LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;

		mAdapter = new MagazineIssueAdapter(getContext(), this, false);
		if (mMagazines != null) {
			mAdapter.setData(mMagazines);
		}
		recycler.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
		// Each item gets half the margin on both sides along the scroll axis, except that the
		// first gets nothing before it; with a 16 px margin, neighbouring items sit 8 + 8 = 16 px
		// apart and the first item starts flush with the edge.
		recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
				int position = parent.getChildAdapterPosition(v);
				if (orientation == LinearLayoutManager.HORIZONTAL) {
					outRect.set(position == 0 ? 0 : recyclerItemMargin / 2, 0, recyclerItemMargin / 2, 0);
				} else {
					outRect.set(0, position == 0 ? 0 : recyclerItemMargin / 2, 0, recyclerItemMargin / 2);
				}
			}
		});
		recycler.setAdapter(mAdapter);

		// Tablets clear the toolbar title, while phones show the set title taken from the first
		// magazine.
		if (getActivity() instanceof OnToolbarTitleListener) {
			((OnToolbarTitleListener) getActivity())
					.onToolbarTitleChanged(DeviceMetricsUtils.isTablet() ? "" : mMagazines.get(0).getSetTitle());
		}
		indicator.setRecyclerView(recycler);
		indicator.setOrientation(orientation);
		indicator.notifyDataSetChanged();

		mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
		FrameLayout parent = (FrameLayout) view.findViewById(R.id.frame);
		mProgressViewStub = ProgressViewStub.create(parent, parent.getChildCount() - 2);

		// Only in the horizontal layout: after every layout pass, a button whose label wraps onto
		// more than one line has its text shrunk; the listener stays registered, so this repeats
		// on each layout.
		if (LinearLayoutManager.HORIZONTAL == orientation) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (subscribeButton != null && subscribeButton.getWidth() > 0 && subscribeButton.getLineCount() > 1) {
						setFontSizeToButton(subscribeButton);
					}
					if (btnRead != null && btnRead.getWidth() > 0 && btnRead.getLineCount() > 1) {
						setFontSizeToButton(btnRead);
					}
				}
			});
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Ids are reloaded on every resume and applied to the current selection's buttons.
		loadBoughtMagazineIds();
		loadSubscriptionSetIds();
		setButtonVisibility();
	}

	@Override public void onDestroyView() {
		// Views are unbound and the banner request is cleared, so a late image is not delivered
		// into a discarded view.
		mUnbinder.unbind();
		if (mTarget != null) {
			Glide.clear(mTarget);
			mTarget = null;
		}

		super.onDestroyView();
	}

	@Override public void onDetach() {
		mDialogFragmentCallback = null;
		super.onDetach();
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Expects the host's menu to already contain menu_search, which this screen hides.
		menu.findItem(R.id.menu_search).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		// Saves the position, whether this save is part of a configuration change (read back in
		// onViewCreated), and the landscape flag when the activity is only being stopped.
		mIsOrientationChanged = false;
		outState.putInt(IssuesTabFragment.BUNDLE_POS, mCurrentPos);
		outState.putBoolean(IssuesTabFragment.BUNDLE_ORIENTATION_CHANGE, getActivity().isChangingConfigurations());
		if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations()) {
			outState.putBoolean(BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE, DeviceUtils.isLandscape(getContext()));
		}
		super.onSaveInstanceState(outState);
	}

	@Override public void onReTry() {
		// Offline, any existing NoConnectionDialog is removed before a new one is shown, so only
		// one appears; this fragment is its listener, and the dialog is shown only inside a
		// FragmentChangeActivity.
		if (NetworkUtils.isConnected()) {
			mProgressViewStub.showProgress(true);
			String id = TextUtils.isEmpty(mSetId) ? getResources().getString(R.string.app_set_id) : mSetId;
			JCSIPApi
					.getJcsipEndpoints()
					.fetchMagazinesForSet(id, 0, 10)
					.enqueue(new Callback<ResponseSetMagazines>() {
						@Override
						public void onResponse(Call<ResponseSetMagazines> call, Response<ResponseSetMagazines> response) {
							mProgressViewStub.showProgress(false);
							// A missing body or an empty data list is handled like a failure and
							// shows the no-magazine stub.
							if (response != null && response.body() != null && response.body().data != null
									&& !response.body().data.isEmpty()) {
								List<Magazine> magazines = new ArrayList<>();
								for (SetMagazine setMagazine : response.body().data) {
									magazines.add(new Magazine(setMagazine));
								}
								// displayResult runs before mMagazines is assigned, so its
								// equality check sees the new list as changed and rebinds the
								// adapter.
								displayResult(magazines);
								mMagazines = magazines;
							} else {
								showNoMagazine();
							}
						}

						@Override public void onFailure(Call<ResponseSetMagazines> call, Throwable exception) {
							showNoMagazine();
							mProgressViewStub.showProgress(false);
						}
					});
		} else if (getActivity() != null && getActivity() instanceof FragmentChangeActivity) {
			FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
			FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(IssuesTabFragment.this), NoConnectionDialog.TAG);
		}
	}

	/**
	 * When the banner_link resource is empty, a tap opens payment for the selected issue only if
	 * its set is subscribable; otherwise the link is opened externally.
	 */
	@OnClick(R.id.banner)
	public void onBannerClicked() {
		final String bannerLink = getString(R.string.banner_link);
		if (TextUtils.isEmpty(bannerLink)) {
			if (MagazineUtils.isMagazineSubscribable(mSelectedMagazine, mSubscriptionSetIds)) {
				navigateToPayment(mSelectedMagazine);
			}
		} else {
			openExternalUri(bannerLink);
		}
	}

	/**
	 * Chrome is tried first; if starting it throws, for example because Chrome is not installed,
	 * the package is cleared so the system picks a handler, and a second failure propagates.
	 */
	private void openExternalUri(String uri) {
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchBrowser.setPackage("com.android.chrome");
		try {
			getContext().startActivity(launchBrowser);
		} catch (Exception ignore) {
			launchBrowser.setPackage(null);
			getContext().startActivity(launchBrowser);
		}
	}

	/**
	 * The banner URL is fetched once per retained instance, with the device class and scale chosen
	 * by tablet or phone; later calls reuse the cached URL and load without animation.
	 */
	private void getBanner() {
		if (mBannerUrl == null) {
			boolean isTablet = DeviceMetricsUtils.isTablet();
			JCSIPApi.getJcsipEndpoints().getBanner(getString(R.string.app_id), isTablet ? "iPad" : "iPhone", isTablet ? "2x" : "3x")
					.enqueue(new Callback<Banners>() {
						@Override public void onResponse(Call<Banners> call, Response<Banners> response) {
							if (HttpValidator.validateResponse(response)) {
								mBannerUrl = response.body().getData();
								showBanner(true);
							}
						}

						@Override public void onFailure(Call<Banners> call, Throwable e) {
							LogUtils.e("Error fetching banner url: " + e.getMessage());
						}
					});
		} else {
			showBanner(false);
		}
	}

	/**
	 * When animation is requested on KitKat or newer, a short AutoTransition starts on the content
	 * layout just before the drawable is set, so the layout change from the banner appearing is
	 * animated.
	 */
	private void showBanner(final boolean withAnimation) {
		mTarget = mGlide
				.load(mBannerUrl)
				.into(new GlideDrawableImageViewTarget(banner) {
					@Override protected void setResource(GlideDrawable resource) {
						if (withAnimation && VersionUtils.isHigherEqualToKitKat()) {
							Transition transition = new AutoTransition();
							transition.setDuration(Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
							transition.setInterpolator(new FastOutSlowInInterpolator());
							TransitionManager.beginDelayedTransition(layoutContent, transition);
						}
						super.setResource(resource);
					}
				});
	}

	private void displayResult(List<Magazine> magazines) {
		if (getResources().getBoolean(R.bool.has_banner)) {
			getBanner();
		}
		mProgressViewStub.showProgress(false);
		// A list equal to the current one, as when the retained list is redisplayed, skips
		// rebinding and the status inspection.
		if (magazines != null && !magazines.equals(mMagazines)) {
			layoutContent.setVisibility(View.VISIBLE);
			mMagazines = magazines;
			invalidate();
			mJAppSettings.inspectMagazinesStatus(mMagazines);
		}
		// After a rotation the saved position is restored, or 0 if none was saved; otherwise the
		// first issue is selected, which onIssueClicked ignores if position 0 is already current.
		if (mIsOrientationChanged && mMagazines != null) {
			mCurrentPos = mCurrentPos == -1 ? 0 : mCurrentPos;
			layoutContent.setVisibility(View.VISIBLE);
			indicator.setCurrentItem(mCurrentPos);
			mAdapter.setSelectedMagazine(mCurrentPos);
			onIssueClicked(mCurrentPos);
			mIsOrientationChanged = false;
		} else {
			onIssueClicked(0);
		}
	}

	private void showNoMagazine() {
		// The stub reference exists only once onViewCreated has looked it up.
		if (mViewStubNoMagazine != null) {
			mViewStubNoMagazine.inflate();
		}
	}

	private void invalidate() {
		mAdapter.setData(mMagazines);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The read button and the cover image both open the issue; password-protected issues go
	 * through the host's privacy check, which reports back through
	 * onPrivateMagazinePasswordCheckSuccess, and nothing happens if the host does not implement
	 * it.
	 */
	@OnClick({R.id.btn_read, R.id.btn_subscribe, R.id.view_image}) public void onButtonsPressed(View view) {
		switch (view.getId()) {
			case R.id.btn_read:
			case R.id.view_image:
				if (mSelectedMagazine.isPasswordProtected()) {
					if (getActivity() instanceof IMagazinePrivacyCheckListener) {
						((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, mSelectedMagazine.getId());
					}
				} else {
					onPrivateMagazinePasswordCheckSuccess();
				}
				break;
			case R.id.btn_subscribe:
				navigateToPayment(mSelectedMagazine);
				break;
			default:
				break;
		}

	}

	/**
	 * Pops and returns false when a fragment with this tag is found, and returns true otherwise.
	 */
	@Override public boolean onBackPressed() {
		if (FragmentUtils.findByTag(getActivity(), TAG_ISSUES_TAB_FRAGMENT) != null) {
			FragmentUtils.pop(getActivity());
			return false;
		}

		return true;
	}

	@Override public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the reader's and the subscription's request codes that carry data are consumed: a set
		// purchase hides the subscribe button, and a single-issue purchase resets the read label.
		if ((requestCode == MagazineViewerActivity.REQUEST_MAGAZINE_VIEWER || requestCode == SubscribeActivity.REQUEST_SUBSCRIPTION) && data != null) {
			String type = data.getStringExtra("product_type");
			if ("magazineSet".equals(type)) {
				subscribeButton.setVisibility(View.INVISIBLE);
			} else if ("magazine".equals(type)) {
				btnRead.setText(getResources().getString(R.string.read).toUpperCase());
			}
			// Any such result is reported as handled, even when the product type is neither value.
			return true;
		}
		return false;
	}

	/**
	 * Opens the reader for mSelectedMagazine, passing its id, layout, price, subscription state,
	 * latest-issue state and packages.
	 */
	@Override public void onPrivateMagazinePasswordCheckSuccess() {
		MagazineViewerActivity
				.launch(getContext(), mSelectedMagazine.getId(),
						mSelectedMagazine.getLayoutType(),
						mSelectedMagazine.getInAppPrice(),
						mSelectedMagazine.getSubscriptionStatus(),
						mSelectedMagazine.getLatestIssueState(),
						mSelectedMagazine.getIapSubscriptionPackages(),
						true);
	}

	@Override public void onPrivateMagazinePasswordCheckFail() {
	}

	private void navigateToPayment(Magazine magazine) {
		SubscribeActivity.launch(getActivity(), magazine, 2, true);
	}

	/**
	 * Subscribing is offered when the issue is not among the bought ids and its in-app price is
	 * not 0; a null bought set counts as nothing bought, and a price of 0 hides the button.
	 * setButtonVisibility later recomputes this with MagazineUtils rules.
	 */
	private boolean isSubscribeable(Magazine magazine) {
		return !(mBoughtMagazineIds != null && mBoughtMagazineIds.contains(magazine.getId())) && magazine.getInAppPrice() != 0;
	}

	@Override public void onDestroy() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override public void onIssueClicked(int position) {
		// -1 means no valid position and is ignored, as is a repeat click on the current issue
		// unless a rotation is being restored.
		if (position == -1) {
			return;
		}
		if (position == mCurrentPos && !mIsOrientationChanged) {
			return;
		}

		// Only changes after the first selection animate the description layout.
		if (mIsIssueClickedCalled && VersionUtils.isHigherEqualToKitKat()) {
			TransitionManager.beginDelayedTransition(magazineDescriptionLayout);
		}

		mCurrentPos = position;
		mSelectedMagazine = mMagazines.get(position);
		btnRead.setVisibility(View.VISIBLE);
		subscribeButton.setVisibility(isSubscribeable(mSelectedMagazine) ? View.VISIBLE : View.INVISIBLE);
		indicator.setCurrentItem(position);
		magazineTitle.setText(mSelectedMagazine.getTitle());
		magazineDescription.setText(mSelectedMagazine.getDesc());
		mAdapter.setSelectedMagazine(position);

		mIsIssueClickedCalled = true;

		// The cover is loaded as a Bitmap so the same image can be blurred into the background
		// before it is shown.
		mGlide.load(mSelectedMagazine.getFirstPageMr())
				.asBitmap()
				.into(new BitmapImageViewTarget(cover) {
					@Override protected void setResource(Bitmap resource) {
						if (mEnabledBlur) {
							setBlurredBackground(resource);
						}
						super.setResource(resource);
					}
				});
	}

	/**
	 * The Glide callback can arrive after the fragment has lost its context or view, so those
	 * cases return early; otherwise the cover is blurred with radius 25 and sampling 1, tinted
	 * with colorBlur, off the main thread and into blurring_view.
	 */
	private void setBlurredBackground(Bitmap bitmap) {
		if (getContext() == null || getView() == null) {
			return;
		}
		Blurry.with(getContext())
				.radius(25)
				.sampling(1)
				.color(colorBlur)
				.async()
				.capture(bitmap)
				.bmpInto((ImageView) getView().findViewById(R.id.blurring_view));
	}

	private void loadBoughtMagazineIds() {
		mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
	}

	private void loadSubscriptionSetIds() {
		mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
	}

	/**
	 * Without a selection nothing changes; otherwise read is always shown with its label reset,
	 * and subscribe is shown when the set is subscribable or the single issue is still payable.
	 */
	private void setButtonVisibility() {
		if (mSelectedMagazine != null) {
			boolean isMagazinePayable = MagazineUtils.isIssuePayable(mSelectedMagazine, mBoughtMagazineIds);
			boolean isPayable = MagazineUtils.isMagazineSubscribable(mSelectedMagazine, mSubscriptionSetIds) || isMagazinePayable;

			btnRead.setVisibility(View.VISIBLE);
			btnRead.setText(getString(R.string.read).toUpperCase());
			subscribeButton.setVisibility(isPayable ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Dismissal callback: a host implementing IShowLibrary is switched to the library.
	 */
	@Override public void onDismiss() {
		if (getActivity() instanceof IShowLibrary) {
			((IShowLibrary) getActivity()).navigateToLibrary();
		}
	}

	/**
	 * Text size is half the average character width, never larger than an earlier result, and is
	 * applied to both buttons so they match; for example, a 300 px button with a 20-character
	 * label gives 15 per character and size 7.5, which TextView.setTextSize reads as sp.
	 */
	private void setFontSizeToButton(Button button) {
		float letters = (float) button.getWidth() / button.length();
		float minFontSize = Math.min(letters * 0.50f, mButtonFinalFontSize); // letter width * to be under 50% in width
		mButtonFinalFontSize = minFontSize; // remember our smallest font size

		if (subscribeButton != null) {
			subscribeButton.setTextSize(minFontSize);
		}
		if (btnRead != null) {
			btnRead.setTextSize(mButtonFinalFontSize);
		}
	}

	/* refreshes the purchase state when the id sets are updated */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		// Runs the same refresh as onResume when the id sets change.
		@Override public void onReceive(Context context, Intent intent) {
			loadBoughtMagazineIds();
			loadSubscriptionSetIds();
			setButtonVisibility();
		}
	};
}
