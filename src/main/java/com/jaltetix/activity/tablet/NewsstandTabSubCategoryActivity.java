/*
 * Hosts a NewsstandPagerCategoryFragment for one sub-category on tablets, chosen by an id and name
 * passed in the intent. onCreate pads the fragment container, reads the extras, sets up the
 * toolbar and title, then creates the fragment or reuses the one restored under its tag. The
 * search menu item and navigateToLibrary lead to other screens.
 */
package com.jaltetix.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.ParentSupportDialogActivity;
import com.jaltetix.fragment.newsstand.NewsstandPagerCategoryFragment;
import com.jaltetix.interfaces.IShowLibrary;

public class NewsstandTabSubCategoryActivity extends ParentSupportDialogActivity implements IShowLibrary
{
    /**
     * Holds the most recent transaction built by replaceFragment; each call overwrites it.
     */
    private FragmentTransaction fTrans;
    private NewsstandPagerCategoryFragment exploreSubCategoryFragment;
    private String categoryId;
    private String categoryName;

    private Toolbar toolBar;
    private TextView tvCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_category_layout);

        // Runs right after setContentView because it looks up fragment_container in the new
        // layout.
        setContainerTopPadding();
        handleIntent();
        setupToolbar();
        setupActionBar();
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(categoryName);

        displayExploreSubCategoryFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_explore, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        if (i == R.id.menu_search)
        {
            startSearchActivity();
            return true;
        }
        return false;
    }

    // Pushes the fragment container below the action bar
    private void setContainerTopPadding()
    {
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // If the theme lacks actionBarSize the padding stays 0; otherwise a 56dp value on a
        // density-2.0 screen, for example, gives 112 pixels of top padding.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        View container = findViewById(R.id.fragment_container);
        container.setPadding(0, actionBarHeight, 0, 0);
    }

    private void handleIntent()
    {
        Intent intent = getIntent();
        // Either extra may be absent and then reads as null; the id is passed straight to a new
        // fragment.
        categoryId = intent.getStringExtra("CATEGORY_ID");
        categoryName = intent.getStringExtra("CATEGORY_NAME");
    }


    private void setupToolbar()
    {
        toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupActionBar()
    {
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setWindowTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void displayExploreSubCategoryFragment()
    {
        exploreSubCategoryFragment = (NewsstandPagerCategoryFragment) getSupportFragmentManager().findFragmentByTag("exploreSubCategory");


        // Only a new fragment gets the category id; one restored by the fragment manager under
        // "exploreSubCategory" is left as found.
        if (exploreSubCategoryFragment == null)
        {
            exploreSubCategoryFragment = new NewsstandPagerCategoryFragment();
            exploreSubCategoryFragment.setCategoryId(categoryId);
            replaceFragment(exploreSubCategoryFragment, "exploreSubCategory", R.id.fragment_container, false);
        }
    }

    private void replaceFragment(Fragment fragment, String tag, int replaceId, boolean addToBackStack)
    {
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(replaceId, fragment, tag);
        if (addToBackStack)
            fTrans.addToBackStack(null);
        fTrans.commit();
    }

    @Override
    public void navigateToLibrary()
    {
        Intent intent = new Intent(NewsstandTabSubCategoryActivity.this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        // CLEAR_TOP brings back an existing FragmentChangeActivity, finishing the activities above
        // it, and the extra asks it to show the library; finish() also closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
