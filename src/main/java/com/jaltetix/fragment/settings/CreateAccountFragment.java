/*
 * Collects name, email, password and terms acceptance for a new account, or starts Facebook or
 * Twitter sign-in, as one page inside a DialogManagerFragment. Email sign-up runs in sequence:
 * createAccountAction reads the fields, createAccountValidation stops at the first failed rule,
 * createAccount posts the request, and on success login signs in with the same email and password,
 * stores the session and then loads subscription info, either directly or through the
 * guest-binding callback. Social sign-in goes through the shared AccountLogin instance, which
 * reports back through onSocialSuccess or onSocialFail. The progress overlay stays up across the
 * whole chain and is hidden on each failure branch and in onUserInfoComplete, which then closes
 * the dialog or, when the parent's direction is 3, pops two pages and completes the pending
 * purchase.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.library.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.GuestManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives clicks for the submit, social and login views, social and user-info callbacks from
 * AccountLogin, and activity results forwarded by DialogManagerFragment.
 */
public class CreateAccountFragment extends DialogParentFragment implements View.OnClickListener, SocialCompleteListener, UserInfoLoadListener, IActivityCallbacks {

    private FrameLayout layoutRoot;
    protected TextInputLayout textInputEmail;
    protected View btnTwitterLogin;
    protected View btnFacebookLogin;
    protected View btnCreateAccount;
    protected CustomEditText etEmail;
    protected CustomEditText etFullName;
    protected PasswordEditText etPassword;
    protected PasswordEditText etRetype;
    /**
     * Kept so onDestroy can cancel the sign-up request; the same call is also added to mCalls,
     * which the base class cancels as well.
     */
    private Call<Status> mCreateAccountCall;
    protected TextInputLayout textInputPassword;
    protected TextInputLayout textInputRetype;
    private AppCompatCheckBox checkboxTerms;
    private TextView tvCheckbox;
    private AccountLogin accountLogin;
    /**
     * Copied from the parent DialogManagerFragment in setupToolbar; 2 selects the close icon and
     * closing on navigation, and 3 makes onUserInfoComplete pop back and complete the purchase.
     */
    private int mDirectionFrom;
    /**
     * Created in onCreate, before any view callback runs; login still falls back to a new instance
     * if this is null.
     */
    private RemoteApiManager mRemoteApiManager;
    /**
     * Created at the end of onViewCreated over layoutRoot; the social and network callbacks use
     * it, so they rely on the view having been created.
     */
    private ProgressViewStub mProgressViewStub;

    public static CreateAccountFragment newFragment() {
        return new CreateAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemoteApiManager = new RemoteApiManager();
        init();
    }

    /**
     * Registers this fragment with the AccountLogin singleton as both the social and the user-info
     * listener and prepares Facebook sign-in, so this screen's sign-in results arrive through
     * those listener methods.
     */
    public void init() {
        accountLogin = AccountLogin.getInstance();
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_account, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        layoutRoot = (FrameLayout) view.findViewById(R.id.layout_root);

        textInputEmail = (TextInputLayout) view.findViewById(R.id.layout_email);
        textInputPassword = (TextInputLayout) view.findViewById(R.id.layout_password);
        textInputRetype = (TextInputLayout) view.findViewById(R.id.layout_retype);

        etEmail = (CustomEditText) textInputEmail.findViewById(R.id.et_account);
        etFullName = (CustomEditText) view.findViewById(R.id.et_fullName);
        // Full name and password move on with the Next action, while retype ends with Done, which
        // the listener below turns into a submit.
        etFullName.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Pressing back in the email or password fields hides the keyboard and clears focus on all
        // four fields, not only the one being edited.
        etEmail.setBackListener(this::clearFocus);

        etPassword = (PasswordEditText) textInputPassword.findViewById(R.id.et_new_password);
        etPassword.setBackListener(this::clearFocus);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        etRetype = (PasswordEditText) textInputRetype.findViewById(R.id.et_retype_new_password);
        etRetype.setBackListener(this::clearFocus);
        etRetype.setImeOptions(EditorInfo.IME_ACTION_DONE);
        checkboxTerms = (AppCompatCheckBox) view.findViewById(R.id.checkbox_notification);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.selector_terms_checkbox_s);
        checkboxTerms.setButtonDrawable(drawable);

        tvCheckbox = (TextView) view.findViewById(R.id.tv_checkbox);
        // Needs tvCheckbox, so it must run after the lookup above.
        setUpTermsService();

        btnCreateAccount = view.findViewById(R.id.btn_submit);
        btnFacebookLogin = view.findViewById(R.id.btn_facebook_login);
        btnTwitterLogin = view.findViewById(R.id.btn_twitter_login);
        final TextView tvLogin = (TextView) view.findViewById(R.id.tv_login);
        ((Button) btnCreateAccount).setText(getResources().getString(R.string.registration_submit_btn).toUpperCase());

        // Tapping empty space on the root drops focus and hides the keyboard; the click sound is
        // turned off for that tap.
        layoutRoot.setOnClickListener((view1) -> {
            clearFocus();
        });
        layoutRoot.setSoundEffectsEnabled(false);

        btnCreateAccount.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);
        btnTwitterLogin.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        setupToolbar(view);
        // Posted so it runs after the view is attached: hint animation is switched off while focus
        // is cleared and then back on, so the email label settles on first display without
        // animating.
        etEmail.post(() -> {
            textInputEmail.setHintAnimationEnabled(false);
            etEmail.clearFocus();
            textInputEmail.setHintAnimationEnabled(true);
        });

        // Done on the retype field submits exactly like the submit button; any other action
        // returns false and is left to default handling.
        etRetype.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                createAccountAction();
                return true;
            }
            return false;
        });
        mProgressViewStub = ProgressViewStub.create(layoutRoot);
    }

    /**
     * Builds the line as label, one space, then the terms text, and makes only the space plus
     * terms text colored and clickable. Offsets come from the raw strings, so they match the
     * spanned text only while Html.fromHtml keeps the character count. Example: a 10-character
     * label and 5-character terms text give start 11 and end 16, so both spans cover indexes 10 up
     * to 16, the space at 10 and the terms at 11 to 15.
     */
    private void setUpTermsService() {
        final String preText = getString(R.string.registration_tos_label);
        final String postText = getString(R.string.registration_tos);
        Spanned charSequence = Html.fromHtml(preText + " " + postText);
        int color = ContextCompat.getColor(getContext(), R.color.color5);
        SpannableString ss = new SpannableString(charSequence);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                hideKeyBoard(etEmail);
                showTermsService();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        int start = preText.length() + 1;
        int end = start + postText.length();
        // INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not text inserted
        // at the end; the text is not edited afterwards, so only the range matters here.
        ss.setSpan(clickableSpan, start - 1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(fcs, start - 1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCheckbox.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reads the direction from the parent, which must be a DialogManagerFragment or the cast
     * fails; direction 2 shows a close icon that closes the whole dialog, and any other value
     * shows a back icon that pops one page.
     */
    private void setupToolbar(View view) {
        mDirectionFrom = ((DialogManagerFragment) getParentFragment()).getDirection();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        int backResId = mDirectionFrom == 2
                ? R.drawable.ic_dialog_close : R.drawable.ic_dialog_back;
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), backResId));
        toolbar.setNavigationOnClickListener((v) -> {
            if (mDirectionFrom == 2) {
                closeDialog();
            } else {
                flipBack(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every handled click first hides the keyboard and clears field focus, the social buttons
        // included.
        clearFocus();
        switch (v.getId()) {
            case R.id.btn_submit:
                createAccountAction();
                break;
            case R.id.btn_facebook_login:
                loginFacebook();
                break;
            case R.id.btn_twitter_login:
                loginTwitter();
                break;
            case R.id.tv_login:
                hideKeyBoard(etEmail);
                showLoginDialog();
                break;
        }
    }

    /**
     * Package-private and used as the back listener of the text fields; it hides the keyboard
     * through the email field and then clears focus on all four fields.
     */
    void clearFocus() {
        hideKeyBoard(etEmail);
        etFullName.clearFocus();
        etEmail.clearFocus();
        etPassword.clearFocus();
        etRetype.clearFocus();
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        // Twitter login result
        if (requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancels an in-flight sign-up before the base class cancels mCalls, which holds the same
        // call.
        if (mCreateAccountCall != null)
            mCreateAccountCall.cancel();
        super.onDestroy();
    }

    // SOCIAL LOGIN CALLBACKS

    @Override
    public void onSocialSuccess() {
        // Keeps the progress visible while subscription info loads; onUserInfoComplete hides it
        // again.
        mProgressViewStub.showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(String msg) {
        mProgressViewStub.hideProgress();
        showMessageDialog(1, msg, getString(R.string.error));
    }

    @Override
    public void onUserInfoComplete(String msg) {
        mProgressViewStub.hideProgress();
        // With direction 3 it pops two pages through flipBack(true) before notifying the purchase
        // listener; any other direction closes the dialog.
        if (mDirectionFrom == 3) {
            flipBack(true);
            completePurchase();
        } else {
            closeDialog();
        }
    }

    @Override
    protected void closeDialog() {
        // Before the base class removes the dialog, a MyLibraryFragment found under the activity
        // tag "content" is told the dialog is going away; with no activity this step is skipped.
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("content");
            if (fragment instanceof MyLibraryFragment) {
                ((MyLibraryFragment) fragment).onDialogDismiss();
            }
        }
        super.closeDialog();
    }

    // CREATE ACCOUNT

    private void createAccountAction() {
        String fullName = etFullName.getText().toString();
        String userName = etEmail.getText().toString();
        String pass = etPassword.getText().toString();
        String retype = etRetype.getText().toString();
        boolean isAccepted = checkboxTerms.isChecked();
        createAccountValidation(fullName, userName, pass, retype, isAccepted);
    }

    /**
     * Rules are checked in a fixed order and only the first failure is shown: name present, email
     * present, email format, password present, passwords equal, terms accepted. Example: an empty
     * name plus a bad email shows only the name message. Only when all pass does createAccount
     * run; the terms message is shown without a title.
     */
    private void createAccountValidation(String fullName, String email, String pass
            , String retype, boolean isAccepted) {
        if (ValidationUtils.isEmpty(fullName)) {
            showMessageDialog(1
                    , getString(R.string.required_message_name), getString(R.string.heads_up));
        } else if (ValidationUtils.isEmpty(email)) {
            showMessageDialog(1
                    , getString(R.string.required_message_email), getString(R.string.heads_up));
        } else if (!ValidationUtils.isValidEmail(email)) {
            showMessageDialog(1
                    , getString(R.string.invalid_message_email), getString(R.string.uh_oh));
        } else if (ValidationUtils.isEmpty(pass)) {
            showMessageDialog(1
                    , getString(R.string.required_message_password), getString(R.string.heads_up));
        } else if (!ValidationUtils.isPasswordEqual(pass, retype)) {
            showMessageDialog(1
                    , getString(R.string.mismatch_message_password), getString(R.string.error));
        } else if (!isAccepted) {
            showMessageDialog(1
                    , getString(R.string.tos_message), null);
        } else {
            createAccount(fullName, email, pass);
        }
    }

    /**
     * Both social buttons check connectivity first and show the no-connection dialog instead of
     * starting sign-in when offline.
     */
    private void loginFacebook() {
        if (NetworkUtils.isConnected()) {
            accountLogin.socialFacebookLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    private void loginTwitter() {
        if (NetworkUtils.isConnected()) {
            accountLogin.socialTwitterLogin(getActivity());
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Shows progress, hides the keyboard and sends the sign-up; the call is kept both in the field
     * and in mCalls, so leaving the screen cancels it.
     */
    private void createAccount(final String fullName, final String userName, final String pass) {
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            hideKeyBoard(etPassword);
            mCreateAccountCall = mRemoteApiManager.createAccount(fullName, userName, pass);
            mCreateAccountCall.enqueue(new Callback<Status>() {
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // When the update gate disallows it, the response is dropped apart from hiding
                    // progress and logging; no dialog is shown.
                    if (RxEventsBox.AppUpdateAvailableEvent.isAllowed()) {
                        if (response != null && response.body() != null) {
                            final Status status = response.body();
                            // On success the progress stays visible and login continues with the
                            // same email and password.
                            if (status.isSuccess()) {
                                login(userName, pass);
                            } else {
                                mProgressViewStub.hideProgress();
                                final String errorMsg = status.getMessage();
                                // A null or empty server message hides progress without showing
                                // any dialog.
                                if (errorMsg != null && !errorMsg.equals("")) {
                                    final String errorTitle = getString(R.string.error);
                                    showMessageDialog(1, errorMsg, errorTitle);
                                }
                            }
                        } else {
                            // A missing response body, like onFailure below, only hides the
                            // progress.
                            mProgressViewStub.hideProgress();
                        }
                    } else {
                        mProgressViewStub.hideProgress();
                        LogUtils.d(getClass().getName() + ": registration is not allowed due to update available!");
                    }
                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    mProgressViewStub.hideProgress();
                }
            });
            mCalls.add(mCreateAccountCall);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Returns what GuestManager reports; the lambda loads subscription info, so login loads it
     * itself only when this returns false.
     */
    private boolean bindGuestAccount() {
        GuestManager guestManager = GuestManager.getInstance();
        return guestManager.bindGuestAccount(() -> {
            accountLogin.loadSubscriptionInfo();
        });
    }

    // HTML CONTENT

    private void showTermsService() {
        // Passes the root layout's current height under the key HEIGHT, measured at the moment the
        // terms link is tapped.
        final HtmlContentFragment fragment = new HtmlContentFragment();
        int height = layoutRoot.getHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("HEIGHT", height);
        fragment.setArguments(bundle);
        flipPage(fragment, "privacy");
    }

    // LOGIN

    private void showLoginDialog() {
        LoginFragment loginFragment = LoginFragment.newFragment();
        flipPage(loginFragment, "settings_login");
    }

    /**
     * Signs in with the credentials just registered; the call is added to mCalls before enqueue so
     * onDestroy cancels it.
     */
    private void login(String username, String pass) {
        RemoteApiManager apiManager = mRemoteApiManager;
        if (apiManager == null) {
            apiManager = new RemoteApiManager();
        }
        Call<AccountSettings> call = apiManager.login(username, pass);
        mCalls.add(call);
        call.enqueue(new Callback<AccountSettings>() {
            @Override
            public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
                if (response != null && response.body() != null) {
                    AccountSettings accountSettings = response.body();
                    // Error 0 means success: LOGIN_STATE is set to true, the full name, email and
                    // password go to AccountLogin, and subscription info is loaded once, either
                    // here or from the guest-binding callback. Progress is not hidden on this
                    // path.
                    if (accountSettings.getError() == 0) {
                        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
                        String fullName = accountSettings.getUserFullName();
                        accountLogin.storeJUserData(fullName, username, pass);

                        boolean isGuestBinding = bindGuestAccount();

                        if (!isGuestBinding) {
                            accountLogin.loadSubscriptionInfo();
                        }

                    } else {
                        // A non-zero error hides progress and shows the server message only when
                        // it is non-empty.
                        mProgressViewStub.hideProgress();
                        String errorMsg = accountSettings.getMsg();
                        if (errorMsg != null && !errorMsg.equals("")) {
                            final String errorTitle = getString(R.string.error);
                            showMessageDialog(1, errorMsg, errorTitle);
                        }
                    }
                } else {
                    mProgressViewStub.hideProgress();
                }
            }

            @Override
            public void onFailure(final Call<AccountSettings> call, Throwable t) {
                // A network failure logs the message and hides progress without any dialog.
                LogUtils.e(t.getMessage());
                mProgressViewStub.hideProgress();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

}
