package com.pelnevo.evaluations.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the event tests: logs a pupil in as the login screen does, waits for texts,
 * keeps the app off every host but this machine, and stands in for the microphone.
 */
final class Events {

    private Events() {
    }

    /** Logs in on the login screen as a pupil does; returns the main tabs intent it starts. */
    static Intent login(String name, String password) throws Exception {
        LoginActivity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_username)).setText(name);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_rule)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = Screens.awaitStarted(8000);
        if (next == null || !MainTabsActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login did not reach the main tabs: " + next);
        }
        return next;
    }

    /** The list row that holds the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Settles until a view of the root shows the text (bounded); returns it or null. */
    static View await(View root, String text, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            View v = Screens.withText(root, text);
            if (v != null) {
                return v;
            }
            Screens.settle(200);
        }
        return null;
    }

    static View await(Activity screen, String text, long millis) {
        return await(screen.getWindow().getDecorView(), text, millis);
    }

    /** Settles until the latest dialog shows the text (bounded); returns that view or null. */
    static View awaitInDialog(String text, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            Dialog d = ShadowDialog.getLatestDialog();
            View v = d == null || d.getWindow() == null ? null : Screens.withText(d.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            Screens.settle(200);
        }
        return null;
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
