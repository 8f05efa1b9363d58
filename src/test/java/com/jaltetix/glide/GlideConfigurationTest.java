/*
 * Loads one GlideImage from the stub server into an ImageView, then checks that Glide's default
 * disk cache folder "general" holds exactly one file. Glide is restarted before the test, so files
 * cached by earlier tests are not counted.
 */
package com.jaltetix.glide;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.jaltetix.Await;
import com.jaltetix.Screens;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {

    @Before
    public void startGlideAfresh() {
        Screens.startGlideAfresh();
    }

    @Test
    public void loadsAGlideImageFromItsUrlIntoTheUnlimitedDiskCache() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        // Fixed 40 by 24 layout params give Glide a target size without any layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 24));

        Glide.with(context).load(new GlideImage(StubServer.start() + "/img/set1/cover_400x225.jpg")).into(view);
        // A drawable appears only after the image has been downloaded and decoded.
        Await.until(() -> view.getDrawable() != null);

        File folder = new File(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR), "general");
        // One entry shows this single load wrote one file to that folder.
        assertEquals(1, folder.list().length);
    }
}
