/*
 * Shows the issue list for one magazine on a screen held in portrait. onCreate asks for portrait
 * and stops early while the screen is still landscape. Otherwise it reads the magazine, set id and
 * title from the launch intent, adds an IssuesFragment to the content frame and sets up the
 * toolbar. When the device is offline it shows a NoConnectionDialog, and dismissing that dialog
 * leaves for the library screen through navigateToLibrary.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.IssuesFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;

public class MagazineIssuesActivity extends ParentIssuesActivity implements OnToolbarTitleListener, OnReTryConnectionListener, IShowLibrary {

    private String setId;
    private Magazine magazine;
    private String magazineTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Skips all setup while still in landscape, so the fragment and toolbar are only built on
        // a pass where the portrait request above has taken effect.
        if (DeviceUtils.isLandscape(this)) return;
        displayMagazineIssuesFragment();
        setupToolbar();
    }

    @Override
    public void onReTry() {
        // Acts only when offline. Any earlier NoConnectionDialog is removed first, so repeated
        // retries never stack copies.
        if (!NetworkUtils.isConnected()){
            FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
            FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    @Override
    public void onToolbarTitleChanged(String title) {
        tvToolBarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar(){
        setSupportActionBar(toolBar);

        final ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(null);
            ab.setWindowTitle(null);
            ab.setHomeAsUpIndicator(R.drawable.back);
        }
    }

    private void displayMagazineIssuesFragment(){
        handleIntent();
        tvToolBarTitle.setText(magazineTitle);
        // With no set id nothing is added, leaving the frame empty under the title.
        if (!TextUtils.isEmpty(setId)){
            onReTry();
            // The lookup by tag keeps a restored activity, whose fragments are already attached,
            // from adding a second IssuesFragment.
            IssuesFragment magazineIssuesFragment = (IssuesFragment) FragmentUtils.findByTag(this, "magazineIssues");
            if (magazineIssuesFragment == null){
                replaceFragment(IssuesFragment.newFragment(magazine), "magazineIssues", R.id.content_frame, false);
            }
        }
    }

    private void handleIntent(){
        Intent intent = getIntent();
        // A missing extra leaves its field null: the title shows empty and the set id check above
        // skips the fragment.
        if (intent != null){
            magazine = intent.getParcelableExtra("MAGAZINE");
            setId = intent.getStringExtra("SET_ID");
            magazineTitle = intent.getStringExtra("MAGAZINE_TITLE");
        }
    }

    @Override
    public void onDismiss() {
        navigateToLibrary();
    }

    @Override
    public void navigateToLibrary() {
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        // If a FragmentChangeActivity is already in the task, the activities above it are cleared
        // so the library is shown from that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
