/*
 * Lets the reader share a link to a magazine page through Facebook, Twitter, Google+, Pinterest,
 * e-mail or the system chooser. A button press stores the chosen channel in mShareVia. For page
 * index 0 the share runs at once; for any other page a ThumbnailShareFragment is pushed, and the
 * page the user picks comes back through onBackPressed(int). That callback builds the page link
 * and title into fields that the shareVia* methods read, so those fields must be set before share
 * is called. The app-specific channels look for the app among the handlers of a SEND intent and
 * otherwise open a web share page; Google+ first runs a Google sign-in and shares from
 * onActivityResult.
 */
package com.jaltetix.fragment.reader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.PlusShare;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.ExceptionUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.IntentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.PackageUtils;
import com.jaltetix.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Implements BackPressedListener so the thumbnail picker can hand back the chosen page, and
 * OnConnectionFailedListener for the auto-managed Google client.
 */
public class ShareFragment extends Fragment implements BackPressedListener, GoogleApiClient.OnConnectionFailedListener {

    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";
    public static final String KEY_SELECTED_POSITION = "key_selected_position";
    /**
     * Channel ids that are stored in mShareVia, checked by ShareSource and dispatched on in share.
     */
    private static final int SHARE_VIA_FACEBOOK = 0;
    private static final int SHARE_VIA_TWITTER = 1;
    private static final int SHARE_VIA_GOOGLE_PLUS = 2;
    private static final int SHARE_VIA_PINTEREST = 3;
    private static final int SHARE_VIA_EMAIL = 4;
    private static final int SHARE_VIA_MORE = 5;
    /**
     * Request code that marks the Google sign-in result in onActivityResult; other codes go to the
     * superclass.
     */
    private static final int RESULT_SIGN_IN = 777;
    /**
     * Milliseconds during which onButtonPressed ignores further presses after it accepts one.
     */
    private static final int DURATION_BETWEEN_CLICKS = 300;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs
     * mClickControlRunnable to reopen clicks.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mClickControlRunnable = () -> mIsAllowedToClick = true;

    private boolean mIsAllowedToClick = true;
    private MagazineMobileFull mMagazineMobileFull;
    private Unbinder mUnbinder;
    private OnToolbarChangeListener mOnToolbarChangeListener;
    private int mSelectedPosition;
    private GoogleApiClient mGoogleClient;

    /**
     * Channel of the last accepted press; it stays 0, the Facebook id, until a press sets it.
     */
    private int mShareVia;
    /**
     * Page link and magazine title, filled in by onBackPressed just before share; the Google+ path
     * reads mShortUlr again later in handleSignInResult.
     */
    private String mShortUlr;
    private String mMagazineTitle;

    /**
     * Puts the magazine and the zero-based page index into the arguments, so onCreate can read
     * them back when the fragment is recreated.
     */
    public static ShareFragment newFragment(MagazineMobileFull mobileFull, int position) {

        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE_MOBILE_FULL, mobileFull);
        bundle.putInt(KEY_SELECTED_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast when the host cannot take toolbar updates, since showShareTitle calls the
        // listener without a null check.
        if (!(context instanceof OnToolbarChangeListener)) {
            throw new IllegalArgumentException(
                    "Activity " + getActivity().getClass().getSimpleName() + " should implement " +
                            OnToolbarChangeListener.class.getSimpleName());
        }

        mOnToolbarChangeListener = (OnToolbarChangeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps mGoogleClient, mShareVia and the pending link across
        // configuration changes, so a sign-in result that arrives after a rotation still finds
        // them.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        // Both arguments are required; newFragment always sets them.
        if (!bundle.containsKey(KEY_MAGAZINE_MOBILE_FULL) ||
                !bundle.containsKey(KEY_SELECTED_POSITION)) {
            ExceptionUtils.throwWrongInput(ShareFragment.class);
        }

        mMagazineMobileFull = bundle.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        mSelectedPosition = bundle.getInt(KEY_SELECTED_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            // setOnClickListener makes the view clickable even with a null listener, so the root
            // swallows touches instead of passing them to views underneath.
            getView().setOnClickListener(null);
        }
        showShareTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the sign-in request code leads to a share; a cancelled
        // sign-in goes to the superclass and shows nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client is torn down only when the activity is finishing; on a plain stop it is kept
        // so the retained fragment can reuse it.
        if (mGoogleClient != null && getActivity().isFinishing()) {
            mGoogleClient.stopAutoManage(getActivity());
            mGoogleClient.disconnect();
            mGoogleClient = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the button listeners set at bind time; the instance is retained but its views are
        // not.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mOnToolbarChangeListener = null;
        super.onDetach();
    }

    public void onButtonPressed(View view) {
        // Drops presses that come within DURATION_BETWEEN_CLICKS of the last accepted one.
        if (!mIsAllowedToClick) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_share_facebook:
                mShareVia = SHARE_VIA_FACEBOOK;
                break;
            case R.id.iv_share_twitter:
                mShareVia = SHARE_VIA_TWITTER;
                break;
            case R.id.iv_share_pinterest:
                mShareVia = SHARE_VIA_PINTEREST;
                break;
            case R.id.iv_share_email:
                mShareVia = SHARE_VIA_EMAIL;
                break;
            case R.id.iv_share_more:
                mShareVia = SHARE_VIA_MORE;
                break;
        }
        // Closes the gate before any share work, so a second tap during the delay is ignored; the
        // posted runnable reopens it 300 ms later.
        mIsAllowedToClick = false;
        mHandler.postDelayed(mClickControlRunnable, DURATION_BETWEEN_CLICKS);

        // Position 0 shares straight away, so a short URL u becomes u/p1; any other position opens
        // the page picker, which calls onBackPressed with the page the user taps.
        if (mSelectedPosition == 0) {
            onBackPressed(mSelectedPosition);
        } else {
            openGridViewer();
        }
    }

    private void openGridViewer() {
        // Direction 1 makes the picker show the share title, and passing this lets its page tap
        // call onBackPressed here.
        ThumbnailShareFragment fragment = ThumbnailShareFragment.newFragment(
                mMagazineMobileFull, mSelectedPosition, 1, this);
        FragmentUtils.add(getActivity(), R.id.fragment_container, fragment, true);
    }

    private void handleSignInResult(GoogleSignInResult result) {

        // On success the Google+ share dialog gets the link stored before sign-in; its result,
        // with request code 0, falls through to the superclass.
        if (result.isSuccess()) {

            Intent intent = new PlusShare.Builder(getActivity()).setType("text/plain")
                    .setContentUrl(Uri.parse(mShortUlr)).getIntent();
            startActivityForResult(intent, 0);

        } else {
            Toast.makeText(getActivity(), getString(R.string.title_login_failed_google), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed(int currentPosition) {
        // Builds the one-based page link, so position 4 gives the short URL plus "/p5", then runs
        // the channel in mShareVia; if no activity handles the intent, the failure is only logged.
        mShortUlr = mMagazineMobileFull.getMagazine().getShortUrl() + "/p" + (currentPosition + 1);
        mMagazineTitle = mMagazineMobileFull.getMagazine().getTitle();
        try {
            share(mShareVia);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("There's no app installed in the system, that can handle such intent.");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtils.e("Connection failed: " + connectionResult.getErrorMessage());
    }

    /**
     * Maps a ShareSource id to its channel and only logs an id outside the set; an
     * ActivityNotFoundException from a channel reaches onBackPressed.
     */
    private void share(@ShareSource int source) throws ActivityNotFoundException {
        switch (source) {

            case SHARE_VIA_FACEBOOK:
                shareViaFacebook();
                break;

            case SHARE_VIA_TWITTER:
                shareViaTwitter();
                break;

            case SHARE_VIA_GOOGLE_PLUS:
                shareViaGooglePlus();
                break;

            case SHARE_VIA_PINTEREST:
                shareViaPinterest();
                break;

            case SHARE_VIA_EMAIL:
                shareViaMail();
                break;

            case SHARE_VIA_MORE:
                shareViaAny();
                break;

            default:
                LogUtils.e("Unknown share method. #8912101410");
                break;
        }
    }

    private void shareViaFacebook() throws ActivityNotFoundException {
        String link = mShortUlr;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, link);
        PackageManager packManager = JaltetixApplication.getContext().getPackageManager();
        // Lists the activities that accept a plain-text SEND, so the Facebook app can be targeted
        // if it is installed.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent, 0);

        String packageName = PackageUtils.isPackageExistsWithPrefix(resolvedInfoList, "com.facebook.katana");
        boolean resolved = false;
        // A matching package pins the intent to that app; otherwise the link opens in the Facebook
        // sharer page through a VIEW intent.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
            resolved = true;
        }

        if (!resolved) {
            Uri uri = Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + link);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        startActivity(intent);
    }

    private void shareViaTwitter() throws ActivityNotFoundException {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mShortUlr);

        PackageManager packManager = JaltetixApplication.getContext().getPackageManager();
        List<ResolveInfo> list = packManager.queryIntentActivities(intent, 0);
        String shareActivityName = "com.twitter.android.composer.ComposerActivity";
        boolean resolved = false;
        // Looks for Twitter's composer activity among the SEND handlers and targets that exact
        // component.
        ResolveInfo twitterInfo = PackageUtils.isPackageExist(list, shareActivityName);

        if (twitterInfo != null) {
            ComponentName name = new ComponentName(twitterInfo.activityInfo.applicationInfo.packageName,
                    twitterInfo.activityInfo.name);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(name);
            resolved = true;
        }

        // Without the composer, the tweet page opens in a browser with the link as its text.
        if (!resolved) {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + mShortUlr);

            intent = new Intent(Intent.ACTION_VIEW, uri);
        }

        startActivity(intent);
    }

    private void shareViaGooglePlus() throws ActivityNotFoundException {
        // Sign-in asks for the plus.me and plus.login scopes on top of the default sign-in.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .build();

        // The client is built once and registered with the activity by enableAutoManage; later
        // Google+ shares reuse it until onStop drops it.
        if (mGoogleClient == null) {
            mGoogleClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }

        Intent loginIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleClient);
        // The share itself waits for onActivityResult with RESULT_SIGN_IN.
        startActivityForResult(loginIntent, RESULT_SIGN_IN);
    }

    private void shareViaPinterest() throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Pinterest is matched among the handlers of an image SEND; the web fallback gets the
        // URL-encoded link, an empty media value and the title.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, mShortUlr);

        PackageManager packManager = JaltetixApplication.getContext().getPackageManager();
        List<ResolveInfo> list = packManager.queryIntentActivities(intent, 0);

        String packageName = PackageUtils.isPackageExistsWithPrefix(list, "com.pinterest");

        boolean resolved = false;
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
            resolved = true;
        }

        if (!resolved) {
            String link = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s",
                    StringUtils.urlEncode(mShortUlr), "", mMagazineTitle);

            Uri uri = Uri.parse(link);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }

        startActivity(intent);
    }

    private void shareViaMail() throws ActivityNotFoundException {
        // A missing mail app is logged here, so that failure never reaches onBackPressed.
        try {
            startActivity(IntentUtils.emailIntent(null, mMagazineTitle, mShortUlr));
        } catch (ActivityNotFoundException e) {
            LogUtils.e("#41035 : " + e.getMessage());
        }
    }

    private void shareViaAny() throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mShortUlr);
        // The chooser lists every app that accepts a plain-text SEND, headed by an upper-cased
        // string resource.
        String title = getString(R.string.forgot_password_submit_btn).toUpperCase();

        Intent chooser = Intent.createChooser(intent, title);
        startActivity(chooser);
    }

    /**
     * Hides the percent indicator and sets the share title; it relies on the listener that
     * onAttach stores.
     */
    public void showShareTitle() {
        mOnToolbarChangeListener.onPercentVisibilityChanged(false);
        mOnToolbarChangeListener.onTitleChanged(getString(R.string.title_share));
    }

    /**
     * Source-only int set that lets lint check share arguments against the six channel ids.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHARE_VIA_FACEBOOK, SHARE_VIA_TWITTER, SHARE_VIA_GOOGLE_PLUS, SHARE_VIA_PINTEREST, SHARE_VIA_EMAIL, SHARE_VIA_MORE})
    public @interface ShareSource {
    }
}
