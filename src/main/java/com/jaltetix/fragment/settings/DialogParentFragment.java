/*
 * Base class for pages shown inside DialogManagerFragment, whose navigation methods it reaches by
 * casting getParentFragment, so a subclass must be added by that manager. It holds the Retrofit
 * calls subclasses add to mCalls and cancels them all in onDestroy, shows message and
 * no-connection dialogs, closes the host dialog through ParentSupportDialogActivity, and hands a
 * one-time purchase completion to a listener set from outside.
 */
package com.jaltetix.fragment.settings;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;

import com.jaltetix.activity.ParentSupportDialogActivity;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogActionListener;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class DialogParentFragment extends Fragment implements DialogActionListener {

    protected BuyMagazineFragment.IPurchaseCompleteListener mPurchaseListener;

    /**
     * Subclasses add each request they enqueue; onDestroy cancels every non-null entry and then
     * empties the list.
     */
    protected List<Call> mCalls = new ArrayList<>();

    protected void showNoInternetDialog() {
        // Removing any dialog under the same tag first keeps at most one no-connection dialog on
        // screen.
        FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, true);
        FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(), NoConnectionDialog.TAG);
    }

    @Override
    public void flipPage(Fragment fragment, String tag) {
        DialogManagerFragment dialogManagerFragment = (DialogManagerFragment) getParentFragment();
        dialogManagerFragment.flipPage(fragment, tag);
    }

    @Override
    public void flipBack(boolean isDouble) {
        DialogManagerFragment dialogManagerFragment = (DialogManagerFragment) getParentFragment();
        dialogManagerFragment.flipBack();
        if (isDouble) {
            dialogManagerFragment.flipBack();
        }
        KeyboardUtils.closeKeyBoard(getContext(), getView());
    }


    public void setOnLoginCompleteListener(BuyMagazineFragment.IPurchaseCompleteListener loginCompleteListener) {
        this.mPurchaseListener = loginCompleteListener;
    }

    protected void completePurchase() {
        // The listener is cleared after it runs, so each listener set here completes a purchase at
        // most once.
        if (mPurchaseListener != null) {
            mPurchaseListener.completePurchase();
            mPurchaseListener = null;
        }
    }

    protected void closeDialog() {
        FragmentActivity currentActivity = getActivity();
        // Only a ParentSupportDialogActivity host is asked to remove the dialog; the keyboard is
        // closed in every case.
        if (currentActivity != null && currentActivity instanceof ParentSupportDialogActivity) {
            ParentSupportDialogActivity activity = (ParentSupportDialogActivity) currentActivity;
            activity.removeDialogFragment();
        }
        KeyboardUtils.closeKeyBoard(getContext(), getView());
    }

    protected void showMessageDialog(int dialogType, String description, String title) {
        // Uses the manager that holds this page; an earlier message dialog is removed in the same
        // transaction, and show commits the new one with a back stack entry.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        MessageDialogFragment dialogFragment = MessageDialogFragment.getInstance();
        dialogFragment.setDialogType(dialogType);
        dialogFragment.setDescription(description);
        dialogFragment.setTitle(title);
        dialogFragment.show(ft, MessageDialogFragment.TAG);
    }

    protected void hideKeyBoard(EditText etEmail) {
        // Closes the keyboard for whichever EditText is passed, not only the email field the
        // parameter name suggests.
        KeyboardUtils.closeKeyBoard(getContext(), etEmail);
    }

    private void showFragmentDialog(DialogFragment dialogFragment) {
        // Does nothing unless there is an activity and it is a ParentSupportDialogActivity, which
        // then shows the dialog.
        if (getActivity() == null) return;

        if (getActivity() instanceof ParentSupportDialogActivity) {
            ParentSupportDialogActivity activity = (ParentSupportDialogActivity) getActivity();
            activity.showDialog(dialogFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; null entries are skipped.
        for (Call call : mCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        mCalls.clear();
    }
}
