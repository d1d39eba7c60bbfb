package com.pelnevo.evaluations.events;

import android.webkit.WebView;

import com.pelnevo.testsupport.Screens;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.shadows.ShadowAudioRecord;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the event tests: wait for a web page, fetch one, keep the app off every host but
 * this machine, and stand in for the microphone.
 */
final class Events {

    private Events() {
    }

    /** Settles until the web view has loaded a URL that starts with the prefix (bounded); returns the last URL. */
    static String awaitUrl(WebView web, String prefix, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                return url;
            }
            Screens.settle(200);
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The text of a page of the backend stand-in, as a browser would load it. */
    static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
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
     * Sends every connection to a host other than 127.0.0.1 to a closed local port, so nothing
     * leaves this machine (the cloud store's upload hosts are fixed in the app). Must be set
     * before the screen that builds the client starts; returns the selector it replaced.
     */
    static ProxySelector offline() throws IOException {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        final Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return old;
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
                    Thread.sleep(Math.max(1, size * 1000L / 32000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i + 1 < size; i += 2) {
                    short v = (short) (8000 * Math.sin(i / 2 * 2 * Math.PI * 440 / 16000));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                delivered.addAndGet(size);
                return size;
            }
        });
        return delivered;
    }
}
