/*
 * Builds a vertical white form whose rows share its height by weight. The constructor adds the
 * title row, and subclass constructors then add fields and the send button through addField and
 * addSendButton. Each row's weight is added to mWeightSum, and onSizeChanged divides the height by
 * that sum to get one text size for every row.
 */
package com.jaltetix.designElements.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetix.data.magazinedata.activedata.plugins.PluginDataParent;
import com.jaltetix.designElements.ResizableElement;

/**
 * A form on the page: the plugin's name, text fields and a send button, in the plugin's colours.
 * Rows share the height, and text sizes follow it.
 */
public abstract class FormPlugin extends ResizableElement {
    private static final int BORDER_WIDTH = 2;

    private LinearLayout mForm;
    private int mTextColor;
    private int mBorderColor;
    /**
     * Sum of all row weights. It is at least 1 once the constructor has added the title row, so
     * onSizeChanged never divides by zero.
     */
    private float mWeightSum;

    protected FormPlugin(Context context, PluginDataParent pluginData, SizeDetailBox sizeBox, String title, int textColor, int borderColor) {
        super(context, pluginData, sizeBox);
        mTextColor = resolveColor(textColor);
        mBorderColor = resolveColor(borderColor);
        mForm = new LinearLayout(context);
        mForm.setOrientation(LinearLayout.VERTICAL);
        mForm.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(mTextColor);
        addRow(titleView, 1f);
        addView(mForm);
    }

    protected EditText addField(int hintResId, int inputType, float weight) {
        EditText field = new EditText(getContext());
        field.setHint(hintResId);
        field.setInputType(inputType);
        field.setTextColor(mTextColor);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(BORDER_WIDTH, mBorderColor);
        field.setBackground(border);
        addRow(field, weight);
        return field;
    }

    protected void addSendButton(int textResId, int buttonColor, int buttonTextColor, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(textResId);
        button.setBackgroundColor(resolveColor(buttonColor));
        button.setTextColor(resolveColor(buttonTextColor));
        button.setOnClickListener(listener);
        addRow(button, 1f);
    }

    private void addRow(View row, float weight) {
        // A height of 0 with a weight makes LinearLayout share the form's height between rows in
        // proportion to their weights.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
        // Margins of twice the border width keep the 2 px field strokes apart: 4 px at left, top
        // and right, and none at the bottom.
        params.setMargins(BORDER_WIDTH * 2, BORDER_WIDTH * 2, BORDER_WIDTH * 2, 0);
        mForm.addView(row, params);
        mWeightSum += weight;
    }

    /**
     * Text takes half of a one-weight row.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Margins are not subtracted. The call-back form has weights 1+1+1+1 = 4, so at h = 400
        // each row is 100 and its text 50 px; a 3-weight field still gets 50 px text.
        float rowHeight = h / mWeightSum;
        for (int index = 0; index < mForm.getChildCount(); index++) {
            ((TextView) mForm.getChildAt(index)).setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeight / 2);
        }
    }

    /**
     * Forms draw nothing that depends on being in view.
     */
    @Override
    protected void onChangeElementVisibilityState(boolean currentState, boolean afterChangeState) {
    }
}
