/*
 * Shows the issues of one magazine set on tablets inside a single MagazineIssueFragment. onCreate
 * reads the caller's extras and sets up the toolbar, then creates or reuses the fragment and
 * starts a load. onReTry fetches the set's issues through the parent's loadMagazineIssues and
 * merges each non-empty reply into magazineIssues, which setData pushes to the fragment together
 * with the magazine to select. Without a connection a retry dialog is shown; dismissing it, like
 * navigateToLibrary, returns to the library screen.
 */
package com.jaltetix.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.ParentIssuesActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.newsstand.MagazineIssueFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.models.jcsip.SetMagazine;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MagazineIssuesTabletActivity extends ParentIssuesActivity implements OnReTryConnectionListener, IShowLibrary
{

    /**
     * Created, or found again, under the tag "magazineIssues"; null until
     * displayMagazineIssuesFragment runs.
     */
    MagazineIssueFragment issuesFragment;

    private String setId;
    private String magazineTitle;
    private Magazine mMagazine;
    private boolean mNavigatedFromSearchScreen;

    /**
     * Null until the first non-empty reply; each later reply replaces it with a longer copy rather
     * than changing it in place.
     */
    private List<Magazine> magazineIssues;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            // handleIntent reads the same extra again from the intent, and that later value is the
            // one kept.
            mNavigatedFromSearchScreen = bundle.getBoolean("navigated_from_search", false);
        }

        setupToolbar();
        displayMagazineIssuesFragment();
    }


    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
            actionBar.setWindowTitle(null);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
    }

    private void displayMagazineIssuesFragment()
    {
        // Must run first: it fills setId and magazineTitle, which the next lines read.
        handleIntent();
        tvToolBarTitle.setText(magazineTitle);

        // An empty set id skips fragment creation and loading altogether.
        if (!setId.equals(""))
        {
            // Looking the fragment up by tag reuses one the fragment manager restored after
            // recreation instead of adding a second copy.
            issuesFragment = (MagazineIssueFragment) getSupportFragmentManager().findFragmentByTag("magazineIssues");

            if (issuesFragment == null)
            {
                issuesFragment = MagazineIssueFragment.newFragment(false);
                // magazineIssues is still null here on a fresh start, so this call does nothing;
                // it only matters once data exists.
                setData();
                replaceFragment(issuesFragment, "magazineIssues", R.id.content_frame, false);
            }
            // Runs for both a new and a reused fragment; onReTry itself skips the request when the
            // fragment already reports issues.
            onReTry();
        }
    }


    private void handleIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            setId = intent.getStringExtra("SET_ID");
            magazineTitle = intent.getStringExtra("MAGAZINE_TITLE");
            mMagazine = intent.getParcelableExtra("MAGAZINE");
            mNavigatedFromSearchScreen = intent.getBooleanExtra("navigated_from_search", false);
        }
    }

    @Override
    public void onReTry()
    {
        if (NetworkUtils.isConnected())
        {
            if (issuesFragment != null && issuesFragment.getIssues() == null)
            {
                loadMagazineIssues(setId, new retrofit2.Callback<ResponseSetMagazines>()
                {
                    @Override
                    public void onResponse(Call<ResponseSetMagazines> call, Response<ResponseSetMagazines> response)
                    {
                        if (response != null)
                        {
                            if (response.body() != null && response.body().data != null)
                            {
                                // A null response, null body or data, an empty first page and a
                                // failed call all end in showNoMagazine; an empty later page ends
                                // the list. Only a non-empty list is added to magazineIssues, as a
                                // new list.
                                if (!response.body().data.isEmpty())
                                {
                                    // Copying the current list and appending keeps earlier pages,
                                    // e.g. 10 stored issues plus a reply of 5 give a new list of
                                    // 15.
                                    List<Magazine> result = magazineIssues == null ? new ArrayList<>() : new ArrayList<>(magazineIssues);

                                    for (SetMagazine setMagazine : response.body().data)
                                    {
                                        Magazine magazine = new Magazine(setMagazine);
                                        result.add(magazine);
                                    }
                                    magazineIssues = result;
                                    setData();
                                } else if (magazineIssues == null)
                                {
                                    showNoMagazine();
                                }
                            } else
                            {
                                showNoMagazine();
                            }
                        } else
                        {
                            showNoMagazine();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseSetMagazines> call, Throwable t)
                    {
                        showNoMagazine();
                    }
                });
            }
        } else
        {
            FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
            // Any dialog already under that tag is removed first, so repeated retries never stack
            // two copies.
            FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    @Override
    public void onDismiss()
    {
        navigateToLibrary();
    }

    @Override
    public void navigateToLibrary()
    {
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        // CLEAR_TOP brings back an existing FragmentChangeActivity and finishes the activities
        // above it; finish() also ends this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void setData()
    {
        if (magazineIssues != null)
        {
            // -1 means mMagazine is not in the loaded list.
            int index = MagazineUtils.findIndexByMagazineId(magazineIssues, mMagazine);
            // Example: arriving from search with a magazine missing from the list sets the flag
            // true; when it is found, or the user did not come from search, it stays false.
            issuesFragment.setShouldRemoveOneMagazine(mNavigatedFromSearchScreen && index == -1);
            // When found, the list's own instance is selected; otherwise the passed magazine is
            // used.
            issuesFragment.setSelectedMagazine(index != -1 ? magazineIssues.get(index) : mMagazine);
            issuesFragment.setIssues(magazineIssues, false);
        }
    }
}
