package com.pelnevo.evaluations.events;

import android.webkit.WebView;

import com.pelnevo.testsupport.Screens;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.shadows.ShadowAudioRecord;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the event tests: wait for a web page, fetch one or post to it, and stand in for
 * the microphone.
 */
final class Events {

    private Events() {
    }

    /** Settles until the web view has loaded a URL that starts with the prefix (bounded); returns the last URL. */
    static String awaitUrl(WebView web, String prefix, long millis) {
        // Polls every 200 ms. When the time is up it still returns the last URL, which may be
        // null, so the failing assertion shows what was loaded.
        for (long t = 0; t <= millis; t += 200) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                return url;
            }
            Screens.settle(200);
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The text of a page of the backend stand-in, as a browser would load it, or POST the JSON to it as a page's script does. */
    static String fetch(String url, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With a body, setDoOutput turns the request into a POST; null means a GET.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failed request fails the test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /**
     * Stands in for the microphone: delivers 16 kHz 16-bit mono samples (a tone) at the pace a
     * microphone does; returns the count of bytes handed out so far.
     */
    static AtomicLong microphone() {
        final AtomicLong delivered = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The microphone delivers 32000 bytes a second (16000 samples x 2 bytes), e.g.
                    // 3200 bytes sleep 100 ms. Sleeping at least 1 ms keeps tiny reads paced.
                    Thread.sleep(Math.max(1, size * 1000L / 32000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Samples are written low byte first. An odd last byte is left as is but still
                // counted.
                for (int i = 0; i + 1 < size; i += 2) {
                    // i / 2 is the sample index; this gives a 440 Hz tone with amplitude 8000.
                    short v = (short) (8000 * Math.sin(i / 2 * 2 * Math.PI * 440 / 16000));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                // The full requested size is always returned and counted.
                delivered.addAndGet(size);
                return size;
            }
        });
        return delivered;
    }
}
