package com.jaltetix.manager;

import android.text.TextUtils;

import com.jaltetix.Await;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuestManagerTest {

    /**
     * One server for the whole run: the API client keeps the host it was first built with.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void createsGuestAndBindsItOnceLoggedIn() throws Exception {
        GuestManager guests = GuestManager.getInstance();
        // Without a stored guest there is nothing to bind.
        assertFalse(guests.bindGuestAccount(null));

        AtomicReference<Boolean> created = new AtomicReference<>();
        guests.createGuestAccount(created::set);
        Await.until(() -> created.get() != null);
        assertTrue(created.get());
        assertTrue(SharedPreferenceUtils.isExistsGuestUser());
        assertFalse(TextUtils.isEmpty(SharedPreferenceUtils.getGuestUserAccountID()));

        // The server binds a guest only to a logged-in account, as after LoginFragment's log-in.
        String email = "guest" + System.nanoTime() + "@example.com";
        RemoteApiManager accounts = new RemoteApiManager();
        assertTrue(accounts.createAccount("Guest Reader", email, "secret1").execute().body().isSuccess());
        assertEquals(0, accounts.login(email, "secret1").execute().body().getError());

        AtomicBoolean bound = new AtomicBoolean();
        assertTrue(guests.bindGuestAccount(() -> bound.set(true)));
        Await.until(bound::get);
        assertFalse(SharedPreferenceUtils.isExistsGuestUser());
    }
}
