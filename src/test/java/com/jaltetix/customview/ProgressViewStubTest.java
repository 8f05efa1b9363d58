/*
 * Checks that ProgressViewStub adds its progress view to the parent only on the first show, at the
 * given index. Later calls only toggle its visibility. Without an index, the view goes after the
 * existing children.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProgressViewStubTest {

    @Test
    public void addsTheProgressAtItsIndexOnFirstShowAndHidesIt() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        View below = new View(context);
        View above = new View(context);
        parent.addView(below);
        parent.addView(above);

        // Creating the stub and hiding before any show add nothing: the parent keeps its 2
        // children.
        ProgressViewStub stub = ProgressViewStub.create(parent, 1);
        stub.hideProgress();
        assertEquals(2, parent.getChildCount());

        stub.showProgress();
        View progress = parent.getChildAt(1);
        // The first show inserts the progress view at index 1, which pushes the former second
        // child to index 2.
        assertEquals(above, parent.getChildAt(2));
        assertEquals(View.VISIBLE, progress.getVisibility());

        stub.showProgress(false);
        assertEquals(View.GONE, progress.getVisibility());
        stub.showProgress(true);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Later shows and hides reuse the same view, so the parent still has 3 children.
        assertEquals(3, parent.getChildCount());

        ProgressViewStub.create(parent).showProgress();
        // The parent had 3 children, so a stub made without an index adds its view at index 3, the
        // end.
        assertEquals(View.VISIBLE, parent.getChildAt(3).getVisibility());
    }
}
