/*
 * Each test builds or fetches an issue, starts ContentLoader.startMagazineRead and watches three
 * things: the files in the issue's cache folder, the requests logged by the page server, and the
 * PERCENT values broadcast on the state-update action. The page server and its fail-once set,
 * request log and gate are static, so they outlive a single test. For that reason tests measure
 * requests against a baseline taken before they start. A download counts as finished only when the
 * folder holds the expected number of files and a 100 percent broadcast has arrived.
 */
package com.jaltetix.contentLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.jaltetix.Await;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.LibraryManager;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.stub.StubServer;
import com.jaltetix.utils.MagazineStateEnum;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads of whole issues through ContentLoader. The stub server serves a real issue; for
 * pausing and failing, issues of the stub server's ids get their pages and tiles from a server of
 * this test, which can fail a path once or hold every answer (thumbnails still come from the stub
 * server, through the host setting).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueDownloadTest {
    /**
     * Paths that get one 500 answer. remove succeeds only the first time, so the next request for
     * the same path succeeds.
     */
    private static final Set<String> failOnce = ConcurrentHashMap.newKeySet();
    /**
     * Every request URI the page server received, recorded before the gate, so requests held at
     * the gate are counted too.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A count of 0 lets answers through; a test that sets it to 1 holds every answer until
     * countDown. It is volatile because server threads read it.
     */
    private static volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * Started once and reused by every test in the class.
     */
    private static HttpServer pages;

    /**
     * Each PERCENT extra received, in arrival order; -1 means the broadcast had none.
     */
    private final List<Float> percents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The stub server must be running, since issues fetch from it and thumbnails come from it.
        StubServer.start();
        if (pages == null) {
            pages = startPageServer();
        }
        Context context = RuntimeEnvironment.getApplication();
        // A new receiver is registered per test, so percents only gathers this test's broadcasts.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                percents.add(intent.getFloatExtra("PERCENT", -1));
            }
        }, new IntentFilter(context.getPackageName() + ".UPDATE_MAGAZINE_STATE_ACTION"));
    }

    @Test
    public void downloadsAnIssueIntoItsCacheFolderWithProgressToTheEnd() throws Exception {
        // Fetches issue "112" from the stub server through the API and maps it into the model the
        // loader takes.
        MagazineMobileFull issue = MagazineMapper.fromMagazineJCSIPFull(
                JCSIPApi.getJcsipEndpoints().fetchMagazine("112").execute().body().data, 0, "free", new ArrayList<>());
        // Adding the issue to the downloading list lets its state later become DOWNLOADED.
        LibraryManager.getInstance().storeMagazineInDownloadingList(issue);
        List<String> urls = ResourcePathsHelper.getAllMagazineResURLs(issue);
        // an inline video's thumbnail has no url, which counts as done with no file
        urls.removeIf(Objects::isNull);

        ContentLoader.startMagazineRead(issue);
        File folder = new File(ContentLoader.getCachePath(), "112");
        // One file per non-null URL, plus DiskLruCache's journal.
        awaitFinished(folder, urls.size() + 1);

        // every page, thumbnail, audio and video file and zoom tile, and DiskLruCache's journal
        assertEquals(urls.size() + 1, folder.list().length);
        for (String url : urls) {
            // Each resource is stored under its hashed URL with DiskLruCache's ".0" suffix.
            assertTrue(url, new File(folder, KeyGenerator.getHashForDownloader(url) + ".0").exists());
        }
        assertEquals(Float.valueOf(100), percents.get(percents.size() - 1));
        Await.until(() -> LibraryManager.getInstance().getMagazineState("112") == MagazineStateEnum.DOWNLOADED);
    }

    @Test
    public void aDownloadPausedHalfWayHoldsItsWorkAndFinishesOnResume() throws Exception {
        // From here on, the page server holds every answer until the gate opens.
        gate = new CountDownLatch(1);
        // The request log is shared across tests, so only requests after this baseline are
        // counted.
        int before = requests.size();
        // 8 pages, 4 thumbnails and 8 tiles: the 8 workers take the 2 first thumbnails and 8 pages
        ContentLoader.startMagazineRead(issue("102", 8));
        File folder = new File(ContentLoader.getCachePath(), "102");
        Await.until(() -> requests.size() - before >= 8);

        // The pause comes before the gate opens, so the 8 held pages arrive while paused. The
        // sleep and the looper idle give their writes and posted work time to run.
        ContentLoader.pauseDownloader();
        gate.countDown();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // the held pages wait before writing and the queued tiles are not started
        assertEquals(8, requests.size() - before);
        // 3 files: the journal plus the 2 thumbnails, which come from the stub server and were
        // never held.
        assertEquals(3, folder.list().length);

        ContentLoader.resumeDownloader();
        // 21 files = 8 pages + 4 thumbnails + 8 tiles + the journal.
        awaitFinished(folder, 21);
        assertEquals(21, folder.list().length);
        // 16 page-server requests = 8 pages + 8 tiles, so the held pages were not fetched again.
        assertEquals(16, requests.size() - before);
    }

    @Test
    public void aFailedResourceKeepsTheIssueOpenUntilItIsRetriedOnResume() throws Exception {
        // The path follows blockSuffix p%PNUM%_%Y%.%TYPE% with page 1, row 0 and type jpg, so page
        // 1 of issue 103 fails once.
        failOnce.add("/pages/103/p1_0.jpg");
        ContentLoader.startMagazineRead(issue("103", 2));
        File folder = new File(ContentLoader.getCachePath(), "103");
        // 2 pages give 2 pages, 1 thumbnail and 2 tiles: 6 files with the journal. With one page
        // failed the folder stops at 5.
        Await.until(() -> folder.list() != null && folder.list().length >= 5);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, folder.list().length);
        // No 100 percent broadcast may arrive while a resource is still missing.
        assertFalse(percents.contains(100f));

        // Pausing and then resuming retries the failed page, which now succeeds.
        ContentLoader.pauseDownloader();
        ContentLoader.resumeDownloader();
        awaitFinished(folder, 6);
        assertEquals(6, folder.list().length);
    }

    @Test
    public void anIssueWhoseCacheFolderCantBeOpenedStillDownloadsToTheEnd() throws Exception {
        // a file stands where the issue's cache folder goes, as on storage that can't be written
        File folder = new File(ContentLoader.getCachePath(), "104");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        int before = requests.size();

        ContentLoader.startMagazineRead(issue("104", 2));
        Await.until(() -> percents.contains(100f));
        // Even without a cache folder, both pages and both tiles (4 requests) are fetched and
        // progress reaches 100.
        assertEquals(4, requests.size() - before);
    }

    private void awaitFinished(File folder, int files) {
        // folder.list() is null until the folder exists, so that case is checked first.
        Await.until(() -> folder.list() != null && folder.list().length == files && percents.contains(100f));
    }

    /**
     * An issue of pages 100 x 100 in tiles of 100 x 100, so each page has one zoom tile.
     */
    private static MagazineMobileFull issue(String id, int pageCount) {
        // Pages and tiles point at this class's page server under /pages/<id>/, while thumbnails
        // still come from the stub server.
        String base = "http://127.0.0.1:" + pages.getAddress().getPort() + "/pages/" + id + "/";
        String page = "{l1Type:'jpg',l2Type:'jpg',width:100,height:100,l2Width:100,modTime:5}";
        // Page width 100 and tile size 100 x 100 give each page exactly one zoom tile.
        return new Gson().fromJson("{magazine:{id:'" + id + "',width:100,height:100,z2TileWidth:100,"
                + "z2TileHeight:100,lastModified:9,hrUrl:{base:'" + base + "',blockSuffix:'p%PNUM%_%Y%.%TYPE%',"
                + "pageSuffixMedium:'p%PNUM%_%Y%.%TYPE%',blockSuffixFixed:'z%PNUM%_%X%_%Y%.%TYPE%'}},"
                + "pages:[" + String.join(",", Collections.nCopies(pageCount, page)) + "]}", MagazineMobileFull.class);
    }

    private static HttpServer startPageServer() {
        // One 4 x 4 blue JPEG is encoded once and served for every path.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try {
            // Port 0 picks a free port, which issue reads back through getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().toString());
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
                // A path in failOnce gets a 500 with no body (length -1); every other path gets
                // the JPEG.
                if (failOnce.remove(exchange.getRequestURI().getPath())) {
                    exchange.sendResponseHeaders(500, -1);
                } else {
                    exchange.sendResponseHeaders(200, jpeg.size());
                    try (OutputStream body = exchange.getResponseBody()) {
                        jpeg.writeTo(body);
                    }
                }
                exchange.close();
            });
            // A cached pool runs each exchange on its own thread, so answers held at the gate
            // don't stall one another.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
