/*
 * Builds a one-row form with an email input on the left and a submit button on the right, on a
 * white background. The colours come from the constructor or from defaults, and init creates both
 * children with them. onMeasure and onLayout derive the same edge inset from the view size.
 * onMeasure sizes both children to a shared row height, and the text sizes follow from the
 * laid-out bottom edge. A back key pressed in the editor clears its focus, and onDestroy detaches
 * the listener and drops both children.
 */
package com.jaltetix.designElements.plugins.subscribe;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.jaltetix.R;
import com.jaltetix.customview.CustomEditText;
import com.jaltetix.interfaces.EditTextBackPressedListener;
import com.jaltetix.utils.KeyboardUtils;

class SubscribePluginView extends ViewGroup implements EditTextBackPressedListener
{
	private final static int DEFAULT_BORDER_COLOR = 0xffb3b3b3;
	private final static int DEFAULT_TEXT_COLOR = 0xff111111;
	private final static int DEFAULT_BUTTON_COLOR = 0xffed1e79;
	private final static int DEFAULT_BUTTON_TEXT_COLOR = 0xffffffff;

	private final static float FACTOR_POINT = 8.4f;

	private GradientDrawable mEmailDrawable;

	private Button mSubscribeButton;

	private CustomEditText mEmailEditText;

	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private int mTextColor = DEFAULT_TEXT_COLOR;
	private int mButtonColor = DEFAULT_BUTTON_COLOR;
	private int mButtonTextColor = DEFAULT_BUTTON_TEXT_COLOR;

	/**
	 * Character count of the submit label, used in onMeasure to estimate the button width from the
	 * row height.
	 */
	private int mButtonTextCount;

	/**
	 * The product is rounded first and then integer-divided by 100, which truncates: percent(155,
	 * 10) is 1550 / 100 = 15, and percent(1000, 35) is 350.
	 */
	private static int percent(int orig, float percent)
	{
		return Math.round(orig * percent) / 100;
	}

	private static int getPadding(int wh)
	{
		return percent(wh, 10);
	}

	SubscribePluginView(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * The colours are stored before init, because init passes them to the children it creates.
	 */
	SubscribePluginView(Context context, int borderColor, int textColor, int buttonColor, int buttonTextColor)
	{
		super(context);
		mBorderColor = borderColor;
		mTextColor = textColor;
		mButtonColor = buttonColor;
		mButtonTextColor = buttonTextColor;
		init(context);
	}

	String getEmailText()
	{
		return mEmailEditText.getText().toString();
	}

	public void setEmailText(String text)
	{
		mEmailEditText.setText(text);
	}

	@Override
	public void clearFocus()
	{
		super.clearFocus();

		if (mEmailEditText != null)
			mEmailEditText.clearFocus();

		// Also hides the soft keyboard for this view.
		KeyboardUtils.closeKeyBoard(getContext(), this);
	}

	void clearEmailTextField()
	{
		if (mEmailEditText != null)
			mEmailEditText.setText("");
	}

	void setSubscribeButtonClickListener(View.OnClickListener clickListener)
	{
		if (mSubscribeButton != null)
			mSubscribeButton.setOnClickListener(clickListener);
	}

	/**
	 * After this call, clearFocus, clearEmailTextField and setSubscribeButtonClickListener still
	 * run, because they check for the null children.
	 */
	void onDestroy()
	{
		clearEmailTextField();

		setSubscribeButtonClickListener(null);

		mEmailEditText = null;

		mSubscribeButton = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// The inset d is 10% of the smaller side, capped at 15 px; for w = 1000 and h = 120,
		// min(120, 1000) = 120 gives d = 12.
		int d = Math.min(w, h);

		d = getPadding(d);

		d = Math.min(d, 15);

		// The row height is the lesser of the full height and 10% of the width, minus the inset:
		// min(120, 100) − 12 = 88.
		int viewHeight = Math.min(h, percent(w, 10));

		viewHeight -= d;

		// The label width is estimated as half the row height per character, capped at 35% of the
		// width. A 6-character label gives 6 × 88 / 2 = 264, then min(264, 350) − 12 = 252.
		int buttonW = Math.min(mButtonTextCount * viewHeight / 2, percent(w, 35)) - d;

		// The input takes the remaining width, capped at 65%: min(1000 − 252, 650) − 12 = 638.
		int editW = Math.min(w - buttonW, percent(w, 65)) - d;

		mEmailEditText.measure(MeasureSpec.makeMeasureSpec(editW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));

		mSubscribeButton.measure(MeasureSpec.makeMeasureSpec(buttonW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));

		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// The inset is recomputed from the layout bounds, so it matches onMeasure when the view is
		// laid out at its measured size.
		int d = Math.min(r - l, b - t);
		d = getPadding(d);

		d = Math.min(d, 15);

		l = d;
		t = d;
		int w = mEmailEditText.getMeasuredWidth();
		int h = mEmailEditText.getMeasuredHeight();
		r = l + w;
		b = t + h;

		mEmailEditText.layout(l, t, r, b);

		// The button starts one inset to the right of the input.
		l = r + d;
		w = mSubscribeButton.getMeasuredWidth();
		h = mSubscribeButton.getMeasuredHeight();
		r = l + w;
		b = t + h;

		// The right edge is pulled in by d, so the button is drawn d narrower than it was
		// measured: 252 − 12 = 240 in the running example.
		mSubscribeButton.layout(l, t, r - d, b);
		// b is the button's bottom coordinate, d plus the row height (12 + 88 = 100), so the text
		// size becomes 100 / 6 ≈ 16.7.
		setFonts(b);
	}

	private void init(Context context)
	{
		setBackgroundColor(0xffffffff);
		String submit = context.getString(R.string.plugin_subscribe_submit_btn);
		mButtonTextCount = submit.length();
		createEmailText(context, mTextColor);
		createSubscribeButton(context, submit, mButtonColor, mButtonTextColor);
	}

	private void createEmailText(Context context, int textColor)
	{
		mEmailEditText = new CustomEditText(context);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mEmailEditText.setLayoutParams(params);

		mEmailEditText.setBackgroundResource(R.drawable.shape_image_border);
		mEmailEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEmailEditText.setHint(R.string.plugin_subscribe_placeholder_email);
		// Stops the keyboard from opening a full-screen extracted editor, for example in
		// landscape.
		mEmailEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mEmailEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mEmailEditText.setTextColor(textColor);
		mEmailEditText.setHintTextColor(textColor);
		// Routes the editor's back key to onImeBack, which clears the input's focus.
		mEmailEditText.setBackListener(this);

		// The background resource is cast to a GradientDrawable so that setFonts can give it a
		// border stroke.
		mEmailDrawable = (GradientDrawable) mEmailEditText.getBackground();

		addView(mEmailEditText);
	}

	private void createSubscribeButton(Context context, String submit, int buttonColor, int buttonTextColor)
	{
		mSubscribeButton = new Button(context);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mSubscribeButton.setLayoutParams(params);

		mSubscribeButton.setText(submit);
		mSubscribeButton.setGravity(Gravity.CENTER);
		mSubscribeButton.setPadding(0, 0, 0, 0);
		mSubscribeButton.setTextColor(buttonTextColor);
		mSubscribeButton.setBackgroundColor(buttonColor);

		addView(mSubscribeButton);
	}

	private void setFonts(int h)
	{
		float size = (h / 6f);

		mEmailEditText.setTextSize(size);

		mSubscribeButton.setTextSize(size);

		// The stroke is a fixed 4 px in the border colour, whatever the view size.
		mEmailDrawable.setStroke(4, mBorderColor);

		mEmailEditText.setPadding(10, 0, 10, 0);

		mSubscribeButton.setPadding(10, 0, 10, 0);
	}

	@Override
	public void onImeBack()
	{
		mEmailEditText.clearFocus();
	}
}
