/*
 * Tablet variant of the library: a grid of GridUtils.getColumnCount columns, with this fragment
 * itself receiving item clicks and delete-mode changes. Delete mode is held twice, in the
 * fragment's own flag and in the adapter, and every change made here updates both so rows and back
 * handling agree.
 */
package com.jaltetix.fragment.library.mylibrary;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.jaltetix.adapter.libraryadapter.LibraryOnDeleteModeClickListener;
import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryTabAdapter;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.utils.GridUtils;

public class MyLibraryTabItemFragment extends MyLibraryFragment implements LibraryOnItemClickListener,
        LibraryOnDeleteModeClickListener {

    @Override
    public void createView(View view) {
        // The adapter starts in the fragment's current delete mode.
        adapter = new MyLibraryTabAdapter(getContext(), "my_library", isDeleteMode());

        super.createView(view);

        ((MyLibraryTabAdapter) adapter).setOnItemClickListener(this, this);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), GridUtils.getColumnCount());
        libraryRecyclerView.setLayoutManager(mLayoutManager);
        libraryRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
    }

    @Override
    protected int calculateCoverWidth() {
        return GridUtils.calculateTabletCoverWidth(getActivity());
    }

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
        startDownloading(item);
    }

    @Override
    public boolean onBackPressed() {
        // In delete mode a back press leaves delete mode in both places and returns false;
        // otherwise it returns true.
        if (isDeleteMode()) {
            setDeleteMode(false);
            ((MyLibraryTabAdapter) adapter).setDeleteMode(false);
            return false;
        }

        return true;
    }

    @Override
    public void onSetDeleteMode(boolean isDeleteMode) {
        setDeleteMode(isDeleteMode);
        ((MyLibraryTabAdapter) adapter).setDeleteMode(isDeleteMode);
    }
}
