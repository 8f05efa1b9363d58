/*
 * Runs a change-password dialog with fields for the current password, the new password and its
 * repeat. Tapping submit, or pressing the keyboard's Done action on the last field, clears focus
 * and then validates the input. The first problem found is shown in a message dialog. Input that
 * passes goes to the server through an asynchronous Retrofit call, but only when a network
 * connection is found, and a progress overlay stays up until the call returns. A successful status
 * shows a dialog whose prompt closes this screen. A failed status shows the server's message, if
 * it has one. The fragment is retained across configuration changes, so its API manager lasts,
 * while the view fields are bound again each time the view is created.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends DialogParentFragment implements View.OnClickListener {
    private PasswordEditText etCurrent;
    private PasswordEditText etNew;
    private PasswordEditText etRetypeNew;
    private RemoteApiManager remoteApiManager;
    private ProgressViewStub mProgressViewStub;

    public static ChangePasswordFragment getInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreate runs once and remoteApiManager is reused
        // after an activity is recreated. onViewCreated still runs for every new view hierarchy.
        setRetainInstance(true);
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout layoutRoot = (FrameLayout) view.findViewById(R.id.layout_root);
        TextInputLayout currentPasswordTextInputLayout = (TextInputLayout) view.findViewById(R.id.layout_current_password);
        TextInputLayout newPasswordTextInputLayout = (TextInputLayout) view.findViewById(R.id.layout_new_password);
        TextInputLayout retypeNewPasswordTextInputLayout = (TextInputLayout) view.findViewById(R.id.layout_retype_new_password);

        etCurrent = (PasswordEditText) currentPasswordTextInputLayout.findViewById(R.id.et_current_password);
        etCurrent.setBackListener(this::clearFocus);
        // NEXT on the first two fields moves focus forward. DONE on the last field fires the
        // editor action listener set below.
        etCurrent.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etNew = (PasswordEditText) newPasswordTextInputLayout.findViewById(R.id.et_new_password);
        etNew.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etNew.setBackListener(this::clearFocus);
        etRetypeNew = (PasswordEditText) retypeNewPasswordTextInputLayout.findViewById(R.id.et_retype_new_password);
        etRetypeNew.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etRetypeNew.setBackListener(this::clearFocus);

        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        // Tapping empty space in the root clears focus and hides the keyboard, with the click
        // sound turned off for those taps.
        layoutRoot.setOnClickListener(p -> clearFocus());
        layoutRoot.setSoundEffectsEnabled(false);
        etCurrent.setHint(getResources().getString(R.string.change_password_current));
        etNew.setHint(getResources().getString(R.string.change_password_new));
        etRetypeNew.setHint(getResources().getString(R.string.change_password_retype_new));

        setupToolbar(view);
        etRetypeNew.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Done is consumed after starting the change, so the field applies no default
            // handling. Any other action returns false and is handled normally.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearFocus();
                changePasswordAction();

                return true;
            }

            return false;
        });

        // The progress overlay is attached to the root layout, so it must be created after that
        // layout is found.
        mProgressViewStub = ProgressViewStub.create(layoutRoot);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(),
                R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(v -> closeDialog());
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared first so the keyboard is gone before any result dialog appears.
        clearFocus();

        switch (v.getId()) {
            case R.id.btn_submit:
                changePasswordAction();
                break;
        }
    }

    void clearFocus() {
        hideKeyBoard(etCurrent);
        etCurrent.clearFocus();
        etNew.clearFocus();
        etRetypeNew.clearFocus();
    }

    private void changePasswordAction() {
        changePasswordValidation(etCurrent.getText().toString(),
                etNew.getText().toString(), etRetypeNew.getText().toString());
    }

    /**
     * The checks run in order and stop at the first failure, so only one dialog appears. For
     * example, current "abc", new "" and retype "x" report the required new password, and the
     * mismatch is never checked.
     */
    private void changePasswordValidation(String currentPass, String newPass,
                                          String retypeNewPass) {
        if (TextUtils.isEmpty(currentPass)) {
            showDialog(1,
                    getString(R.string.required_message_current_password),
                    getString(R.string.heads_up));
            return;
        }

        if (TextUtils.isEmpty(newPass)) {
            showDialog(1,
                    getString(R.string.required_message_new_password),
                    getString(R.string.heads_up));
            return;
        }

        if (!ValidationUtils.isPasswordEqual(newPass, retypeNewPass)) {
            showDialog(1,
                    getString(R.string.mismatch_message_password),
                    getString(R.string.error));
            return;
        }

        changePassword(currentPass, newPass, retypeNewPass);
    }

    /**
     * Dialogs are tagged with this class's canonical name, and the prompt listener does nothing,
     * so closing an error dialog leaves the form open for another try.
     */
    private void showDialog(int dialogType, String description, String title) {
        new MessageDialogFragment()
                .setDialogType(dialogType)
                .setDescription(description)
                .setTitle(title)
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(() -> {
                })
                .showDialog(getFragmentManager());
    }


    private void showPasswordChangedSuccessDialog() {
        String message = getResources().getString(R.string.change_password_success);
        String title = getString(R.string.success);
        new MessageDialogFragment()
                .setDialogType(0)
                .setDescription(message)
                .setTitle(title)
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(this::closeDialog)
                .showDialog(getFragmentManager());
    }

    private void changePassword(String currentPass, String newPass, String retypeNewPass) {
        hideKeyBoard(etCurrent);

        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();

            // The retyped password is sent along with the other two, so the server gets all three
            // values.
            Call<Status> call = remoteApiManager.changePassword(currentPass, newPass, retypeNewPass);
            call.enqueue(new Callback<Status>() {

                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // Unless this check allows it, the response is ignored entirely and the
                    // progress overlay is not hidden.
                    if (!RxEventsBox.AppUpdateAvailableEvent.isAllowed()) {
                        return;
                    }

                    mProgressViewStub.hideProgress();

                    // A missing response or empty body, which Retrofit gives for non-success HTTP
                    // codes, ends the call silently once the progress overlay is hidden.
                    if (response == null || response.body() == null) {
                        return;
                    }
                    Status status = response.body();

                    if (status.isSuccess()) {
                        showPasswordChangedSuccessDialog();
                    } else {
                        String message = status.getMessage();
                        // A failure status with no message shows nothing, and the form stays as it
                        // was.
                        if (!TextUtils.isEmpty(message)) {
                            String title = getString(R.string.error);
                            showDialog(1, message, title);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    // A transport failure hides the progress view and tells the user the request did not go through.
                    mProgressViewStub.hideProgress();
                    // A cancelled call gets no dialog; only other transport failures report a lost
                    // connection.
                    if (!call.isCanceled()) {
                        showNoInternetDialog();
                    }
                }
            });

            // The call is recorded in the inherited mCalls collection.
            mCalls.add(call);

        } else {
            // Without a connection no request is made and no progress is shown.
            showNoInternetDialog();
        }

    }
}
