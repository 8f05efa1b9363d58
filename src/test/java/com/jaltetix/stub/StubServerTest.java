/*
 * Runs the app's Retrofit endpoints and RemoteApiManager against StubServer, which is started once
 * for the class. The tests cover catalogue paging and keyword search, account creation, log-in and
 * password change, and library changes for a logged-in reader. They also cover every kind of
 * active data on issue 112 with its rating and comment plugins, image sizes and media downloads,
 * and the error codes the app checks. The server keeps its state across the tests in the class.
 */
package com.jaltetix.stub;

import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.constants.Paths;
import com.jaltetix.contentLoader.DetailData;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.magazinedata.HrUrl;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.SoundCloudDo;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
import com.jaltetix.data.magazinedata.activedata.SoundData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPEndpoints;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.models.jcsip.MagazineMetadata;
import com.jaltetix.models.jcsip.SetMagazine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stub server through the app's own API code (JCSIPApi, RemoteApiManager) on the host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private final JCSIPEndpoints jcsip = JCSIPApi.getJcsipEndpoints();
    private final RemoteApiManager remote = new RemoteApiManager();

    /**
     * Static and run once before all tests, so every test talks to the same server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void catalogueListsSetsInPagesAndFindsByKeyword() throws IOException {
        // The arguments are set id, then 10 and 10. As asserted, that page for set 1 holds only
        // two issues, with the higher id first.
        List<SetMagazine> secondPage = jcsip.fetchMagazinesForSet("1", 10, 10).execute().body().data;
        assertEquals(List.of("102", "101"), secondPage.stream().map(m -> m.id).collect(Collectors.toList()));
        SetMagazine paid = jcsip.fetchMagazinesForSet("2", 0, 1).execute().body().data.get(0);
        // Building the app's Magazine from a SetMagazine carries the set's in-app price of 2.99.
        assertEquals(2.99, new Magazine(paid).getInAppPrice(), 0);
        // The keyword "travel" with a limit of 100 finds four issues.
        assertEquals(4, jcsip.fetchMagazinesByKeyword("travel", 100).execute().body().getData().size());
        assertEquals("Featured", jcsip.fetchExploreMagazines(10).execute().body().data.get(0).name);
    }

    @Test
    public void accountIsCreatedLoggedInAndChangesItsPassword() throws IOException {
        // nanoTime makes the address new on each run, so creating the account does not clash with
        // one already on the server.
        String email = "sam" + System.nanoTime() + "@example.com";
        assertTrue(remote.createAccount("Sam Reader", email, "secret1").execute().body().isSuccess());
        AccountSettings login = remote.login(email, "secret1").execute().body();
        // An error of 0 means the log-in worked; a wrong password gives 1, as the last test
        // checks.
        assertEquals(0, login.getError());
        assertEquals("Sam Reader", login.getUserFullName());
        // The session cookie from the log-in is what lets the password change through.
        assertTrue(remote.changePassword("secret1", "secret2", "secret2").execute().body().isSuccess());
        assertEquals(0, remote.login(email, "secret2").execute().body().getError());
        // A reset for an address with no account reports failure.
        assertFalse(remote.forgotPassword("nobody@example.com").execute().body().isSuccess());
    }

    @Test
    public void libraryKeepsTheSessionsIssuesAndPurchases() throws IOException {
        // Logs in as a reader who already owns issues and a subscription; the library calls below
        // depend on this session.
        assertEquals(0, remote.login("reader@example.com", "reader2024").execute().body().getError());
        List<String> bought = jcsip.fetchBoughtMagazinesIDs().execute().body().data.magazineIDs;
        assertTrue(bought.containsAll(List.of("302", "201")));
        assertEquals("2", jcsip.fetchSubscriptions().execute().body().data.get(0).setID);
        // The server refuses issue 303 with 403 and accepts 203.
        assertEquals(403, jcsip.addItemToLibrary("303").execute().code());
        assertTrue(jcsip.addItemToLibrary("203").execute().isSuccessful());
        // These steps run in order: the issue is removed, then listed as restorable, then restored
        // and found in the library again.
        assertTrue(jcsip.removeIssueFromLibrary("203").execute().isSuccessful());
        assertTrue(ids(jcsip.fetchRestorableItems().execute().body().data).contains("203"));
        assertTrue(jcsip.restoreItemToLibrary("203").execute().isSuccessful());
        assertTrue(ids(jcsip.fetchUserLibrary(0, 100).execute().body().data).contains("203"));
    }

    @Test
    public void pagesCarryEveryKindOfActiveDataAndPluginsAnswer() throws IOException {
        Set<Integer> kinds = new HashSet<>();
        for (ActiveDataParent element : elements(issue112())) {
            // Collects each element's type, and for a hotspot also the type worked out from its
            // link.
            kinds.add(element.getActiveDataType());
            if (element.getActiveDataType() == ActiveDataType.HOTSPOT) {
                kinds.add(ActiveDataType.getHotSpotType(element.getLink()));
            }
        }
        // Every value from HOTSPOT to SUBSCRIBE_FORM inclusive must appear, and nothing outside
        // that range.
        assertEquals(IntStream.rangeClosed(ActiveDataType.HOTSPOT, ActiveDataType.SUBSCRIBE_FORM).boxed()
                .collect(Collectors.toSet()), kinds);
        // The rating is read before and after a 5-star vote and must rise, so the starting rating
        // has to be below 5.
        float rating = remote.getRateData("112", "rt1121", "31").execute().body().getRating();
        assertTrue(remote.sendRate("112", "rt1121", "{\"rate\":5}").execute().body().isSuccess());
        assertTrue(remote.getRateData("112", "rt1121", "31").execute().body().getRating() > rating);
        String comment = "{\"name\":\"Kim\",\"comment\":\"Hi\"}";
        assertTrue(remote.sendShoutboxComment("112", "sb1121", comment).execute().body().isSuccess());
        // The comment just sent must be the last message returned.
        List<String> messages = remote.getShoutboxLastComments("112", "sb1121", "32").execute().body().getComments()
                .stream().map(ShoutBoxMsg::getMessage).collect(Collectors.toList());
        assertEquals("Hi", messages.get(messages.size() - 1));
        assertTrue(remote.getPrivacyPolicyContent().execute().body().contains("Privacy policy"));
    }

    @Test
    public void imagesAreDrawnAtTheSizeAskedAndMediaIsServed() throws IOException {
        MagazineMobileFull issue = issue112();
        HrUrl hrUrl = issue.getMagazine().getHrUrl();
        // The first page's medium image is served at 400x533.
        assertSize(400, 533, issue.getMagazine().getFirstPageMr());
        // The page image built from the block suffix for page 3 in JPG comes back at 768x1024, and
        // a tile at 256x256.
        assertSize(768, 1024, new DetailData(hrUrl.getBase(), hrUrl.getBlockSuffix()).setPageNumber(3).setType("JPG")
                .build("1"));
        assertSize(256, 256, new DetailData(hrUrl, true).setPageNumber(3).setTileXY(1, 2).setType("JPG").build("1"));
        // Page thumbnails are asked for by height: 400 gives 300x400.
        assertSize(300, 400, Paths.PAGE_THUMBNAIL_LIST + "112&height=400&start=3&num=1");
        List<ActiveDataParent> elements = elements(issue);
        GalleryActiveData gallery = (GalleryActiveData) elements.stream().filter(e -> e instanceof GalleryActiveData)
                .findFirst().get();
        // The gallery image with the "_3" suffix is served at 320x240.
        assertSize(320, 240, gallery.getGalleryImageData().get(0).getActiveDataUrl().getPath("_3"));
        SoundData sound = (SoundData) elements.stream().filter(e -> e instanceof SoundData).findFirst().get();
        // The mask turns the signed byte into 0 to 255 before comparing it with 0xFF.
        assertEquals(0xFF, get(sound.getStreamUrl())[0] & 0xFF);
        SoundCloudDo track = remote.getSoundCloudTrackId("https://soundcloud.com/publisher-band/harbour-lights")
                .execute().body();
        assertEquals("Harbour Lights", track.getTitle());
        assertEquals(0xFF, get(track.getStrimUrl("no-client-id"))[0] & 0xFF);
        assertTrue(remote.getVimeoAttributes("76979871").execute().body().contains("thumbnail_large"));
    }

    @Test
    public void wrongInputGetsTheErrorTheAppChecks() throws IOException {
        assertEquals(1, remote.login("reader@example.com", "wrong").execute().body().getError());
        assertEquals(404, jcsip.fetchMagazine("999").execute().code());
        assertEquals(401, jcsip.fetchBoughtMagazinesIDs().execute().code());
        // Access comes back as the string "0" for a wrong password and "1" for the right one.
        assertEquals("0", access("401", "wrong"));
        assertEquals("1", access("401", "harbour42"));
    }

    /**
     * Fetches issue 112 and maps it with price 0, status "free" and an empty list as the last
     * argument.
     */
    private MagazineMobileFull issue112() throws IOException {
        return MagazineMapper.fromMagazineJCSIPFull(jcsip.fetchMagazine("112").execute().body().data, 0, "free",
                new ArrayList<>());
    }

    private String access(String magazineId, String password) throws IOException {
        return jcsip.checkMagazinePassword(magazineId, password).execute().body().getResponse()
                .getCheckMagazinePassword().getAccess();
    }

    private static List<ActiveDataParent> elements(MagazineMobileFull issue) {
        List<ActiveDataParent> elements = new ArrayList<>();
        for (Page page : issue.getPages()) {
            // A page without active data maps to null, so it is skipped.
            if (page.getActiveData() != null) {
                elements.addAll(page.getActiveData().getList());
            }
        }
        return elements;
    }

    private static List<String> ids(List<MagazineMetadata> magazines) {
        return magazines.stream().map(m -> m.id).collect(Collectors.toList());
    }

    private static void assertSize(int width, int height, String url) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(get(url)));
        // The message carries the URL, and comparing "WxH" strings shows both sizes when an assert
        // fails.
        assertEquals(url, width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    private static byte[] get(String url) throws IOException {
        // The response is closed by try-with-resources, and any status but 200 fails the test
        // before the body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }
}
