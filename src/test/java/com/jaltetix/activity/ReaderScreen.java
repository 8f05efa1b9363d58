package com.jaltetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.customview.circular_menu.CircularMenu;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.reader.Transformer;
import com.jaltetix.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the reader as a user does: opens an issue as the newsstand's read button does, swipes,
 * taps the page and the circular menu, and tells what the screen shows. Time on the main looper
 * runs only in frame(), 50 ms at a time, as the display would let it run.
 */
public final class ReaderScreen {

    public final MagazineViewerActivity activity;
    public final ViewPager pager;
    private final ActivityController<MagazineViewerActivity> controller;

    private ReaderScreen(ActivityController<MagazineViewerActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        pager = activity.findViewById(R.id.explore_pager);
    }

    /**
     * Starts the reader with the intent the read button builds for the issue as the server lists
     * it, and waits for its pages.
     */
    public static ReaderScreen open(String issueId) throws IOException {
        StubServer.start();
        Screens.startGlideAfresh();
        Magazine issue = new Magazine(JCSIPApi.getJcsipEndpoints().fetchMagazine(issueId).execute().body().data);
        Activity newsstand = Robolectric.setupActivity(Activity.class);
        MagazineViewerActivity.launch(newsstand, issue.getId(), issue.getLayoutType(), issue.getInAppPrice(),
                issue.getSubscriptionStatus(), issue.getLatestIssueState(), issue.getIapSubscriptionPackages(), true);
        Intent intent = shadowOf(newsstand).getNextStartedActivityForResult().intent;
        ReaderScreen screen = new ReaderScreen(Robolectric.buildActivity(MagazineViewerActivity.class, intent).setup());
        Await.until(() -> screen.pager.getAdapter() != null);
        return screen;
    }

    /**
     * Turns the device, which recreates the reader in the new orientation ("land" or "port").
     */
    public ReaderScreen turn(String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.recreate();
        ReaderScreen screen = new ReaderScreen(controller);
        Await.until(() -> screen.pager.getAdapter() != null);
        return screen;
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Drags a finger across the screen's middle, between two parts of its width.
     */
    public void swipe(float from, float to) {
        View screen = activity.getWindow().getDecorView();
        float y = screen.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, start, screen.getWidth() * from, y);
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, start + step * 20, screen.getWidth() * (from + (to - from) * step / 4), y);
        }
        touch(MotionEvent.ACTION_UP, start + 100, screen.getWidth() * to, y);
    }

    /**
     * Opens the circular menu and taps its item in the given slice (0 the grid, 1 share), where
     * the menu draws it.
     */
    public void tapMenuItem(int slice) {
        CircularMenu menu = activity.findViewById(R.id.radial_menu);
        // the toggle and the items circle around an anchor above the menu's bottom-left corner
        float anchorX = 50;
        float anchorY = menu.getHeight() - 33;
        tap(anchorX, anchorY);
        frame();
        double angle = Math.toRadians(250 + 45 * slice + 22.5);
        tap(anchorX + (float) (Math.cos(angle) * 66), anchorY + (float) (Math.sin(angle) * 66));
        frame();
    }

    /**
     * A single tap, told apart from a double tap once the double tap's time has passed.
     */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, now, x, y);
        touch(MotionEvent.ACTION_UP, now + 50, x, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    private void touch(int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), time, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lets 50 ms of animations and delays run, then draws the screen as the display does.
     */
    public Bitmap frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Waits until the pager's item on screen has faded in and the screen shows the page's own
     * image at the given part of its width.
     */
    public void assertPageShown(String issueId, int page, float across) {
        int expected = pageColour(issueId, page);
        Await.until(() -> {
            Bitmap screen = frame();
            Transformer shown = shownTransformer();
            return shown != null && shown.getAlpha() == 1
                    && near(expected, screen.getPixel((int) (screen.getWidth() * across), screen.getHeight() / 3));
        });
    }

    /**
     * The page view of the pager's item on screen, null until it is built.
     */
    public Transformer shownTransformer() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View item = pager.getChildAt(i);
            if (item.getLeft() == pager.getScrollX()) {
                return (Transformer) item.findViewWithTag("TRANSFORMER_VIEW_TAG");
            }
        }
        return null;
    }

    /**
     * The solid colour the server draws the page in, read from a small copy of its image.
     */
    private static int pageColour(String issueId, int page) {
        try (InputStream in = new URL(StubServer.start() + "/img/m" + issueId + "/p" + page + "_64x64.jpg").openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(2, 2);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
                && Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }
}
