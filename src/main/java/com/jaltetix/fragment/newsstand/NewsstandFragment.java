/*
 * Hosts a NewsstandInnerFragment child and feeds it two remotely loaded data sets: explore
 * magazines grouped into tabs, and category types. The fragment is retained, so its cached lists
 * survive activity recreation. Each onViewCreated reuses or attaches the child, shows progress
 * while a magazine load is pending, and calls onReTry. onReTry fetches each list through Retrofit
 * callbacks only when it is not cached, and otherwise pushes the cached copy to the child. Offline
 * with either list missing, a NoConnectionDialog is shown; its listener sends an IShowLibrary host
 * to its library.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseCategories;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseExplore;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.TabWithMagazinesMapper;
import com.jaltetix.mapper.TypesWithCategoryMapper;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.NetworkUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Represents inner parent fragment used inside newsstand tab.
 */
public class NewsstandFragment extends Fragment implements OnReTryConnectionListener {

    /**
     * Cached magazine tabs; null means not loaded, which makes onReTry start a fetch, and it stays
     * null after an empty or failed response.
     */
    private List<TabWithMagazines> tabWithMagazines;

    /**
     * Cached category types; null until a successful non-empty response, so a failed fetch is
     * repeated on the next onReTry.
     */
    private List<TypesWithCategory> typesWithCategories;

    /**
     * Restored from the saved-state Bundle and handed to the child only when the child is newly
     * created.
     */
    private int selectedTabPosition;

    /**
     * The entry with id 1 from typesWithCategories, the only type the child receives.
     */
    private TypesWithCategory typesWithCategory;

    /**
     * Not written to the saved-state Bundle; it outlives rotation only through instance retention.
     */
    private int selectedPagePosition;

    private DialogFragmentListener mDialogFragmentCallback;

    /**
     * Flag if progress is in loading state
     */
    private boolean isInProgress = true;

    /**
     * Progress view stub .
     */
    private ProgressViewStub mProgressViewStub;

    /**
     * Remote API manager.
     */
    private RemoteApiManager remoteApiManager;

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Attach fails when the host does not implement DialogFragmentListener.
            mDialogFragmentCallback = (DialogFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        // Keeps the cached lists and positions across configuration changes; onCreate then runs
        // once, so remoteApiManager is created once.
        setRetainInstance(true);
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.explore_container, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // A fresh progress stub is built for each new view, and the old no-magazine stub belonged
        // to the previous view, so it is dropped.
        mProgressViewStub = ProgressViewStub.create((FrameLayout) view.findViewById(R.id.root_layout));
        mViewStubNoMagazine = null;

        if (savedInstanceState != null) {
            // Replaces any position kept by retention with the saved one.
            selectedTabPosition = savedInstanceState.getInt("TAB_POSITION");
        }

        // Must precede onReTry, which dereferences newsstandInnerFragment when pushing cached
        // data.
        displayExploreInnerFragment();

        // True on first creation and after a failed magazine load, so progress appears; a
        // successful response clears it, so a recreated view with cached magazines shows none.
        if (isInProgress) {
            mProgressViewStub.showProgress();
        }

        onReTry();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // findItem returns null when the menu lacks the search item, so the menu passed in must
        // already contain it.
        menu.findItem(R.id.menu_search).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt("TAB_POSITION", selectedTabPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        mDialogFragmentCallback = null;
        super.onDetach();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves the selected tab position.
     *
     * @param selectedTabPosition Selected tab position.
     */
    public void onTabSaveSate(int selectedTabPosition) {
        // The stored value only seeds a newly created child and the saved-state Bundle.
        this.selectedTabPosition = selectedTabPosition;
    }

    /**
     * Saves the selected page position.
     *
     * @param selectedPagePosition Selected page position.
     */
    public void onPageSaveSate(int selectedPagePosition) {
        this.selectedPagePosition = selectedPagePosition;
    }

    @Override
    public void onReTry() {
        // Connected, each list is fetched if missing or pushed if cached, independently of the
        // other.
        if (NetworkUtils.isConnected()) {
            if (tabWithMagazines == null) {
                loadMagazines();
            } else {
                newsstandInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
            }
            if (typesWithCategories == null) {
                getTypesWithCategories();
            } else {
                setupCategories();
            }
        } else {
            // Offline, cached data is used only when both lists are present: with magazines cached
            // but categories null, the dialog appears and neither list is pushed.
            if (tabWithMagazines != null && typesWithCategories != null) {
                newsstandInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
                setupCategories();
            } else {
                showFragmentDialog(NoConnectionDialog.newFragment(this));
                // Hides the spinner shown in onViewCreated, as no request was started.
                mProgressViewStub.hideProgress();
            }
        }

    }

    /**
     * Sets {@link #typesWithCategory} with <strong>id == 1</strong> and pass {@link #typesWithCategory} to {@link
     * #newsstandInnerFragment}.
     */
    void setupCategories() {
        if (typesWithCategories == null) {
            return;
        }
        // There is no break, so when several types have id 1 the last one wins; when none matches,
        // typesWithCategory keeps its earlier value, which may be null.
        for (int i = 0; i < typesWithCategories.size(); i++) {
            if (typesWithCategories.get(i).getId() == 1) {
                typesWithCategory = typesWithCategories.get(i);
            }
        }

        if (typesWithCategory != null) {
            newsstandInnerFragment.setTypesWithCategory(typesWithCategory);
        }
    }

    private void showNoMagazine() {
        // The first call inflates the stub from the current view and later calls make the inflated
        // layout visible again; without a view nothing happens.
        if (mViewStubNoMagazine == null && getView() != null) {
            mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
            mViewStubNoMagazine.inflate();
        } else if (mViewStubNoMagazine != null) {
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner Newsstand instance
     */
    private NewsstandInnerFragment newsstandInnerFragment;

    /**
     * View stub shown when no magazines could be loaded.
     */
    protected ViewStub mViewStubNoMagazine;

    /**
     * Attaches inner Newsstand fragment.
     */
    private void displayExploreInnerFragment() {
        // A child already held by the child fragment manager under this tag is reused without
        // reseeding its data or positions; onReTry then pushes the data.
        newsstandInnerFragment = (NewsstandInnerFragment) getChildFragmentManager().findFragmentByTag("exploreInner");
        if (newsstandInnerFragment == null) {
            final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            newsstandInnerFragment = new NewsstandInnerFragment();
            // Seeds the child with whatever is cached, which is null on first creation.
            newsstandInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
            newsstandInnerFragment.setTypesWithCategory(typesWithCategory);
            newsstandInnerFragment.setSelectedTabPosition(selectedTabPosition);
            newsstandInnerFragment.setSelectedPagePosition(selectedPagePosition);
            ft.replace(R.id.fragment_container, newsstandInnerFragment, "exploreInner");
            ft.addToBackStack(null);
            // commit only schedules the transaction, but the field already points at the new
            // child, so onReTry's setters reach it before it is attached.
            ft.commit();
        }
    }

    private void loadMagazines() {
        // Set for every fetch, but only onResponse clears it.
        isInProgress = true;

        JCSIPApi.getJcsipEndpoints()
            .fetchExploreMagazines(10)
            .enqueue(new Callback<ResponseExplore>() {
                @Override
                public void onResponse(Call<ResponseExplore> call, Response<ResponseExplore> response) {

                    // Ignores the response while no view has ever been created, since the stub
                    // would be null.
                    if (mProgressViewStub == null) {
                        return;
                    }

                    isInProgress = false;

                    mProgressViewStub.hideProgress();
                    // Anything but a valid response with at least one item shows the no-magazine
                    // view and leaves tabWithMagazines as it was.
                    if (HttpValidator.validateResponse(response)
                        && CollectionUtils.isNotEmpty(response.body().data)) {
                        tabWithMagazines = TabWithMagazinesMapper.fromExploreData(response.body().data,
                            getContext());
                        newsstandInnerFragment.setTabsWithMagazinesList(tabWithMagazines);
                    } else {
                        showNoMagazine();
                    }
                }

                @Override
                public void onFailure(Call<ResponseExplore> call, Throwable t) {
                    if (mProgressViewStub == null) {
                        return;
                    }
                    mProgressViewStub.hideProgress();

                    showNoMagazine();
                }
            });
    }

    private void getTypesWithCategories() {
        JCSIPApi.getJcsipEndpoints()
            .fetchCategories()
            .enqueue(new Callback<ResponseCategories>() {
                @Override
                public void onResponse(Call<ResponseCategories> call,
                    Response<ResponseCategories> response) {
                    // Empty or invalid responses and failures change nothing, so the categories
                    // stay uncached and are requested again on the next onReTry.
                    if (HttpValidator.validateResponse(response)
                        && CollectionUtils.isNotEmpty(response.body().data)) {
                        typesWithCategories = TypesWithCategoryMapper.fromCategories(response.body().data);
                        setupCategories();
                    }
                }

                @Override
                public void onFailure(Call<ResponseCategories> call, Throwable t) {

                }
            });
    }

    /**
     * Shows fragment dialog
     */
    private void showFragmentDialog(final DialogFragment dialogFragment) {
        // Skips the dialog when detached; otherwise the host must be a FragmentChangeActivity.
        if(getActivity() == null) return;
        ((FragmentChangeActivity) getActivity()).showDialog(dialogFragment);
    }

    /**
     * Part of the retry listener given to NoConnectionDialog; hosts implementing IShowLibrary are
     * sent to the library, and other hosts see no change.
     */
    @Override public void onDismiss() {
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary)getActivity()).navigateToLibrary();
        }
    }
}
