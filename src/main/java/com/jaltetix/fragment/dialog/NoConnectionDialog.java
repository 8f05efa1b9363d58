/*
 * Shows a dialog with a retry button and a close icon in the toolbar; it fills the screen on
 * phones and cannot be dismissed by touching outside. Both controls dismiss the dialog; retry then
 * calls onReTry and close calls onDismiss on the optional listener passed to newFragment. The
 * listener is held only in a field, so after the system recreates the fragment both controls just
 * dismiss.
 */
package com.jaltetix.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class NoConnectionDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = NoConnectionDialog.class.getCanonicalName();

    private OnReTryConnectionListener onReTryConnectionListener;

    /**
     * Both dialog and view are assigned in onCreateDialog, and setDialogSizes and setupToolbar
     * read them, so those two must run after the assignments.
     */
    private Dialog dialog;

    private View view;

    public static NoConnectionDialog newFragment(OnReTryConnectionListener onReTryConnectionListener) {
        NoConnectionDialog noConnectionDialog = new NoConnectionDialog();
        noConnectionDialog.addReTryConnectionListener(onReTryConnectionListener);
        return noConnectionDialog;
    }

    /**
     * No listener, so retry and close only dismiss.
     */
    public static NoConnectionDialog newFragment() {
        return newFragment(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.no_network_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnReTry = (Button) view.findViewById(R.id.btn_retry);
        btnReTry.setOnClickListener(this);

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Gives the window the color1 background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color1)));
        setDialogSizes();
        setupToolbar();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void addReTryConnectionListener(OnReTryConnectionListener onReTryConnectionListener) {
        this.onReTryConnectionListener = onReTryConnectionListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_retry) {
            retry();
        }
    }

    private void retry() {
        dismiss();

        if (onReTryConnectionListener != null) {
            onReTryConnectionListener.onReTry();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));

        toolbar.setNavigationOnClickListener(v -> {
            dismiss();

            if (onReTryConnectionListener != null) {
                onReTryConnectionListener.onDismiss();
            }
        });
    }

    /**
     * Tablets use 0.65 of the display width in portrait and 0.5 otherwise, with a height 30 pixels
     * larger; for example, a width of 1200 in portrait gives 780 by 810. Phones fill both
     * dimensions.
     */
    private void setDialogSizes() {
        if (DeviceMetricsUtils.isTablet()) {
            int size;
            if (JaltetixApplication.getPageOrientation() == 1) {
                size = (int) (DeviceMetricsUtils.getDisplayWidth() * 0.65f);
            } else {
                size = (int) (DeviceMetricsUtils.getDisplayWidth() * 0.5f);
            }
            dialog.getWindow().setLayout(size, size + 30);
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
