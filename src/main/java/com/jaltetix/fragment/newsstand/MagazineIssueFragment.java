package com.jaltetix.fragment.newsstand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jaltetix.R;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.MagazineIssueAdapter;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.CoverTabFragment;
import com.jaltetix.interfaces.OnRecyclerScrollListener;

import java.util.List;

public class MagazineIssueFragment extends CoverTabFragment implements MagazineIssueAdapter.OnIssueClickListener {

    /**
     * the collection of all magazines that are shown in issues tab
     */
    private List<Magazine> magazines;

    private Magazine mSelectedMagazine;

    /**
     * A static method for creating this fragment, its responsible for providing arguments bundle into the fragment.
     *
     * @param shouldRemoveMagazinesIfError value stored in the arguments under "key_should_remove"
     */
    public static MagazineIssueFragment newFragment(final boolean shouldRemoveMagazinesIfError) {
        final MagazineIssueFragment magazineIssueFragment = new MagazineIssueFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("key_should_remove", shouldRemoveMagazinesIfError);
        magazineIssueFragment.setArguments(bundle);
        return magazineIssueFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps magazines across configuration changes, so
        // onActivityCreated can show them again in the new view.
        setRetainInstance(true);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setSelectedType(1);

        tvIssuesTitle.setText(getResources().getString(R.string.magazine_set_all_issues));
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the item size is computed once,
                // after layout has given the list its real width and height.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calculateItemSize(rvFeaturedMagazines.getWidth(), rvFeaturedMagazines.getHeight());
            }
        });
        // The activity loads the next page of issues when the list nears its end.
        rvFeaturedMagazines.addOnScrollListener(new EndlessRecyclerViewScrollListener(
                (LinearLayoutManager) rvFeaturedMagazines.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (getActivity() instanceof OnRecyclerScrollListener) {
                    ((OnRecyclerScrollListener) getActivity()).onScrolled();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (magazines != null) {
            // Refresh is forced here because the list equals itself, yet the recreated view is
            // still empty.
            setIssues(magazines, true);
        }
    }

    @Override
    public void onIssueClicked(final int position) {
        setUpSelectedMagazine(magazines.get(position), position, true);
    }

    /**
     * Sets the issues to display. They are shown when they differ from the current ones or when a refresh is
     * requested.
     *
     * @param input         issues that should be shown
     * @param shouldRefresh shows the issues even if they equal the current ones
     */
    public void setIssues(final List<Magazine> input, final boolean shouldRefresh) {
        // List equality compares elements, so identical content without shouldRefresh is ignored.
        // The list is kept by reference, and setMagazines may append to it, which changes the
        // caller's list as well.
        if (input != null && (!input.equals(this.magazines) || shouldRefresh)) {
            this.magazines = input;
            setMagazines();
        }
    }

    /**
     * Shows the magazine issues and selects the current magazine, adding it to the list if it is missing.
     */
    private void setMagazines() {
        if (magazines != null) {
            showContent();
            mIssuesAdapter.setMagazines(magazines);

            // If the selected magazine is absent, it is appended and takes the last position. With
            // no magazine selected, nothing is appended.
            int selectedMagazineItemId = magazines.indexOf(mSelectedMagazine);

            if (-1 == selectedMagazineItemId && mSelectedMagazine != null) {
                magazines.add(mSelectedMagazine);
                selectedMagazineItemId = magazines.size() - 1;
                mIssuesAdapter.notifyDataSetChanged();
            }

            // Zero stands for no position chosen yet, so it is replaced by the selected magazine's
            // index. For example, with [A, B, C] and C selected, it becomes 2.
            if (selectedPos == 0 && selectedMagazineItemId != -1) {
                selectedPos = selectedMagazineItemId;
            }

            mIssuesAdapter.setSelectedMagazine(selectedPos);
            if (selectedPos < magazines.size()) {
                setUpSelectedMagazine(magazines.get(selectedPos), selectedPos, false);
            }

            int count = magazines.size();
            // The count includes a selected magazine that was appended above.
            indicator.setCount(count);
        }
    }

    public List<Magazine> getIssues() {
        return magazines;
    }

    public void setSelectedMagazine(Magazine magazine) {
        mSelectedMagazine = magazine;
    }
}
