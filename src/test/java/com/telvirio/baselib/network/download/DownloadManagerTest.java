/*
 * Runs against the backend that Host.startBackend launches, whose port is read from the
 * backend.port system property. One listener serves both hasDownloadedFile and download: it writes
 * "unExist" into seen[0] and a found path into seen[1], so the two answers can be told apart.
 * Host.await waits for the download to report its file.
 */
package com.telvirio.baselib.network.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import start.Host;

/** The image cache behind the float button, notices and exit ad: unknown URL, download, then cached. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void downloadedUrlIsThenFoundInTheCache() throws Exception {
        Host.startBackend();
        String url = "http://127.0.0.1:" + System.getProperty("backend.port") + "/img/exit.png";
        String[] seen = new String[2];
        DownloadManager.HasFileListener listener = new DownloadManager.HasFileListener() {
            @Override
            public void exist(String path) {
                seen[1] = path;
            }

            @Override
            public void unExist() {
                seen[0] = "unExist";
            }
        };
        // Before any download, the URL must not be found in the cache.
        DownloadManager.getInstance().hasDownloadedFile(null, url, listener);
        assertEquals("unExist", seen[0]);

        DownloadManager.getInstance().download(null, url, listener);
        assertTrue(new Host().await(() -> seen[1] != null));
        byte[] png = Files.readAllBytes(new File(seen[1]).toPath());
        // A PNG file begins with one signature byte followed by the ASCII letters "PNG", so bytes
        // 1 to 3 show that an image was really saved.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

        String downloaded = seen[1];
        // Cleared so that the last assertion can only pass if the cache lookup itself reports the
        // downloaded path.
        seen[1] = null;
        DownloadManager.getInstance().hasDownloadedFile(null, url, listener);
        assertEquals(downloaded, seen[1]);
    }
}
