/*
 * Asks for the password of one protected magazine on a dialog page and checks it with a remote
 * call. The magazine id travels in the arguments bundle and is read in onCreate, while newFragment
 * sets the result listener directly on the instance. A non-empty password is sent by sendAccess.
 * accessPasswordCallback then posts an UnlockMagazineEvent on the default EventBus: status 1 on
 * success, 2 on rejection or failure. On success it also stores access for the magazine and
 * notifies the listener. The pending call is kept in mCallPassword and cancelled in onDestroy.
 */
package com.jaltetix.fragment.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.customview.PasswordEditText;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.data.accountSettings.PrivateMagazineAccess;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.library.UnlockMagazineEvent;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MagazinesPasswordFragment extends DialogParentFragment {

    private static final String KEY_MAGAZINE_ID = "key_magazine_id";
    /**
     * The access value the server returns for a correct password; any other non-null value counts
     * as a wrong password.
     */
    private static final String PASSWORD_OK = "1";

    /**
     * Stays null if the arguments lack the id key, and is sent as-is in the check call.
     */
    private String mMagID;

    private PasswordEditText mPasswordEditText;
    private ProgressViewStub mProgressViewStub;
    private IPrivateMagazineResultListener mPrivateMagazineListener;
    /**
     * Holds the latest request so onDestroy can cancel it; a new check replaces it without
     * cancelling the old one.
     */
    private Call<PrivateMagazineAccess> mCallPassword;

    public static MagazinesPasswordFragment newFragment(IPrivateMagazineResultListener listener, String magazineId) {
        MagazinesPasswordFragment fragment = new MagazinesPasswordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MAGAZINE_ID, magazineId);
        // The listener is set on the instance, while the id goes into the arguments bundle.
        fragment.setSuccessListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id only when arguments exist and contain the key.
        if (getArguments() != null && getArguments().containsKey(KEY_MAGAZINE_ID)) {
            mMagID = getArguments().getString(KEY_MAGAZINE_ID);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes onFailure return early, so no dialog or event follows once the fragment
        // is gone.
        if (mCallPassword != null) {
            mCallPassword.cancel();
            mCallPassword = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_magazine_password_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout rootLayout = view.findViewById(R.id.layout_root);
        mProgressViewStub = ProgressViewStub.create(rootLayout);

        initView(view);
    }

    private void initView(View view) {
        TextInputLayout textInputLayout = view.findViewById(R.id.layout_password);
        mPasswordEditText = textInputLayout.findViewById(R.id.et_password);
        // Starts each display with an empty field.
        mPasswordEditText.setText("");
        mPasswordEditText.setHint(getString(R.string.password));

        Button accessBtn = view.findViewById(R.id.btn_access);
        accessBtn.setOnClickListener(v -> checkAccess());
        setupToolbar();
    }

    private void setupToolbar() {
        // getView() is already set here, because this runs from onViewCreated after onCreateView
        // returned the view.
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> closeDialog());
    }

    private void checkAccess() {
        String password = mPasswordEditText.getText().toString();
        accessValidation(password);
    }

    private void accessValidation(String password) {
        // An empty password gets a prompt instead of a request.
        if (!ValidationUtils.isEmpty(password)) {
            sendAccess(password);
        } else {
            showMessageDialog(1, getString(R.string.required_message_password), getString(R.string.heads_up));
        }
    }

    private void sendAccess(String password) {
        hideKeyBoard(mPasswordEditText);
        // Without a connection no request is made and the progress never shows.
        if (NetworkUtils.isConnected()) {
            mProgressViewStub.showProgress();
            mCallPassword = JCSIPApi.getJcsipEndpoints().checkMagazinePassword(mMagID, password);
            mCallPassword.enqueue(accessPasswordCallback);
        } else
            showNoInternetDialog();
    }

    private void setSuccessListener(IPrivateMagazineResultListener mPrivateMagazineListener) {
        this.mPrivateMagazineListener = mPrivateMagazineListener;
    }

    private Callback<PrivateMagazineAccess> accessPasswordCallback = new Callback<PrivateMagazineAccess>() {
        @Override
        public void onResponse(Call<PrivateMagazineAccess> call, Response<PrivateMagazineAccess> response) {
            mProgressViewStub.hideProgress();
            // Every link from response to access is checked. If any is null, only the progress is
            // hidden, with no dialog and no event.
            if (response != null && response.body() != null && response.body().getResponse() != null && response.body().getResponse().getCheckMagazinePassword() != null) {
                String access = response.body().getResponse().getCheckMagazinePassword().getAccess();
                UnlockMagazineEvent event = new UnlockMagazineEvent();

                // A null access is treated like a wrong password, with the same dialog and status
                // 2, but here the dialog shows before the event is posted.
                if (access != null) {
                    // Order on success: close the dialog, post status 1, remember access for
                    // mMagID, then let the listener open the magazine.
                    if (access.equals(PASSWORD_OK)) {
                        // Order on success: close the dialog, post status 1, store access for
                        // mMagID, then call the listener if one is set.
                        closeDialog();
                        event.status = 1;
                        EventBus.getDefault().post(event);
                        SharedPreferenceUtils.putProtectedMagazineAccessStatus(mMagID);
                        if (mPrivateMagazineListener != null) {
                            mPrivateMagazineListener.onPrivateMagazinePasswordCheckSuccess();
                        }
                    } else {
                        event.status = 2;
                        EventBus.getDefault().post(event);
                        final String title = getString(R.string.password_protected_fail);
                        final String error = getString(R.string.error);
                        showMessageDialog(1, title, error);
                    }

                } else {
                    final String title = getString(R.string.password_protected_fail);
                    final String error = getString(R.string.error);
                    showMessageDialog(1, title, error);
                    event.status = 2;
                    EventBus.getDefault().post(event);
                }
            }
        }

        @Override
        public void onFailure(Call<PrivateMagazineAccess> call, Throwable t) {
            // A cancelled call returns before hiding the progress, so the error dialog and event
            // appear only for real failures.
            if (call.isCanceled()) {
                return;
            }
            final String title = getString(R.string.password_protected_error);
            final String error = getString(R.string.error);
            mProgressViewStub.hideProgress();
            showMessageDialog(1, title, error);
            UnlockMagazineEvent event = new UnlockMagazineEvent();
            event.status = 2;
            EventBus.getDefault().post(event);
        }
    };
}
