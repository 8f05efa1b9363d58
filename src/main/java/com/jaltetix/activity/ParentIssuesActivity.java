/*
 * Base for issue-list screens: sets up the issues layout and toolbar, and pages through a set's
 * magazine issues from the API ten at a time. Each scroll event loads the next page with the set
 * id and callback saved by the last loadMagazineIssues. Private magazines go through a password
 * dialog unless accessed before, and pending requests are cancelled on destroy.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.ViewStub;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.MagazinesPasswordFragment;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.OnRecyclerScrollListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.FragmentUtils;

import retrofit2.Call;

public class ParentIssuesActivity extends ParentSupportDialogActivity implements OnRecyclerScrollListener,
        IMagazinePrivacyCheckListener {

    protected Toolbar toolBar;
    protected TextView tvToolBarTitle;
    protected FragmentTransaction fTrans;
    private String mSetId;
    private ViewStub mViewStubNoMagazine;
    private RemoteApiManager remoteApiManager;
    private retrofit2.Callback<ResponseSetMagazines> callback;
    /**
     * Start index of the next page request; it only grows here, and subclasses can reset it.
     */
    protected int offset;
    private retrofit2.Callback<Full_MagazineList> mMagazineListCallback;
    private Call<Full_MagazineList> mMagazinesCall;
    private Call<ResponseSetMagazines> mSetMagazinesCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issues_layout);
        remoteApiManager = new RemoteApiManager();
        tvToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return super.getSupportParentActivityIntent();
    }

    @Override
    public void onScrolled() {
        // Reuses the set id and callback from the last loadMagazineIssues, so that has to be
        // called first; each scroll requests the next page.
        loadMagazineIssues(mSetId, callback);
    }

    @Override
    public void checkMagazinePrivacy(IPrivateMagazineResultListener callback, String magazineID) {
        // As in FragmentChangeActivity: magazines accessed before skip the password, and one
        // password dialog at a time.
        if (SharedPreferenceUtils.wasMagazineAccessed(magazineID)) {
            callback.onPrivateMagazinePasswordCheckSuccess();
        } else if (FragmentUtils.findByTag(this, "settings") == null) {
            // The password fragment is shown in the dialog manager with direction 0 and a
            // back-stack entry, so back closes it.
            addDialogFragment(MagazinesPasswordFragment.newFragment(callback, magazineID), 0, true);
        }
    }

    @Override
    public void onDestroy() {
        // Only the latest request of each kind is held, so these cancel the most recent calls
        // started before the activity goes away.
        if (mMagazinesCall != null) {
            mMagazinesCall.cancel();
        }
        if (mSetMagazinesCall != null) {
            mSetMagazinesCall.cancel();
        }

        super.onDestroy();
    }

    protected void showNoMagazine() {
        // The first call looks up and inflates the stub; if the stub is not found the field stays
        // null and the next call tries again.
        if(mViewStubNoMagazine == null){
            mViewStubNoMagazine = (ViewStub) findViewById(R.id.view_stub_no_magazine);
            if(mViewStubNoMagazine != null) mViewStubNoMagazine.inflate();
        } else {
            // Calling setVisibility on an already inflated ViewStub applies to the view it
            // inflated.
            mViewStubNoMagazine.setVisibility(ViewStub.VISIBLE);
        }
    }

    protected void loadMagazineIssues(String setId, retrofit2.Callback<ResponseSetMagazines> callback) {
        // Saved so onScrolled can request the following pages of the same set.
        mSetId = setId;
        this.callback = callback;
        getMagazineIssues(setId, callback);
    }

    protected void getMagazineIssues(String setId, retrofit2.Callback<ResponseSetMagazines> callback) {
        // Asks for 10 items starting at the current offset. The offset then grows by 10 at enqueue
        // time, whatever the response, so successive calls use 0, 10, 20.
        Call<ResponseSetMagazines> magazines = JCSIPApi.getJcsipEndpoints().fetchMagazinesForSet(setId, offset, 10);
        mSetMagazinesCall = magazines;
        magazines.enqueue(callback);
        offset += 10;
    }

    /**
     * Replaces the container's content with the fragment under the given tag, kept in fTrans; the
     * back-stack entry, when added, has no name.
     */
    protected void replaceFragment(android.support.v4.app.Fragment fragment, String tag, int fragContainer, boolean toBackStack) {
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(fragContainer, fragment, tag);
        if (toBackStack) {
            fTrans.addToBackStack(null);
        }
        fTrans.commit();
    }
}
