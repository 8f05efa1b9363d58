/*
 * Shows the user's magazine library and keeps it current. It fetches the list on each resume and
 * marks each magazine with its locally stored download state. It also listens for
 * download-progress broadcasts while resumed. The login panel and social login callbacks live here
 * too: a finished login reloads the list or clears it. Network actions (load, download, remove,
 * login) store a RetryAction that onReTry replays once connected. The static cachedMagazines list
 * is shared by every instance, and newFragment picks the tablet grid or phone list subclass.
 */
package com.jaltetix.fragment.library.mylibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.library.AbstractLibrary;
import com.jaltetix.fragment.library.restore.RestorePhoneFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.NoInternetConnectionListener;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineFull;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUserLibrary;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.mapper.MagazineMetadataMapper;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineStateEnum;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MyLibraryFragment extends AbstractLibrary implements View.OnClickListener, UserInfoLoadListener,
        IActivityCallbacks, NoInternetConnectionListener, SocialCompleteListener, OnReTryConnectionListener,
        MessageDialogFragment.OnDismissDialogListener, MessageDialogFragment.OnPromptDialogListener,
        OnDialogDismissListener, ActionMode.Callback {

    /**
     * Passed to the adapter as a download percentage to clear the progress shown for a magazine,
     * e.g. after a failed fetch in startDownloading.
     */
    public static final int RESET_DOWNLOADER_PERCENT = -1;
    public static final String TAG = MyLibraryFragment.class.getCanonicalName();
    public static final String ACTION_MODE = "actionmode";
    /**
     * Static, so it outlives any single instance; loadMagazines assigns one list object to both
     * this and magazines, so removals made through magazines also change the cache.
     */
    protected static List<Magazine> cachedMagazines = new ArrayList<>();
    /**
     * Created in the constructor, registered in onResume and unregistered in onPause, so progress
     * updates only reach the list while the fragment is resumed.
     */
    protected BroadcastReceiver downloadMagazineStateReceiver;
    /**
     * The last network-dependent action taken; performReTryAction replays it and onDismiss resets
     * it to NON.
     */
    private RetryAction retryAction;
    private AccountLogin accountLogin;
    private View layoutLogin;

    /**
     * NON means nothing to replay; each other value maps to one case in performReTryAction.
     */
    private enum RetryAction {NON, SUBMIT, JOIN_JALTETIX, FACEBOOK_LOGIN, TWITTER_LOGIN, START_DOWNLOADING,
        LOAD_MAGAZINES, REMOVE_MAGAZINE;
    }

    /**
     * Holds the position for START_DOWNLOADING. It is set right after retryAction switches to that
     * value.
     */
    private int retryDownloadingPosition;

    public MyLibraryFragment() {
        // Reuses the last fetched list so the screen has content before loadMagazines returns; an
        // empty cache leaves the inherited magazines value as it is.
        if (CollectionUtils.isNotEmpty(cachedMagazines)) {
            magazines = cachedMagazines;
        }

        retryAction = RetryAction.NON;

        downloadMagazineStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A true cancel extra reports a download stopped for lack of storage, and the
                // dialog is shown instead of a progress update.
                if (intent.getBooleanExtra("cancel", false)) {
                    new MessageDialogFragment().setDialogType(1)
                            .setTitle(getString(R.string.not_enough_storage_header))
                            .setDescription(getString(R.string.not_enough_storage_msg))
                            .showDialog(getFragmentManager());
                } else {
                    String magazineId = intent.getExtras().getString("MAGAZINE_ID");

                    // Progress is applied only while LibraryManager still reports the magazine as
                    // DOWNLOADING, so broadcasts that arrive after it left that state do not
                    // change the row.
                    if (isMagazineInDownloadingState(magazineId)) {
                        float percent = intent.getExtras().getFloat("PERCENT");
                        adapter.updateMagazineDownloadsPercent(magazineId, percent);
                    }

                }
            }
        };

    }

    /**
     * Tablets get the grid fragment; all other devices get the single-column list.
     */
    public static Fragment newFragment() {
        Fragment fragment;

        if (DeviceMetricsUtils.isTablet()) {
            fragment = new MyLibraryTabItemFragment();
        } else {
            fragment = new MyLibraryPhoneFragment();
        }

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoginView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again each time the screen returns to the foreground, and the
        // receiver is registered for the same span.
        loadMagazines();
        registerDownloadStatusBroadcastReceiver();
    }

    private void registerDownloadStatusBroadcastReceiver() {
        try {
            if (getActivity() != null) {
                String packageName = getActivity().getPackageName();
                // The action is prefixed with the app's package name; broadcasts with any other
                // action are not delivered to this receiver.
                IntentFilter filter = new IntentFilter(packageName + ".UPDATE_MAGAZINE_STATE_ACTION");
                getActivity().registerReceiver(downloadMagazineStateReceiver, filter);
            }
        } catch (Exception ignored) {
            // nothing to do
        }

    }

    @Override
    protected String getMagazineDeleteConfirmationMessage() {
        return getString(R.string.message_library_lost);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, e.g. if registration failed in onResume; the catch keeps onPause
                // from crashing then.
                getActivity().unregisterReceiver(downloadMagazineStateReceiver);
            }
        } catch (Exception ignored) {
            // nothing to do
        }
    }

    @Override
    protected void setToolbarInfo() {
        // Each instanceof check lets the fragment run in activities without these toolbar
        // interfaces; the calls are skipped there.
        if (getActivity() instanceof OnToolbarListener) {
            ((OnToolbarListener) getActivity()).setDefaultSize();
            ((OnToolbarListener) getActivity()).setToolbarRightText(null);
        }
        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(getString(R.string.menu_library));
        }
    }

    /**
     * Wires the login panel buttons to onClick and registers this fragment with the AccountLogin
     * singleton for its social and login completion callbacks.
     */
    private void initLoginView(View view) {
        layoutLogin = view.findViewById(R.id.layout_login);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_facebook_login).setOnClickListener(this);
        view.findViewById(R.id.btn_twitter_login).setOnClickListener(this);

        View view_join_jaltetix = view.findViewById(R.id.tv_join_jaltetix);
        // The join link is optional in the layout and is only wired when present.
        if (view_join_jaltetix != null) {
            view_join_jaltetix.setOnClickListener(this);
        }

        initLoginViewVisibility();

        accountLogin = AccountLogin.getInstance();
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();
    }

    private void initLoginViewVisibility() {
        // The login panel is hidden for a logged-in user; completeLoginProcess calls this again so
        // the panel updates after a login.
        if (SharedPreferenceUtils.isUserLoggedIn()) {
            layoutLogin.setVisibility(View.GONE);
        } else {
            layoutLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadMagazines() {
        // Offline, nothing is fetched and the current list stays; LOAD_MAGAZINES is stored so
        // onReTry reloads later.
        if (isConnectedToInternet()) {
            showProgress();

            JCSIPApi.getJcsipEndpoints().fetchUserLibrary(0, JaltetixConsts.LIBRARY_MAGAZINE_LIMIT)
                    .enqueue(new Callback<ResponseUserLibrary>() {
                        @Override
                        public void onResponse(Call<ResponseUserLibrary> call, Response<ResponseUserLibrary> response) {
                            hideProgress();
                            // A rejected response or a body without data empties the adapter and
                            // shows the empty-library view rather than keeping old entries.
                            if (HttpValidator.validateResponse(response) && response.body().data != null) {
                                magazines = MagazineMetadataMapper.fromMagazineMetaData(response.body().data);
                                // The cache and the field now share one list, so the next new
                                // instance opens with it.
                                cachedMagazines = magazines;

                                // Download state is merged in before the adapter refresh, so rows
                                // show stored progress at once.
                                populateMagazineDownloadStatus(magazines);

                                updateMagazineList();
                            } else {
                                adapter.clearData();
                                showNoMagazineView();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseUserLibrary> call, Throwable throwable) {
                            hideProgress();
                            // On failure the list already held, cached or from an earlier load, is
                            // still shown.
                            updateMagazineList();
                            // A retry is queued only when the failure comes with lost
                            // connectivity; other errors are just logged.
                            if (!isConnectedToInternet()) {
                                retryAction = RetryAction.LOAD_MAGAZINES;
                            }
                            LogUtils.e("Fetch user library failed " + throwable.getMessage());
                        }
                    });
        } else {
            hideProgress();
            retryAction = RetryAction.LOAD_MAGAZINES;
        }
    }

    /**
     * Sets each magazine's download percent from LibraryManager's stored state. Example: a
     * DOWNLOADING magazine whose id maps to 42 gets 42, one missing from the map gets 0, a
     * DOWNLOADED one gets 100, and any other state keeps its current value.
     */
    private void populateMagazineDownloadStatus(List<Magazine> magazines) {
        Map<String, Integer> percentageMap = LibraryManager.getInstance().loadMagazineDownloadPercent();

        LogUtils.d(getClass().getSimpleName(), "Magazines downloading percents : " + percentageMap);

        for (Magazine magazine : magazines) {
            MagazineStateEnum state = LibraryManager.getInstance().getMagazineState(magazine.getId());
            switch (state) {
                case DOWNLOADING:
                    Integer percentage = percentageMap.get(magazine.getId());
                    magazine.setDownloadsPercent((percentage == null) ? 0 : percentage);
                    break;
                case DOWNLOADED:
                    magazine.setDownloadsPercent(100);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deletes the magazine at the inherited deletePosition, first on the server and then, only
     * after a successful response, from local storage and the list. deletePosition is read again
     * inside the callback, so it must still point at that item when the response arrives.
     */
    private void removeMagazine() {
        if (isConnectedToInternet()) {
            showProgress();
            JCSIPApi.getJcsipEndpoints().removeIssueFromLibrary(magazines.get(deletePosition).getId())
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            hideProgress();
                            // An unsuccessful HTTP status leaves the list untouched and shows no
                            // message.
                            if (response.isSuccessful()) {
                                LibraryManager.getInstance().deleteMagazine(magazines.get(deletePosition).getId());
                                magazines.remove(deletePosition);
                                updateMagazineList();
                                // The fragment may be detached by the time the response arrives;
                                // getContext is null then and the toast is skipped.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), R.string.message_library_successfully_deleted, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable throwable) {
                            hideProgress();
                            if (!isConnectedToInternet()) {
                                retryAction = RetryAction.REMOVE_MAGAZINE;
                            }
                            LogUtils.e("Removing magazine failed " + throwable.getMessage());
                        }
                    });
        } else {
            // Offline, the removal is only queued; onReTry calls this again with the same
            // deletePosition.
            retryAction = RetryAction.REMOVE_MAGAZINE;
        }
    }

    /**
     * Fetches the full magazine for the adapter row at position, hands it to ContentLoader, fills
     * the row's full data and records it in LibraryManager's downloading list.
     */
    protected void startDownloading(final int position) {
        final String magazineId = adapter.getItem(position).getId();
        if (isConnectedToInternet()) {
            // Shows 1 percent right away as feedback while the request runs; every failure path
            // resets it to RESET_DOWNLOADER_PERCENT.
            adapter.updateMagazineDownloadsPercent(magazineId, 1);
            JCSIPApi.getJcsipEndpoints().fetchMagazine(magazineId).enqueue(new Callback<ResponseMagazineFull>() {
                @Override
                public void onResponse(Call<ResponseMagazineFull> call, Response<ResponseMagazineFull> response) {
                    if (HttpValidator.validateResponse(response) && response.body().data != null) {
                        MagazineMobileFull magazineMobileFull =
                                MagazineMapper.fromMagazineJCSIPFull(response.body().data, 0, null, null);
                        ContentLoader.startMagazineRead(magazineMobileFull);
                        // Writes the pages and magazine into the adapter item at position, so
                        // position must still match magazineId when the response comes back.
                        extendAdapterDataItem(magazineMobileFull.getMagazine(), magazineMobileFull, position);
                        LibraryManager.getInstance().storeMagazineInDownloadingList(magazineMobileFull);
                    } else {
                        resetDownloadProgress(magazineId);
                    }
                }

                @Override
                public void onFailure(Call<ResponseMagazineFull> call, Throwable throwable) {
                    resetDownloadProgress(magazineId);
                    LogUtils.e(throwable.getMessage());
                    // The position is kept for a retry only when offline; otherwise the failure is
                    // just logged.
                    if (!isConnectedToInternet()) {
                        retryAction = RetryAction.START_DOWNLOADING;
                        retryDownloadingPosition = position;
                    }
                }
            });
        } else {
            // Offline, the progress is cleared and the position saved so onReTry restarts this
            // same row.
            resetDownloadProgress(magazineId);
            hideProgress();
            retryAction = RetryAction.START_DOWNLOADING;
            retryDownloadingPosition = position;
        }
    }

    private void resetDownloadProgress(String magazineId) {
        adapter.updateMagazineDownloadsPercent(magazineId, RESET_DOWNLOADER_PERCENT);
    }

    private void extendAdapterDataItem(Magazine magazine, MagazineMobileFull magazineJCSIPFull, int position) {
        adapter.getMagazineMobileFullItem(position).setPages(magazineJCSIPFull.getPages());
        adapter.getMagazineMobileFullItem(position).setMagazine(magazine);
    }

    private boolean isMagazineInDownloadingState(String magazineId) {
        MagazineStateEnum magazineState = LibraryManager.getInstance().getMagazineState(magazineId);
        return magazineState == MagazineStateEnum.DOWNLOADING;
    }

    /**
     * Each login control stores its RetryAction inside its perform method, so a later onReTry
     * repeats the same choice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit: {
                performSubmitAction();
                break;
            }
            case R.id.btn_facebook_login: {
                performFacebookLoginAction();
                break;
            }
            case R.id.btn_twitter_login: {
                performTwitterLoginAction();
                break;
            }
            case R.id.tv_join_jaltetix: {
                performJoinJaltetixAction();
                break;
            }
        }
    }

    /**
     * Opens the login dialog fragment with request code 1; SUBMIT is stored so a retry reopens it.
     */
    private void performSubmitAction() {
        retryAction = RetryAction.SUBMIT;
        Fragment loginFragment = LoginFragment.newFragment();
        showAccountFragment(loginFragment, 1);
    }

    private void performJoinJaltetixAction() {
        retryAction = RetryAction.JOIN_JALTETIX;
        Fragment createAccountFragment = CreateAccountFragment.newFragment();
        showAccountFragment(createAccountFragment, 2);
    }

    /**
     * The action is recorded before the connection check, so an offline tap does nothing now but
     * is replayed by onReTry.
     */
    private void performFacebookLoginAction() {
        retryAction = RetryAction.FACEBOOK_LOGIN;
        if (isConnectedToInternet()) {
            accountLogin.socialFacebookLogin(getActivity());
        }
    }

    private void performTwitterLoginAction() {
        retryAction = RetryAction.TWITTER_LOGIN;
        if (isConnectedToInternet()) {
            accountLogin.socialTwitterLogin(getActivity());
        }
    }

    /**
     * A detached fragment has a null activity, and then nothing is shown.
     */
    private void showAccountFragment(Fragment dialogFragment, int requestCode) {
        FragmentChangeActivity fragmentChangeActivity = (FragmentChangeActivity) getActivity();
        if (fragmentChangeActivity != null) {
            fragmentChangeActivity.addDialogFragment(dialogFragment, requestCode, false);
        }
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);

        if (requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
            showProgress();

            return true;
        }

        return false;
    }

    @Override
    public void onReTry() {
        // Offline taps are ignored so the no-connection dialog stays up; once connected the dialog
        // is removed before the action is replayed.
        if (isConnectedToInternet()) {
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, true);
            performReTryAction();
        }
    }

    /**
     * Replays the recorded action; NON does nothing. retryAction is not cleared here, and the
     * replayed methods set it again where their own checks require.
     */
    void performReTryAction() {
        switch (retryAction) {
            case SUBMIT:
                performSubmitAction();
                break;
            case JOIN_JALTETIX:
                performJoinJaltetixAction();
                break;
            case FACEBOOK_LOGIN:
                performFacebookLoginAction();
                break;
            case TWITTER_LOGIN:
                performTwitterLoginAction();
                break;
            case START_DOWNLOADING:
                startDownloading(retryDownloadingPosition);
                break;
            case LOAD_MAGAZINES:
                loadMagazines();
                break;
            case REMOVE_MAGAZINE:
                removeMagazine();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        retryAction = RetryAction.NON;
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    @Override
    public void onUserInfoComplete(String message) {
        completeLoginProcess();
    }

    @Override
    public void onDialogDismiss() {
        completeLoginProcess();
    }

    /**
     * Runs when a login or account flow ends. Hides progress, re-evaluates the login panel and
     * options menu, then reloads the list for an existing user or shows the empty view otherwise.
     */
    private void completeLoginProcess() {
        hideProgress();
        initLoginViewVisibility();
        invalidateOptionsMenu();

        if (SharedPreferenceUtils.isExitsUser()) {
            loadMagazines();
        } else {
            adapter.clearData();
            showNoMagazineView();
        }
    }

    @Override
    public void onSocialSuccess() {
        showProgress();
        accountLogin.loadSubscriptionInfo();
        // The menu is invalidated so onCreateOptionsMenu re-checks login state for the restore
        // item.
        invalidateOptionsMenu();
    }

    private void invalidateOptionsMenu() {
        // getActivity is null once the fragment is detached, and then nothing is invalidated.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onSocialFail(String message) {
        hideProgress();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The restore item is offered only to logged-in or guest users; invalidateOptionsMenu
        // calls elsewhere re-run this check.
        if (SharedPreferenceUtils.isUserLoggedIn() || SharedPreferenceUtils.isExistsGuestUser()) {
            inflater.inflate(R.menu.menu_library_restore, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_restore) {
            navigateToRestoreFragment();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void navigateToRestoreFragment() {
        switchFragment(RestorePhoneFragment.newFragment());
    }

    private void switchFragment(Fragment fragment) {
        // Only a FragmentChangeActivity context can host the switch; in any other case nothing
        // happens.
        if (getContext() != null && getContext() instanceof FragmentChangeActivity) {
            FragmentUtils.replace((FragmentChangeActivity) getContext(), R.id.content_frame, fragment, true, "content");
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(ACTION_MODE);
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.menu_library, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the action-mode menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Reports the delete item as handled and every other item as not handled.
        return item.getItemId() == R.id.item_delete;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void onDialogApproved() {
        // Orientation is restored on each dialog outcome; only approval goes on to remove the
        // magazine at deletePosition.
        DeviceUtils.restoreOrientation(getActivity());
        removeMagazine();
    }

    @Override
    public void onDialogDismissed() {
        DeviceUtils.restoreOrientation(getActivity());
        invalidateOptionsMenu();
    }

    @Override
    public void onDialogCanceled() {
        DeviceUtils.restoreOrientation(getActivity());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
