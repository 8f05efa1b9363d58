package com.jaltetix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.stub.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the app's screens the way the app and the launcher do, against the stub server, and reads
 * what they show.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Launches FragmentChangeActivity as the launcher does.
     */
    public static FragmentChangeActivity launch() {
        StubServer.start();
        startGlideAfresh();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup().get();
    }

    /**
     * Starts, with the intent the app built, the activity that from asked for last.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The non-empty texts of the visible text views under view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Glide, its request manager for the application and the app's disk cache are made once a
     * process, in the cache folder of the test that first loaded an image, and a load that was still
     * running when a test ended never finishes, as Robolectric empties the main looper its answer
     * waits in, so a later load of the same image would wait on it. This makes them afresh, as a new
     * process does.
     */
    public static void startGlideAfresh() {
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            forget(RequestManagerRetriever.class, RequestManagerRetriever.get(), "applicationManager");
            forget(UnlimitedDiskCacheWrapper.class, null, "wrapper");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void forget(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }
}
