/*
 * Tests the reading events list and the event page in NoticeActivity against the BackendServer,
 * calling the page's JavaScript interface directly as the page's script would. Results reach the
 * page as javascript: URLs loaded into its WebView, which Events.awaitUrl waits for. The recording
 * tests feed the shadowed microphone, then check the WAV written, its upload to the store under a
 * key, and the event entry sent with that key. Other tests upload two files of one name and set a
 * negative token lifetime so that an upload fails. After each test the microphone source and that
 * property are cleared.
 */
package com.pelnevo.evaluations.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.pelnevo.common.communiation.ImageUpload.ImageUploadManager;
import com.pelnevo.common.module.base.widget.PhotoPickerView.FileUtils;
import com.pelnevo.common.module.event.activity.BookSelectActivity;
import com.pelnevo.common.module.event.activity.EventListActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.NoticeActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** The reading events list and the event page with the actions its JS bridge offers. */
@RunWith(RobolectricTestRunner.class)
public class EventPageTest extends Pupil {

    @After
    public void down() {
        // Clears both so that a microphone source or an expired-token setting cannot reach the
        // next test.
        ShadowAudioRecord.clearSource();
        System.clearProperty("server.uploadTokenTtlSeconds");
    }

    @Test
    public void homeEventListOpensTheEventPage() throws Exception {
        Activity tabs = Screens.start(Pupil.logIn("xiaoming", "read1234"));
        Screens.settle(500);
        // Drains the intents the tabs started on their own, so the next intent read is the event
        // list.
        while (Screens.nextStarted() != null) {
            // the tabs' own start-up screens
        }
        tabs.findViewById(R.id.ll_my_activity).performClick();
        Intent list = Screens.nextStarted();
        assertEquals(EventListActivity.class.getName(), list.getComponent().getClassName());

        EventListActivity events = Screens.start(list);
        View title = Pupil.await(events, "冬季读书节", 5000);
        assertNotNull(title);
        // Clicking the 冬季读书节 row must start NoticeActivity for activityId 1 within 2000 ms.
        Pupil.row(title).performClick();

        Intent notice = Screens.awaitStarted(2000);
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(1, notice.getIntExtra("activityId", 0));
        NoticeActivity page = Screens.start(notice);
        WebView web = page.findViewById(R.id.webview);
        // The page must load the event's h5 address with the pupil's userId 1001, and the screen
        // title must be 活动详情.
        assertEquals(server.baseUrl() + "h5/event/1?userId=1001", Events.awaitUrl(web, "http", 5000));
        assertNotNull(Screens.withText(page.getWindow().getDecorView(), "活动详情"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void selectedBooksGoBackToTheEventPage() throws Exception {
        NoticeActivity page = eventPage(1);
        // Asks for at most 3 books, which must reach BookSelectActivity as maxCount 3.
        bridge(page).selectBooks(3, "");

        Intent pick = Screens.nextStarted();
        assertEquals(BookSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("maxCount", 0));
        BookSelectActivity books = Screens.start(pick);
        GridView grid = books.findViewById(com.pelnevo.common.R.id.grid_view);
        // Polls up to 25 × 200 ms = 5 s until the grid has laid out three cells, then picks all
        // three.
        for (int t = 0; t < 25 && grid.getChildCount() < 3; t++) {
            Screens.settle(200);
        }
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
        }
        assertEquals(3, books.ids.size());
        // 完成 must finish with result code 200 and the three ids joined by commas under bookIds.
        Screens.withText(books.getWindow().getDecorView(), "完成").performClick();
        assertTrue(books.isFinishing());
        assertEquals(200, shadowOf(books).getResultCode());
        String ids = shadowOf(books).getResultIntent().getStringExtra("bookIds");
        assertEquals(3, ids.split(",").length);

        // Handing that result to the page must make it load getBookIds with the ids as a script
        // URL.
        shadowOf(page).receiveResult(pick, 200, shadowOf(books).getResultIntent());
        assertEquals("javascript:getBookIds('" + ids + "')", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void recordingIsWrittenAsWavUploadedAndSentWithTheEntry() throws Exception {
        // Counts the bytes the shadowed microphone has handed out; record waits for 8000 of them.
        AtomicLong delivered = Events.microphone();
        NoticeActivity page = eventPage(3);
        WebView web = page.findViewById(R.id.webview);
        record(page, delivered);

        // The WAV directory is taken as the parent of the path FileUtils builds for any name.
        File dir = new File(FileUtils.getWavFileAbsolutePath("x")).getParentFile();
        File[] wavs = dir.listFiles();
        assertEquals(1, wavs.length);
        // The bytes are read little-endian, as in a WAV header; the file must be a 44-byte header
        // plus the delivered samples, so 8000 bytes give an 8044-byte file. Offsets 22, 24, 34 and
        // 40 must hold the channel count 1, the sample rate 16000, 16 bits per sample and the data
        // size.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(wavs[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertTrue(delivered.get() >= 8000);
        assertEquals(44 + delivered.get(), wav.capacity());
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(1, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(delivered.get(), wav.getInt(40));
        // The PCM file of the same name must be gone once the WAV is written.
        String name = wavs[0].getName().replace(".wav", "");
        assertFalse(new File(FileUtils.getPcmFileAbsolutePath(name)).exists());

        // the cloud store (the stand-in) keeps the recording under its key, which the page gets
        String url = Events.awaitUrl(web, "javascript:getAudio", 20000);
        // The key is the URL minus the 21 characters of javascript:getAudio(' and the closing two
        // characters ').
        String key = url.substring("javascript:getAudio('".length(), url.length() - 2);
        // The key must end with an underscore and the WAV's file name, and fetching img/ plus the
        // key must return the file's bytes.
        assertTrue(url, url.endsWith("_" + wavs[0].getName() + "')"));
        assertEquals(new String(Files.readAllBytes(wavs[0].toPath()), "UTF-8"), Events.fetch(server.baseUrl() + "img/" + key, null));
        // A second stopRecord must not write another file.
        bridge(page).stopRecord();
        assertEquals(1, dir.listFiles().length);

        // 报名参加 / 更新作品 sends the books and the recording's key as the page's script does
        assertTrue(Events.fetch(server.baseUrl() + "h5/event/3/join", "{\"userId\":1001,\"bookIds\":\"\",\"audio\":\"" + key + "\"}").contains("提交成功"));
        assertTrue(server.dump("participants").contains("\"activityId\":3,\"uid\":1001,\"groupId\":31,\"bookIds\":\"\",\"audio\":\"" + key + "\""));
    }

    @Test
    public void uploadedFilesOfOneNameFromTwoFoldersAreBothKept() throws Exception {
        // Two files, both named 1.jpg, in folders a and b, each holding its folder's name as
        // content.
        Pupil.logIn("xiaoming", "read1234");
        List<String> paths = new ArrayList<String>();
        for (String folder : new String[] {"a", "b"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder + "/1.jpg");
            photo.getParentFile().mkdirs();
            Files.write(photo.toPath(), folder.getBytes("UTF-8"));
            paths.add(photo.getPath());
        }
        final List<String> keys = new ArrayList<String>();
        ImageUploadManager uploads = new ImageUploadManager();
        // Keys and error messages land in one list, so an error also ends the wait below, and it
        // then fails the content check.
        uploads.setOnUploadListener(new ImageUploadManager.OnUploadListener() {
            public void onStart() {
            }

            public void onSuccess(ArrayList<String> imageKeyList) {
                keys.addAll(imageKeyList);
            }

            public void onError(String errorMsg) {
                keys.add(errorMsg);
            }
        });
        uploads.upload(paths);
        // Polls up to 100 × 200 ms = 20 s for two entries.
        for (int t = 0; t < 100 && keys.size() < 2; t++) {
            Screens.settle(200);
        }
        Set<String> kept = new HashSet<String>();
        for (String key : keys) {
            kept.add(Events.fetch(server.baseUrl() + "img/" + key, null));
        }
        // Both contents must come back, so the second upload did not replace the first under one
        // key.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), kept);
    }

    @Test
    public void aRecordingWithATokenTheStoreRefusesIsReportedAsFailed() throws Exception {
        // tokens already past their deadline when they are issued
        System.setProperty("server.uploadTokenTtlSeconds", "-60");
        AtomicLong delivered = Events.microphone();
        NoticeActivity page = eventPage(3);
        record(page, delivered);
        // The failed upload must reach the page as getAudio with 上传失败 in place of a key.
        assertEquals("javascript:getAudio('上传失败')", Events.awaitUrl((WebView) page.findViewById(R.id.webview), "javascript:getAudio", 20000));
    }

    @Test
    public void shareAndMiniProgramButtonsRun() throws Exception {
        NoticeActivity page = eventPage(1);
        bridge(page).callWXProgram();
        // The share call puts up a list dialog; clicking item 3 must show the toast 分享取消 while the
        // page stays open.
        bridge(page).share(server.baseUrl() + "h5/event/1", "", "冬季读书节", "读好书");
        android.widget.ListView panel = ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getListView();
        panel.performItemClick(null, 3, 3);
        Screens.settle(500);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    /** Logs in and opens the event page as the event list does. */
    private NoticeActivity eventPage(int eventId) throws Exception {
        // Logs in, starts NoticeActivity with isEvent and the event's activityId as the list does,
        // and waits up to 5000 ms for the WebView to load an http URL.
        Pupil.logIn("xiaoming", "read1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
                .putExtra("isEvent", true).putExtra("activityId", eventId);
        NoticeActivity page = Screens.start(intent);
        Events.awaitUrl((WebView) page.findViewById(R.id.webview), "http", 5000);
        return page;
    }

    /** 开始录音, a quarter of a second of the microphone, 结束录音. */
    private static void record(NoticeActivity page, AtomicLong delivered) throws InterruptedException {
        bridge(page).startRecord();
        // 8000 bytes of 16-bit mono at 16000 Hz is 8000 / 32000 = 0.25 s; the wait gives up after
        // 100 × 50 ms = 5 s, and recording is stopped either way.
        for (int t = 0; t < 100 && delivered.get() < 8000; t++) {
            Thread.sleep(50);
        }
        bridge(page).stopRecord();
    }

    private static NoticeActivity.JavaScriptinterface bridge(NoticeActivity page) {
        // Returns the object registered on the WebView under the name android, read through its
        // shadow and cast to the page's interface type.
        return (NoticeActivity.JavaScriptinterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("android");
    }
}
