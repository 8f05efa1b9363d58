/*
 * Runs the app's main screen: a content frame whose first fragment is chosen from resource flags,
 * a sliding navigation menu behind it, a toolbar that fragments drive through listener callbacks,
 * and a dialog layer for fragments tagged "settings". onCreate builds the views and fragments and
 * starts notification handling. onResume re-registers RxBus handlers and a debounced listener that
 * posts bitmaps of the content frame, and onStop and onDestroy tear these down. Back presses and
 * activity results go to the "settings" fragment before the "content" one. Purchases are restored
 * through the billing helper, after a first-launch prompt or when a purchase reports an
 * already-owned item.
 */
package com.jaltetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.fragment.IssuesFragment;
import com.jaltetix.fragment.IssuesTabFragment;
import com.jaltetix.fragment.MultiSetFragment;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.UpdateFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.library.thisdevice.OnThisDeviceFragment;
import com.jaltetix.fragment.newsstand.NewsstandFragment;
import com.jaltetix.fragment.settings.MagazinesPasswordFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.notifications.NotificationManager;
import com.jaltetix.notifications.NotificationResultReceiver;
import com.jaltetix.notifications.NotificationSettingsManager;
import com.jaltetix.notifications.firebase.FirebaseMessagingService;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.rx.RxGlobalListener;
import com.jaltetix.utils.BitmapUtils;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Purchase;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fragments call back into this activity through the toolbar, privacy-check and library
 * interfaces; the sliding menu and the base dialog add and remove steps come from
 * SlidingFragmentActivity.
 */
public class FragmentChangeActivity extends SlidingFragmentActivity implements
		OnToolbarTitleListener, OnToolbarListener, IMagazinePrivacyCheckListener, IShowLibrary {

	/**
	 * Set by the Dagger injector during onCreate and read in onResume, so it must not be used
	 * before the inject call.
	 */
	@Inject
	public JAppSettings mJAppSettings;

	private AccountLogin mAccountLogin;
	/**
	 * The fragment placed in the content frame; after recreation it is looked up by the "content"
	 * tag instead of being built again.
	 */
	private Fragment mContent;
	private TextView tvToolBarTitle;
	private TextView mStorageInfo;
	private Toolbar toolBar;
	private View mContentFrame;

	private boolean isCustomApp;
	private boolean isMultiSet;
	private String mAppName;

	/**
	 * Reset by each initDrawViewEvent so that the ReceiverEvent handler is registered once per
	 * resume, on the first debounced event.
	 */
	private boolean isFirstCall = true;

	private Subscription mSubscription;

	/**
	 * Every call in this list is cancelled in onDestroy; a new empty list is made each time a
	 * restore reaches the purchase step.
	 */
	private List<Call> mCallList;
	/**
	 * Holds the first title passed while this is still null; a null title later falls back to it.
	 */
	private String mInitialToolbarName;

	private ProgressViewStub mProgressViewStub;
	/**
	 * Null until restorePurchases runs; onActivityResult uses that to choose between a full setup
	 * and a repeat inventory query.
	 */
	private IabHelper mIabHelper;

	private NotificationResultReceiver mNotificationResultReceiver;
	private NotificationManager mNotificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the window is built without an action
		// bar; setupToolbar then installs the layout's Toolbar in its place.
		setTheme(R.style.AppTheme_NoActionBar);

		super.onCreate(savedInstanceState);

		// Phones are locked to portrait, while tablets keep any orientation.
		if (!DeviceMetricsUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);

		mProgressViewStub = ProgressViewStub.create((RelativeLayout) findViewById(R.id.layout_root));
		mContentFrame = findViewById(R.id.content_frame);

		// Injection runs here, after the views exist and before onResume reads mJAppSettings.
		JaltetixApplication.getAppComponent().inject(this);

		isCustomApp = this.getResources().getBoolean(R.bool.custom_app);
		isMultiSet = this.getResources().getBoolean(R.bool.is_multiset);
		mAppName = this.getString(R.string.app_name);

		setupToolbar();

		if (mNotificationResultReceiver == null) {
			mNotificationResultReceiver = new NotificationResultReceiver(this);
			mNotificationResultReceiver.setCallBack(mCallBack);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// An issue id from a notification launch is handed to the receiver, for the
			// getMagazineMetaData call made below once fresh content is set up.
			String notificationMagazineId = intent.getStringExtra("issueID");
			if (!TextUtils.isEmpty(notificationMagazineId)) {
				mNotificationResultReceiver.setMagazineID(notificationMagazineId);
			}
		}

		// On recreation the fragment manager has already restored the tagged fragments, so they
		// are found rather than added a second time.
		if (savedInstanceState != null) {
			mContent = FragmentUtils.findByTag(this, "content");
			mDialogFragment = FragmentUtils.findByTag(this, "settings");
		}
		// Custom multi-set apps get MultiSetFragment, other custom apps get IssuesTabFragment on
		// tablets and IssuesFragment on phones, and non-custom apps get NewsstandFragment.
		if (mContent == null) {
			if (isCustomApp) {
				if (isMultiSet) {
					mContent = MultiSetFragment.newFragment();
				} else {
					if (DeviceMetricsUtils.isTablet()) {
						mContent = IssuesTabFragment.newFragment();
					} else {
						mContent = IssuesFragment.newFragment();
					}
				}
			} else {
				mContent = new NewsstandFragment();
			}
			FragmentUtils.add(this, R.id.content_frame, mContent, "content");
			// A "settings" fragment restored without its content fragment is put back into the
			// dialog frame.
			if (mDialogFragment != null) {
				FragmentUtils.replace(this, R.id.dialog_frame, mDialogFragment);
			}
			// Runs only when content was newly created, not when it was restored.
			mNotificationResultReceiver.getMagazineMetaData();
		}

		// The tag check keeps a recreation from adding a second navigation menu.
		if (FragmentUtils.findByTag(this, "navigation_menu") == null) {
			FragmentUtils.add(this, R.id.menu_frame, NavigationMenuFragment.newFragment(), "navigation_menu");
		}
		getSlidingMenu().setTouchModeAbove(0);

		// The menu list is refreshed each time the menu opens, so it shows the current state.
		getSlidingMenu().setOnOpenListener(() -> {
			NavigationMenuFragment navigationMenuFragment =
					(NavigationMenuFragment) FragmentUtils.findByTag(FragmentChangeActivity.this, "navigation_menu");
			if (navigationMenuFragment != null) {
				navigationMenuFragment.updateMenuList();
			}
		});
		// Both logged-in and guest users have their bought issues and subscriptions fetched at
		// startup.
		if (SharedPreferenceUtils.isUserLoggedIn() || SharedPreferenceUtils.isExistsGuestUser()) {
			AccountLogin accountLogin = AccountLogin.getInstance();
			accountLogin.getBoughtIssues();
			accountLogin.getSubscriptions();
		}
		initNotificationManager();
	}

	@Override
	protected void onStop() {
		super.onStop();
		RxBus.getDefault().unRegisterAll(this);
		mSubscription.unsubscribe();
	}

	/**
	 * Renders the content frame to a bitmap; PostUpdateEvent gets this as a method reference, so
	 * the bitmap is made only when a receiver asks for it.
	 */
	public Bitmap getFrameView() {
		return BitmapUtils.loadViewBitmap(mContentFrame);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because of short-circuiting, the first-launch preference is consulted only when restore
		// is available. If the device is offline no dialog is shown, but queryInventoryAsync can
		// set the flag back later.
		if (mJAppSettings.isRestoreAvailable()
				&& SharedPreferenceUtils.isFirstTimeLaunchedAndSetFalse()
				&& !getString(R.string.app_id).equals("1")) {
			if (NetworkUtils.isConnected()) {
				new MessageDialogFragment()
						.setDialogType(2)
						.setTitle(getResources().getString(R.string.caution))
						.setDescription(getResources().getString(R.string.restore_confirmation_message))
						.setUniqueTag(getClass().getCanonicalName())
						.setOnPromptDialogListener(() -> FragmentChangeActivity.this.restorePurchases())
						.setFirstButtonText(getResources().getString(R.string.close))
						.setSecondButtonText(getResources().getString(R.string.restore))
						.showDialog(getSupportFragmentManager());
			}
		} else {
			// If the prompt is not due, a dialog already showing under this class's tag gets its
			// restore action bound to this instance.
			MessageDialogFragment.refreshMessageDialogFragmentListener(
					FragmentChangeActivity.this,
					() -> FragmentChangeActivity.this.restorePurchases(),
					getClass().getCanonicalName());
		}

		// A "settings" fragment still in place keeps the sliding menu disabled, just as
		// addDialogFragment does when it adds one.
		if (getSupportFragmentManager().findFragmentByTag("settings") != null
				&& getSlidingMenu() != null) {
			this.getSlidingMenu().setSlidingEnabled(false);
		}

		initNotificationManager();
		// This comes before the two init calls so it clears only stale handlers and not the ones
		// they register.
		RxBus.getDefault().unRegisterAll(this);
		initDrawViewEvent();
		initAppUpdateAvailableEvent();
	}

	/**
	 * Subscribes to RxGlobalListener events from the content frame, with a 200 ms debounce, so a
	 * burst of events yields one. Each event posts a PostUpdateEvent holding a frame getter. The
	 * first event also registers a handler that answers each ReceiverEvent with a fresh
	 * screenshot.
	 */
	private void initDrawViewEvent() {
		isFirstCall = true;
		// The previous subscription is ended before it is replaced.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		mSubscription = RxGlobalListener.createFrom(mContentFrame)
				.debounce(200, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(ignored -> {
					RxBus.getDefault().post(new RxEventsBox.PostUpdateEvent(this::getFrameView));
					if (isFirstCall) {
						isFirstCall = false;
						RxBus.getDefault().register(RxEventsBox.ReceiverEvent.class,
								event -> event.mGetter.setScreenShot(getFrameView()));
					}
				});
	}

	private void initAppUpdateAvailableEvent() {
		// This runs on every onResume. The unRegisterAll calls in onResume and onStop keep the handlers from stacking.
		RxBus.getDefault().register(RxEventsBox.AppUpdateAvailableEvent.class,
				dataModel -> addDialogFragment(UpdateFragment.newFragment(RxEventsBox.AppUpdateAvailableEvent.getUpdateState()),
						0, false));
	}

	@Override
	protected void onDestroy() {
		if (mCallList != null) {
			for (Call call : mCallList) {
				call.cancel();
			}
		}
		removeNotificationManager();
		if (mNotificationResultReceiver != null) {
			mNotificationResultReceiver.destroy();
			mNotificationResultReceiver = null;
		}
		// ContentLoader is stopped only when the activity is not being rebuilt for a configuration
		// change such as rotation.
		if (!isChangingConfigurations()) {
			ContentLoader.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handledActivityResult = false;
		// Item is already owned: restore purchases instead of delegating the result
		if (resultCode == Activity.RESULT_OK && data != null
				&& BuyMagazineFragment.KEY_ITEM_ALREADY_OWNED_VALUE == data.getIntExtra(BuyMagazineFragment.KEY_ITEM_ALREADY_OWNED, 0)) {
			// With no helper the full billing setup runs first; with one, only the inventory query
			// is repeated.
			if (mIabHelper == null) {
				restorePurchases();
			} else {
				queryInventoryAsync();
			}
			// An already-owned result is consumed here and reaches neither the fragments nor
			// super.
			return;
		}

		// Routing order: the "settings" fragment gets the first claim. The content fragment gets
		// the result only for the reader's and the subscription's request codes, or when it is a
		// MyLibraryFragment.
		// Anything unhandled goes to super.
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("settings");
		Fragment contentFragment = getSupportFragmentManager().findFragmentByTag("content");
		// When the settings fragment implements IActivityCallbacks, the content fragment is not
		// tried even if the settings fragment returns false; the result then falls through to
		// super.
		if (dialogFragment instanceof IActivityCallbacks) {
			handledActivityResult = ((IActivityCallbacks) dialogFragment).onDelegateActivityResult(requestCode, resultCode, data);
		} else if (contentFragment instanceof IActivityCallbacks && (requestCode == MagazineViewerActivity.REQUEST_MAGAZINE_VIEWER || requestCode == SubscribeActivity.REQUEST_SUBSCRIPTION
				|| (contentFragment instanceof MyLibraryFragment))) {
			handledActivityResult = ((IActivityCallbacks) contentFragment).onDelegateActivityResult(requestCode, resultCode, data);
		}

		if (!handledActivityResult) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extra asks to open the on-device library, and it is handled before any issue id in
		// the same intent.
		if (intent.getBooleanExtra("request_show_library", false)) {
			navigateToLibrary();
		}
		String magazineID = intent.getStringExtra("issueID");

		if (!TextUtils.isEmpty(magazineID)) {
			if (mNotificationResultReceiver == null) {
				mNotificationResultReceiver = new NotificationResultReceiver(this);
			}
			mNotificationResultReceiver.getMagazineMetaData(magazineID);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_explore, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu item click listener
	 *
	 * @param item The menu item to check id
	 * @return true if the item was handled
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// With a back stack, home acts as back. The hamburger and initial title come back
				// when exactly one entry is left before the pop. Without a back stack it toggles
				// the sliding menu.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					checkAndSetHamburgerForIndex(1);
					FragmentUtils.pop(this);
				} else {
					toggle();
				}
				return true;
			case R.id.menu_search:
				startSearchActivity();
                return true;
		}
		return false;
	}

	/**
	 * Brings back the hamburger icon and the initial title when the back stack holds exactly index
	 * entries; callers pass 1 because the pop that follows empties the stack.
	 */
	private void checkAndSetHamburgerForIndex(int index) {
		if (getSupportFragmentManager().getBackStackEntryCount() == index) {
			this.setToolbarIcon(R.drawable.ic_hamburger);
			onToolbarTitleChanged(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Order: the dialog content inside "settings" decides first. An IActivityCallbacks
		// fragment closes the dialog layer by returning true and keeps it by returning false,
		// while any other dialog content closes it at once.
		checkAndSetHamburgerForIndex(1);

		Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("settings");
		Fragment dialogFragment = settingsFragment != null ? settingsFragment.getChildFragmentManager().findFragmentByTag("dialog_content") : null;
		if (dialogFragment != null) {
			if (dialogFragment instanceof IActivityCallbacks) {
				if (((IActivityCallbacks) dialogFragment).onBackPressed()) {
					removeDialogFragment();
				}
			} else {
				removeDialogFragment();
			}
		} else if (settingsFragment != null) {
			removeDialogFragment();
		} else {
			Fragment contentFragment = getSupportFragmentManager().findFragmentByTag("content");
			if (contentFragment != null) {
				Fragment fragment = contentFragment.getFragmentManager().findFragmentByTag("content");
				if(fragment!= null && fragment instanceof IActivityCallbacks) {
					IActivityCallbacks iActivityCallbacks = (IActivityCallbacks) fragment;
					// The content fragment vetoes the back press by returning false.
					if (!iActivityCallbacks.onBackPressed()) return;
				}
			}

			// With an empty back stack the task moves to the background, so the activity is not
			// finished.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				this.moveTaskToBack(true);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onToolbarTitleChanged(String title) {
		// Example: a first call with null leaves this null, and a later call with "Library" stores
		// it, so a later null shows "Library". In multi-set mode the app name always replaces the
		// title, but only after the original has been stored.
		if (mInitialToolbarName == null) {
			mInitialToolbarName = title;
		}
		if (isMultiSet) {
			title = mAppName;
		}
		tvToolBarTitle.setText(title == null ? mInitialToolbarName : title);
	}

	@Override
	public void onToolbarVisibilityChanged(boolean isVisible) {
		toolBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onToolbarSizeChanged(int width) {
		// New RelativeLayout params use a pixel width and carry no layout rules, so they replace
		// whatever rules the toolbar had.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toolBar.setLayoutParams(params);
	}

	@Override
	public void setDefaultSize() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toolBar.setLayoutParams(params);
	}

	@Override
	public void setToolbarRightText(String text) {
		// Null or empty text hides the storage label and clears it.
		if (!TextUtils.isEmpty(text)) {
			mStorageInfo.setVisibility(View.VISIBLE);
			mStorageInfo.setText(text);
		} else {
			mStorageInfo.setVisibility(View.GONE);
			mStorageInfo.setText(null);
		}
	}

	/**
	 * Also called from navigateToLibrary, where it looks up the toolbar views again and
	 * re-installs the toolbar as the action bar.
	 */
	private void setupToolbar() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		mStorageInfo = (TextView) toolBar.findViewById(R.id.toolbar_storage_info);
		setSupportActionBar(toolBar);
		toolBar.setNavigationIcon((DrawableUtils.getDrawable(this, R.drawable.ic_hamburger)));
		tvToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
		getSupportActionBar().setTitle(null);
	}

	/**
	 * The whole back stack is popped before the replace, so the new fragment becomes the root. The
	 * menu then closes and the hamburger icon returns.
	 */
	public void switchContent(Fragment fragment, int frame, String tag) {
		mContent = fragment;
		tvToolBarTitle.setText(null);
		FragmentUtils.popAll(this);
		FragmentUtils.replace(this, frame, fragment, tag);
		getSlidingMenu().showContent();
		setToolbarIcon(R.drawable.ic_hamburger);
	}

	@Override
	public void showDialog(DialogFragment dialogFragment) {
		super.showDialog(dialogFragment);
		// Any dialog closes the sliding menu without animation so that the dialog is not covered.
		getSlidingMenu().showContent(false);
	}

	@Override
	public void addDialogFragment(Fragment dialogFragment, int index, boolean shouldAnimate) {
		super.addDialogFragment(dialogFragment, index, shouldAnimate);
		if (getSlidingMenu() != null) {
			// Sliding stays disabled while a dialog fragment is shown; removeDialogFragment turns
			// it back on.
			getSlidingMenu().showContent(false);
			getSlidingMenu().setSlidingEnabled(false);
		}
	}

	@Override
	public void removeDialogFragment() {
		super.removeDialogFragment();
		if (getSlidingMenu() != null) {
			getSlidingMenu().setSlidingEnabled(true);
		}
	}

	@Override
	public void showContent() {
		getSlidingMenu().showContent(false);
	}

	public void setToolbarIcon(int icon) {
		toolBar.setNavigationIcon(DrawableUtils.getDrawable(this, icon));
	}

	/**
	 * Method for purchases restore.
	 * Process :
	 * 1) get IabHelper object
	 * 2) setup IabHelper
	 * 3) if setup was successful then query inventory
	 * 4) if query was successful then call restorePurchase:
	 * if a user exists => restore the purchased items
	 * if no guest user data is stored => create a guest account and then restore purchases
	 * otherwise => mark the guest user as existing and restore purchases
	 */
	private void restorePurchases() {
		String base64EncodedPublicKey = getString(R.string.base64);
		// A missing key resource fails at once, before any billing work starts.
		if (TextUtils.isEmpty(base64EncodedPublicKey)) {
			throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
		}

		// The helper is stored before setup finishes, because the setup and query callbacks test
		// it for null.
		mIabHelper = JaltetixApplication.getAppComponent().getIabHelper();
		mIabHelper.startSetup((IabResult result) -> {
			LogUtils.i("Iab: Setup finished.");

            if (!result.isSuccess()) {
                LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                return;
			}

            if (mIabHelper == null) {
                return;
            }
			LogUtils.i("Iab: Setup successful. Querying inventory.");
			queryInventoryAsync();
		});
	}

	private void queryInventoryAsync() {
		try {
            /** Get list of purchases which user has */
            mIabHelper.queryInventoryAsync((result, inv) -> {
                LogUtils.i("Iab: Query inventory finished.");
                // Have we been disposed of in the meantime? If so, quit.
                if (mIabHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    LogUtils.e("Iab: Failed to query inventory: " + result);
                    return;
                }

                LogUtils.i("Iab: Query inventory was successful.");

                // Offline, the first-launch flag is set back to true so the onResume prompt can
                // appear again on a later resume.
                if (!NetworkUtils.isConnected()) {
                    SharedPreferenceUtils.putIsFirstTimeLaunched(true);
                    LogUtils.e("#841788: Unable to restore purchases on application first start - no internet connection");
                    return;
                }

                List<Purchase> purchaseList = inv.getAllPurchases();
                if (purchaseList == null || purchaseList.isEmpty()) {
                    LogUtils.i("#841780: User tried restoring purchases, but owns no SKU.");
                    return;
                }
                mCallList = new ArrayList<>(2);
                if (SharedPreferenceUtils.isExitsUser()) {
                    PurchaseManager.getInstance().restorePurchase(purchaseList, FragmentChangeActivity.this);
                } else if (!SharedPreferenceUtils.isExistsGuestUserData()) {
                    createGuestAccount(purchaseList);
                } else {
                    SharedPreferenceUtils.putExistsGuestUser(true);
                    PurchaseManager.getInstance().restorePurchase(purchaseList, FragmentChangeActivity.this);
                }

            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
	}

	private void createGuestAccount(List<Purchase> purchaseList) {
	    // Purchases are restored only if the guest account is created; on failure nothing more
	    // happens.
	    GuestManager.getInstance().createGuestAccount(success -> {
	        if (success) {
                PurchaseManager.getInstance().restorePurchase(purchaseList, FragmentChangeActivity.this);
            }
        });
    }

	@Override
	public void checkMagazinePrivacy(IPrivateMagazineResultListener callback, String magazineID) {
		// A magazine accessed before passes at once. Otherwise a password fragment is added only
		// when no fragment tagged "settings" exists.
		if (SharedPreferenceUtils.wasMagazineAccessed(magazineID)) {
			callback.onPrivateMagazinePasswordCheckSuccess();
		} else {
			MagazinesPasswordFragment magazineFragment = (MagazinesPasswordFragment) FragmentUtils
					.findByTag(this, "settings");
			if (magazineFragment == null) {
				addDialogFragment(MagazinesPasswordFragment.newFragment(callback, magazineID), 0, true);
			}
		}
	}

	@Override
	public void navigateToLibrary() {
		// An OnThisDeviceFragment found by its TAG is reused and is swapped in only if it is not
		// visible. A new or reused fragment is tagged "content" so back handling and result
		// routing find it.
		Fragment fragment = FragmentUtils.findByTag(this, OnThisDeviceFragment.TAG);
		if (fragment == null) {
			FragmentUtils.replace(this, R.id.content_frame, OnThisDeviceFragment.newFragment(), "content");
		} else if (!fragment.isVisible()) {
			FragmentUtils.replace(this, R.id.content_frame, fragment, "content");
		}
		setupToolbar();

		NavigationMenuFragment navigationMenuFragment =
				(NavigationMenuFragment) FragmentUtils.findByTag(FragmentChangeActivity.this, "navigation_menu");
		if (navigationMenuFragment != null) {
			// Keeps the menu's selected entry matched to the library now on screen.
			navigationMenuFragment.selectedMenuPositionToOnThisDevice();
		}
	}

	/**
	 * Shows and hides the progress overlay for the notification receiver's loading.
	 */
	NotificationResultReceiver.CallBack mCallBack = new NotificationResultReceiver.CallBack() {
		@Override
		public void showLoading() {
			mProgressViewStub.showProgress();
		}

		@Override
		public void hideLoading() {
			mProgressViewStub.hideProgress();
		}
	};

	protected void initNotificationManager() {

		// The null check lets onCreate and onResume both call this while only one manager is ever
		// created and registered.
		if (this.getResources().getBoolean(R.bool.enable_notifications) && mNotificationManager == null) {
			mNotificationManager = new NotificationManager(this);
			syncNotificationToken();
			FirebaseMessagingService.setOnNotificationReceivedListener(mNotificationManager);
		}
	}

	private void syncNotificationToken() {
		LogUtils.i("syncNotificationToken called!");
		NotificationSettingsManager.getInstance().sendToken();
	}

	protected void removeNotificationManager() {
		if (mNotificationManager != null) {
			// The manager is destroyed and the Firebase listener removed, so a later
			// initNotificationManager can build a new one.
			mNotificationManager.destroy();
			mNotificationManager = null;
			FirebaseMessagingService.removeNotificationReceiveListener();
		}
	}
}
