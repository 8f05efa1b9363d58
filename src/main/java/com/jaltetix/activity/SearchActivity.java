/*
 * Hosts a search screen: a search field above a results fragment declared in the layout. Queries
 * reach loadSearchMagazines in two ways: the keyboard search action, and a debounced text-change
 * subscription created in onResume and unsubscribed in onPause. When the device is online,
 * loadSearchMagazines shows progress and passes the query to the fragment. When offline, it shows
 * a no-connection dialog, and that dialog's retry repeats mSearchValue. Callbacks hide progress,
 * toggle the no-result text and drop keyboard focus. onDismiss opens FragmentChangeActivity with
 * the library requested.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.jaltetix.R;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.customview.customfont.CustomFontTextView;
import com.jaltetix.customview.customfont.CustomFontUtils;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.newsstand.SearchFragment;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.KeyboardUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends ParentSupportDialogActivity
        implements SearchFragment.SearchActivityCallBack, OnReTryConnectionListener {

    private SearchFragment mSearchFragment;
    private View mCancelView;
    private SearchView mSearchView;
    private CustomFontTextView tvSearchNoResult;
    private Subscription mSubscription;
    private ProgressViewStub mProgressViewStub;

    /**
     * Updated only on the connected branch of loadSearchMagazines, so onReTry resends the last
     * query that was actually sent, or an empty string if there was none.
     */
    private String mSearchValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityOrientation();

        setContentView(R.layout.search_explore_layout);

        // The fragment comes from the layout and is used without null checks, so the layout must
        // always declare it.
        mSearchFragment = (SearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.explore_search_container);

        mSearchView = (SearchView) findViewById(R.id.searchview);
        mCancelView = findViewById(R.id.tv_cancel);
        tvSearchNoResult = (CustomFontTextView) findViewById(R.id.tv_search_no_result);
        FrameLayout root = (FrameLayout) findViewById(R.id.root_layout);
        mProgressViewStub = ProgressViewStub.create(root);
        initialize();

        // On a first start the keyboard is forced open. After recreation the soft input state is
        // left alone and focus is dropped instead.
        if (savedInstanceState == null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            onResultScrolled();
        }

        // Touches that reach the root layout are consumed and hide the keyboard.
        root.setOnTouchListener((v, event) -> {
            onResultScrolled();
            return true;
        });
    }

    private void initialize() {
        mCancelView.setOnTouchListener((v, event) -> {
            onResultScrolled();
            // finish is posted to the main looper, so it runs after the current touch event has
            // been handled.
            new Handler().post(this::finish);
            return true;
        });

        // Expands the search view, so the text field shows without tapping the search icon first.
        mSearchView.onActionViewExpanded();

        // The search view's internal text field, styled here with the app font and colors.
        EditText etText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        CustomFontUtils.applyCustomFont(etText, this, 0);
        etText.setTextColor(getResources().getColor(R.color.color8));
        etText.setHintTextColor(getResources().getColor(R.color.color8_40));
        etText.setPadding(0, 0, 0, 0);

        etText.setOnEditorActionListener((v, actionId, event) -> {

            onResultScrolled();

            // The search action is ignored while the fragment is still loading; returning false
            // then leaves the event to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !mSearchFragment.isInProgress()) {
                loadSearchMagazines(mSearchView.getQuery().toString());
                return true;
            }

            return false;
        });

    }

    private void setRxSearchViewBinding() {
        // Typing quickly gives one load, 1000 ms after the last keystroke, with the trimmed text.
        // RxBinding also emits the current query when subscribing, so every resume reloads it
        // after that delay.
        mSubscription = RxSearchView.queryTextChanges(mSearchView)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> loadSearchMagazines(query.toString().trim()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        setRxSearchViewBinding();

        // If a request is still running, for example after recreation, the progress view is shown
        // again.
        if (mSearchFragment.isInProgress()) {
            mProgressViewStub.showProgress();
        }
    }

    @Override
    public void onReTry() {
        loadSearchMagazines(mSearchValue);
    }

    private void loadSearchMagazines(String searchValue) {
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            mSearchValue = searchValue;
            mSearchFragment.getSearchMagazines(searchValue);
        } else {
            hideProgress();
            // Any existing no-connection dialog is removed first, so repeated offline attempts do
            // not stack dialogs.
            FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
            FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    @Override
    public void onResultScrolled() {
        mSearchView.clearFocus();
        KeyboardUtils.closeKeyBoard(this, mSearchView);
    }

    @Override
    public void hideProgress() {
        mProgressViewStub.hideProgress();
    }

    @Override
    protected void onPause() {
        // During a configuration change focus and keyboard are left as they are.
        if (!isChangingConfigurations()) {
            onResultScrolled();
        }
        // Pairs with onResume, which always assigns mSubscription before any pause.
        mSubscription.unsubscribe();
        super.onPause();
    }

    @Override
    public void onDismiss() {
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        // CLEAR_TOP clears any activities above an existing FragmentChangeActivity; this activity
        // also finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showNoResultView(boolean isShow) {
        if (isShow) {
            tvSearchNoResult.setVisibility(View.VISIBLE);
        } else {
            tvSearchNoResult.setVisibility(View.GONE);
        }
    }
}
