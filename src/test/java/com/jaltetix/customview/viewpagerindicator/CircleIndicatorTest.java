/*
 * Draws circle indicators for a ViewPager and for a RecyclerView into bitmaps and reads the pixel
 * at each circle's centre. An opaque centre marks the selected page or item, and any lower alpha
 * marks the others. Both tests use one helper, which lays the indicator out at its measured size
 * and samples evenly spaced points along its horizontal or vertical axis.
 */
package com.jaltetix.customview.viewpagerindicator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleIndicatorTest {

    /**
     * An activity that is already set up, made once per test instance, serves as the context for
     * every view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pageIndicatorFillsTheSelectedPagesCircle() {
        ViewPager pager = new ViewPager(activity);
        // A three-page adapter whose pages are never created in this test; its count of three sets
        // the number of circles.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(activity, null);
        indicator.setViewPager(pager);
        // Before anything is selected, the pager's current item is 0, so only the first circle is
        // filled.
        assertEquals("filled, faint, faint", circles(indicator, 3, false));

        // Selecting page 2 moves the fill to the last circle, which shows the indicator follows
        // the pager after setViewPager.
        pager.setCurrentItem(2);
        assertEquals("faint, faint, filled", circles(indicator, 3, false));
    }

    @Test
    public void recyclerIndicatorHasACircleForEachItemAlongTheList() {
        RecyclerView recyclerView = new RecyclerView(activity);
        CircleRecyclerViewIndicator indicator = new CircleRecyclerViewIndicator(activity, null);
        // The indicator is bound before the adapter is set, so the count of four has to reach it
        // after binding.
        indicator.setRecyclerView(recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // No holder is ever created, because the recycler view is never measured or laid
                // out here.
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        // Vertical orientation stacks the circles from top to bottom, which is why the helper is
        // called with vertical set to true.
        indicator.setOrientation(LinearLayoutManager.VERTICAL);
        indicator.setCurrentItem(1);

        assertEquals("faint, filled, faint, faint", circles(indicator, 4, true));
    }

    /**
     * Draws the indicator at its own size and reads the colour at each circle's centre.
     */
    private static String circles(View indicator, int count, boolean vertical) {
        indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = indicator.getMeasuredWidth();
        int height = indicator.getMeasuredHeight();
        indicator.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // The layout is taken as circles of diameter d with gaps of d/2, so the axis holds 3n - 1
        // half-diameters and one step is 3 of them. For example, a width of 110 with 3 circles
        // gives 110 / 8 = 13 under integer division, so the step is 39.
        int step = (vertical ? height : width) / (3 * count - 1) * 3;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // step / 3 is one half-diameter, which puts the first centre there; each later centre
            // is a whole step further along. With a step of 39, the centres fall at 13, 52 and 91.
            int along = step / 3 + step * i;
            int pixel = vertical ? bitmap.getPixel(width / 2, along) : bitmap.getPixel(along, height / 2);
            // Alpha 255 means fully opaque and is read as filled; any lower alpha, including the 0
            // of an untouched pixel, is read as faint.
            out.append(i == 0 ? "" : ", ").append(Color.alpha(pixel) == 255 ? "filled" : "faint");
        }
        return out.toString();
    }
}
