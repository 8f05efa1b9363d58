package com.jaltetix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.stub.StubServer;
import com.jaltetix.utils.billing.PlayBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the launcher does it: the stub server up and the host setting on it, the
 * billing stand-in on the device as Google Play's billing service, then Robolectric builds
 * JaltetixApplication from the manifest and launches FragmentChangeActivity. It
 * waits for the first screen's data, prints the texts on screen and writes target/screens/start.png.
 * Run: mvn -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        System.out.println("Stub server: " + StubServer.start());
        PlayBilling.bind(new InAppBillingService().onBind(null));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        FragmentChangeActivity activity = Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup().get();
        View screen = activity.getWindow().getDecorView();
        String texts = "";
        // Network answers arrive on other threads: idle the main looper until the screen settles.
        for (int i = 0, still = 0; i < 300 && still < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
            String now = texts(screen);
            still = now.equals(texts) ? still + 1 : 0;
            texts = now;
        }
        System.out.println("Texts on screen:\n" + texts);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
