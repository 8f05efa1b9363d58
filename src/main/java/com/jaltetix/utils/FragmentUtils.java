package com.jaltetix.utils;

import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions on an activity's support fragment manager. Transactions are committed,
 * not executed at once: they run in call order on the next pass of the main loop.
 */
public class FragmentUtils {

    public static void add(FragmentActivity activity, @IdRes int containerId, Fragment fragment, String tag) {
        add(activity, containerId, fragment, false, tag);
    }

    public static void add(FragmentActivity activity, @IdRes int containerId, Fragment fragment, boolean addToBackStack) {
        add(activity, containerId, fragment, addToBackStack, null);
    }

    public static void add(FragmentActivity activity, @IdRes int containerId, Fragment fragment,
                           boolean addToBackStack, String tag) {
        commit(activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag), addToBackStack);
    }

    public static void replace(FragmentActivity activity, @IdRes int containerId, Fragment fragment) {
        replace(activity, containerId, fragment, false, null);
    }

    public static void replace(FragmentActivity activity, @IdRes int containerId, Fragment fragment, String tag) {
        replace(activity, containerId, fragment, false, tag);
    }

    public static void replace(FragmentActivity activity, @IdRes int containerId, Fragment fragment,
                               boolean addToBackStack, String tag) {
        commit(activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag), addToBackStack);
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Pops the top back stack entry.
     */
    public static void pop(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops every back stack entry, leaving the fragments added without the back stack.
     */
    public static void popAll(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Null also when there is no activity, as for a fragment that has already left it.
     */
    public static Fragment findByTag(FragmentActivity activity, String tag) {
        if (activity == null) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Looks among the fragment's own child fragments.
     */
    public static Fragment findChildByTag(Fragment fragment, String tag) {
        return fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Removes the fragment with this tag, if there is one. With allowStateLoss the removal is
     * committed even after the activity saved its state.
     */
    public static void removeByTag(FragmentActivity activity, String tag, boolean allowStateLoss) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction().remove(fragment);
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    public static void showDialog(FragmentActivity activity, DialogFragment dialogFragment, String tag) {
        dialogFragment.show(activity.getSupportFragmentManager(), tag);
    }
}
