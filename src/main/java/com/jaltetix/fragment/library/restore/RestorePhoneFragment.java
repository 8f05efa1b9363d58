/*
 * Phone variant of the restore screen, showing the items in a vertical list. Tapping a cover opens
 * the magazine, tapping the cloud icon restores it, and delete taps are ignored.
 */
package com.jaltetix.fragment.library.restore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.utils.GridUtils;

public class RestorePhoneFragment extends AbstractRestoreFragment {

    @Override
    public void createView(View view) {
        // The tag passed with the context is "restore", the same one the tablet variant uses.
        adapter = new MyLibraryPhoneAdapter(getContext(), "restore");
        super.createView(view);

        libraryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // On phones the adapter is attached to the RecyclerView here, after the layout manager is
        // set.
        libraryRecyclerView.setAdapter((RecyclerView.Adapter) adapter);

        ((MyLibraryPhoneAdapter) adapter).setOnItemClickListener(new LibraryOnItemClickListener() {
            @Override
            public void onCoverClick(int position) {
                // The position indexes the adapter's items, so the magazine passed on is the one
                // that was tapped.
                readMagazine(adapter.getItem(position));
            }

            @Override
            public void onDeleteClick(int position) {
                //not in use
            }

            @Override
            public void onCloudClick(int position) {
                // restoreMagazine records a retry if the device is offline, so this tap is not
                // lost.
                restoreMagazine(adapter.getItem(position));
            }
        });
    }

    @Override
    protected int calculateCoverWidth() {
        return GridUtils.calculatePhoneCoverWidth(getActivity());
    }
}
