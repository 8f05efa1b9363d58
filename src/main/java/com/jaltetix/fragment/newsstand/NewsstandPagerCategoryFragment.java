/*
 * Shows one category's magazines in a paged grid, loading each slice from the JCSIP endpoint with
 * an offset equal to the number of magazines already shown. The first load starts when the view is
 * first created. Later loads come from the endless scroll listener, which appends a null entry as
 * a loading footer and then calls onReTry. Each response is mapped and appended to the magazines
 * list that was given to the adapter, with notify calls for each change. An empty result shows a
 * no-magazine stub, no network shows a retry dialog whose onReTry repeats the load, and tapping an
 * item opens that magazine's issues screen.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.NewsstandPagerCategoryActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.MagazineGridAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.FullMagazineList;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.CurrentPageAttachListener;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsstandPagerCategoryFragment extends Fragment implements OnReTryConnectionListener {

    private RecyclerView recyclerView;
    private MagazineGridAdapter magazineGridAdapter;
    private List<Magazine> magazines;
    private ProgressViewStub progressViewStub;

    /**
     * Reported to the host on attach. It also decides which request parameter carries the category
     * id.
     */
    private int currentPagePosition;
    /**
     * loading is true from the moment a load-more footer is added until its response is handled.
     * isFirstTime stays true until the first load starts.
     */
    private boolean loading, isFirstTime;
    /**
     * Used both by the footer's span size and by the item width calculation.
     */
    private int columnCount;
    private String categoryId;

    private CurrentPageAttachListener offscreenPageAttachCallback;
    private DialogFragmentListener dialogFragmentCallback;
    private Call<Full_MagazineList> magazineListCall;
    protected ViewStub mViewStubNoMagazine;
    protected Handler handler;

    public NewsstandPagerCategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(false);

        // The list is null only on a fresh instance, so the list, the adapter and the first-load
        // flag are set up once.
        if (magazines == null) {
            isFirstTime = true;
            magazines = new ArrayList<>();
            magazineGridAdapter = new MagazineGridAdapter();
            magazineGridAdapter.setData(magazines);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only this host type receives the attach callback. It is told currentPagePosition, so
        // setCurrentPagePos has to be called before attachment.
        if (context instanceof NewsstandPagerCategoryActivity) {
            try {
                offscreenPageAttachCallback = (CurrentPageAttachListener) context;
                offscreenPageAttachCallback.onCurrentPageAttach(currentPagePosition);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
            }
        }
        // The cast runs for every host, so a host that does not implement DialogFragmentListener
        // makes attachment fail with ClassCastException.
        dialogFragmentCallback = (DialogFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View exploreInnerPagerLayout = inflater.inflate(R.layout.redesign_explore_pager_category_layout, container, false);
        return exploreInnerPagerLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressViewStub = ProgressViewStub.create((FrameLayout) view.findViewById(R.id.root_layout));
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        mViewStubNoMagazine = (ViewStub) view.findViewById(R.id.view_stub_no_magazine);

        setupRecyclerView();

        // Only the first view creation starts a load. Later view creations reuse the magazines
        // already in the list.
        if (isFirstTime) {
            isFirstTime = false;
            progressViewStub.showProgress();
            onReTry();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (magazineListCall != null) {
            magazineListCall.cancel();
        }
        removeFooter();
        progressViewStub.hideProgress();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        offscreenPageAttachCallback = null;
        dialogFragmentCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    MagazineGridAdapter.OnItemClickListener onMagazineItemClickListener = new MagazineGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            startActivity(magazines.get(position), magazines.get(position).getId(), magazines.get(position).getSetID(), magazines.get(position).getTitle());
        }
    };

    private void setupRecyclerView() {
        // columnCount must be set before getItemDimen runs, because getItemDimen divides by it.
        columnCount = getColumnCount();
        GridLayoutManager gridLayoutMangaer = new GridLayoutManager(getContext(), columnCount);

        gridLayoutMangaer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 is the loading footer, which spans the whole row
                return recyclerView.getAdapter().getItemViewType(position) == 2 ? columnCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutMangaer);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        magazineGridAdapter.setItemDimen(getItemDimen());
        magazineGridAdapter.setOnItemClickListener(onMagazineItemClickListener);
        recyclerView.setAdapter(magazineGridAdapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutMangaer) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A new page starts only when no load is in flight and the list is below the cap.
                // The footer is added before onReTry so that getL3Magazines sees loading and
                // leaves the footer out of the offset.
                if (!loading) {
                    if (hasMore()) {
                        loading = true;
                        magazines.add(null);
                        recyclerView.getAdapter().notifyItemInserted(magazines.size() - 1);

                        onReTry();
                    }
                }
            }
        });
    }

    /**
     * Paging stops once the list holds EXPLORE_MAGAZINE_LOAD_MAX_COUNT (150) entries.
     */
    private boolean hasMore() {
        return magazines.size() < JaltetixConsts.EXPLORE_MAGAZINE_LOAD_MAX_COUNT;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPagePos(int position) {
        currentPagePosition = position;
    }

    @Override
    public void onReTry() {
        loadMagazinesL3("", categoryId);
    }

    private void loadMagazinesL3(String topCategoryId, String categoryId) {
        if (NetworkUtils.isConnected()) {
            // On a phone's first page the id is sent as atId; in every other case it is sent as
            // l2Id.
            if (currentPagePosition == 0 && !DeviceMetricsUtils.isTablet()) {
                getL3Magazines(categoryId, "");
            } else {
                getL3Magazines("", categoryId);
            }
        } else {
            // Offline: the spinner, the loading flag and the footer are all cleared before the
            // dialog opens, so scrolling can request the page again later.
            progressViewStub.hideProgress();

            loading = false;
            removeFooter();
            showNoConnectionDialog();
        }
    }

    private void showNoConnectionDialog() {
        NoConnectionDialog dialog = NoConnectionDialog.newFragment(this);
        // Any dialog already shown under the same tag is removed first, so at most one of these
        // dialogs is left open by this method.
        FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, true);
        FragmentUtils.showDialog(getActivity(), dialog, NoConnectionDialog.TAG);
    }

    private int getColumnCount() {
        // A phone uses 2 columns, a portrait tablet 3, and a tablet in any other orientation 4.
        return DeviceMetricsUtils.isTablet() ? (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT ? 3 : 4) : 2;
    }

    private int getItemDimen() {
        int displayWidth = DeviceMetricsUtils.getDisplayWidth();
        float marginDimen = getResources().getDimension(R.dimen.redesign_recycle_margin);
        // Each column loses a margin on both sides. Example: width 1080, margin 8 and 2 columns
        // give (1080 - 32) / 2 = 524.
        int itemDimen = (int) ((displayWidth - 2 * columnCount * marginDimen) / columnCount);
        return itemDimen;
    }

    private void getL3Magazines(String atId, String l2Id) {
        // While a next page loads, the list ends with the footer, which is not counted in the
        // offset.
        int offset = loading ? magazines.size() - 1 : magazines.size();
        // Example: 30 magazines plus the footer give an offset of 30.
        JCSIPApi.getJcsipEndpoints().getMagazineListWithSelectedCategory(atId, l2Id, offset)
                .enqueue(new Callback<FullMagazineList>() {
            @Override
            public void onResponse(Call<FullMagazineList> call, Response<FullMagazineList> response) {
                // While isAllowed() is false the response is dropped, but the loading state and
                // the footer are cleared so paging can continue later.
                if (RxEventsBox.AppUpdateAvailableEvent.isAllowed()) {
                    extractMagazines(response);
                } else {
                    loading = false;
                    removeFooter();
                }
            }

            @Override
            public void onFailure(Call<FullMagazineList> call, Throwable t) {
                // A failure is handled like an empty response: the progress and the footer are
                // cleared, and the stub appears only if nothing has been loaded yet.
                extractMagazines(null);
            }
        });
    }

    /**
     * The footer is removed before new items are appended, so the inserted range starts at the old
     * size. For example, 30 existing plus 20 new items notifies positions 30 to 49.
     */
    private void extractMagazines(Response<FullMagazineList> response) {
        progressViewStub.hideProgress();

        loading = false;
        removeFooter();

        if (response == null || response.body() == null || CollectionUtils.isEmpty(response.body().getData())) {
            showNoMagazineAfterCheck();
            return;
        }

        List<Magazine> tempList = MagazineMapper.fromMagazineJCSIP(response.body().getData());
        magazines.addAll(tempList);
        magazineGridAdapter.notifyItemRangeInserted(magazines.size() - tempList.size(), tempList.size());

        showNoMagazineAfterCheck();
    }

    private void showNoMagazineAfterCheck() {
        // Existing magazines keep the stub hidden, so an empty later page changes nothing on
        // screen.
        if (magazines.isEmpty()) {
            // The stub inflates on its first VISIBLE and then forwards visibility to its view.
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    private void removeFooter() {
        // The footer is the null entry at the end of the list. notifyItemRemoved receives its
        // former index, which equals the new size.
        if (!magazines.isEmpty() && magazines.get(magazines.size() - 1) == null) {
            magazines.remove(magazines.size() - 1);
            magazineGridAdapter.notifyItemRemoved(magazines.size());
        }
    }

    private void startActivity(Magazine magazine, String id, String setId, String title) {
        Intent magazineIssues;
        // Tablets open the tablet issues activity and phones open the standard one; both receive
        // the same four extras.
        if (DeviceMetricsUtils.isTablet()) {
            magazineIssues = new Intent(getContext(), MagazineIssuesTabletActivity.class);
        } else {
            magazineIssues = new Intent(getContext(), MagazineIssuesActivity.class);
        }

        magazineIssues.putExtra("MAGAZINE", magazine);
        magazineIssues.putExtra("MAGAZINE_ID", id);
        magazineIssues.putExtra("SET_ID", setId);
        magazineIssues.putExtra("MAGAZINE_TITLE", title);
        startActivity(magazineIssues);
    }

    @Override
    public void onDismiss() {
        if (getActivity() instanceof IShowLibrary) {
            IShowLibrary iShowLibrary = (IShowLibrary) getActivity();
            iShowLibrary.navigateToLibrary();
        }
    }

}
