/*
 * Draws a corner menu: a small toggle disc near the bottom-left edge with an icon on it. Tapping
 * the disc expands it into a full disc of mMenuRadius, with item icons at 45-degree steps from 250
 * degrees, and tapping again collapses it. onSizeChanged derives the resting bounds of the toggle
 * and of the open menu, plus their edge offsets. The shared ValueAnimator uses those offsets to
 * grow mMenuRect from the centre when opening, or to shrink mCenterRect from the menu bounds when
 * closing, and onDraw paints whichever rect matches mIsMenuVisible. onTouchEvent keeps press flags
 * from ACTION_DOWN to ACTION_UP, so a toggle or item fires only if the finger is still on it when
 * lifted.
 */
package com.jaltetix.customview.circular_menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;

import java.util.Map;

public class CircularMenu extends  View {

    private Paint           mPaint;
    private int             mMenuColor;
    private final int       mDefaultColor;
    private float           mMenuRadius;
    /**
     * Set to half the radius in getRadialMenuRect; it is the x coordinate of the shared centre of
     * the toggle and menu discs.
     */
    private float           mPaddingRight;
    private int             mPaddingBottom;
    /**
     * Centre around which item icons are placed; it equals the centre of both resting rects.
     */
    private Point           mViewAnchorPoints;
    /**
     * Item chosen on the latest ACTION_DOWN, checked again on ACTION_UP before its callback runs.
     */
    private CircularMenuItem mTempMenuItem;
    /**
     * Flag to check if click on toggle is active
     */
    private boolean         mIsMenuTogglePressed;

    /**
     * Flag to check if menu item is clicked
     */
    private boolean         mIsMenuItemPressed;

    /**
     * Flag to check if menu is visible
     */
    private boolean         mIsMenuVisible;

    /**
     * Flag to check if animation is played
     */
    private boolean         mIsAnimating;
    /**
     * Canvas angles start at 3 o'clock and increase clockwise, so 250 is just before straight up;
     * each item gets a 45-degree slot.
     */
    private static final int ANGLE_START = 250;
    private static final int ANGLE_SWEEP = 45;
    private static final int ANGLE_360 = 360;
    private static final int ANIM_DURATION = 300;
    /**
     * The toggle's half-size and its centre's height above the bottom padding are both radius / 3.
     */
    private static final int OPEN_BUTTON_SCALE_FACTOR = 3;

    /**
     * data structure to store menu items
     */
    private Map<String,CircularMenuItem> mMenuItems = new ArrayMap<>();

    /**
     * Animatable rect's for menu and center
     * MenuRect has the full menu radius
     * CenterRect has a third of the Menu radius
     */
    private AnimatableRectF mCenterRect = new AnimatableRectF();
    /**
     * Stays empty until the first opening animation, or until a layout happens while the menu is
     * open.
     */
    private AnimatableRectF mMenuRect   = new AnimatableRectF();
    /**
     * Resting bounds that onSizeChanged recomputes on every resize; other code only reads them.
     */
    private AnimatableRectF mOriginalCenterRect;
    private AnimatableRectF mOriginalMenuRect;

    /**
     * Distances from the menu centre to each menu edge; the top one is negative. With radius 100,
     * each is 100 in size.
     */
    private float mOrigDiffLeft;
    private float mOrigDiffTop;
    private float mOrigDiffRight;
    private float mOrigDiffBottom;
    /**
     * Inset of the toggle rect inside the menu rect on each side; with radius 100, each is 67.
     */
    private float mOrigDiffCenterLeft;
    private float mOrigDiffCenterTop;
    private float mOrigDiffCenterRight;
    private float mOrigDiffCenterBottom;

    /**
     * Separate from mIsMenuVisible: when false, onTouchEvent ignores every touch, but drawing is
     * unchanged.
     */
    private boolean mMenuVisible = true;

    /**
     * Some padding around menu item bounds to compensate touch error
     */
    public static final int SLOP = 50;

    private RectF mExtendedRect = new RectF();
    /**
     * One animator serves both opening and closing; each frame picks the direction from
     * mIsMenuVisible.
     */
    private ValueAnimator mRevealAnim;

    public CircularMenu(Context context) {
        super(context);

        // Only the attribute-set constructors set up the colour, radius, paint and animator.
        throw new RuntimeException("Inflate " + CircularMenu.class.getCanonicalName()
                + " from XML.");
    }

    public CircularMenu(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircularMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultColor = ContextCompat.getColor(getContext(),android.R.color.holo_orange_light);
        TypedArray ta = null;
        try{
            // Indexes 0, 1 and 2 are read as menu colour, bottom padding and radius (100 px if
            // unset), so they rely on the attribute order of R.styleable.CircularMenu.
            ta = context.obtainStyledAttributes(attrs, R.styleable.CircularMenu,
                    defStyleAttr, 0);
            mMenuColor = ta.getColor(0, mDefaultColor);
            mPaddingBottom = ta.getDimensionPixelSize(1, 0);
            mMenuRadius = ta.getDimensionPixelSize(2, 100);
        }
        finally{
            if(ta != null){
                ta.recycle();
            }
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mMenuColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mRevealAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        mRevealAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                // mIsMenuVisible is flipped before start(), so true means opening. mMenuRect grows
                // from the centre point out to mOriginalMenuRect. With radius 100 and centre (50,
                // 967), value 0.5 gives left 0, top 917, right 100, bottom 1017.
                if(mIsMenuVisible){
                    mMenuRect.setLeft(mOriginalMenuRect.centerX() - mOrigDiffLeft * value);
                    mMenuRect.setTop(mOriginalMenuRect.centerY() + mOrigDiffTop * value);
                    mMenuRect.setRight(mOriginalMenuRect.centerX() + mOrigDiffRight * value);
                    mMenuRect.setBottom(mOriginalMenuRect.centerY() + mOrigDiffBottom * value);
                }
                else{
                    // Closing shrinks the toggle disc from the menu bounds down to the toggle
                    // bounds. With radius 100, left moves from -50 to 17 as the value goes from 0
                    // to 1.
                    mCenterRect.setLeft(mOriginalMenuRect.left + mOrigDiffCenterLeft * value);
                    mCenterRect.setTop(mOriginalMenuRect.top + mOrigDiffCenterTop * value);
                    mCenterRect.setRight(mOriginalMenuRect.right - mOrigDiffCenterRight * value);
                    mCenterRect.setBottom(mOriginalMenuRect.bottom - mOrigDiffCenterBottom * value);
                }
                invalidate();
            }
        });
        mRevealAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // While this is set, touches go to default handling and onSizeChanged leaves
                // mMenuRect alone.
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimating = false;
                // Redraws once more after the flag clears, so the final state is painted.
                invalidate();
            }
        });
        mRevealAnim.setDuration(ANIM_DURATION);
        mRevealAnim.setInterpolator(new FastOutSlowInInterpolator());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isInEditMode()){
            return;
        }
        if(mIsMenuVisible){
            // The arc is always a full circle, so clipping to the animated rect is what makes both
            // the disc and the icons appear to grow during opening.
            canvas.clipRect(mMenuRect);
            canvas.drawArc(mMenuRect, ANGLE_START, ANGLE_360, true, mPaint);
            if(mMenuItems.size()>0){
                float angle = ANGLE_START;
                for(CircularMenuItem menuItem : mMenuItems.values()){
                    // Icon positions depend only on the radius and the anchor, not on mMenuRect,
                    // so icons stay in place while the clip reveals them. Slot centres fall at
                    // 272.5, 317.5, 362.5 degrees and so on.
                    menuItem.setMenuPath(mOriginalCenterRect, mMenuRect, angle, ANGLE_SWEEP, mMenuRadius,
                            mViewAnchorPoints);
                    Drawable menuItemIcon = menuItem.getIcon();
                    menuItemIcon.draw(canvas);
                    angle += ANGLE_SWEEP;
                }
            }
        } else{
            canvas.drawArc(mCenterRect, ANGLE_START, ANGLE_360, true, mPaint);
        }
        // Drawn last so the toggle icon sits above the disc and the icons.
        drawCenterText(canvas, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getRadialMenuRect also sets mPaddingRight and mViewAnchorPoints. The menu rect must
        // exist before the toggle insets are taken from it.
        mOriginalMenuRect = getRadialMenuRect(false);
        // Example with radius 100, height 1000 and no padding: menu rect (-50, 867, 150, 1067),
        // centre (50, 967), so these four are 100, -100, 100, 100.
        mOrigDiffLeft   = mOriginalMenuRect.centerX() - mOriginalMenuRect.left;
        mOrigDiffTop    = mOriginalMenuRect.top - mOriginalMenuRect.centerY();
        mOrigDiffRight  = mOriginalMenuRect.right - mOriginalMenuRect.centerX();
        mOrigDiffBottom = mOriginalMenuRect.bottom - mOriginalMenuRect.centerY();
        mOriginalCenterRect = getRadialMenuRect(true);
        mOrigDiffCenterLeft   = mOriginalCenterRect.left - mOriginalMenuRect.left;
        mOrigDiffCenterTop    = mOriginalCenterRect.top - mOriginalMenuRect.top;
        mOrigDiffCenterRight  = mOriginalMenuRect.right - mOriginalCenterRect.right;
        mOrigDiffCenterBottom = mOriginalMenuRect.bottom - mOriginalCenterRect.bottom;
        // The toggle is reset to its resting size on every resize.
        mCenterRect.left    = mOriginalCenterRect.left;
        mCenterRect.top     = mOriginalCenterRect.top;
        mCenterRect.right   = mOriginalCenterRect.right;
        mCenterRect.bottom  = mOriginalCenterRect.bottom;
        // When closed or mid-animation, mMenuRect keeps whatever the animator last set.
        if(mIsMenuVisible && !mIsAnimating) {
            mMenuRect.left   = mOriginalMenuRect.left;
            mMenuRect.top    = mOriginalMenuRect.top;
            mMenuRect.right  = mOriginalMenuRect.right;
            mMenuRect.bottom = mOriginalMenuRect.bottom;
            invalidate();
        }
    }

    public boolean hideMenuWithAnimation(){
        if(!mIsMenuVisible){
            return false;
        }
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 20;
        // Aims 10 px inside the toggle's top-left corner; with the example sizes that is (27,
        // 944).
        float x = mOriginalCenterRect.left + 10;
        float y = mOriginalCenterRect.top + 10;
        MotionEvent eventDown = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                0);
        MotionEvent eventUp = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                x,
                y,
                0);
        // Goes through the normal touch path, so nothing toggles when touches are ignored
        // (mMenuVisible false, disabled or animating), though true is still returned.
        dispatchTouchEvent(eventDown);
        dispatchTouchEvent(eventUp);
        eventDown.recycle();
        eventUp.recycle();
        return true;
    }

    /**
     * Collapses instantly without the animator; mCenterRect is drawn with whatever bounds it last
     * held.
     */
    public void hideMenu(){
        if(!mIsMenuVisible){
            return;
        }
        mIsMenuVisible = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mMenuVisible){
            return false;
        }
        // During an animation, taps cannot toggle the menu or press items.
        if(!isEnabled() || mIsAnimating){
            return super.onTouchEvent(event);
        }
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mTempMenuItem = null;
                // The toggle is checked first, so it wins over item bounds that overlap it.
                if(mOriginalCenterRect.contains(eventX, eventY)){
                    mIsMenuTogglePressed = true;
                    return true;
                }
                else if(mIsMenuVisible){
                    if(mMenuItems.size()>0){
                        // check if one of the items is clicked; the padded bounds of neighbours
                        // overlap, so the item whose icon is nearest takes the touch
                        for(CircularMenuItem menuItem : mMenuItems.values()){
                            if(isMenuItemClicked(menuItem.getBounds(), eventX, eventY) && (mTempMenuItem == null
                                    || distance(menuItem, eventX, eventY) < distance(mTempMenuItem, eventX, eventY))){
                                mTempMenuItem = menuItem;
                            }
                        }
                        // Consuming ACTION_DOWN is what lets this view receive the ACTION_UP of
                        // the same gesture.
                        if(mTempMenuItem != null){
                            mIsMenuItemPressed = true;
                            return true;
                        }
                        if(mIsMenuItemPressed){
                            return false;
                        }
                    }
                }
                else
                {
                    // Closed menu and a touch outside the toggle: not consumed, so touches pass to
                    // views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Fires only if the press started and ended on the toggle. The flag is flipped
                // before start() so the animator runs the right direction.
                if(mIsMenuTogglePressed && mOriginalCenterRect.contains(eventX, eventY)){
                    mIsMenuTogglePressed = false;
                    mIsMenuVisible = !mIsMenuVisible;
                    mRevealAnim.start();
                }
                // The callback runs only if the finger lifts within the padded bounds of the item
                // picked on ACTION_DOWN.
                if(mIsMenuItemPressed && mTempMenuItem != null &&
                        isMenuItemClicked(mTempMenuItem.getBounds(), eventX, eventY)){
                    CircularMenuItem.OnCircularMenuPressed callback = mTempMenuItem.getCallback();
                    if(callback != null){
                        callback.onMenuItemPressed();
                    }
                    // Cleared only after firing; a lift outside the item leaves the flag set.
                    mIsMenuItemPressed = false;
                    invalidate();
                }
                break;
        }
        return false;
    }

    public void addMenuItem(String tag, CircularMenuItem menuItem){
        mMenuItems.put(tag, menuItem);
        invalidate();
    }

    /**
     * Returns the resting toggle rect (isCenter) or menu rect. Example with radius 100, height
     * 1000, no padding: toggle (17, 934, 83, 1000) and menu (-50, 867, 150, 1067), both centred at
     * (50, 967).
     */
    private AnimatableRectF getRadialMenuRect(boolean isCenter){
        int left;
        int top;
        int right;
        int bottom;

        mPaddingRight           = mMenuRadius/2;
        if(isCenter){
            left    = (int) (mPaddingRight - (int) (mMenuRadius/3));
            right   = (int) (mPaddingRight + (int) (mMenuRadius/3));
            // Height uses (int)(r/3)*2, matching the width, so the toggle rect is square.
            top     = getHeight() - (int) (mMenuRadius/3)*2 - mPaddingBottom;
            bottom  = getHeight() - mPaddingBottom;
        }
        else{
            left    = (int) (mPaddingRight - (int) mMenuRadius);
            right   = (int) (mPaddingRight + (int) mMenuRadius);
            // The menu rect is centred r/3 above the bottom padding, the same centre as the
            // toggle.
            top     = getHeight() - (int) mMenuRadius - (int) (mMenuRadius/3) - mPaddingBottom;
            bottom  = getHeight() + (int) mMenuRadius - (int) (mMenuRadius/3) - mPaddingBottom;
        }
        mViewAnchorPoints= new Point((int) mPaddingRight, getHeight() -
                (int) (mMenuRadius/OPEN_BUTTON_SCALE_FACTOR) - mPaddingBottom);
        return new AnimatableRectF(new Rect(left,top,right,bottom));
    }

    private void drawCenterText(Canvas canvas, Paint textPaint){
        Bitmap bm = DrawableUtils.getBitmap(getContext(), R.drawable.ic_menu);
        // Centres the bitmap on the anchor point: x = mPaddingRight, y = height - r/3 - padding.
        canvas.drawBitmap(bm, mPaddingRight - bm.getWidth()/2,
                getHeight() - (int)(mMenuRadius/OPEN_BUTTON_SCALE_FACTOR) - bm.getHeight()/2 - mPaddingBottom, textPaint);
    }

    /**
     * Straight-line distance from the touch to the centre of the item's bounds; ties keep the
     * earlier item.
     */
    private static double distance(CircularMenuItem menuItem, int eventX, int eventY){
        return Math.hypot(menuItem.getBounds().centerX() - eventX, menuItem.getBounds().centerY() - eventY);
    }

    /**
     * Widens the bounds by SLOP on every side. Bounds (13, 862, 91, 940) become (-37, 812, 141,
     * 990).
     */
    public boolean isMenuItemClicked(RectF menuItem, int eventX, int eventY){
        mExtendedRect = new RectF(menuItem.left - SLOP, menuItem.top - SLOP,
                menuItem.right + SLOP, menuItem.bottom + SLOP);
        return mExtendedRect.contains(eventX,eventY);
    }

    /**
     * Public edge setters let the animator listener move each edge.
     */
    public class AnimatableRectF extends RectF{

        public AnimatableRectF(){
            super();
        }

        public AnimatableRectF(float left, float top, float right, float bottom) {
            super(left, top, right, bottom);
        }

        public AnimatableRectF(RectF r) {
            super(r);
        }

        public AnimatableRectF(Rect r) {
            super(r);
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setLeft(float left) {
            this.left = left;
        }
    }

    public void setMenuVisible(boolean menuVisible) {
        this.mMenuVisible = menuVisible;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState state = new SavedState(superState);
        state.isMenuTogglePressed = mIsMenuTogglePressed;
        state.isMenuVisible = mIsMenuVisible;
        state.isMenuItemPressed = mIsMenuItemPressed;
        state.isAnimating = mIsAnimating;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        mIsMenuTogglePressed = savedState.isMenuTogglePressed;
        mIsMenuVisible = savedState.isMenuVisible;
        mIsMenuItemPressed = savedState.isMenuItemPressed;
        // Cleared rather than restored: a stale true would send every touch to super and stop
        // onSizeChanged from setting mMenuRect.
        mIsAnimating = false;
    }

    /**
     * One byte per flag; writeToParcel and the Parcel constructor must keep the same order.
     */
    static class SavedState extends BaseSavedState {

        boolean isMenuTogglePressed;
        boolean isMenuVisible;
        boolean isMenuItemPressed;
        boolean isAnimating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            isMenuTogglePressed = in.readByte() != 0;
            isMenuVisible = in.readByte() != 0;
            isMenuItemPressed = in.readByte() != 0;
            isAnimating = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeByte((byte) (isMenuTogglePressed ? 1 : 0));
            out.writeByte((byte) (isMenuVisible ? 1 : 0));
            out.writeByte((byte) (isMenuItemPressed ? 1 : 0));
            out.writeByte((byte) (isAnimating ? 1 : 0));
        }

        //required field that makes Parcelables from a Parcel
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
