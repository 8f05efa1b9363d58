/*
 * Shows a grid of page thumbnails for one magazine so the user can pick a page. newFragment packs
 * the magazine, mode, preview positions, current page and orientation flag into arguments.
 * onCreate unpacks them into fields, and onCreateView derives the cell count, maps the page
 * position to a cell index, sizes the grid and hands everything to NumberedAdapter. When preview
 * positions are given, only those pages are counted. Tapping a cell pops this fragment off the
 * back stack and, in page-preview mode, reports the tapped page to the back-press listener.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.NumberedAdapter;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailGridViewerFragment extends Fragment {

    private static final String KEY_MAGAZINE_MOBILE_FULL = "key_";
    private static final String KEY_SELECTED_POSITION = "key_selected_position";
    private static final String KEY_DIRECTION_FROM = "key_direction_from";
    private static final String KEY_PREVIEW_PAGE_POSITIONS = "key_preview_page_positions";
    private static final String KEY_IS_LANDSCAPE = "key_is_landscape";

    private MagazineMobileFull magazineMobileFull;

    private NumberedAdapter thumbnailGridAdapter;
    private GridLayoutManager layoutManager;

    /**
     * A value of 0 means page-preview mode, which sets that title and reports the tapped page. Any
     * other value shows the share-from title and reports nothing.
     */
    private int directionFrom;

    /**
     * Held only in this field, not in the arguments, so an instance rebuilt from its arguments
     * alone has no listener and a tap only pops the back stack.
     */
    private BackPressedListener backPressedListener;
    private OnToolbarChangeListener toolbarCallback;

    private int magazineWidth;
    private int magazineHeight;
    private String layoutType;
    private String magazineId;
    private long lastModified;
    /**
     * selectedPos is a page position, while selectedIndex is the grid cell that holds it; the two
     * differ when pages share a cell.
     */
    private int selectedPos;
    private int selectedIndex;
    private boolean isFromLandscape;
    /**
     * True once preview positions were supplied; the page count then comes from their number
     * rather than from the magazine.
     */
    private boolean isPreview;
    private List<Integer> previewPagePositions;

    public ThumbnailGridViewerFragment() {
    }

    public static ThumbnailGridViewerFragment newFragment(MagazineMobileFull magazineMobileFull, int directionFrom,
                                                          ArrayList<Integer> previewPagePositions, int currentIndex,
                                                          BackPressedListener backPressedListener, boolean isFromLandscape)
    {
        ThumbnailGridViewerFragment fragment = new ThumbnailGridViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        args.putInt(KEY_DIRECTION_FROM, directionFrom);
        args.putIntegerArrayList(KEY_PREVIEW_PAGE_POSITIONS, previewPagePositions);
        args.putInt(KEY_SELECTED_POSITION, currentIndex);
        args.putBoolean(KEY_IS_LANDSCAPE, isFromLandscape);
        fragment.setArguments(args);
        // A listener cannot go in a Bundle, so it is set directly on the new instance.
        fragment.setBackPressListener(backPressedListener);

        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The instance is retained, so fields such as selectedIndex survive a configuration
        // change. onCreateView relies on this when a saved state exists and it skips recomputing
        // the index.
        setRetainInstance(true);

        Bundle args = getArguments();
        // The landscape flag is not required, since getBoolean yields false when it is absent; any
        // other missing key throws.
        if (args != null && args.containsKey(KEY_MAGAZINE_MOBILE_FULL) && args.containsKey(KEY_SELECTED_POSITION) && args.containsKey(KEY_DIRECTION_FROM) && args.containsKey(KEY_PREVIEW_PAGE_POSITIONS))
        {
            magazineMobileFull = args.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
            if (magazineMobileFull != null && magazineMobileFull.getMagazine() != null)
            {
                Magazine magazine = magazineMobileFull.getMagazine();
                magazineId = magazine.getId();
                magazineWidth = magazine.getWidth();
                magazineHeight = magazine.getHeight();
            }
            directionFrom = args.getInt(KEY_DIRECTION_FROM);
            ArrayList<Integer> previewPagePositions = args.getIntegerArrayList(KEY_PREVIEW_PAGE_POSITIONS);
            if (previewPagePositions != null)
            {
                if (this.previewPagePositions == null)
                {
                    this.previewPagePositions = new ArrayList<>();
                }
                this.previewPagePositions.addAll(previewPagePositions);
                isPreview = true;
            }
            selectedPos = args.getInt(KEY_SELECTED_POSITION);
            isFromLandscape = args.getBoolean(KEY_IS_LANDSCAPE);

        } else
            throw new RuntimeException("Insufficient input to " + ThumbnailGridViewerFragment.class.getCanonicalName());
    }

    @Override
    public void onAttach( Context context )
    {
        // The host context must implement OnToolbarChangeListener, otherwise attaching throws a
        // ClassCastException whose message includes the context.
        super.onAttach(context);
        try
        {
            toolbarCallback = (OnToolbarChangeListener)context;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + e);
        }
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View rootView = inflater.inflate(R.layout.recycler_layout, container, false);

        toolbarCallback.onPercentVisibilityChanged(false);

        if (directionFrom == 0)
            toolbarCallback.onTitleChanged(getResources().getString(R.string.title_page_preview));
        else
            toolbarCallback.onTitleChanged(getResources().getString(R.string.title_share_from));

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity(), R.dimen.redesign_thumbnail_margin));

        // A span count of 1 is only provisional; setGridNumColumns sets the real count below.
        layoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        Magazine magazine = magazineMobileFull.getMagazine();
        layoutType = magazine.getLayoutType();

        lastModified = magazine.getLastModified();

        int totalPageCount;
        if (!isPreview)
        {
            totalPageCount = magazine.getPageCount();
        } else
        {
            totalPageCount = previewPagePositions.size();
        }

        // Outside single_spread, the first page sits alone and later pages share cells in pairs.
        // So 10 pages give 10/2+1 = 6 cells, and so do 11. Under this pairing, an even count
        // leaves a single page in the last cell, and that is the flag passed to the adapter.
        int pageCount = layoutType.equals("single_spread") ? totalPageCount : totalPageCount / 2 + 1;
        thumbnailGridAdapter = new NumberedAdapter(getContext(), pageCount, totalPageCount % 2 == 0);
        setGridNumColumns();

        // With a saved state, the retained selectedIndex is reused as it is.
        if (savedInstanceState == null)
        {
            if (JaltetixApplication.isOrientationPortrait() && !layoutType.equals("single_spread"))
            {

                // Pages pair as 0 alone, then (1,2), (3,4) and so on. Page 3 maps to 3/2+1 = 2 and
                // page 4 to 4/2 = 2.
                if (selectedPos % 2 == 0)
                {
                    selectedIndex = selectedPos / 2;
                } else
                {
                    selectedIndex = selectedPos / 2 + 1;
                }
            } else
            {
                // In every other case the page position is used directly as the cell index.
                selectedIndex = selectedPos;
            }
        }

        thumbnailGridAdapter.setSelectedPos(selectedIndex, selectedPos, isFromLandscape);

        layoutManager.scrollToPosition(selectedIndex);

        recyclerView.setAdapter(thumbnailGridAdapter);

        thumbnailGridAdapter.setItemClickListener(( position, view ) -> {
            // The view's tag must hold an Integer page position, which is stored before the back
            // stack is popped.
            selectedPos = (int)view.getTag();
            getFragmentManager().popBackStack();

            if (backPressedListener != null && directionFrom == 0)
                backPressedListener.onBackPressed(selectedPos);
        });
        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the host; onCreateView needs it
        // again after the next attach.
        toolbarCallback = null;
    }

    private void setBackPressListener( BackPressedListener backPressedListener )
    {
        if (backPressedListener != null)
            this.backPressedListener = backPressedListener;
    }

    /**
     * Needs layoutManager and thumbnailGridAdapter to be built already. Portrait gives tablets 4
     * columns for single_spread and 2 otherwise, and phones 2 or 1. Landscape gives tablets 3 and
     * phones 2. The chosen count also goes to setItemSize.
     */
    private void setGridNumColumns()
    {
        int numColumns;
        if (JaltetixApplication.isOrientationPortrait())
        {
            numColumns = DeviceMetricsUtils.isTablet() ? (layoutType.equals("single_spread") ? 4 : 2) : (layoutType.equals("single_spread") ? 2 : 1);
            layoutManager.setSpanCount(numColumns);
        } else
        {
            numColumns = DeviceMetricsUtils.isTablet() ? 3 : 2;
            layoutManager.setSpanCount(numColumns);
        }

        thumbnailGridAdapter.setMagazineSize(magazineWidth, magazineHeight);
        thumbnailGridAdapter.setPreviewPagePositions(previewPagePositions);
        thumbnailGridAdapter.setLayoutType(layoutType);
        thumbnailGridAdapter.setMagazineInfo(magazineId, lastModified);
        thumbnailGridAdapter.setItemSize(numColumns);
    }

}
