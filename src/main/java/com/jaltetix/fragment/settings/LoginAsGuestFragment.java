/*
 * Presents the guest entry page of a dialog flow, offering guest sign-in, Facebook or Twitter
 * login, or moves to the full login and account-creation pages. It registers itself with the
 * shared AccountLogin singleton in onCreate and clears those registrations in onDestroy, so social
 * login and user-info results come back through its listener methods. Guest sign-in reuses stored
 * guest data when present, otherwise creates a guest account through GuestManager; either route
 * ends in flipOrCloseDialog. That method chooses between flipping back and completing a purchase,
 * or closing the dialog, based on the direction read from the parent DialogManagerFragment.
 * Activity results are forwarded here by the host and passed on to AccountLogin.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;

public class LoginAsGuestFragment extends DialogParentFragment
        implements SocialCompleteListener, View.OnClickListener, UserInfoLoadListener, IActivityCallbacks {

    private AccountLogin accountLogin;
    private ProgressViewStub mProgressViewStub;
    private RemoteApiManager remoteApiManager;
    /**
     * Read from the parent fragment in onViewCreated and consulted only in flipOrCloseDialog.
     */
    private int mDirectionFrom;
    /**
     * Set only through newFragment; it may be null, so every use checks it.
     */
    private OnDialogDismissListener mOnDialogDismissListener;

    public static LoginAsGuestFragment newFragment(OnDialogDismissListener dialogDismissListener) {
        LoginAsGuestFragment loginAsGuestFragment = new LoginAsGuestFragment();
        loginAsGuestFragment.setOnDialogDismissListener(dialogDismissListener);
        return loginAsGuestFragment;
    }

    private void setOnDialogDismissListener(OnDialogDismissListener dialogDismissListener) {
        mOnDialogDismissListener = dialogDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteApiManager = new RemoteApiManager();
        init();
    }

    /**
     * AccountLogin is a singleton, so registering here replaces any listeners left by another
     * screen.
     */
    public void init() {
        accountLogin = AccountLogin.getInstance();
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();
    }

    /**
     * Clearing the listeners stops the singleton from calling back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        accountLogin.setSocialCompleteListener(null);
        accountLogin.setLoginCompleteListener(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_guest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View buttonSubmit = view.findViewById(R.id.btn_submit);
        ((Button) buttonSubmit).setText(getResources().getString(R.string.guest_registration_btn).toUpperCase());
        buttonSubmit.setOnClickListener(this);

        View login = view.findViewById(R.id.tv_login);
        login.setOnClickListener(this);

        View loginGuest = view.findViewById(R.id.tv_login_guest);
        loginGuest.setOnClickListener(this);

        View buttonFacebook = view.findViewById(R.id.btn_facebook_login);
        View buttonTwitter = view.findViewById(R.id.btn_twitter_login);
        buttonFacebook.setOnClickListener(this);
        buttonTwitter.setOnClickListener(this);

        // The cast requires this fragment to be hosted by a DialogManagerFragment.
        mDirectionFrom = ((DialogManagerFragment) getParentFragment()).getDirection();

        setupToolbar(view);

        FrameLayout rootLayout = view.findViewById(R.id.layout_root);
        mProgressViewStub = ProgressViewStub.create(rootLayout);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        toolbar.setNavigationOnClickListener(v -> flipBack(false));
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        if (mProgressViewStub != null) {
            mProgressViewStub.hideProgress();
        }
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        if (requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                showCreateAccount();
                break;
            case R.id.tv_login_guest:
                loginAsGuest();
                break;
            case R.id.tv_login:
                showLogin();
                break;
            case R.id.btn_facebook_login:
                loginFacebook();
                break;
            case R.id.btn_twitter_login:
                loginTwitter();
                break;
        }
    }

    @Override
    public void onSocialSuccess() {
        mProgressViewStub.showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(String message) {
        mProgressViewStub.hideProgress();
        showMessageDialog(1,
                message,
                getString(R.string.error));
    }

    /**
     * Closes the dialog first, then notifies the dismiss listener if one was supplied.
     */
    @Override
    public void onUserInfoComplete(String email) {
        mProgressViewStub.hideProgress();
        closeDialog();
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss();
        }
    }

    private void loginAsGuest() {
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            // Without stored guest data a new guest account is created; with stored data the flag
            // is set and the flow continues immediately.
            if (!SharedPreferenceUtils.isExistsGuestUserData()) {
                createGuestAccount();
            } else {
                SharedPreferenceUtils.putExistsGuestUser(true);
                flipOrCloseDialog();
                // The user-info listener is detached before the subscription load, so this
                // fragment's onUserInfoComplete does not handle that load.
                accountLogin.setLoginCompleteListener(null);
                accountLogin.loadSubscriptionInfo();
                if (getActivity() instanceof SubscribeActivity) {
                    ((SubscribeActivity) getActivity()).restorePurchases();
                }
            }
        } else {
            showNoInternetDialog();
        }
    }

    private void createGuestAccount() {
        GuestManager.getInstance().createGuestAccount(isDataSetup -> {
            mProgressViewStub.hideProgress();
            // A false result leaves the dialog on this page after the progress overlay is hidden.
            if (isDataSetup) {
                flipOrCloseDialog();
                if (getActivity() instanceof SubscribeActivity) {
                    ((SubscribeActivity) getActivity()).restorePurchases();
                }
            }
        });
    }

    private void loginFacebook() {
        if (NetworkUtils.isConnected()) {
            // Unlike Twitter, no progress overlay is shown here; onDelegateActivityResult hides it
            // in either case when the result returns.
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            accountLogin.socialTwitterLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void showLogin() {
        flipPage(LoginFragment.newFragment(), "");
    }

    private void showCreateAccount() {
        flipPage(CreateAccountFragment.newFragment(), "");
    }

    private void flipOrCloseDialog() {
        // The dismiss listener is notified before either navigation branch runs.
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss();
        }
        // When the parent reported direction 3 the page flips back and completePurchase runs; any
        // other direction closes the dialog and, inside SubscribeActivity, also finishes that
        // activity.
        if (mDirectionFrom == 3) {
            flipBack(true);
            completePurchase();
        } else {
            closeDialog();
            if (getActivity() instanceof SubscribeActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in every case.
        return true;
    }
}
