/*
 * Drives a password-reset screen that sends the entered email address to the server and reports
 * the outcome. Input reaches the request either through the submit button or the keyboard's Done
 * action; both paths hide the keyboard and then run the same validation step before the request is
 * sent. Validation shows a message dialog for an empty or malformed address, and a missing network
 * connection shows the no-internet dialog instead. The asynchronous reply is handled by one shared
 * Retrofit callback, which hides the progress overlay and either confirms and flips back or shows
 * an error.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends DialogParentFragment implements View.OnClickListener {

    /**
     * Created in onCreate, so it exists before any view callback can start a request.
     */
    private RemoteApiManager remoteApiManager;
    private CustomEditText etEmail;
    private TextInputLayout textInputEmail;
    private ProgressViewStub mProgressViewStub;

    public static ForgotPasswordFragment newFragment() {
        return new ForgotPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout frameLayout = view.findViewById(R.id.layout_root);
        Button submit = view.findViewById(R.id.btn_submit);
        textInputEmail = view.findViewById(R.id.layout_email);
        // The field is looked up inside the email TextInputLayout rather than the whole view.
        etEmail = textInputEmail.findViewById(R.id.et_account);
        etEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Pressing back while typing drops focus and hides the keyboard instead of leaving the
        // field active.
        etEmail.setBackListener(this::clearFocus);
        // Tapping anywhere on the root layout outside the field dismisses the keyboard; the click
        // sound is turned off on the next line so these background taps stay silent.
        frameLayout.setOnClickListener(view1 -> {
            clearFocus();
        });
        frameLayout.setSoundEffectsEnabled(false);
        submit.setOnClickListener(this);

        setupToolbar(view);

        // Done submits directly, so the user does not need to reach the button; other actions
        // return false and keep the keyboard's default handling.
        etEmail.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                forgotPasswordAction();
                return true;
            }
            return false;
        });

        // Must exist before any request runs, because forgotPassword and both callback methods use
        // it.
        mProgressViewStub = ProgressViewStub.create(frameLayout);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        toolbar.setNavigationOnClickListener(v -> flipBack(false));
    }

    @Override
    public void onClick(View view) {
        clearFocus();
        // Only the submit button is registered with this listener, so it is the only id handled.
        switch (view.getId()) {
            case R.id.btn_submit:
                forgotPasswordAction();
                break;
        }
    }

    void clearFocus() {
        hideKeyBoard(etEmail);
        etEmail.clearFocus();
    }

    private void forgotPasswordAction() {
        forgotPasswordValidation(etEmail.getText().toString());
    }

    /**
     * Empty input shows the required-email message with a heads-up title; non-empty but invalid
     * input shows the invalid-email message with an uh-oh title; only a valid address reaches the
     * request.
     */
    private void forgotPasswordValidation(String email) {
        if (!ValidationUtils.isEmpty(email)) {
            if (ValidationUtils.isValidEmail(email)) {
                forgotPassword(email);
            } else {
                showMessageDialog(1,
                        getString(R.string.invalid_message_email),
                        getString(R.string.uh_oh));
            }
        } else {
            showMessageDialog(1,
                    getString(R.string.required_message_email),
                    getString(R.string.heads_up));
        }
    }

    private void forgotPassword(String email) {
        hideKeyBoard(etEmail);
        // Offline, no request is created and the progress overlay is never shown.
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            Call<Status> callForgotPassword = remoteApiManager.forgotPassword(email);
            callForgotPassword.enqueue(forgotPasswordCallback);
            // The call is kept in the inherited mCalls list alongside the calls of other pages.
            mCalls.add(callForgotPassword);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * One callback instance serves every request from this fragment, so each reply is handled the
     * same way whichever path started it.
     */
    private Callback<Status> forgotPasswordCallback = new Callback<Status>() {
        @Override
        public void onResponse(Call<Status> call, Response<Status> response) {
            mProgressViewStub.hideProgress();
            // A missing body, which Retrofit gives for non-2xx replies, shows the generic
            // unknown-error message.
            if (response != null && response.body() != null) {
                Status forgotResponse = response.body();
                if (forgotResponse.isSuccess()) {
                    // The success toast and flip back only happen while the fragment is attached;
                    // detached, the reply is dropped.
                    if (getActivity() != null) {
                        String messageSuccess = getResources().getString(R.string.forgot_password_success);
                        Toast.makeText(ForgotPasswordFragment.this.getActivity(),
                                messageSuccess,
                                Toast.LENGTH_SHORT).show();
                        flipBack(false);
                    }
                } else {
                    // A failed status shows the server's own message when it has one, and
                    // otherwise the generic unknown-error text, both under the error title.
                    String failureMessage = forgotResponse.getMessage();
                    String title = getString(R.string.error);
                    if (!TextUtils.isEmpty(failureMessage)) {
                        showMessageDialog(1,
                                failureMessage, title);
                    } else {
                        showMessageDialog(1,
                                getString(R.string.error_message_unknown), title);
                    }
                }
            } else {
                showMessageDialog(1,
                        getString(R.string.error_message_unknown), getString(R.string.error));
            }
        }

        @Override
        public void onFailure(Call<Status> call, Throwable t) {
            mProgressViewStub.hideProgress();
            // Cancelled calls and replies that arrive after the fragment has detached are ignored
            // silently once progress is hidden; any other failure shows the throwable's message in
            // a toast.
            if (call.isCanceled() || getActivity() == null) {
                return;
            }
            Toast.makeText(ForgotPasswordFragment.this.getActivity(),
                    t.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    };

}
