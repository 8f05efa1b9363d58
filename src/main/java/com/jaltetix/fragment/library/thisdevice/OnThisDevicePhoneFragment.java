/*
 * Phone variant of the on-device screen, showing a vertical list. Tapping a cover opens the
 * magazine, tapping delete asks for confirmation, and cloud taps are ignored.
 */
package com.jaltetix.fragment.library.thisdevice;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.utils.GridUtils;

public class OnThisDevicePhoneFragment extends OnThisDeviceFragment {

    @Override
    public void createView(View view) {
        // The "on_this_device" tag sets this adapter apart from the restore screen's adapter.
        adapter = new MyLibraryPhoneAdapter(getContext(), "on_this_device");
        super.createView(view);

        libraryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ((MyLibraryPhoneAdapter) adapter).setOnItemClickListener(new LibraryOnItemClickListener() {
            @Override
            public void onCoverClick(int position) {
                Magazine item = adapter.getItem(position);
                // Items in this list are stored on the device, so the download progress is set to
                // full before the reader opens the item.
                item.setDownloadsPercent(100);
                readMagazine(item);
            }

            @Override
            public void onDeleteClick(int position) {
                // Only the confirmation dialog opens here; the file is removed after the dialog is
                // approved, via onDialogApproved.
                showDeleteMagazineDialog(position);
            }

            @Override
            public void onCloudClick(int position) {
                //not in use
            }
        });
    }

    @Override
    protected int calculateCoverWidth() {
        return GridUtils.calculatePhoneCoverWidth(getActivity());
    }
}
