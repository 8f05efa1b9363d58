/*
 * Shows a top category and its subcategories as swipeable tabs under a collapsing header whose
 * background image follows the selected tab. onCreate reads the category from the intent in
 * handleIntent, which inserts an entry for the top category itself as a "Popular" first tab, then
 * builds the toolbar and a pager with one fragment per entry. Pages report their positions through
 * onCurrentPageAttach into currentPositions. On each tab selection the selected page's header
 * image is shown, the images of the other recorded pages are preloaded, and the list is emptied.
 * Scrolling the app bar hides the image and fades an overlay in.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.NewsstandPagerCategoryAdapter;
import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.fragment.newsstand.NewsstandPagerCategoryFragment;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.interfaces.CurrentPageAttachListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.utils.UrlParserUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsstandPagerCategoryActivity extends ParentSupportDialogActivity
        implements AppBarLayout.OnOffsetChangedListener, CurrentPageAttachListener, IShowLibrary {
    /**
     * Subcategories of the top category, plus an entry for the top category that handleIntent
     * inserts at index 0; each index here is a tab position and matches the same index in
     * categoryNames.
     */
    private List<Category> topCategories;
    /**
     * Tab titles in the same order as topCategories, with "Popular" at index 0.
     */
    private List<String> categoryNames;
    private NewsstandPagerCategoryAdapter eplorePagerCategoryAdapter;
    private TopCategory topCategory;
    private AppBarLayout appBarLayout;
    private ImageView ivBackground;
    private Toolbar toolBar;
    private TextView tvToolBarTitle, tvCancel;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Top category key with its first letter upper case and the rest lower case, shown as the
     * toolbar title.
     */
    private String topKey;
    private View viewTransparent;
    /**
     * URL templates from the intent; getCoolapsingBackgroundUrl passes them to UrlParserUtils to
     * build header image URLs.
     */
    private String topCategoryUrl;
    private String subCategoryUrl;
    protected AnimationDrawable frameAnimation;
    /**
     * Positions reported by attached pages since the last tab selection; the same position can
     * appear more than once, and the list is cleared on every page selection.
     */
    private List<Integer> currentPositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        setContentView(R.layout.explore_pager_category_layout);

        // When the application does not report portrait, this returns right after the layout is
        // set, so no views are bound, the intent is not read and no pager or offset listener is
        // set up.
        if (!JaltetixApplication.isOrientationPortrait()) return;

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.layout_appbar);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        viewTransparent = findViewById(R.id.view_transparent);
        appBarLayout.addOnOffsetChangedListener(this);
        tvToolBarTitle = ((TextView) findViewById(R.id.toolbar_title));

        // ivBackground has to be bound before this, because handleIntent already loads the first
        // header image into it; handleIntent also fills topKey and categoryNames, which are used
        // below.
        handleIntent();
        setupToolbar();

        tvToolBarTitle.setText(topKey);
        // getSupportActionBar only returns the toolbar's bar after setupToolbar has installed it.
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        setUpViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_explore, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                startSearchActivity();
                return true;
            default:
                // Every item other than search, including the up arrow, returns false without
                // going to the superclass.
                return false;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Integer division, so the header image is hidden once the offset reaches minus half the
        // height. For a height of 401 that is an offset of -200 or less.
        if (verticalOffset <= -appBarLayout.getHeight() / 2) {
            ivBackground.setVisibility(View.GONE);
        } else {
            ivBackground.setVisibility(View.VISIBLE);
        }

        // Offset over half the height, taken as a magnitude: with a height of 400, an offset of
        // -100 gives |-100 / 200| = 0.5, and -200 gives 1.0, the same point at which the image is
        // hidden.
        float alpha = Math.abs((float) verticalOffset / (appBarLayout.getHeight() / 2));
        viewTransparent.setAlpha(alpha);
    }

    @Override
    public void onCurrentPageAttach(int position) {
        // Only appends, so a page that attaches twice is recorded twice.
        currentPositions.add(position);
    }

    private void setupToolbar() {
        this.toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setUpViewPager() {
        ViewPager exploreViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive.
        exploreViewPager.setOffscreenPageLimit(1);
        setUpViewPager(exploreViewPager);        //Topic tab layout and view pagers intercativity
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from the adapter's title list.
        tabs.setupWithViewPager(exploreViewPager);
        exploreViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                String backgroundUrl = getCoolapsingBackgroundUrl(i);
                GlideImage image = new GlideImage(backgroundUrl);
                gDisplayImage(image, ivBackground);

                 // Preloads the header for every recorded page except the selected one, so swiping
                 // to a neighbour finds its image already fetched.
                 for (int itemValue=0;itemValue<NewsstandPagerCategoryActivity.this.currentPositions.size();itemValue++){
                     if (!NewsstandPagerCategoryActivity.this.currentPositions.get(itemValue).equals(i)) {
                         backgroundUrl = getCoolapsingBackgroundUrl(NewsstandPagerCategoryActivity.this.currentPositions.get(itemValue));
                         image = new GlideImage(backgroundUrl);
                         gLoadImage(image);
                     }
                }
                // Emptied so the next selection only preloads pages that attached after this one.
                currentPositions.clear();
            }

        });


    }

    /**
     * Returns "" when there is no top category. Position 0 builds the URL from the top-category
     * template and any other position from the subcategory template with the subcategory's key;
     * both take the raw top category key in the local topKey, which shadows the capitalised title
     * field.
     */
    private String getCoolapsingBackgroundUrl(int pos) {
        String backgroundUrl = "";
        if (topCategory != null) {
            String key;
            String topKey;
            // Read for position 0 too, where the entry is the inserted Category that only has an
            // id set.
            key = topCategories.get(pos).getKey();
            topKey = topCategory.getKey();

            if (pos == 0) {
                backgroundUrl = UrlParserUtils.topCategoryUrlParser(topCategoryUrl, topKey, "R", "2");
            } else {
                backgroundUrl = UrlParserUtils.subCategoryUrlParser(subCategoryUrl, topKey, key, "R", "2");
            }
        }
        return backgroundUrl;
    }

    /**
     * Creates one fragment per tab name, each given the id of the category at the same index and
     * its own position; titles are added once all fragments are in, in the same order.
     */
    private void setUpViewPager(ViewPager exploreViewPager) {

        eplorePagerCategoryAdapter = new NewsstandPagerCategoryAdapter(getSupportFragmentManager());

        for (int i = 0; i < categoryNames.size(); i++) {
            NewsstandPagerCategoryFragment exploreCategoryPagerFragment = new NewsstandPagerCategoryFragment();
            exploreCategoryPagerFragment.setCategoryId(topCategories.get(i).getId());
            exploreCategoryPagerFragment.setCurrentPagePos(i);
            eplorePagerCategoryAdapter.addFrag(exploreCategoryPagerFragment);
        }

        eplorePagerCategoryAdapter.addFragmentTitleList(categoryNames);
        exploreViewPager.setAdapter(eplorePagerCategoryAdapter);
    }

    private void handleIntent() {

        Intent intent = getIntent();
        // A bundle extra holding the category takes priority; without it the category is read
        // straight from the intent extras.
        Bundle bundle = intent.getBundleExtra("BUNDLE_TOP_CATEGORY");

        if (bundle != null) {
            this.topCategory = bundle.getParcelable("TOP_CATEGORY");
        } else {
            this.topCategory = intent.getParcelableExtra("TOP_CATEGORY");

        }

        subCategoryUrl = intent.getStringExtra("SUB_CATEGORY_URL");
        topCategoryUrl = intent.getStringExtra("TOP_CATEGORY_URL");

        topCategories = this.topCategory.getCategories();
        topKey = this.topCategory.getKey();
        // Capitalises the key, so "NEWS" becomes "News"; substring(0, 1) throws on an empty key.
        topKey = topKey.substring(0, 1).toUpperCase() + topKey.substring(1).toLowerCase();

        // Synthetic entry carrying only the top category's id; inserted at index 0, it becomes the
        // "Popular" tab.
        Category category = new Category();
        category.setId(this.topCategory.getId());

        topCategories.add(0, category);
        if (this.topCategory != null) {

            // Created on the first call, so with one call from onCreate the names start from an
            // empty list.
            if (categoryNames == null)
                categoryNames = new ArrayList<>();

            for (int i = 0; i < topCategories.size(); i++) {

                if (i == 0) {
                    categoryNames.add("Popular");
                } else {
                    categoryNames.add(topCategories.get(i).getName());
                }
            }
        }

        // Shows the first tab's header and preloads the second when there is one.
        GlideImage image = new GlideImage(this.getCoolapsingBackgroundUrl(0));
        gDisplayImage(image, ivBackground);
        // Shows the first tab's header and preloads the second when there is one.
        if (topCategories.size() > 1)
            gLoadImage(new GlideImage(this.getCoolapsingBackgroundUrl(1)));
    }


    /**
     * Loads the image into the given view through Glide, using the application context and keeping
     * the memory cache on.
     */
    private void gDisplayImage(GlideImage image, ImageView ivMagazineCover) {

        int imgContentId = 1;

        Glide.with(JaltetixApplication.getContext())
                .load(image)
                .skipMemoryCache(false)
                .into(ivMagazineCover);

    }


    /**
     * Starts a load with no view attached, so the image is already fetched when gDisplayImage
     * later shows the same GlideImage.
     */
    private void gLoadImage(GlideImage image) {
        int imgContentId = 1;

        Glide.with(JaltetixApplication.getContext())
                .load(image)
                .skipMemoryCache(false)
                .into(-1,-1);//preloading
    }

    @Override
    public void navigateToLibrary() {
        // Opens FragmentChangeActivity with a flag asking it to show the library; CLEAR_TOP closes
        // any activities above an existing instance of it, and this one finishes as well.
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        finish();
    }

}
