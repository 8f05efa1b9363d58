package com.jaltetix.glide;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jaltetix.Await;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {

    /**
     * Glide, its request manager for the application and the app's disk cache are made once a
     * process, in the cache folder of the test that first loaded an image: this test makes them
     * afresh, as a new process does.
     */
    @Before
    public void startGlideAfresh() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        forget(RequestManagerRetriever.class, RequestManagerRetriever.get(), "applicationManager");
        forget(UnlimitedDiskCacheWrapper.class, null, "wrapper");
    }

    @Test
    public void loadsAGlideImageFromItsUrlIntoTheUnlimitedDiskCache() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 24));

        Glide.with(context).load(new GlideImage(StubServer.start() + "/img/set1/cover_400x225.jpg")).into(view);
        Await.until(() -> view.getDrawable() != null);

        File folder = new File(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR), "general");
        assertEquals(1, folder.list().length);
    }

    private static void forget(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }
}
