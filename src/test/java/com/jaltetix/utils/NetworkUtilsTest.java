package com.jaltetix.utils;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private final List<Boolean> postedStates = new ArrayList<>();

    @Test
    public void answersFromTheDeviceAndPostsEachConnectivityChange() {
        // JaltetixApplication has called NetworkUtils.init.
        Application application = RuntimeEnvironment.getApplication();
        RxBus.getDefault().register(RxEventsBox.NetworkStateEvent.class, event -> postedStates.add(event.isAvailable()));
        assertTrue(NetworkUtils.isConnected());

        ConnectivityManager connectivityManager = application.getSystemService(ConnectivityManager.class);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        assertFalse(NetworkUtils.isConnected());
        assertEquals(List.of(false), postedStates);
        RxBus.getDefault().unRegisterAll(this);
    }
}
