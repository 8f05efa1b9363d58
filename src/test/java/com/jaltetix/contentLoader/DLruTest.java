/*
 * Checks that DLru stores entries in a folder named after its id under ContentLoader's cache path
 * and keeps them across instances. A bitmap stored under a hashed URL key and a file stored under
 * a plain key are both read back by a fresh instance with the same id.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DLruTest {

    @Test
    public void keepsWhatWasPutInTheMagazinesFolderAcrossInstances() throws IOException {
        // The key is made the same way the downloader makes its keys, by hashing a resource URL.
        String key = KeyGenerator.getHashForDownloader("http://host/page1.jpg?7");
        Bitmap page = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);
        File audio = File.createTempFile("audio", ".mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3});
        }

        // Both instances use id "77", so they share one folder.
        DLru cache = new DLru("77");
        assertFalse(cache.containsKey(key));
        cache.put(key, page);
        cache.put("audio", audio);
        // The first instance is closed before the second opens, so everything read back comes from
        // the folder and not from memory.
        cache.close();

        DLru reopened = new DLru("77");
        Bitmap stored = reopened.getBitmap(key);
        assertEquals(8, stored.getWidth());
        assertEquals(Color.RED, stored.getPixel(3, 3));
        File stored2 = new File(reopened.getFilePath("audio"));
        // The stored file's parent folder is cachePath/77, and its bytes match what was written.
        assertEquals(new File(ContentLoader.getCachePath(), "77"), stored2.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored2.toPath()));
        // A key never stored gives null, not an exception.
        assertNull(reopened.getBitmap("missing"));
        assertTrue(reopened.checkCacheIsValid());
    }
}
