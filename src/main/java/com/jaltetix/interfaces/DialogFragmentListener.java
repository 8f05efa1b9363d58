/*
 * Host callbacks to add a fragment to a container, optionally on the back stack, show a dialog
 * fragment, or remove a dialog fragment.
 */
package com.jaltetix.interfaces;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public interface DialogFragmentListener {

    void addDialogFragment(Fragment fragment, int container, boolean isAddToBackstack);

    void showDialog(DialogFragment fragment);

    void removeDialogFragment();

}
