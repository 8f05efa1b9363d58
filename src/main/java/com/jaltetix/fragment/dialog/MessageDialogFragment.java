/*
 * Shows a coloured message dialog configured through chained setters before showDialog is called.
 * onCreateDialog inflates the layout itself and calls onViewCreated directly. That method restores
 * saved text, applies the colour set for the dialog type, and wires the buttons so that the
 * approving one dismisses and then notifies the prompt listener. Type, title, description and
 * button texts are kept through onSaveInstanceState, but the listeners and the data Bundle live
 * only in fields. refreshMessageDialogFragmentListener can reattach a prompt listener to an
 * instance found by tag. The tag used for showing is a static shared by all instances.
 */
package com.jaltetix.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public final class MessageDialogFragment extends DialogFragment {

    public static final String TAG = MessageDialogFragment.class.getCanonicalName();

    /**
     * Used both by onSaveInstanceState and by the restore branch in onViewCreated; both sides must
     * use the same key.
     */
    private final String KEY_DIALOG_TYPE = "DIALOG_TYPE";
    private final String KEY_DIALOG_TITLE = "DIALOG_TITLE";
    private final String KEY_DIALOG_DESCRIPTION = "DIALOG_DESCRIPTION";
    private final String KEY_FIRST_BUTTON_TEXT = "first_button_txt";
    private final String KEY_SECOND_BUTTON_TEXT = "second_button_txt";

    private int dialogType;
    private String title;
    private String description;
    /**
     * Not written to the saved state, so a recreated fragment returns null from getData.
     */
    private Bundle mData;
    private String mButtonFirstText;
    private String mButtonSecondText;

    /**
     * Listeners are not saved either; after recreation they are null until set again.
     */
    private OnPromptDialogListener mOnPromptDialogListener;
    private OnDismissDialogListener mOnDismissDialogListener;

    /**
     * Static, so setUniqueTag on one instance changes the tag for every later showDialog call on
     * any instance until it is set again.
     */
    private static String sUniqueTagFromUser = TAG;

    public static MessageDialogFragment getInstance() {
        return new MessageDialogFragment();
    }

    public MessageDialogFragment() {
    }

    /**
     * Because the view is inflated here and not in onCreateView, onViewCreated is called
     * explicitly. Sizing comes last, after the content is set on the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = getActivity().getLayoutInflater();
        View rootView = factory.inflate(R.layout.dialog_layout, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        onViewCreated(rootView, savedInstanceState);
        setDialogSize(dialog);
        return dialog;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        View layoutBackground = rootView.findViewById(R.id.layout_background);
        View layoutBackgroundLine = rootView.findViewById(R.id.view_line);
        View border = rootView.findViewById(R.id.view_border);
        Button buttonOk = (Button) rootView.findViewById(R.id.button_first);
        buttonOk.setAllCaps(false);
        Button buttonCancel = (Button) rootView.findViewById(R.id.button_second);
        buttonCancel.setAllCaps(false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) rootView.findViewById(R.id.tv_description);

        // The first button defaults to a plain dismiss; the branch below replaces this when there
        // is no second button.
        buttonOk.setOnClickListener(view -> dismiss());

        // On recreation the new instance's fields start at their defaults, so the saved values are
        // copied back before anything is displayed.
        if (savedInstanceState != null) {
            dialogType = savedInstanceState.getInt(KEY_DIALOG_TYPE);
            title = savedInstanceState.getString(KEY_DIALOG_TITLE);
            description = savedInstanceState.getString(KEY_DIALOG_DESCRIPTION);
            mButtonFirstText = savedInstanceState.getString(KEY_FIRST_BUTTON_TEXT);
            mButtonSecondText = savedInstanceState.getString(KEY_SECOND_BUTTON_TEXT);

        }

        tvDescription.setText(description);
        Context ctx = getContext();
        // Types 0 to 3 pick a colour set. Only type 2 colours the border, only type 3 also changes
        // text colours, and any other value keeps the layout's own colours.
        switch (dialogType) {
            case 1:
                layoutBackground.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_red_top));
                layoutBackgroundLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_red_line));

                buttonOk.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_red_bottom));
                buttonCancel.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_red_bottom));
                break;
            case 0:
                layoutBackground.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_green_top));
                layoutBackgroundLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_green_line));

                buttonOk.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_green_bottom));
                buttonCancel.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_green_bottom));
                break;
            case 3:
                layoutBackground.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tip_dialog_top));
                layoutBackgroundLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tip_dialog_line));

                buttonOk.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tip_dialog_button));
                buttonCancel.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tip_dialog_button));

                tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.color3));
                tvDescription.setTextColor(ContextCompat.getColor(ctx, R.color.color3));
                buttonOk.setTextColor(ContextCompat.getColor(ctx, R.color.color3));
                buttonCancel.setTextColor(ContextCompat.getColor(ctx, R.color.color3));
                break;

            case 2:
                layoutBackground.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_blue_top));
                layoutBackgroundLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_blue_line));
                border.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_blue_line));

                buttonOk.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_blue_bottom));
                buttonCancel.setBackgroundColor(ContextCompat.getColor(ctx, R.color.redesign_dialog_blue_bottom));
                break;
        }

        // A null or empty first-button text falls back to R.string.ok.
        String okTxt = TextUtils.isEmpty(mButtonFirstText)?getString(R.string.ok):mButtonFirstText;
        buttonOk.setText(okTxt);

        // With a second text, both buttons show: the first only dismisses and the second approves.
        // Without one, the second button is gone and the first approves. For example, with first
        // "OK" and second "Buy", tapping "OK" just dismisses, while "Buy" dismisses and then calls
        // onDialogApproved.
        if(!TextUtils.isEmpty(mButtonSecondText)) {
            border.setVisibility(View.VISIBLE);
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setText(mButtonSecondText);
            buttonCancel.setOnClickListener(view -> approvedAction(view));
        } else {
            buttonCancel.setVisibility(View.GONE);
            buttonOk.setOnClickListener(view -> approvedAction(view));
        }

        // An empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * Reports cancellation to the dismiss listener, if one is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnDismissDialogListener != null) {
            mOnDismissDialogListener.onDialogCanceled();
        }
    }

    /**
     * Every dismiss reports onDialogDismissed, including the one inside approvedAction, so an
     * approval produces onDialogDismissed before onDialogApproved.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnDismissDialogListener != null) {
            mOnDismissDialogListener.onDialogDismissed();
        }
    }

    /**
     * All five values are written before super so that onViewCreated can read them back on
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_DIALOG_TYPE, dialogType);
        outState.putString(KEY_DIALOG_TITLE, title);
        outState.putString(KEY_DIALOG_DESCRIPTION, description);
        outState.putString(KEY_FIRST_BUTTON_TEXT, mButtonFirstText);
        outState.putString(KEY_SECOND_BUTTON_TEXT, mButtonSecondText);
        super.onSaveInstanceState(outState);
    }

    public MessageDialogFragment setDialogType(int dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public MessageDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialogFragment setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * A null or empty tag resets the shared static tag to TAG.
     */
    public MessageDialogFragment setUniqueTag(String tag) {
        sUniqueTagFromUser = TextUtils.isEmpty(tag) ? MessageDialogFragment.TAG : tag;
        return this;
    }

    public MessageDialogFragment setOnPromptDialogListener(OnPromptDialogListener listener) {
        mOnPromptDialogListener = listener;
        return this;
    }

    public MessageDialogFragment setOnDismissDialogListener(OnDismissDialogListener listener) {
        mOnDismissDialogListener = listener;
        return this;
    }

    /**
     * Uses whatever value the shared static tag holds at the moment of the call.
     */
    public MessageDialogFragment showDialog(FragmentManager fm) {
        show(fm, sUniqueTagFromUser);
        return this;
    }

    public MessageDialogFragment setData(Bundle data) {
        mData = data;
        return this;
    }

    public Bundle getData() {
        return mData;
    }

    public MessageDialogFragment setFirstButtonText(String buttonFirstText) {
        mButtonFirstText = buttonFirstText;
        return this;
    }

    public MessageDialogFragment setSecondButtonText(String buttonSecondText) {
        mButtonSecondText = buttonSecondText;
        return this;
    }

    /**
     * Finds the fragment by tag, using TAG when the tag is empty, and swaps its prompt listener.
     * It does nothing if no fragment is found or the one found is not a MessageDialogFragment.
     */
    public static void refreshMessageDialogFragmentListener(FragmentActivity activity, OnPromptDialogListener
            listener, String tag) {
        Fragment fragment = FragmentUtils.findByTag(activity, !TextUtils.isEmpty(tag) ? tag : MessageDialogFragment.TAG);
        if (fragment != null && fragment instanceof MessageDialogFragment) {
            MessageDialogFragment messageDialogFragment = (MessageDialogFragment) fragment;
            messageDialogFragment.setOnPromptDialogListener(listener);
        }
    }

    /**
     * Height always wraps content. Tablets get half the display width in portrait, or half of the
     * display metrics y value otherwise; for example, a width of 1600 gives 800. Phones fill the
     * width in portrait and use the window manager's display height as the width otherwise.
     * Nothing is set if the dialog has no window.
     */
    private void setDialogSize(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow == null) {
            return;
        }

        int orientation = JaltetixApplication.getPageOrientation();
        boolean isPortrait = (orientation == 1);
        if (DeviceMetricsUtils.isTablet()) {
            int size;
            if (isPortrait)
                size = (int) (DeviceMetricsUtils.getDisplayWidth() * 0.5f);
            else
                size = (int) (DeviceMetricsUtils.getDeviceDisplayMetrics().y * 0.5f);

            dialogWindow.setLayout(size, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {

            if (isPortrait) {
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                dialogWindow.setLayout(size.y, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Dismisses first, then notifies the prompt listener if one is set.
     */
    private void approvedAction(View view) {
        dismiss();
        if (mOnPromptDialogListener != null) {
            mOnPromptDialogListener.onDialogApproved();
        }
    }

    public interface OnPromptDialogListener {
        void onDialogApproved();
    }

    public interface OnDismissDialogListener {
        void onDialogDismissed();
        void onDialogCanceled();
    }
}
