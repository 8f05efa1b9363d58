/*
 * Runs a sign-in page inside a dialog flow. It offers email and password login over a remote call,
 * Facebook and Twitter sign-in handed to the shared AccountLogin singleton, and links that flip to
 * forgot-password, create-account and guest pages. An email login runs loginAction, then
 * loginValidation, then login, which enqueues a request. Its loginCallback stores the login state
 * and user data, sends the notification token, and then either binds a guest account or loads
 * subscription info. AccountLogin is shared, so the fragment registers itself as its social and
 * login listener in init and again in onResume. onUserInfoComplete then closes the dialog or
 * continues a purchase, depending on mDirectionFrom.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.notifications.NotificationSettingsManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.HttpValidator;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends DialogParentFragment implements
        View.OnClickListener,
        SocialCompleteListener,
        UserInfoLoadListener,
        IActivityCallbacks {

    /**
     * View references found in onViewCreated; they are null before the view exists.
     */
    protected CustomEditText etEmail;
    protected PasswordEditText etPassword;
    protected TextInputLayout textInputEmail;
    protected TextInputLayout textInputPassword;

    /**
     * Copied from the fields by loginAction and read again by login and by loginCallback when it
     * stores user data, so they must keep the submitted values until the response arrives.
     */
    private String email, password;
    /**
     * Shared singleton taken in init; the Facebook, Twitter and subscription-loading steps all go
     * through it.
     */
    private AccountLogin accountLogin;
    /**
     * Created at the end of onViewCreated and null until then, which is why the activity-result
     * handlers check it first.
     */
    private ProgressViewStub mProgressViewStub;
    /**
     * Read once in init so onSocialFail can show it without looking up the resource again.
     */
    private String mFacebookLoginErrorMessage;
    private RemoteApiManager remoteApiManager;
    /**
     * Set through setDialogDismissListener or found in onActivityCreated. closeDialog notifies it,
     * and it is handed on to the guest page.
     */
    private OnDialogDismissListener mOnDialogDismissListener;

    /**
     * Copied from the parent DialogManagerFragment in onViewCreated. A value of 1 picks the close
     * icon and close action, and 3 makes onUserInfoComplete continue a purchase.
     */
    public int mDirectionFrom;

    private Callback<AccountSettings> loginCallback = new Callback<AccountSettings>() {
        @Override
        public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
            // A response that fails HttpValidator gets a generic login-failed dialog. A body with
            // error 0 counts as a login, and any other error code shows the server message, but
            // only if it is non-empty.
            if (HttpValidator.validateResponse(response)) {
                AccountSettings accountSettings = response.body();
                if (accountSettings.getError() == 0) {
                    SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
                    String fullName = accountSettings.getUserFullName();
                    // Uses the fields captured at submit time, not the current field text.
                    accountLogin.storeJUserData(fullName, email, password);
                    NotificationSettingsManager.getInstance().sendToken();
                    // When bindGuestAccount returns false, subscription info loads right away;
                    // when it returns true, loading is left to the callback given to GuestManager.
                    if (!bindGuestAccount()) {
                        accountLogin.loadSubscriptionInfo();
                    }

                } else {
                    // The progress stays visible on success and is hidden here only on the error
                    // paths.
                    mProgressViewStub.hideProgress();
                    String msg = accountSettings.getMsg();
                    if (msg != null && !msg.equals("")) {
                        String error = getString(R.string.error);
                        showMessageDialog(1, msg, error);
                    }
                }
            } else {
                mProgressViewStub.hideProgress();
                showMessageDialog(1, getString(R.string.login_failed), getString(R.string.oops));
            }
        }

        @Override
        public void onFailure(Call<AccountSettings> call, Throwable t) {
            mProgressViewStub.hideProgress();
            // A cancelled call still hides the progress but shows no dialog.
            if (!call.isCanceled()) {
                showMessageDialog(1, getString(R.string.login_failed), getString(R.string.oops));
            }
        }
    };

    public static LoginFragment newFragment() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as email, password and
        // the callback stay in place while a request is pending.
        setRetainInstance(true);
        remoteApiManager = new RemoteApiManager();
        init();
    }

    /**
     * getString here needs the fragment attached, which holds when init is called from onCreate.
     */
    public void init() {
        accountLogin = AccountLogin.getInstance();
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();

        mFacebookLoginErrorMessage = getString(R.string.facebook_login_error_message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout rootLayout = view.findViewById(R.id.layout_root);
        textInputEmail = view.findViewById(R.id.layout_email);
        textInputPassword = view.findViewById(R.id.layout_password);

        etEmail = textInputEmail.findViewById(R.id.et_account);
        // Clears focus from both fields when the email field reports a back press.
        etEmail.setBackListener(this::clearFocus);
        etPassword = textInputPassword.findViewById(R.id.et_password);
        etPassword.setBackListener(this::clearFocus);

        View forgotPasswordLabel = view.findViewById(R.id.tv_forgot_password);
        TextView createAccountLabel = view.findViewById(R.id.tv_create_account);
        TextView tvLoginGuest = view.findViewById(R.id.tv_login_guest);

        View submitBtn = view.findViewById(R.id.btn_submit);
        View facebookBtn = view.findViewById(R.id.btn_facebook_login);
        View twitterBtn = view.findViewById(R.id.btn_twitter_login);

        ((Button) submitBtn).setText(getResources().getString(R.string.login_submit_btn));

        // Tapping the background outside the fields drops focus and the keyboard, without a click
        // sound.
        rootLayout.setOnClickListener(v -> clearFocus());
        rootLayout.setSoundEffectsEnabled(false);

        forgotPasswordLabel.setOnClickListener(this);
        createAccountLabel.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        twitterBtn.setOnClickListener(this);
        tvLoginGuest.setOnClickListener(this);
        // Assumes the parent fragment is a DialogManagerFragment. This must run before
        // setupToolbar, which reads mDirectionFrom to pick the icon.
        mDirectionFrom = ((DialogManagerFragment) getParentFragment()).getDirection();
        setupToolbar(view);
        // The guest link is hidden once a guest user already exists.
        if (SharedPreferenceUtils.isExistsGuestUser()) {
            tvLoginGuest.setVisibility(View.GONE);
        }

        // Pressing Done on the keyboard in the password field submits, just like the login button;
        // other editor actions are passed on unhandled.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                loginAction();
                return true;
            }
            return false;
        });
        // Created last, so any callback that runs before this point would find the progress stub
        // null.
        mProgressViewStub = ProgressViewStub.create(rootLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guest page takes the shared listeners while it shows, so they are taken back here.
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The navigation menu is looked up only when no listener was set directly. The found
        // fragment must implement OnDialogDismissListener, or the cast throws.
        if (mOnDialogDismissListener == null) {
            OnDialogDismissListener listener = (OnDialogDismissListener) FragmentUtils.findByTag(getActivity(), "navigation_menu");
            if (listener != null) {
                setDialogDismissListener(listener);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result first hides the progress, then goes to the Facebook result handler.
        if (mProgressViewStub != null) {
            mProgressViewStub.hideProgress();
        }
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Same as onActivityResult, except that the Twitter request code also hands the data to
        // initControl and returns true to mark it handled; other codes return false.
        if (mProgressViewStub != null) {
            mProgressViewStub.hideProgress();
        }
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        if (requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Every click, known or not, ends in clearFocus.
        switch (view.getId()) {
            case R.id.btn_submit:
                loginAction();
                break;
            case R.id.btn_facebook_login:
                loginFacebook();
                break;
            case R.id.btn_twitter_login:
                loginTwitter();
                break;
            case R.id.tv_forgot_password:
                showForgotPassword();
                break;
            case R.id.tv_create_account:
                showCreateAccount();
                break;
            case R.id.tv_login_guest:
                showLoginAsGuest();
                break;
            default:
                break;
        }
        clearFocus();

    }

    void clearFocus() {
        // Hiding the keyboard through etEmail works for either field, because only the window
        // token matters.
        hideKeyBoard(etEmail);
        etEmail.clearFocus();
        etPassword.clearFocus();
    }

    @Override
    public void onSocialSuccess() {
        // Progress shows again while subscription info loads after a social sign-in.
        mProgressViewStub.showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(final String message) {
        // The message argument is ignored and the stored Facebook error text is shown, after a 200
        // ms delay.
        mProgressViewStub.hideProgress();
        final String title = getString(R.string.oops);
        new Handler().postDelayed(() -> showMessageDialog(1, mFacebookLoginErrorMessage, title), 200);

    }

    @Override
    public void onUserInfoComplete(String socialProvider) {
        mProgressViewStub.hideProgress();
        // Only Jaltetix and Facebook logins continue a purchase or notify the menu. Any other
        // provider, null included, just closes the dialog.
        if (socialProvider != null && (socialProvider.equals("Jaltetix") || socialProvider.equals("Facebook"))) {
            // With direction 3, the page flips back and the purchase continues. Otherwise the
            // dialog closes and the navigation menu, if found, is told it was dismissed.
            if (mDirectionFrom == 3) {
                flipBack(false);
                completePurchase();
            } else {
                closeDialog();
                NavigationMenuFragment menuFragment = (NavigationMenuFragment) FragmentUtils.findByTag(getActivity(), "navigation_menu");
                if (menuFragment != null) {
                    menuFragment.onDialogDismiss();
                }
            }
        } else {
            closeDialog();
        }
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        this.mOnDialogDismissListener = listener;
    }

    private void setupToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // With direction 1 the toolbar shows a close icon that closes the dialog; any other value
        // shows a back icon that flips back to the previous page.
        int iconId = mDirectionFrom == 1 ? R.drawable.ic_dialog_close : R.drawable.ic_dialog_back;
        Drawable drawable = DrawableUtils.getDrawable(getContext(), iconId);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> {
            if (mDirectionFrom == 1) {
                closeDialog();
            } else {
                flipBack(false);
            }
        });
    }

    private void loginAction() {
        email = etEmail.getText().toString();
        password = etPassword.getText().toString();
        loginValidation(email, password);
    }

    /**
     * Checks run in order and stop at the first failure. An empty email asks for an email, "abc"
     * is reported as invalid, and a valid email with an empty password asks for the password; only
     * when all pass does login run.
     */
    private void loginValidation(String email, String password) {
        Resources resources = JaltetixApplication.getContext().getResources();
        if (!ValidationUtils.isEmpty(email)) {
            if (ValidationUtils.isValidEmail(email)) {
                if (!ValidationUtils.isEmpty(password)) {
                    login();
                } else {
                    showMessageDialog(1, resources.getString(R.string.required_message_password), getString(R.string.heads_up));
                }
            } else {
                showMessageDialog(1, resources.getString(R.string.invalid_message_email), resources.getString(R.string.uh_oh));
            }
        } else {
            showMessageDialog(1, resources.getString(R.string.required_message_email), getString(R.string.heads_up));

        }
    }

    private void login() {
        hideKeyBoard(etEmail);
        // Without a connection no request is made and only the no-internet dialog shows. Otherwise
        // the call is recorded in the inherited mCalls as well as enqueued.
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            Call<AccountSettings> call = remoteApiManager.login(email, password);
            call.enqueue(loginCallback);
            mCalls.add(call);
        } else {
            showNoInternetDialog();
        }
    }

    private void loginFacebook() {
        // No progress shows here; onSocialSuccess shows it once Facebook reports back.
        if (NetworkUtils.isConnected()) {
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if (NetworkUtils.isConnected()) {
            // Progress shows at once and is hidden when the result comes back through
            // onDelegateActivityResult.
            mProgressViewStub.showProgress();
            accountLogin.socialTwitterLogin(getContext());
        } else {
            showNoInternetDialog();
        }
    }

    private void showForgotPassword() {
        flipPage(ForgotPasswordFragment.newFragment(), "forgot_password");
    }

    private void showCreateAccount() {
        CreateAccountFragment accountFragment = CreateAccountFragment.newFragment();
        // The create-account page gets the inherited purchase listener, so a login there can also
        // continue a purchase.
        accountFragment.setOnLoginCompleteListener(mPurchaseListener);
        flipPage(accountFragment, "settings_create_account");
    }

    private void showLoginAsGuest() {
        // The guest page gets both the dismiss listener and the purchase listener, and while shown
        // it takes over AccountLogin's listeners until onResume here takes them back.
        LoginAsGuestFragment loginAsGuestFragment = LoginAsGuestFragment.newFragment(mOnDialogDismissListener);
        loginAsGuestFragment.setOnLoginCompleteListener(mPurchaseListener);
        flipPage(loginAsGuestFragment, "login_as_guest");
    }

    private boolean bindGuestAccount() {
        // Returns GuestManager's answer; the lambda loads subscription info when the binding calls
        // it back.
        return GuestManager.getInstance().bindGuestAccount(() -> {
            accountLogin.loadSubscriptionInfo();
        });
    }
    @Override
    protected void closeDialog() {
        // The listener is notified before the parent closes the dialog.
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss();
        }
        super.closeDialog();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press.
        return true;
    }
}
