/*
 * Shows magazine keyword search results in a grid and reports progress, empty results and
 * scrolling to the hosting activity through SearchActivityCallBack. The host calls
 * getSearchMagazines with each keyword. It runs at most one asynchronous request at a time, skips
 * an empty or repeated keyword, and hands the response or failure to setMagazines. setMagazines
 * and showNoResult rewrite mMagazines and refresh the adapter, so the view must already be created
 * when results arrive. Tapping a grid item opens the issues screen for that magazine.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.adapter.MagazineGridAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSearchMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment{


    /**
     * True after showNoResult and false once results are shown, so a repeated keyword can
     * re-report the last outcome without a new request.
     */
    private boolean isNoResult = false;
    /**
     * Last keyword sent. It is reset to empty for an empty keyword or a network failure, so the
     * next identical keyword searches again.
     */
    private String mSearchValue = "";
    private TextView mTVResultCount;
    private MagazineGridAdapter mMagazineAdapter;
    /**
     * The list handed to the adapter in setupRecyclerView. It is only cleared and refilled, never
     * replaced, and item clicks index into it by position.
     */
    private List<Magazine> mMagazines;
    private int mColumnCount;
    private SearchActivityCallBack mSearchActivityCallback;
    /**
     * Set when a request is enqueued and cleared in setMagazines and showNoResult. While it is
     * true, getSearchMagazines ignores every call.
     */
    private boolean isInProgress;
    private String mSearchResultText;

    /**
     * Looks up the magazine by adapter position in mMagazines, so that list must match what the
     * grid shows.
     */
    MagazineGridAdapter.OnItemClickListener onMagazineItemClickListener = new MagazineGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            Magazine magazine = mMagazines.get(position);
            String magazineId = magazine.getId();
            String setID = magazine.getSetID();
            String title = magazine.getTitle();
            startActivity(magazine,magazineId,setID,title);

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting activity must implement SearchActivityCallBack, otherwise attaching
            // fails with ClassCastException.
            mSearchActivityCallback = (SearchActivityCallBack) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SearchActivityCallBack");
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mMagazines, mSearchValue and the flags across configuration
        // changes. Only the view is rebuilt, and onViewCreated binds a new adapter to the kept
        // list.
        setRetainInstance(true);
        mMagazines = new ArrayList<>();
        mSearchResultText = getResources().getString(R.string.search_result);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redesign_explore_pager_category_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        mTVResultCount = (TextView) view.findViewById(R.id.tv_result_count);
        mTVResultCount.setVisibility(View.VISIBLE);
        setupRecyclerView(recyclerView);
    }


    private void setupRecyclerView(RecyclerView recyclerView) {
        // mColumnCount must be set before getItemDimen, which divides by it.
        mColumnCount = getColumnCount();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        mMagazineAdapter = new MagazineGridAdapter();
        mMagazineAdapter.setItemDimen(getItemDimen());
        mMagazineAdapter.setData(mMagazines);
        mMagazineAdapter.setOnItemClickListener(onMagazineItemClickListener);
        recyclerView.setAdapter(mMagazineAdapter);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling (dy > 0) notifies the host.
                if(mSearchActivityCallback != null && dy > 0) {
                    mSearchActivityCallback.onResultScrolled();
                }
            }
        });
        // Any touch notifies the host. Returning false leaves the event to the RecyclerView, so
        // scrolling and item clicks still work.
        recyclerView.setOnTouchListener((v, event) -> {
            if (mSearchActivityCallback != null){
                mSearchActivityCallback.onResultScrolled();
            }
            return false;
        });
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    /**
     * Entry point for the host. A null or empty keyword clears the results, and the last keyword
     * is handled by the check below. Anything else starts a request whose result reaches
     * setMagazines.
     */
    public void getSearchMagazines(String searchValue) {

        if (isInProgress){
            return;
        }
        if (TextUtils.isEmpty(searchValue)) {
            // Passes false to showNoResultView, which tells the host the results are empty because
            // no keyword was given rather than because nothing matched.
            showNoResult(false);
            mSearchValue = "";
            if (mSearchActivityCallback != null){
                mSearchActivityCallback.hideProgress();
            }
            return;
        }
        // Repeating the last keyword sends no request. It only re-reports the stored no-result
        // state. A network failure forgets the keyword, so a repeat after it searches again.
        if (mSearchValue.equals(searchValue)){
            if (mSearchActivityCallback != null){
                mSearchActivityCallback.hideProgress();
                mSearchActivityCallback.showNoResultView(isNoResult);
            }
            return;
        }
        // The flag and keyword are stored before enqueueing, so a second call during the request
        // returns at the first check.
        isInProgress = true;
        mSearchValue = searchValue;

        // Asks for at most SEARCH_RESULT_LIMIT matches. Both callbacks end in setMagazines, which
        // clears isInProgress.
        JCSIPApi.getJcsipEndpoints().fetchMagazinesByKeyword(searchValue, JaltetixConsts.SEARCH_RESULT_LIMIT).enqueue(new Callback<ResponseSearchMagazines>() {
            @Override
            public void onResponse(Call<ResponseSearchMagazines> call, Response<ResponseSearchMagazines> response) {
                List<Magazine> searchMagazines = new ArrayList<>();
                // Each API magazine is wrapped in the app's Magazine type. An invalid response
                // leaves the list empty, and setMagazines then shows no result.
                if (HttpValidator.validateResponse(response)){
                    for (com.jaltetix.models.jcsip.Magazine mag : response.body().getData()) {
                        searchMagazines.add(new Magazine(mag));
                    }
                }else {
                    Log.i(getClass().getName(), "Didn't find any result with \"" + mSearchValue + "\" keyword");
                }

                setMagazines(searchMagazines);
            }

            @Override
            public void onFailure(Call<ResponseSearchMagazines> call, Throwable t) {
                mSearchValue = "";
                // A null list is treated like an empty one, so a failure shows the no-result
                // state.
                setMagazines(null);
            }
        });
    }

    /**
     * Ends the progress state, then shows either no result or the new list. For example, 3
     * magazines set the count text to "3 " followed by the search_result string.
     */
    public void setMagazines(List<Magazine> magazines){
        isInProgress = false;
        if(mSearchActivityCallback != null){
            mSearchActivityCallback.hideProgress();
        }
        if (magazines == null || magazines.isEmpty()) {
            showNoResult(true);
        } else {
            // A lone entry with a null id counts as no result, not as one match.
            if (magazines.size() == 1 && magazines.get(0).getId() == null){
                showNoResult(true);
                return;
            }
            isNoResult = false;
            if (mSearchActivityCallback != null){
                mSearchActivityCallback.showNoResultView(false);
            }
            mTVResultCount.setText(magazines.size() + " " +  mSearchResultText);
            mMagazines.clear();
            mMagazines.addAll(magazines);
            mMagazineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Phones get 2 columns, tablets 3 in portrait and 4 otherwise. The orientation comes from
     * JaltetixApplication, not the current Configuration.
     */
    private int getColumnCount() {
        int columnCount;
        if (DeviceMetricsUtils.isTablet()) {
            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                columnCount = 3;
            } else {
                columnCount = 4;
            }
        } else {
            columnCount = 2;
        }
        return columnCount;
    }

    private int getItemDimen() {
        int width = DeviceMetricsUtils.getDisplayWidth();
        float margin = getResources().getDimension(R.dimen.redesign_recycle_margin);
        // Integer division happens before the float margin is subtracted. For example, width 1081,
        // 2 columns and margin 8.0 give 540 − 3 × 8.0 = 516.
        int itemWidth = (int) ((width / mColumnCount) - ((mColumnCount + 1) * (margin)));
        return itemWidth;
    }

    /**
     * Picks the tablet or phone issues screen. The extras carry the magazine and its id, set id
     * and title, plus a flag marking navigation from search.
     */
    private void startActivity(Magazine magazine, String magazineId, String setID, String title) {
        Intent intent;
        if (DeviceMetricsUtils.isTablet()) {
            intent = new Intent(getContext(), MagazineIssuesTabletActivity.class);
        } else {
            intent = new Intent(getContext(), MagazineIssuesActivity.class);
        }
        intent.putExtra("MAGAZINE", magazine)
                .putExtra("MAGAZINE_ID", magazineId)
                .putExtra("SET_ID", setID)
                .putExtra("MAGAZINE_TITLE", title)
                .putExtra("navigated_from_search", true);

        startActivity(intent);
    }

    @Override
    public void onDetach() {
        // Each use of the callback is null-checked, so a response that arrives after detach does
        // not reach the host.
        mSearchActivityCallback = null;
        super.onDetach();
    }

    /**
     * The argument is passed straight to showNoResultView: true after a search that found nothing,
     * false for an empty keyword. In both cases the list and count text are cleared and isNoResult
     * becomes true.
     */
    private void showNoResult(boolean isNotEmptyResult){
        mMagazines.clear();
        mMagazineAdapter.notifyDataSetChanged();
        mTVResultCount.setText("");
        isInProgress = false;
        if(mSearchActivityCallback != null){
            mSearchActivityCallback.showNoResultView(isNotEmptyResult);
        }
        isNoResult = true;

    }



    /**
     * Implemented by the hosting activity. hideProgress is called whenever a search ends or is
     * skipped, and onResultScrolled is called on downward scrolls and touches.
     */
    public interface SearchActivityCallBack{

        void hideProgress();
        void showNoResultView(boolean isEmptyResult);
        void onResultScrolled();

    }
}
