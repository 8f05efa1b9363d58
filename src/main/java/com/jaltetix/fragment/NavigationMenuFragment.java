/*
 * Runs the app's side navigation drawer. A top list switches the main content between the library,
 * on-this-device and store screens, and a bottom list offers account and settings actions whose
 * entries depend on whether the user is logged in, a guest, or in offline mode. Content screens
 * are swapped through the hosting FragmentChangeActivity under the tag "content", which
 * onDialogDismiss and logout later look up. The restore-purchases entry starts billing setup, and
 * the received inventory decides whether purchases are restored directly, restored after a guest
 * account is created, or not restored at all. The logout and notification confirmation dialogs
 * share one listener, and mDialogStartType records which of them is open.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.SlidingFragmentActivity;
import com.jaltetix.adapter.navigation.NavigationBottomAdapter;
import com.jaltetix.adapter.navigation.NavigationTopAdapter;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.data.common.navmenu.NavigationMenuBuilder;
import com.jaltetix.data.common.navmenu.NavigationMenuModel;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.library.thisdevice.OnThisDeviceFragment;
import com.jaltetix.fragment.newsstand.NewsstandFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.NotificationSettingsFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.PurchaseManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.TwitterUtils;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NavigationMenuFragment extends BillingFragment.SimpleBillingFragment
    implements OnDialogDismissListener, OnReTryConnectionListener, MessageDialogFragment.OnPromptDialogListener {

  /**
   * Direction codes handed to the activity's addDialogFragment when a settings screen is shown;
   * the other screens opened here pass 0.
   */
  public static final int LOGIN_DIRECTION = 1;
  public static final int CREATE_ACCOUNT_DIRECTION = 2;
  public static final int SUBSCRIPTION_DIRECTION = 3;
  /**
   * Values for mDialogStartType that tell onDialogApproved which dialog the user confirmed.
   */
  private static final int KEY_DIALOG_NOTIFICATION = 1;
  private static final int KEY_LOGOUT = 2;
  private static final String IS_OFFLINE_MODE_KEY = "IS_OFFLINE_MODE_KEY";
  /**
   * Last content screen created by navigation before it is handed to switchFragment.
   */
  private Fragment fragment;
  private boolean mCustomApp;
  private boolean mRestoreAvailable;
  private boolean mSocialLogin;
  private boolean isLoggedIn;
  private boolean isGuestUser;
  private String mLoginType;
  private String[] settingsLogInMenuTitles;
  private String[] settingsLogInMenuKeys;
  private String[] settingsLogOutMenuTitles;
  private String[] settingsLogOutMenuKeys;
  private String[] settingsGuestMenuTitles;
  private String[] settingsGuestMenuKeys;
  private String[] settingsOfflineMenuTitles;
  private String[] settingsOfflineMenuKeys;
  /**
   * Id of the highlighted top menu entry: 2 is library, 3 is on this device, 4 is store. It starts
   * on the store and survives recreation through the CONTENT_TAG bundle key.
   */
  private int selectedMenuItemId = 4;
  private boolean isOfflineMode;
  private JAppSettings mJAppSettings;
  /**
   * Calls cancelled in onDestroy; it stays null until an inventory with purchases arrives.
   */
  private List<Call> mCallList;
  /**
   * Stays -1 until a dialog is shown, and onDialogApproved matches no case for -1, so it does
   * nothing.
   */
  private int mDialogStartType = -1;
  private RecyclerView mRecyclerViewMain;
  private RecyclerView mSettingRecyclerView;
  private NavigationTopAdapter mNavigationTopAdapter;
  private NavigationBottomAdapter mNavigationBottomAdapter;
  /**
   * Dispatches bottom-menu taps by the key of the tapped item. Restore acts only when
   * mRestoreAvailable is true, and it then also toggles the sliding menu if the host is a
   * SlidingFragmentActivity.
   */
  private final NavigationBottomAdapter.OnItemClickListener mOnItemClickListener = position -> {
    switch (mNavigationBottomAdapter.getItem(position).getKey()) {
      case LOGIN:
        showLoginFragment();
        break;
      case CHANGE_PASSWORD:
        showChangePassword();
        break;
      case CREATE_ACCOUNT:
        showCreateAccount();
        break;
      case NOTIFICATION_SETTINGS:
        showNotificationSettingsDialog();
        break;
      case RESTORE_PURCHASES:
        if (mRestoreAvailable) {
          onReTry();
          if (getActivity() instanceof SlidingFragmentActivity) {
            ((SlidingFragmentActivity) getActivity()).toggle();
          }
        }
        break;
      case ABOUT:
        showAboutDialog();
        break;
      case LOGOUT:
        showLogoutDialog();
        break;
    }
  };

  public static NavigationMenuFragment newFragment() {
    return new NavigationMenuFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained instance skips onCreate when the activity is recreated, so these arrays are
    // loaded once, while the view fields are rebuilt in onViewCreated.
    setRetainInstance(true);
    mCustomApp = getResources().getBoolean(R.bool.custom_app);
    mJAppSettings = JaltetixApplication.getAppComponent().getJAppSettings();
    // Must run after mCustomApp and mJAppSettings are set, because getPaidStatus reads both.
    mRestoreAvailable = getPaidStatus();
    // Titles and keys are loaded for four menu states (logged in, logged out, guest and offline),
    // and updateMenuList picks the pair for the current state.
    settingsLogInMenuTitles = getResources().getStringArray(R.array.settings_login_menu);
    settingsLogInMenuKeys = getResources().getStringArray(R.array.settings_login_menu_keys);
    settingsLogOutMenuTitles = getResources().getStringArray(R.array.settings_logout_menu);
    settingsLogOutMenuKeys = getResources().getStringArray(R.array.settings_logout_menu_keys);
    settingsGuestMenuTitles = getResources().getStringArray(R.array.settings_guest_menu);
    settingsGuestMenuKeys = getResources().getStringArray(R.array.settings_guest_menu_keys);
    settingsOfflineMenuTitles = getResources().getStringArray(R.array.settings_offline_menu);
    settingsOfflineMenuKeys = getResources().getStringArray(R.array.settings_offline_menu_keys);
    // The resource value is only the default; a saved state in onViewCreated overrides it.
    isOfflineMode = getResources().getBoolean(R.bool.offline_mode);
  }

  /**
   * Restore is offered only in a custom app whose settings report restore as available; a
   * non-custom app gets false whatever the settings say.
   */
  private boolean getPaidStatus() {
    return mCustomApp && mJAppSettings.isRestoreAvailable();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstance) {
    return inflater.inflate(R.layout.navigation_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Restores the highlighted entry and the offline flag saved by onSaveInstanceState.
    if (savedInstanceState != null) {
      selectedMenuItemId = savedInstanceState.getInt("CONTENT_TAG");
      isOfflineMode = savedInstanceState.getBoolean(IS_OFFLINE_MODE_KEY);
    }
    mRecyclerViewMain = (RecyclerView) view.findViewById(R.id.rv_main);
    mSettingRecyclerView = (RecyclerView) view.findViewById(R.id.rv_settings);
    mSettingRecyclerView.setHasFixedSize(true);

    // The settings list always starts with the logged-in items; updateMenuList later swaps them to
    // match the user's state.
    setUpMainMenuList();
    setUpSettingsMenuList();
    mNavigationTopAdapter.selectMenuById(selectedMenuItemId);
    // Passes the activity, this fragment and the same unique tag the message dialogs are shown
    // with, so a dialog tagged for this class can be linked back to this listener.
    MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), this,
        this.getClass().getCanonicalName());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("CONTENT_TAG", selectedMenuItemId);
    outState.putBoolean(IS_OFFLINE_MODE_KEY, isOfflineMode);
  }

  @Override
  public void onDestroy() {
    // Cancels any pending Retrofit calls so that their callbacks do not arrive after the fragment
    // is destroyed.
    if (mCallList != null) {
      for (Call call : mCallList) {
        call.cancel();
      }
    }
    super.onDestroy();
  }

  @Override
  public void onDialogDismiss() {
    // Forwards the dismissal to the current content screen, found by the tag that switchFragment
    // uses. Only the library and issues screens handle it; other screens and an empty frame are
    // ignored.
    Fragment fragment = getFragmentManager().findFragmentByTag("content");
    if (fragment == null) {
      return;
    }

    if (fragment instanceof MyLibraryFragment) {
      ((MyLibraryFragment) fragment).onDialogDismiss();
    } else if (fragment instanceof IssuesFragment) {
      ((IssuesFragment) fragment).onDialogDismiss();
    }
  }

  /**
   * Rebuilds the settings adapter only when the paid status has flipped, and then refreshes the
   * top adapter and replaces the settings items on every call.
   */
  public void updateMenuList() {
    if (mRestoreAvailable != getPaidStatus()) {
      mRestoreAvailable = getPaidStatus();
      SharedPreferenceUtils.putIsFirstTimeLaunched(false);
      setUpSettingsMenuList();
    }

    isLoggedIn = SharedPreferenceUtils.isUserLoggedIn();
    isGuestUser = SharedPreferenceUtils.isExistsGuestUser();
    mLoginType = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");
    mSocialLogin = isSocialLogin();
    mNavigationTopAdapter.updateInfo();
    // Branch order sets precedence: a logged-in user wins over a guest, and offline mode applies
    // only when the user is neither, so a guest in offline mode gets the guest menu. The logged-in
    // branch uses the logout titles and keys, and the final branch uses the login ones.
    if (isLoggedIn) {
      List<NavigationMenuModel> menuModels =
          new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.LOGGED_OUT).setCustomApp(
              mCustomApp)
              .setSocialLogin(mSocialLogin)
              .setRestoreAvailable(mRestoreAvailable)
              .buildNavigationMenuItems(settingsLogOutMenuTitles, settingsLogOutMenuKeys);
      mNavigationBottomAdapter.changeItems(menuModels);
    } else if (isGuestUser) {
      List<NavigationMenuModel> menuModelList =
          new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.GUEST).setCustomApp(mCustomApp)
              .setSocialLogin(mSocialLogin)
              .setRestoreAvailable(mRestoreAvailable)
              .buildNavigationMenuItems(settingsGuestMenuTitles, settingsGuestMenuKeys);
      mNavigationBottomAdapter.changeItems(menuModelList);
    } else if (isOfflineMode) {
      List<NavigationMenuModel> menuModelList =
          new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.GUEST).setCustomApp(mCustomApp)
              .setSocialLogin(mSocialLogin)
              .setRestoreAvailable(mRestoreAvailable)
              .buildNavigationMenuItems(settingsOfflineMenuTitles, settingsOfflineMenuKeys);
      mNavigationBottomAdapter.changeItems(menuModelList);
    } else {
      List<NavigationMenuModel> menuModelList =
          new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.LOGGED_IN).setCustomApp(
              mCustomApp)
              .setSocialLogin(mSocialLogin)
              .setRestoreAvailable(mRestoreAvailable)
              .buildNavigationMenuItems(settingsLogInMenuTitles, settingsLogInMenuKeys);
      mNavigationBottomAdapter.changeItems(menuModelList);
    }
  }

  private void setUpMainMenuList() {
    mRecyclerViewMain.setHasFixedSize(true);
    mNavigationTopAdapter = new NavigationTopAdapter(getContext());
    mRecyclerViewMain.setAdapter(mNavigationTopAdapter);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    mRecyclerViewMain.setLayoutManager(layoutManager);
    mNavigationTopAdapter.selectMenuById(selectedMenuItemId);
    // A tap stores the new id and highlights it before switching content; ids other than 2, 3 and
    // 4 only change the highlight.
    mNavigationTopAdapter.setItemClickListener((itemId) -> {
      selectedMenuItemId = itemId.getId();
      mNavigationTopAdapter.selectMenuById(selectedMenuItemId);
      switch (selectedMenuItemId) {
        case 2: // library
          fragment = MyLibraryFragment.newFragment();
          switchFragment(fragment);
          break;
        case 3: // on this device
          fragment = OnThisDeviceFragment.newFragment();
          switchFragment(fragment);
          break;
        case 4: // store
          navigateToNewsstand();
          break;
        default:
          break;
      }
    });
  }

  /**
   * The store screen depends on build resources and the device: multiset custom apps get
   * MultiSetFragment, other custom apps get a tablet or phone issues screen, and non-custom apps
   * get the newsstand.
   */
  private void navigateToNewsstand() {
    if (mCustomApp) {
      if (getResources().getBoolean(R.bool.is_multiset)) {
        fragment = MultiSetFragment.newFragment();
      } else if (DeviceMetricsUtils.isTablet()) {
        fragment = IssuesTabFragment.newFragment();
      } else {
        fragment = IssuesFragment.newFragment();
      }
    } else {
      fragment = new NewsstandFragment();
    }
    switchFragment(fragment);
  }

  /**
   * Always builds a new adapter from the logged-in list. On the first call mSocialLogin is still
   * false, because only updateMenuList sets it.
   */
  private void setUpSettingsMenuList() {
    List<NavigationMenuModel> menuModelList =
        new NavigationMenuBuilder(NavigationMenuBuilder.MenuType.LOGGED_IN).setCustomApp(mCustomApp)
            .setSocialLogin(mSocialLogin)
            .setRestoreAvailable(mRestoreAvailable)
            .buildNavigationMenuItems(settingsLogInMenuTitles, settingsLogInMenuKeys);

    mNavigationBottomAdapter = new NavigationBottomAdapter(menuModelList, mOnItemClickListener);
    mSettingRecyclerView.setAdapter(mNavigationBottomAdapter);
  }

  @Override
  protected void onInventoryReceived(Inventory inventory) {
    // Without a connection the restore stops and the no-connection dialog opens with this fragment
    // as its retry listener.
    if (!NetworkUtils.isConnected()) {
      showNoConnectionDialog();
      return;
    }
    List<Purchase> ownedSkus = inventory.getAllPurchases();
    // A null or empty purchase list means there is nothing to restore, and only a failure toast is
    // shown.
    if (ownedSkus != null && !ownedSkus.isEmpty()) {
      mCallList = new ArrayList<>(2);
      // Registered users restore directly. Otherwise a guest account is created first when no
      // guest data exists; if guest data exists, the guest is marked as present before the
      // restore.
      if (SharedPreferenceUtils.isExitsUser()) {
        //if registered user try to restore purchase
        PurchaseManager.getInstance().restorePurchase(ownedSkus, getContext());
      } else {
        if (!SharedPreferenceUtils.isExistsGuestUserData()) {
          createGuestAccount(ownedSkus);
        } else {
          //if guest user try to restore purchase
          SharedPreferenceUtils.putExistsGuestUser(true);
          PurchaseManager.getInstance().restorePurchase(ownedSkus, getContext());
        }
      }
    } else {
      Toast.makeText(getContext(), R.string.restore_failure, Toast.LENGTH_SHORT).show();
      LogUtils.i("#94651: User tried restoring purchases, but owns no SKU.");
    }
  }

  @Override
  public void onDialogApproved() {
    // Acts on whichever dialog last set mDialogStartType. The notification case opens the system's
    // per-app notification settings screen, passing this app's package name and uid as extras.
    switch (mDialogStartType) {
      case KEY_LOGOUT:
        logout();
        break;
      case KEY_DIALOG_NOTIFICATION:
        Intent intent = new Intent();
        intent.setClassName("com.android.settings",
            "com.android.settings.Settings$AppNotificationSettingsActivity");
        intent.putExtra("app_package", getContext().getPackageName());
        intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
        startActivity(intent);
        break;
    }
  }

  private void createGuestAccount(List<Purchase> owned) {
    // The restore waits for the guest-account callback and runs only when it reports success; a
    // failure restores nothing.
    GuestManager.getInstance().createGuestAccount(isGuest -> {
      if (isGuest) {
        PurchaseManager.getInstance().restorePurchase(owned, getContext());
      }
    });
  }

  private void showNoConnectionDialog() {
    FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this),
        NoConnectionDialog.TAG);
  }

  /**
   * The host must be a FragmentChangeActivity, or the cast throws. The drawer is closed, and
   * preferences, magazine ids and social sessions are cleared before the content screens are
   * notified. Library data is cleared last, after the id-set update broadcast has been sent.
   */
  private void logout() {
    ((FragmentChangeActivity) getContext()).showContent();
    SharedPreferenceUtils.clearAllExceptGlobalData();
    SharedPreferenceUtils.setAccountStatusChange(true);
    SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", false);
    MagazineResInfo.getInstance().clearIds();
    logoutFacebook();
    logoutTwitter();
    onDialogDismiss();

    whenInThisDeviceFragmentNavigateNewsstand();
    // Looks up the content screen again after the possible switch to the store and notifies it if
    // it is the library.
    Fragment fragment = getFragmentManager().findFragmentByTag("content");
    if (fragment != null && fragment instanceof MyLibraryFragment) {
      ((MyLibraryFragment) fragment).onDialogDismiss();
    }

    Intent intent = new Intent("filter_update_id_set");
    LocalBroadcastManager.getInstance(JaltetixApplication.getContext()).sendBroadcast(intent);
    LibraryManager.getInstance().clearAllData();
  }

  /**
   * Leaves the on-this-device screen for the store when preferences no longer report a logged-in
   * user; any other selection stays as it is.
   */
  private void whenInThisDeviceFragmentNavigateNewsstand() {
    if (selectedMenuItemId == 3
        && !SharedPreferenceUtils.isUserLoggedIn()) {
      int storeId = 4;
      selectedMenuItemId = storeId;
      mNavigationTopAdapter.selectMenuById(storeId);
      navigateToNewsstand();
    }
  }

  private void logoutFacebook() {
    if (FacebookSdk.isInitialized()) {
      LoginManager.getInstance().logOut();
    }
  }

  private void logoutTwitter() {
    // Blanks the stored Twitter token and secret and clears the logged-in flag in the default
    // shared preferences; apply writes these asynchronously.
    SharedPreferences.Editor e =
        PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext()).edit();
    e.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
    e.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");
    e.putBoolean(TwitterConstants.PREFERENCE_TWITTER_IS_LOGGED_IN, false);
    e.apply();

    TwitterUtils.getInstance().reset();
  }

  private void switchFragment(Fragment fragment) {
    // A detached fragment has no context, so the switch is skipped instead of failing.
    if (getContext() == null) {
      return;
    }
    ((FragmentChangeActivity) getContext()).switchContent(fragment, R.id.content_frame,
        "content");
  }

  private void showLogoutDialog() {
    FragmentChangeActivity activity = ((FragmentChangeActivity) getActivity());
    if (activity == null) {
      return;
    }

    // Closes the sliding menu without animation before the confirmation dialog shows.
    activity.getSlidingMenu().showContent(false);
    // Set before the dialog is shown so that approving this dialog runs logout.
    mDialogStartType = KEY_LOGOUT;
    MessageDialogFragment dialog = new MessageDialogFragment();
    dialog.setDialogType(2)
        .setTitle(getResources().getString(R.string.menu_logout))
        .setDescription(getResources().getString(R.string.logout_message_user))
        .setUniqueTag(this.getClass().getCanonicalName())
        .setOnPromptDialogListener(this)
        .setFirstButtonText(getString(R.string.no))
        .setSecondButtonText(getString(R.string.yes));
    dialog.showDialog(activity.getSupportFragmentManager());
  }

  private void showLoginFragment() {
    LoginFragment loginFragment = LoginFragment.newFragment();
    loginFragment.setDialogDismissListener(this);
    ((FragmentChangeActivity) getActivity()).addDialogFragment(loginFragment, LOGIN_DIRECTION,
        true);
  }

  private void showCreateAccount() {
    CreateAccountFragment signUpFragment = CreateAccountFragment.newFragment();
    ((FragmentChangeActivity) getActivity()).addDialogFragment(signUpFragment,
        CREATE_ACCOUNT_DIRECTION, true);
  }

  private void showChangePassword() {
    ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.getInstance();
    ((FragmentChangeActivity) getActivity()).addDialogFragment(changePasswordFragment, 0, true);
  }

  private void showNotificationSettingsDialog() {
    NotificationManagerCompat notificationManager =
        NotificationManagerCompat.from(getContext());
    // When notifications are off at the system level, the user is sent toward the system settings
    // instead of the in-app settings screen.
    if (!notificationManager.areNotificationsEnabled()) {
      showEnableNotificationMsg();
      return;
    }

    NotificationSettingsFragment fragment = NotificationSettingsFragment.newFragment();
    ((FragmentChangeActivity) getActivity()).addDialogFragment(fragment, 0, true);
  }

  private void showEnableNotificationMsg() {
    mDialogStartType = KEY_DIALOG_NOTIFICATION;
    String description = getString(R.string.message_enable_push_notifications);
    // Replaces every literal %s with the app name, so "Enable %s alerts" with the app name Reader
    // becomes "Enable Reader alerts".
    description = description.replace("%s", getString(R.string.app_name));
    MessageDialogFragment dialog = new MessageDialogFragment();
    dialog.setDialogType(2)
        .setTitle(getString(R.string.action_required))
        .setDescription(description)
        .setFirstButtonText(getString(R.string.cancel))
        .setSecondButtonText(getString(R.string.go_to_settings))
        .setUniqueTag(this.getClass().getCanonicalName())
        .setOnPromptDialogListener(this);
    dialog.showDialog(getActivity().getSupportFragmentManager());
  }

  private void showAboutDialog() {
    AboutFragment fragment = AboutFragment.getInstance();
    ((FragmentChangeActivity) getActivity()).addDialogFragment(fragment, 0, true);
  }

  @Override
  public void onReTry() {
    if (NetworkUtils.isConnected()) {
      startSetup();
    } else {
      showNoConnectionDialog();
    }
  }

  private boolean isSocialLogin() {
    // Only the exact provider strings Facebook and Twitter count as social logins.
    return mLoginType.equals("Facebook") || mLoginType.equals("Twitter");
  }

  @Override
  public void onDismiss() {
    // Navigates to the library only when the host activity implements IShowLibrary.
    if (getActivity() instanceof IShowLibrary) {
      IShowLibrary libraryListener = (IShowLibrary) getActivity();
      libraryListener.navigateToLibrary();
    }
  }

  /**
   * Highlights the on-this-device entry without switching content; notifyDataSetChanged redraws
   * the list so that the new highlight appears.
   */
  public  void selectedMenuPositionToOnThisDevice() {
    selectedMenuItemId = 3;
    mNavigationTopAdapter.selectMenuById(3);
    mNavigationTopAdapter.notifyDataSetChanged();
  }
}
