/*
 * Holds one menu entry's icon, tap callback and touch bounds. CircularMenu calls setMenuPath on
 * every draw, which places the icon on a circle around the anchor at the middle of the item's
 * angular slot. getBounds then serves hit-testing.
 */
package com.jaltetix.customview.circular_menu;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircularMenuItem{

    private Drawable mIcon;
    private int mIconDimen;
    private RectF mBounds;
    private int mIconExpandedDimen;
    private OnCircularMenuPressed mCallback;
    private Path mPath;
    private String mTag;

    private CircularMenuItem(Drawable icon, int iconDimen, String tag){
        mIcon = icon;
        mIconDimen      = iconDimen;
        mBounds         = new RectF();
        // Extra pixels on each side of the touch bounds; the icon itself is not enlarged.
        mIconExpandedDimen = 15;  // some padding compensator
        mTag            = tag;
    }

    public static CircularMenuItem getInstance(Drawable icon, int iconSize, String tag){
        return new CircularMenuItem(icon, iconSize, tag);
    }

    /**
     * Set menu path and calculate icon position
     */
    public void setMenuPath(RectF centerRect, RectF menuRect, float startAngle, float sweepAngle,
                            float radius,  Point anchorPoint){
        if(centerRect != null && menuRect != null){
            if(mPath == null){
                mPath = new Path();
            }
            // form only small portion of circle
            mPath.arcTo(menuRect, startAngle, sweepAngle);
            mPath.arcTo(centerRect, startAngle + sweepAngle, -sweepAngle);
            mPath.close();
        }
        // Icon centre sits two thirds of the radius from the anchor, at the slot's middle angle.
        // With radius 100, start 250 and sweep 45, that is 66.7 px at 272.5 degrees.
        Point pointOnCircle = pointOnCircle(radius - radius/3, startAngle +
                sweepAngle / 2, anchorPoint);
        int left    = pointOnCircle.x - mIconDimen/2;
        int top     = pointOnCircle.y - mIconDimen/2;
        int right   = left + mIconDimen;
        int bottom  = top + mIconDimen;
        // Touch bounds are the icon square plus mIconExpandedDimen on each side.
        mBounds.set(left-mIconExpandedDimen, top-mIconExpandedDimen, right+mIconExpandedDimen,
                bottom+mIconExpandedDimen);
        mIcon.setBounds(left, top, right, bottom);
    }

    /**
     * Converts degrees to radians and truncates each offset toward zero. With radius 66.7 at 272.5
     * degrees the offsets are (2, -66), so anchor (50, 967) gives (52, 901).
     */
    private Point pointOnCircle(float radius, float angle, Point center){
        double x = Math.cos(angle*Math.PI/180) * radius;
        double y = Math.sin(angle*Math.PI/180) * radius;
        return new Point((int)x + center.x, (int)y + center.y);
    }

    public Drawable getIcon(){
        return mIcon;
    }

    public RectF getBounds() {
        return mBounds;
    }

    public String getTag() {
        return mTag;
    }

    public void setOnCircularMenuPressed(OnCircularMenuPressed callback){
        mCallback = callback;
    }

    public interface OnCircularMenuPressed{
        void onMenuItemPressed();
    }

    public OnCircularMenuPressed getCallback() {
        return mCallback;
    }
}
