/*
 * Starts the stub server and checks that requests built by the API clients point at its host.
 * request() builds each request without sending it. With the jaltetix.host property cleared,
 * Paths.onHost returns a URL unchanged. The property is then restored for the remaining checks.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.jaltetix.constants.Paths;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host setting moves every base URL of the publisher's, SoundCloud's and Vimeo's APIs.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void hostSettingMovesEveryBaseUrl() {
        // The returned host is the base every expected URL below begins with.
        String host = StubServer.start();
        RemoteApiManager manager = new RemoteApiManager();

        assertEquals(host + "/jcsip/mobile/v1/magazine/typesWithTransCategories",
                JCSIPApi.getJcsipEndpoints().fetchCategories().request().url().toString());
        assertEquals(host + "/Frontend/WebService/WebsiteGateway/Login.php?isAjax=true",
                manager.login("a", "b").request().url().toString());
        assertEquals(host + "/auth/facebook/authorize_ios.php?", manager.socialFBJLogin("1", "t").request().url().toString());
        assertEquals(host + "/ru/privacy?onlyhtml", manager.getPrivacyPolicyContent().request().url().toString());
        // Only the prefix is checked: the query string that follows is not compared.
        assertTrue(manager.getSoundCloudTrackId("https://soundcloud.com/a/b").request().url().toString()
                .startsWith(host + "/resolve.json?"));
        assertEquals(host + "/api/v2/video/5.json", manager.getVimeoAttributes("5").request().url().toString());
        assertEquals(host + "/Frontend/WebService/pluginAction.php?", manager.sendRate("7", "1", "{}").request().url().toString());

        // Clears the host setting to check the case with no host set.
        System.clearProperty("jaltetix.host");
        try {
            assertEquals("https://api.soundcloud.com/tracks/9", Paths.onHost("https://api.soundcloud.com/tracks/9"));
        } finally {
            // The finally block restores the host even when the assertion fails, so the last check
            // still runs with the host set.
            System.setProperty("jaltetix.host", host);
        }
        // Even with the host set, this player URL comes back unchanged.
        assertEquals("http://player.vimeo.com/video/", Paths.onHost("http://player.vimeo.com/video/"));
    }
}
