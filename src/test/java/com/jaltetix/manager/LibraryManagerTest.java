package com.jaltetix.manager;

import com.jaltetix.Await;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaltetix.utils.MagazineStateEnum.DOWNLOADED;
import static com.jaltetix.utils.MagazineStateEnum.IN_LIBRARY;
import static com.jaltetix.utils.MagazineStateEnum.NOT_IN_LIBRARY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryManagerTest {

    /**
     * One server for the whole run: the API client keeps the host it was first built with.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void addsRemovesAndReloadsItems() throws Exception {
        LibraryManager library = LibraryManager.getInstance();
        // The states live as long as the JVM: start from none.
        library.clearAllData();
        library.addItemInLibrary("a");
        assertEquals(IN_LIBRARY, library.getMagazineState("a"));
        assertEquals(IN_LIBRARY, library.deleteMagazine("a"));
        assertEquals(NOT_IN_LIBRARY, library.getMagazineState("a"));

        // Deleting a downloaded issue takes it off this device but keeps it in the library.
        library.downloadComplete("b");
        assertTrue(library.getOnThisDeviceIds().contains("b"));
        assertEquals(DOWNLOADED, library.deleteMagazine("b"));
        assertEquals(IN_LIBRARY, library.getMagazineState("b"));
        assertFalse(library.getOnThisDeviceIds().contains("b"));

        // The server's library belongs to a logged-in account: a new one with two issues.
        String email = "shelf" + System.nanoTime() + "@example.com";
        RemoteApiManager accounts = new RemoteApiManager();
        assertTrue(accounts.createAccount("Shelf Reader", email, "secret1").execute().body().isSuccess());
        assertEquals(0, accounts.login(email, "secret1").execute().body().getError());
        String onDevice = "110";
        String onServer = "111";
        assertTrue(JCSIPApi.getJcsipEndpoints().addItemToLibrary(onDevice).execute().isSuccessful());
        assertTrue(JCSIPApi.getJcsipEndpoints().addItemToLibrary(onServer).execute().isSuccessful());

        // Reloading takes the server's library; an issue on this device stays downloaded.
        library.downloadComplete(onDevice);
        library.syncLibrary();
        Await.until(() -> library.getMagazineState(onServer) == IN_LIBRARY);
        assertEquals(DOWNLOADED, library.getMagazineState(onDevice));
    }
}
