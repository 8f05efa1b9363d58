/*
 * Lists the magazines the server reports as restorable and puts them back into the user's library
 * one at a time. newFragment returns a phone or tablet subclass, and the subclass's cloud-tap
 * handler calls restoreMagazine. loadMagazines fetches the items, maps them into the inherited
 * magazines list and refreshes it. restoreMagazine asks the server to restore one item; on success
 * it adds the id to LibraryManager and removes the item from the list. A call that cannot run, or
 * that fails while offline, is recorded in retryAction and retryMagazine; onReTry replays it and
 * onDismiss discards it.
 */
package com.jaltetix.fragment.library.restore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUserLibrary;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.MagazineMetadataMapper;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractRestoreFragment extends MyLibraryFragment implements OnReTryConnectionListener {

    /**
     * The call that onReTry replays. It stays NON until a load or restore is blocked by a missing
     * connection, and onDismiss sets it back to NON.
     */
    private RetryAction retryAction = RetryAction.NON;

    /**
     * Meaningful only while retryAction is RESTORE_MAGAZINE; both are always set together.
     */
    private Magazine retryMagazine;

    private enum RetryAction {
        NON, LOAD_MAGAZINES, RESTORE_MAGAZINE;
    }

    /**
     * Picks the layout variant from the device type: tablets get the grid fragment and all other
     * devices get the list fragment.
     */
    public static Fragment newFragment() {
        if (DeviceMetricsUtils.isTablet()) {
            return new RestoreTabFragment();
        } else {
            return new RestorePhoneFragment();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBackButtonIfItCorrect();
    }

    /**
     * The back icon is set only when the host is a FragmentChangeActivity; other hosts keep their
     * toolbar icon unchanged.
     */
    private void setBackButtonIfItCorrect() {
        if (getActivity() instanceof FragmentChangeActivity) {
            ((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
        }
    }

    /**
     * Passes null as the right-hand toolbar text to clear it, then sets the title to the restore
     * string.
     */
    @Override
    protected void setToolbarInfo() {
        if (getActivity() instanceof OnToolbarListener) {
            ((OnToolbarListener) getActivity()).setToolbarRightText(null);
        }

        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(getString(R.string.restore));
        }
    }

    /**
     * The restore screen hides the search entry.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(false);
    }

    @Override
    protected void loadMagazines() {
        // When offline, no request is sent; the load is only recorded so that onReTry can run it
        // later.
        if (isConnectedToInternet()) {
            showProgress();

            JCSIPApi.getJcsipEndpoints().fetchRestorableItems().enqueue(new Callback<ResponseUserLibrary>() {
                @Override
                public void onResponse(Call<ResponseUserLibrary> call, Response<ResponseUserLibrary> response) {
                    hideProgress();

                    // An invalid response and a valid one with null data are handled the same way:
                    // the adapter is cleared and the empty view is shown.
                    if (HttpValidator.validateResponse(response) && response.body().data != null) {
                        magazines = MagazineMetadataMapper.fromMagazineMetaData(response.body().data);
                        updateMagazineList();
                    } else {
                        adapter.clearData();
                        showNoMagazineView();
                    }
                }

                @Override
                public void onFailure(Call<ResponseUserLibrary> call, Throwable t) {
                    hideProgress();

                    LogUtils.e("Fetch restore library failed " + t.getMessage());

                    // A retry is recorded only when the failure coincides with a lost connection.
                    // Other failures are only logged.
                    if (!isConnectedToInternet()) {
                        retryAction = RetryAction.LOAD_MAGAZINES;
                    }
                }
            });
        } else {
            retryAction = RetryAction.LOAD_MAGAZINES;
        }
    }

    /**
     * The magazine must be non-null, because its id is read before any request is sent.
     */
    protected void restoreMagazine(final Magazine magazine) {
        if (isConnectedToInternet()) {
            showProgress();

            JCSIPApi.getJcsipEndpoints().restoreItemToLibrary(magazine.getId()).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    hideProgress();

                    // Success is judged by the no-content check. A response that fails the check
                    // changes nothing and shows no message.
                    if (HttpValidator.validateNoContentResponse(response)) {
                        LibraryManager.getInstance().addItemInLibrary(magazine.getId());

                        // The item is first registered in the local library and then dropped from
                        // this list, so the refreshed list no longer offers it.
                        magazines.remove(magazine);
                        updateMagazineList();

                        Toast.makeText(JaltetixApplication.getContext(), R.string.toast_restore_item, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    hideProgress();

                    // The magazine is kept so that onReTry can resend the same restore request.
                    if (!isConnectedToInternet()) {
                        retryAction = RetryAction.RESTORE_MAGAZINE;
                        retryMagazine = magazine;
                    }

                    LogUtils.e("Restore magazine failed " + t.getMessage());
                }
            });
        } else {
            retryAction = RetryAction.RESTORE_MAGAZINE;
            retryMagazine = magazine;
        }
    }

    @Override
    public void onReTry() {
        performReTryAction();
    }

    /**
     * Clearing the pending action means a later onReTry does nothing before the host is asked to
     * show the library.
     */
    @Override
    public void onDismiss() {
        retryMagazine = null;
        retryAction = RetryAction.NON;

        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    /**
     * NON matches no case, so a retry without a recorded action does nothing.
     */
    private void performReTryAction() {
        switch (retryAction) {
            case LOAD_MAGAZINES:
                loadMagazines();
                break;
            case RESTORE_MAGAZINE:
                restoreMagazine(retryMagazine);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

}
