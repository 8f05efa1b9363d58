/*
 * Shows dialog-like content inside a single DialogManagerFragment tagged "settings" in
 * dialog_frame, and removes it again. addDialogFragment posts its work to the main thread and
 * drops the request when a manager is already present, so only one such dialog is shown at a time.
 * showDialog shows a standard DialogFragment with an empty tag instead.
 */
package com.jaltetix.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.jaltetix.R;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.interfaces.DialogFragmentListener;

public class ParentSupportDialogActivity extends ParentActivity implements DialogFragmentListener {


  @Override
    public void addDialogFragment(Fragment fragment, int direction, boolean isAddToBackStack) {

        // Posting to the main looper runs the work on the main thread after the current message,
        // wherever the call came from.
        new Handler(Looper.getMainLooper()).post(() -> {

            mDialogFragment = getSupportFragmentManager().findFragmentByTag("settings");
            // When a "settings" fragment already exists, the new content is ignored.
            if (mDialogFragment == null) {
                mDialogFragment = createDialogManager();
                ((DialogManagerFragment)mDialogFragment).setDirection(direction);
                ((DialogManagerFragment)mDialogFragment).addDialogContent(fragment);

                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.add(R.id.dialog_frame, mDialogFragment, "settings");

                if (isAddToBackStack) {
                    trans.addToBackStack(null);
                }

                // Committing with state loss allowed lets the transaction go through even after
                // state has been saved, at the cost of it not being restored later.
                trans.commitAllowingStateLoss();
                // Run now, so that the next posted call finds this one and drops its content.
                if (!getSupportFragmentManager().isDestroyed()) {
                    getSupportFragmentManager().executePendingTransactions();
                }

            }
        });
    }

    @Override
    public void removeDialogFragment() {

        // Nothing is removed while the activity is not resumed.
        if (isResumed) {
            mDialogFragment = getSupportFragmentManager().findFragmentByTag("settings");
            if (mDialogFragment != null) {

                getSupportFragmentManager().beginTransaction().remove(mDialogFragment).commit();
                // Also pops the top back-stack entry, which is the manager's own when it was added
                // with isAddToBackStack.
                getSupportFragmentManager().popBackStack();

            }
        }
    }

  @Override public void showDialog(DialogFragment dialog) {
    dialog.show(getSupportFragmentManager(), "");
  }

  /**
   * Returns the existing "settings" manager if there is one, otherwise a new one.
   */
  private DialogManagerFragment createDialogManager() {

        DialogManagerFragment dialogManagerFragment = (DialogManagerFragment) getSupportFragmentManager().findFragmentByTag("settings");
        if (dialogManagerFragment == null) {
            dialogManagerFragment = new DialogManagerFragment();
        }
        return dialogManagerFragment;
    }
}
