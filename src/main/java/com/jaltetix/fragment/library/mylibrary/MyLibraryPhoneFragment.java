/*
 * Phone variant of the library: a vertical single-column list whose row taps open a magazine, ask
 * to delete it, or start its download.
 */
package com.jaltetix.fragment.library.mylibrary;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.utils.GridUtils;

public class MyLibraryPhoneFragment extends MyLibraryFragment {

    @Override
    public void createView(View view) {
        // The adapter is created before super.createView, and libraryRecyclerView is configured
        // only after that call returns.
        adapter = new MyLibraryPhoneAdapter(getContext(), "my_library");

        super.createView(view);

        libraryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        libraryRecyclerView.setAdapter((RecyclerView.Adapter) adapter);

        ((MyLibraryPhoneAdapter) adapter).setOnItemClickListener(new LibraryOnItemClickListener() {
            @Override
            public void onCoverClick(int item) {
                readMagazine(adapter.getItem(item));
            }

            @Override
            public void onDeleteClick(int item) {
                showDeleteMagazineDialog(item);
            }

            @Override
            public void onCloudClick(int item) {
                // Starts the fetch-and-download flow of startDownloading for the tapped row.
                startDownloading(item);
            }
        });
    }

    @Override
    protected int calculateCoverWidth() {
        // Cover width comes from the phone formula in GridUtils.
        return GridUtils.calculatePhoneCoverWidth(getActivity());
    }

}
