/*
 * Turns a magazine id received from a notification into an opened magazine. getMagazineMetaData
 * leads to sendMagazineID, which fetches metadata through JCSIPApi, wraps the body in a Magazine
 * and passes it to readMagazine. readMagazine either asks the hosting activity to check a password
 * or launches the viewer at once. A host-supplied CallBack shows and hides loading, and onReTry
 * resumes from the stored magazine or id. The context is cast to FragmentChangeActivity, and
 * setCallBack must be called before any fetch, because showProgress dereferences mCallBack.
 */
package com.jaltetix.notifications;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineMetaData;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.NoInternetConnectionListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineMetadata;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NotificationResultReceiver
        implements IPrivateMagazineResultListener, OnReTryConnectionListener,
        NoInternetConnectionListener {

    /**
     * Raw WeakReference, so get() returns Object and each use casts it.
     */
    private WeakReference mContext;

    @Nullable
    private RemoteApiManager mRemoteApiManager;

    private Callback<MagazineMetaData> mMagazineMetadataCallback;

    @Nullable
    private Call<MagazineMetaData> magazineMetaDataCall;

    @Nullable
    private Call<ResponseMagazineMetadata> mResponseMetadataCall;

    @Nullable
    private String mMagazineID;

    @Nullable
    private Magazine mMagazine;

    @Nullable
    private CallBack mCallBack;

    private AnimationDrawable mFrameAnimation;

    public NotificationResultReceiver(Context context) {
        mContext = new WeakReference<>(context);

        init();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setMagazineID(String magazineID) {
        mMagazineID = magazineID;
    }

    /**
     * Overwrites the stored id, then fetches.
     */
    public void getMagazineMetaData(String mMagazineID) {
        this.mMagazineID = mMagazineID;
        getMagazineMetaData();
    }

    public void getMagazineMetaData() {
        // Does nothing when the id is empty or the device is offline; unlike onReTry, no dialog is
        // shown.
        if (!TextUtils.isEmpty(mMagazineID) && NetworkUtils.isConnected()) {
            sendMagazineID(mMagazineID);
        }
    }

    /**
     * Cancels in-flight calls and drops references; mCallBack is not cleared.
     */
    public void destroy() {
        if (mFrameAnimation != null) {
            mFrameAnimation.stop();
        }
        mFrameAnimation = null;
        mMagazineMetadataCallback = null;
        if (magazineMetaDataCall != null) {
            magazineMetaDataCall.cancel();
        }
        magazineMetaDataCall = null;
        if (mResponseMetadataCall != null) {
            mResponseMetadataCall.cancel();
        }
        mResponseMetadataCall = null;
        mMagazine = null;
        mRemoteApiManager = null;
        mMagazineID = null;
        mContext = null;
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // Relies on readMagazine having stored mMagazine first; the password-check listener calls
        // back here.
        Magazine magazine = mMagazine;

        MagazineViewerActivity.launch((FragmentChangeActivity) mContext.get(),
                magazine.getId(),
                magazine.getLayoutType(),
                magazine.getInAppPrice(),
                magazine.getSubscriptionStatus(),
                magazine.getLatestIssueState(),
                magazine.getIapSubscriptionPackages(),
                true);
    }

    @Override
    public void onPrivateMagazinePasswordCheckFail() {

    }

    @Override
    public void onReTry() {
        // With a stored magazine the network fetch is skipped; otherwise the metadata is fetched
        // again by id.
        if (NetworkUtils.isConnected()) {
            if (mMagazine != null) {
                readMagazine(mMagazine);
            } else if (!TextUtils.isEmpty(mMagazineID)) {
                sendMagazineID(mMagazineID);
                showProgress(true);
            }
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onDismiss() {
        // Guards only against destroy() having run; a collected context still gives null from
        // get().
        if (mContext != null) {
            ((FragmentChangeActivity) mContext.get()).navigateToLibrary();
        }
    }

    @Override
    public void showNoInternetDialog() {

        // Hides loading so the spinner does not stay behind the dialog.
        showProgress(false);

        FragmentChangeActivity fragmentChangeActivity = (FragmentChangeActivity) mContext.get();

        // Removes any existing dialog with the same tag, so only one is shown.
        FragmentUtils.removeByTag(fragmentChangeActivity, NoConnectionDialog.TAG, true);

        // Passes this as the listener, so retry and dismiss come back to onReTry and onDismiss.
        NoConnectionDialog noConnectionDialog = NoConnectionDialog.newFragment(this);
        FragmentUtils.showDialog(fragmentChangeActivity, noConnectionDialog, NoConnectionDialog.TAG);
    }

    private void sendMagazineID(String magazineID) {
        showProgress(true);

        // Kept in a field so destroy() can cancel it.
        mResponseMetadataCall = JCSIPApi.getJcsipEndpoints().fetchMagazineMetadata(magazineID);
        mResponseMetadataCall
                .enqueue(new Callback<ResponseMagazineMetadata>() {
                    @Override
                    public void onResponse(Call<ResponseMagazineMetadata> call, Response<ResponseMagazineMetadata> response) {

                        showProgress(false);

                        // A non-2xx response has a null body, so apart from hiding progress
                        // nothing happens and no error is shown.
                        if (response != null) {
                            ResponseMagazineMetadata responseMagazineMetadata = response.body();
                            if (responseMagazineMetadata != null && responseMagazineMetadata.data != null) {
                                readMagazine(new Magazine(response.body().data));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseMagazineMetadata> call, Throwable t) {
                        // A failure only hides progress; the user gets no message.
                        showProgress(false);
                    }
                });
    }

    private void readMagazine(Magazine magazine) {
        // Stored before the check so the success callback can launch it later.
        mMagazine = magazine;

        // The privacy check receives the requested mMagazineID; if the context does not implement
        // the listener, even a protected magazine opens directly.
        if (magazine.isPasswordProtected() && mContext != null
                && mContext.get() instanceof IMagazinePrivacyCheckListener) {
            ((IMagazinePrivacyCheckListener) mContext.get()).checkMagazinePrivacy(this, mMagazineID);
        } else {
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    /**
     * mCallBack is nullable but dereferenced, so setCallBack must come first.
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            mCallBack.showLoading();
        } else {
            mCallBack.hideLoading();
        }
    }

    /**
     * Removes any previous MessageDialogFragment and shows the new one in the same transaction;
     * addToBackStack lets Back undo it.
     */
    private void showMessageDialog(int dialogType, String description) {
        FragmentManager fragmentManager = ((FragmentChangeActivity) mContext.get()).getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(MessageDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        MessageDialogFragment dialogFragment = MessageDialogFragment.getInstance();
        dialogFragment.setDialogType(dialogType);
        dialogFragment.setDescription(description);
        dialogFragment.show(ft, MessageDialogFragment.TAG);
    }

    private void init() {
        mRemoteApiManager = new RemoteApiManager();
    }

    /**
     * Implemented by the host to toggle its loading UI during the metadata fetch.
     */
    public interface CallBack {
        void showLoading();
        void hideLoading();
    }
}
