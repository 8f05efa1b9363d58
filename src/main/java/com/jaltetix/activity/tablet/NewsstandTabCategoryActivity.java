/*
 * Displays the magazines of one top-level category on tablets in a NewsstandInnerFragment.
 * onCreate reads the category and its URLs from the intent, sets the title and toolbar, then
 * creates or reuses the fragment and calls loadMagazinesL2. That method fetches the category's
 * magazine list only while the fragment holds no tab. A successful reply is mapped into a single
 * tab handed to the fragment; a failed call or a missing connection brings up the retry dialog,
 * whose retry reloads and whose dismissal returns to the library.
 */
package com.jaltetix.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.ParentSupportDialogActivity;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.data.magazinedata.magazinelist.FullMagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.newsstand.NewsstandInnerFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Response;

public class NewsstandTabCategoryActivity extends ParentSupportDialogActivity implements OnReTryConnectionListener, OnToolbarListener, IShowLibrary
{
    /**
     * Created or restored under the tag "exploreInnerL2"; whether it already has a tab decides if
     * a load is needed.
     */
    private NewsstandInnerFragment newsstandInnerFragment;
    /**
     * Latest mapped reply; it is also wrapped in the tab given to the fragment.
     */
    private List<Magazine> magazines;
    private TopCategory topCategory;
    private String topCategoryUrl;
    private String subCategoryUrl;

    private Toolbar toolBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_category_layout);

        // Must precede the title line, which reads topCategory.
        handleIntent();
        TextView tvTitle = findViewById(R.id.toolbar_title);
        // Callers must supply TOP_CATEGORY, inside the BUNDLE_TOP_CATEGORY bundle or as a direct
        // extra, since its name is read here.
        tvTitle.setText(topCategory.getName());

        setupToolbar();
        setupActionBar();
        displayExploreInnerFragment();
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
        // Returning false leaves unclaimed items, the up arrow among them, to the framework's
        // default handling.
        return false;
    }

    /**
     * Visibility and default-size changes get no reaction here; only width changes reach the
     * toolbar.
     */
    @Override
    public void onToolbarVisibilityChanged(boolean isToolbarVisible)
    {
    }

    @Override
    public void setDefaultSize()
    {
    }

    @Override
    public void setToolbarRightText(String text)
    {
    }

    private void setupToolbar()
    {
        toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupActionBar()
    {
        // The action bar's own title is cleared, so the category name appears through the
        // toolbar_title view set in onCreate.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setWindowTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    @Override
    public void onReTry()
    {
        // A retry repeats the same checks as the first load, so it fetches only while the fragment
        // still has no tab.
        loadMagazinesL2();
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
    }


    private void displayExploreInnerFragment()
    {
        newsstandInnerFragment = (NewsstandInnerFragment) getSupportFragmentManager().findFragmentByTag("exploreInnerL2");

        if (newsstandInnerFragment == null)
        {
            newsstandInnerFragment = new NewsstandInnerFragment();
            newsstandInnerFragment.setTopCategory(topCategory);
            newsstandInnerFragment.setCategoryUrls(topCategoryUrl, subCategoryUrl);
            // Only a newly created fragment gets the category, URLs and sub-category flag; a
            // restored one is used as found.
            newsstandInnerFragment.setSubCategoryLayer(true);

            replaceFragment(newsstandInnerFragment, "exploreInnerL2", R.id.fragment_container, false);
        }

        loadMagazinesL2();
    }

    private void loadMagazinesL2()
    {
        if (NetworkUtils.isConnected())
        {
            // If a tab is already present, e.g. after recreation, the pager progress is just
            // hidden instead of fetching again.
            if (newsstandInnerFragment.getTabWithMagazines() == null)
            {
                // Always called with an empty filter.
                getL2Magazines(topCategory.getId(), "");
            } else
            {
                newsstandInnerFragment.setPagerProgessVisibility(false);
            }
        } else
        {
            // When offline with a tab already shown, nothing happens and the current tab stays.
            if (newsstandInnerFragment.getTabWithMagazines() == null)
            {
                FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
                FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
            }


        }
    }

    private void getL2Magazines(String categoryId, String filter)
    {
        // Retrofit delivers these callbacks on the Android main thread, so they may touch the
        // fragment's views directly.
        JCSIPApi.getJcsipEndpoints().getMagazineListWithSelectedCategory(categoryId, filter, 0).enqueue(new retrofit2.Callback<FullMagazineList>()
        {
            @Override
            public void onResponse(Call<FullMagazineList> call, Response<FullMagazineList> response)
            {
                // When this check is false the reply is dropped entirely and the fragment is left
                // as it was.
                if (RxEventsBox.AppUpdateAvailableEvent.isAllowed())
                {
                    // A null response, a null body, or null or empty data all go to
                    // showNoMagazine.
                    if (response != null && response.body() != null && CollectionUtils.isNotEmpty(response.body().getData()))
                    {
                        newsstandInnerFragment.setPagerProgessVisibility(false);
                        magazines = MagazineMapper.fromMagazineJCSIP(response.body().getData());
                        // All mapped magazines go into one tab labelled "POPULAR".
                        TabWithMagazines popularTab = new TabWithMagazines("POPULAR", magazines);
                        newsstandInnerFragment.setTabWithMagazines(popularTab);
                    } else
                    {
                        newsstandInnerFragment.showNoMagazine();
                    }
                }
            }

            @Override
            public void onFailure(Call<FullMagazineList> call, Throwable t)
            {
                // A failed call hides the progress and offers the retry dialog when there is
                // nothing to display.
                newsstandInnerFragment.setPagerProgessVisibility(false);
                if (newsstandInnerFragment.getTabWithMagazines() == null)
                {
                    FragmentUtils.removeByTag(NewsstandTabCategoryActivity.this, NoConnectionDialog.TAG, true);
                    FragmentUtils.showDialog(NewsstandTabCategoryActivity.this, NoConnectionDialog.newFragment(NewsstandTabCategoryActivity.this), NoConnectionDialog.TAG);
                }
            }
        });
    }

    /**
     * replace removes whatever the container held before; with addToBackStack false, as in the one
     * call here, back does not undo it.
     */
    private void replaceFragment(Fragment fragment, String tag, int replaceId, boolean addToBackStack)
    {
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(replaceId, fragment, tag);
        if (addToBackStack)
            fTrans.addToBackStack(null);
        fTrans.commit();
    }


    private void handleIntent()
    {
        Intent intent = getIntent();
        // The nested bundle takes priority; the direct extra is read only when that bundle is
        // absent.
        Bundle bundle = intent.getBundleExtra("BUNDLE_TOP_CATEGORY");
        if (bundle != null)
        {
            topCategory = bundle.getParcelable("TOP_CATEGORY");
        } else
        {
            topCategory = intent.getParcelableExtra("TOP_CATEGORY");
        }
        topCategoryUrl = intent.getStringExtra("TOP_CATEGORY_URL");
        subCategoryUrl = intent.getStringExtra("SUB_CATEGORY_URL");
    }

    @Override
    public void onToolbarSizeChanged(int width)
    {
        // The new params carry only the width and a wrap-content height, so any earlier layout
        // rules or margins on the toolbar are replaced.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, Toolbar.LayoutParams.WRAP_CONTENT);
        toolBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onDismiss()
    {
        navigateToLibrary();
    }

    @Override
    public void navigateToLibrary()
    {
        // Same library return as the dialog dismissal: CLEAR_TOP reuses an existing
        // FragmentChangeActivity and finish() ends this screen.
        Intent intent = new Intent(NewsstandTabCategoryActivity.this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
