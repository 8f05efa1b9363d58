/*
 * Lays out a bordered message list with a full-width button beneath it, scaling every size by a
 * factor of the view's height divided by 1000. Setters must run before initialize, which builds
 * the list, its adapter and the button and copies the colours into them. onMeasure sizes the
 * button and fills the remaining height with the list. It also writes the shared font size that
 * the adapter applies on bind. onLayout places both children and updates the button text size and
 * the list border stroke.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontButton;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

class ShoutBoxView extends ViewGroup
{
    private RecyclerView mRecyclerView;
    private ShoutBoxRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * The same list reference is handed to the adapter, so the adapter sees its contents directly.
     */
    ObservableList<ShoutBoxMsg> mShoutBoxMsgs;

    private ShoutBoxRecyclerViewAdapter.FontSizeObj mFontSizeObj;

    private CustomFontButton mButton;
    private GradientDrawable mScrollViewDrawable;
    private boolean isInitializedComplete;

    private int mBorderColor;
    private int mTextColor;
    private int mButtonColor;
    private int mButtonTextColor;


    private float mFontSizeFactor;

    ShoutBoxView(Context context)
    {
        super(context);
    }

    /**
     * The adapter and button read mTextColor, mButtonColor and mButtonTextColor here, so a colour
     * set afterwards does not reach them. mBorderColor is the exception, because setFonts reads it
     * on every layout.
     */
    ShoutBoxView initialize(ObservableList<ShoutBoxMsg> shoutBoxMsgs)
    {
        setBackgroundColor(Color.WHITE);
        mShoutBoxMsgs = shoutBoxMsgs;
        mRecyclerView = new RecyclerView(getContext());
        mFontSizeObj = new ShoutBoxRecyclerViewAdapter.FontSizeObj();
        mRecyclerViewAdapter = new ShoutBoxRecyclerViewAdapter(mShoutBoxMsgs, mFontSizeObj,
                mTextColor, mButtonColor);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mScrollViewDrawable = new GradientDrawable();
        mRecyclerView.setBackground(mScrollViewDrawable);

        mButton = new CustomFontButton(getContext());
        mButton.setPadding(0, 0, 0, 0);
        mButton.setBackgroundColor(mButtonColor);
        mButton.setTextColor(mButtonTextColor);
        mButton.setText(R.string.plugin_shoutbox_btn);

        // Base button text size in design units, multiplied by the height factor in setFonts; for
        // example, 26 × 0.8 gives 20.8 on a phone that is 800 px tall.
        mFontSizeFactor = DeviceMetricsUtils.isPhone() ? 26f : 32f;
        addView(mRecyclerView);
        addView(mButton);

        // Until this is set, onLayout returns early and places no children.
        isInitializedComplete = true;

        return this;
    }


    ShoutBoxView setBorderColor(int borderColor)
    {
        this.mBorderColor = borderColor;
        return this;
    }

    ShoutBoxView setTextColor(int textColor)
    {
        this.mTextColor = textColor;
        return this;
    }

    ShoutBoxView setButtonColor(int buttonColor)
    {
        this.mButtonColor = buttonColor;
        return this;
    }

    ShoutBoxView setButtonTextColor(int mButtonTextColor)
    {
        this.mButtonTextColor = mButtonTextColor;
        return this;
    }

    CustomFontButton getButton()
    {
        return mButton;
    }

    ShoutBoxRecyclerViewAdapter getRecyclerViewAdapter()
    {
        return mRecyclerViewAdapter;
    }

    RecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if(!isInitializedComplete)
        {
            return;
        }
        // Example: a height of 800 gives a factor of 0.8, a padding of round(17.6) = 18 and a gap
        // of round(7.2) = 7 above the button.
        float factorPoint = getFactorPoint(b - t);

        int padding = getPadding(factorPoint);

        l = padding;
        t = padding;
        int w = mRecyclerView.getMeasuredWidth();
        int h = mRecyclerView.getMeasuredHeight();
        r = l + w;
        b = t + h;

        // The button text size and the border stroke depend on the current height, so they are
        // refreshed on every layout pass.
        setFonts(factorPoint);

        // An exception from the list's layout is printed and swallowed, so the button is still
        // placed.
        try
        {
            mRecyclerView.layout(l, t, r, b);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // the button sits below the list, with the same horizontal bounds
        t = b + getEmptyArea(factorPoint);
        h = mButton.getMeasuredHeight();
        b = t + h;

        mButton.layout(l, t, r, b);
    }

    private int getPadding(float factorPoint)
    {
        return Math.round(factorPoint * 22f);
    }

    private int getEmptyArea(float factorPoint)
    {
        return Math.round(factorPoint * 9f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getSize(widthMeasureSpec);

        int h = MeasureSpec.getSize(heightMeasureSpec);

        float factorPoint = getFactorPoint(h);

        int paddingX2 = getPadding(factorPoint) * 2;

        int contentWidth = w - paddingX2;

        // The button is 130 design units tall, which is 104 px at a height of 800.
        int buttonHeight = Math.round(130f * factorPoint);

        mButton.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        // Example: 800 × 25 / 1000 = 20, which the adapter applies to both row texts when it binds
        // a row.
        mFontSizeObj.mFontSize = getFactorPoint(MeasureSpec.getSize(heightMeasureSpec)) * 25f;

        // The list gets what remains after padding on both sides, the button and the gap: 800 − 36
        // − 104 − 7 = 653 at a height of 800.
        int listHeight = h - paddingX2 - buttonHeight - getEmptyArea(factorPoint);

        int padding4px = Math.round(factorPoint * 4f);
        mRecyclerView.setPadding(padding4px, padding4px, padding4px, padding4px);
        mRecyclerView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(w, h);
    }


    /**
     * The scroll is posted so it runs after pending work on the UI thread, such as a layout
     * following newly added items. It targets the last adapter position.
     */
    public void scrollBottom()
    {
        mRecyclerView.post(() ->
        {
            mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
        });
    }

    private void setFonts(float factorPoint)
    {
        float size = mFontSizeFactor * factorPoint;
        mButton.setTextSize(size);

        // The border width scales too: round(0.8 × 4) = 3 px at a height of 800.
        int strokeWidth = Math.round(factorPoint * 4f);
        mScrollViewDrawable.setStroke(strokeWidth, mBorderColor);
    }

    // sizes are expressed against a 1000-unit design height
    private float getFactorPoint(int height)
    {
        return height / 1000f;
    }
}
