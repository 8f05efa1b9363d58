/*
 * Tablet variant of the restore screen, showing the items in a grid. The column count comes from
 * GridUtils, and MarginDecoration spaces the cells. The fragment is itself the item click
 * listener; the second listener argument is null, so no delete-mode callbacks are registered.
 */
package com.jaltetix.fragment.library.restore;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.jaltetix.adapter.libraryadapter.LibraryOnItemClickListener;
import com.jaltetix.adapter.libraryadapter.MyLibraryTabAdapter;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.utils.GridUtils;

public class RestoreTabFragment extends AbstractRestoreFragment implements LibraryOnItemClickListener {

    @Override
    public void createView(View view) {
        // The adapter receives the fragment's current delete mode along with the "restore" tag.
        adapter = new MyLibraryTabAdapter(getContext(), "restore", isDeleteMode());
        super.createView(view);

        ((MyLibraryTabAdapter) adapter).setOnItemClickListener(this, null);

        // The column count comes from GridUtils and does not depend on the fragment's state.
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
        // A cover tap opens the magazine at that adapter position.
        readMagazine(adapter.getItem(position));
    }

    @Override
    public void onDeleteClick(int position) {
        //not in use
    }

    @Override
    public void onCloudClick(int position) {
        // A cloud tap restores the magazine at that adapter position.
        restoreMagazine(adapter.getItem(position));
    }
}
