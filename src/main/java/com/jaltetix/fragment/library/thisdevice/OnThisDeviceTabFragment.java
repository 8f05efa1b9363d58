/*
 * Tablet variant of the on-device screen, showing a grid. The fragment serves as both the item
 * click listener and the delete-mode listener for its adapter. A back press first leaves delete
 * mode, keeping the fragment's flag and the adapter in step.
 */
package com.jaltetix.fragment.library.thisdevice;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.jaltetix.adapter.libraryadapter.LibraryOnDeleteModeClickListener;
import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryTabAdapter;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.utils.GridUtils;

public class OnThisDeviceTabFragment extends OnThisDeviceFragment implements IActivityCallbacks, LibraryOnItemClickListener, LibraryOnDeleteModeClickListener {

    @Override
    public void createView(View view) {
        // The adapter is built with the fragment's current delete mode, so a recreated view starts
        // in the same mode.
        adapter = new MyLibraryTabAdapter(getContext(), "on_this_device", isDeleteMode());
        super.createView(view);

        ((MyLibraryTabAdapter) adapter).setOnItemClickListener(this, this);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GridUtils.getColumnCount());
        libraryRecyclerView.setLayoutManager(layoutManager);
        libraryRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
    }

    @Override
    protected int calculateCoverWidth() {
        return GridUtils.calculateTabletCoverWidth(getActivity());
    }

    @Override
    public void onCoverClick(int position) {
        Magazine item = adapter.getItem(position);
        // Progress is forced to 100 before opening, as on phones, because listed items are already
        // on the device.
        item.setDownloadsPercent(100);
        readMagazine(item);
    }

    @Override
    public void onDeleteClick(int position) {
        // A delete tap only opens the confirmation dialog.
        showDeleteMagazineDialog(position);
    }

    @Override
    public void onCloudClick(int position) {
        //not in use
    }

    @Override
    public boolean onBackPressed() {
        // In delete mode, back is consumed by turning delete mode off in both places and returning
        // false; otherwise it returns true.
        if (isDeleteMode()) {
            setDeleteMode(false);
            ((MyLibraryTabAdapter) adapter).setDeleteMode(false);
            return false;
        }

        return true;
    }

    @Override
    public void onSetDeleteMode(boolean value) {
        // The fragment flag and the adapter are both updated, so the grid always reflects the
        // current mode.
        setDeleteMode(value);
        ((MyLibraryTabAdapter) adapter).setDeleteMode(value);
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is reported as not handled.
        return false;
    }
}
