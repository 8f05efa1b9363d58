/*
 * Shows the magazines stored on the device and deletes them after confirmation. Loading and
 * removal run through LibraryManager, which reports back as Messages to the handler created in
 * onViewCreated. handleMessage treats what 1 as a loaded id-to-magazine map and what 2 as a
 * finished removal. magazineData keeps the loaded entries in the same order given to the adapter
 * and to the mapped magazines list, so the inherited deletePosition selects the same item in each.
 * The list is reloaded on every onResume and on retry.
 */
package com.jaltetix.fragment.library.thisdevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.library.AbstractLibrary;
import com.jaltetix.interfaces.NoInternetConnectionListener;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class OnThisDeviceFragment extends AbstractLibrary implements NoInternetConnectionListener, MessageDialogFragment.OnPromptDialogListener,
        MessageDialogFragment.OnDismissDialogListener, Handler.Callback {

    public static final String TAG = OnThisDeviceFragment.class.getCanonicalName();
    /**
     * Appended, after a space, to the storage size shown in the toolbar.
     */
    private static final String KEY_FREE = "Free";

    /**
     * Created in onViewCreated; loadMagazines relies on it, which holds because onResume runs
     * after the view is created.
     */
    private Handler handler;
    /**
     * Index-aligned with the adapter's full data and with magazines; removals must update both at
     * the same position.
     */
    private List<MagazineMobileFull> magazineData;

    public static Fragment newFragment() {
        if (DeviceMetricsUtils.isTablet()) {
            return new OnThisDeviceTabFragment();
        } else {
            return new OnThisDevicePhoneFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.layout_login).setVisibility(View.GONE);

        handler = new Handler(this);
    }

    @Override
    protected void setToolbarInfo() {
        if (getActivity() instanceof OnToolbarListener) {
            ((OnToolbarListener) getActivity()).setDefaultSize();
            String freeSize = DeviceUtils.getAvailableStorageSize(getContext(), false) + " " + KEY_FREE;
            ((OnToolbarListener) getActivity()).setToolbarRightText(freeSize);
        }

        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(getString(R.string.menu_on_device));
        }
    }

    @Override
    protected String getMagazineDeleteConfirmationMessage() {
        return getString(R.string.message_library_cache_lost);
    }

    @Override
    protected void loadMagazines() {
        showProgress();

        LibraryManager.getInstance().loadMagazineFromDeviceAsync(handler);
    }

    /**
     * For a null or empty map, the adapter is cleared and magazines becomes an empty non-null
     * list, so a later removal or refresh never finds it null. Otherwise the map values are copied
     * in iteration order, and that order defines the positions.
     */
    protected void updateMagazineList(Map<String, MagazineMobileFull> data) {
        if (data == null || data.isEmpty()) {
            adapter.clearData();

            if (magazines == null) {
                magazines = new ArrayList<>();
            } else {
                magazines.clear();
            }

            showNoMagazineView();
        } else {
            magazineData = new ArrayList<>(data.values());
            adapter.setFullData(magazineData);
            magazines = MagazineMapper.fromMagazineMobileFullList(magazineData);

            hideNoMagazineView();
        }
    }

    /**
     * deletePosition must still point at the entry that was confirmed, because the id is read from
     * magazineData at that index.
     */
    private void removeMagazine() {
        showProgress();
        LibraryManager.getInstance().removeMagazineFromDeviceAsync(magazineData.get(deletePosition).getMagazine().getId(), handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Progress is hidden for every message, including codes that match no case.
        hideProgress();

        switch (msg.what) {
            // magazines loaded from device
            case 1:
                updateMagazineList((Map<String, MagazineMobileFull>) msg.obj);
                break;
            // magazine removed from device
            case 2:
                // The entry is removed by index from magazineData and then by equality from
                // magazines, before the no-argument refresh redraws the list.
                MagazineMobileFull magazineMobileFull = magazineData.remove(deletePosition);
                magazines.remove(magazineMobileFull.getMagazine());

                updateMagazineList();
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is rebuilt each time the fragment resumes, so it matches what is currently on
        // the device.
        loadMagazines();
    }

    @Override
    public void onReTry() {
        loadMagazines();
    }

    /**
     * The orientation is restored for approval, dismissal and cancel alike; only approval goes on
     * to delete.
     */
    @Override
    public void onDialogApproved() {
        DeviceUtils.restoreOrientation(getActivity());
        removeMagazine();
    }

    @Override
    public void onDialogDismissed() {
        DeviceUtils.restoreOrientation(getActivity());
    }

    @Override
    public void onDialogCanceled() {
        DeviceUtils.restoreOrientation(getActivity());
    }

    @Override
    public void onDismiss() {

    }
}
