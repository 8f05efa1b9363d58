/*
 * Shows a list of categories and opens a new activity when one is tapped, serving either the top
 * level or the sub-categories of one top category depending on isSubCategoryLayer. Data setters
 * may run before or after the view exists. They store values in fields, and onCreateView pushes
 * whatever is stored into a new TypesWithCategoryAdapter. Later setters push to that adapter only
 * once it exists. A top-level tap starts a category activity carrying the image URLs and the
 * chosen TopCategory, while a sub-level tap starts a sub-category activity with the chosen
 * category's id and name.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.NewsstandPagerCategoryActivity;
import com.jaltetix.activity.tablet.NewsstandTabCategoryActivity;
import com.jaltetix.activity.tablet.NewsstandTabSubCategoryActivity;
import com.jaltetix.adapter.TypesWithCategoryAdapter;
import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.CategoryImages;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;

/**
 * Represent categories layout fragment inside explore tab.
 */
public class CategoryFragment extends Fragment {

    private static final int CATEGORY_COLUMN_NUMBER_PHONE = 4;

    /**
     * Stored in categoryColumnCount on tablets but given to no layout manager, since tablets get a
     * LinearLayoutManager.
     */
    private static final int CATEGORY_COLUMN_NUMBER_TABLET = 5;

    /**
     * Reaches the adapter only in onCreateView, so setCategoryGridItemDimen must run before the
     * view is created to take effect.
     */
    private int itemDimen;

    private int categoryColumnCount;

    /**
     * Accumulated top-level categories, indexed by adapter position on top-level taps; null until
     * setTypesWithCategory receives non-null data.
     */
    private ArrayList<TopCategory> topCategories;

    private TypesWithCategoryAdapter typesWidthCategoryAdapter;

    private String title;

    private RecyclerView categoryGridView;

    private String topCategoryUrl;

    private String subCategoryUrl;

    private OnToolbarListener toolBarCallback;

    /**
     * Selects which list a tap indexes into: false uses topCategories, true uses topCategory's
     * sub-categories.
     */
    private boolean isSubCategoryLayer;

    private OnToolbarTitleListener toolBarTitleCallback;

    /**
     * Parent whose sub-categories are listed on the sub-category layer; a null argument to
     * setTopCategory keeps the previous one.
     */
    private TopCategory topCategory;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {

            // Both listeners are taken only from a FragmentChangeActivity; any other host leaves
            // them null without an error.
            if (context instanceof FragmentChangeActivity) {
                toolBarTitleCallback = (OnToolbarTitleListener) context;
                toolBarCallback = (OnToolbarListener) context;
            }

        } catch (ClassCastException e) {
            // Rethrows with the host's description followed by the original exception's text.
            throw new ClassCastException(context.toString() + e);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_layout, null);
        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.grid_category);

        RecyclerView.LayoutManager layoutManager;

        // Tablets get a single-row or single-column list: horizontal when getPageOrientation
        // returns 1, vertical for any other value.
        if (DeviceMetricsUtils.isTablet()) {
            categoryColumnCount = CATEGORY_COLUMN_NUMBER_TABLET;
            layoutManager = new LinearLayoutManager(getActivity());
            if (JaltetixApplication.getPageOrientation() == 1) {
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            }
        } else {
            categoryColumnCount = CATEGORY_COLUMN_NUMBER_PHONE;
            // Phones get a four-span grid.
            layoutManager = new GridLayoutManager(getActivity(), categoryColumnCount);
        }
        gridView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip re-measuring itself when adapter contents change.
        gridView.setHasFixedSize(true);
        typesWidthCategoryAdapter = new TypesWithCategoryAdapter();
        typesWidthCategoryAdapter.setItemDimen(itemDimen);
        typesWidthCategoryAdapter.setOnItemClickListener(new TypesWithCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Position indexes the list of the current layer; the null checks drop taps made
                // before that layer's data was set.
                if (!isSubCategoryLayer) {
                    if (topCategories != null) {
                        displayLayer2Category(topCategories.get(position));
                    }
                } else {
                    if (topCategory != null) {
                        Category category = topCategory.getCategories().get(position);
                        displayLayer3Category(category.getId(), category.getName());
                    }
                }
            }
        });
        gridView.setAdapter(typesWidthCategoryAdapter);
        // Pushes data stored by setters that ran before this view existed, while the adapter was
        // still null.
        typesWidthCategoryAdapter.setTopCategories(topCategories);
        typesWidthCategoryAdapter.setCategoryUrls(topCategoryUrl, subCategoryUrl);
        typesWidthCategoryAdapter.setTopCategory(topCategory);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the title listener is cleared; toolBarCallback keeps its reference.
        toolBarTitleCallback = null;
    }

    /**
     * Set categories data.
     *
     * @param typesWithCategory categories data
     */
    public void setTypesWithCategory(final TypesWithCategory typesWithCategory) {
        if (typesWithCategory != null) {
            if (topCategories == null) {
                topCategories = new ArrayList<>();
            }
            CategoryImages categoryImages = typesWithCategory.getCategoryImages();
            subCategoryUrl = categoryImages.getSubCategory();
            topCategoryUrl = categoryImages.getTopCategory();
            // Categories are appended, not replaced: two calls carrying three top categories each
            // leave six in the list.
            topCategories.addAll(typesWithCategory.getTopCategories());
            if (typesWidthCategoryAdapter != null) {
                typesWidthCategoryAdapter.setTopCategories(topCategories);
                typesWidthCategoryAdapter.setCategoryUrls(topCategoryUrl, subCategoryUrl);
            }
        }
    }

    /**
     * Sets top category.
     *
     * @param topCategory top category
     */
    public void setTopCategory(final TopCategory topCategory) {
        if (topCategory != null) {
            this.topCategory = topCategory;
        }

        // The adapter is refreshed even when the argument was null, reusing the previously stored
        // topCategory and the current URLs.
        if (typesWidthCategoryAdapter != null) {
            typesWidthCategoryAdapter.setCategoryUrls(topCategoryUrl, subCategoryUrl);
            typesWidthCategoryAdapter.setTopCategory(this.topCategory);
        }
    }

    /**
     * Sets top category and sub category urls.
     *
     * @param topCategoryUrl top category url
     * @param subCategoryUrl sub category url
     */
    public void setCategoryUrls(final String topCategoryUrl, final String subCategoryUrl) {
        // Only stores the URLs; they reach the adapter at the next onCreateView, setTopCategory or
        // setTypesWithCategory, and the last overwrites them with URLs from its data.
        this.topCategoryUrl = topCategoryUrl;
        this.subCategoryUrl = subCategoryUrl;
    }

    public void setCategoryGridItemDimen(final int itemDimen) {
        this.itemDimen = itemDimen;
    }

    public void setSubCategoryLayer(final boolean isSubCategoryLayer) {
        this.isSubCategoryLayer = isSubCategoryLayer;
    }

    private void displayLayer2Category(final TopCategory topCategory) {
            startActivity(topCategory);
    }

    private void displayLayer3Category(final String id, final String name) {
        startActivity(id, name);
    }

    /**
     * Tablets open NewsstandTabCategoryActivity and phones NewsstandPagerCategoryActivity. Both
     * receive the two image URLs as string extras and the TopCategory as a Parcelable inside its
     * own Bundle under BUNDLE_TOP_CATEGORY.
     */
    private void startActivity(TopCategory topCategory) {
        Intent intent;
        if (DeviceMetricsUtils.isTablet()) {
            intent = new Intent(getContext(), NewsstandTabCategoryActivity.class);
        } else {
            intent = new Intent(getContext(), NewsstandPagerCategoryActivity.class);
        }
        intent.putExtra("SUB_CATEGORY_URL", subCategoryUrl);
        intent.putExtra("TOP_CATEGORY_URL", topCategoryUrl);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TOP_CATEGORY", topCategory);
        intent.putExtra("BUNDLE_TOP_CATEGORY", bundle);
        startActivity(intent);
    }

    /**
     * Sub-category taps open NewsstandTabSubCategoryActivity on phones and tablets alike.
     */
    private void startActivity(String id, String text) {
        Intent intent = new Intent(getContext(), NewsstandTabSubCategoryActivity.class);
        intent.putExtra("CATEGORY_ID", id);
        intent.putExtra("CATEGORY_NAME", text);
        startActivity(intent);
    }
}
