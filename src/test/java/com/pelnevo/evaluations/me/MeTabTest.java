/*
 * Checks the me tab for the pupil xiaoming: daily sign-in, the bookshelf, reading notes, the
 * book-test list and the FAQ page. Each test opens a screen from a row of the tabs activity with
 * Pupil.open and waits for texts that come from the server. It then compares the screen's text, or
 * the server's stored data read through server.dump, with the expected values.
 */
package com.pelnevo.evaluations.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnevo.common.module.me.CommonQuestionsActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.activity.BookCaseActivity;
import com.pelnevo.evaluations.activity.bookcase.activity.MyCollectFragment;
import com.pelnevo.evaluations.activity.bookcase.adapter.BookCollectAdapter;
import com.pelnevo.evaluations.activity.me.MeTestActivity;
import com.pelnevo.evaluations.activity.me.ReadNotesActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me tab: daily sign-in, the bookshelf, reading notes, book tests and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends Pupil {

    private MainTabsActivity tabs;

    @Before
    public void logIn() throws Exception {
        tabs = Pupil.tabs("xiaoming", "read1234");
    }

    /**
     * Reads the text of the view with this id under root; the cast fails if that view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signInCountsTheStreakAndCreditsOnceADay() {
        // Before signing in the state reads "签到"; once the success dialog is closed it must read
        // "已签到", with a three-day streak and 125 points.
        assertEquals("签到", text(tabs.getWindow().getDecorView(), R.id.txt_sign_state));
        tabs.findViewById(R.id.ly_sign).performClick();
        Pupil.awaitDialog("成功签到", 5000);
        Pupil.tapInDialog("确定");
        // 1500 ms lets the tab refresh its state, streak and points after the dialog closes.
        Screens.settle(1500);

        View me = tabs.getWindow().getDecorView();
        assertEquals("已签到", text(me, R.id.txt_sign_state));
        assertEquals("连续签到3天", text(me, R.id.txt_sign_days));
        assertEquals("125", text(me, R.id.tv_point));

        // A second sign-in on the same day is refused with a toast, which is awaited for up to
        // 1000 ms.
        tabs.findViewById(R.id.ly_sign).performClick();
        assertTrue(Pupil.awaitToast("今日已签到", 1000));
    }

    @Test
    public void bookshelfShowsReadAndCollectedBooksAndUncollectsTheSelected() throws Exception {
        BookCaseActivity shelf = Pupil.open(tabs.findViewById(R.id.row_bookShelves));
        // The read-books page shows 小王子, and the empty-collection message must not be present yet.
        assertNotNull(Pupil.await(shelf, "小王子", 5000));
        assertNull(Screens.withText(shelf.getWindow().getDecorView(), "您还没有收藏任何书籍..."));

        Pupil.tap(shelf, "我的收藏");
        BookCollectAdapter collected = null;
        // Scans every fragment and keeps the adapter of the last MyCollectFragment found; if there
        // is none, collected stays null and getCount below throws.
        for (Object page : shelf.getSupportFragmentManager().getFragments()) {
            collected = page instanceof MyCollectFragment ? ((MyCollectFragment) page).adapter : collected;
        }
        // Polls up to 25 × 200 ms = 5 s until the collection has rows, so select-all has something
        // to select.
        for (int i = 0; i < 25 && collected.getCount() == 0; i++) {
            Screens.settle(200);
        }
        Pupil.tap(shelf, "编辑");
        shelf.findViewById(R.id.tv_delete).performClick();
        // With nothing selected, delete must open no dialog.
        assertTrue("nothing selected, nothing asked", Pupil.dialogTexts().isEmpty());
        shelf.findViewById(R.id.tv_select_all).performClick();
        // After select-all the button's label changes to "取消全选" (deselect all).
        assertEquals("取消全选", text(shelf.getWindow().getDecorView(), R.id.tv_select_all));
        shelf.findViewById(R.id.tv_delete).performClick();
        Pupil.awaitDialog("确定取消收藏选中的书籍嘛?", 1000);
        Pupil.tapInDialog("确定");
        assertTrue(Pupil.awaitToast("取消收藏成功", 5000));
        // The server's collections must no longer hold any entry for uid 1001, checked on the raw
        // JSON text.
        assertFalse(server.dump("collections").contains("\"uid\":1001"));

        // A new bookshelf must show the empty-collection message.
        BookCaseActivity again = Screens.start(new Intent(tabs, BookCaseActivity.class));
        assertNotNull(Pupil.await(again, "您还没有收藏任何书籍...", 5000));
    }

    @Test
    public void readingNotesShowMyNotesTeacherCommentsAndFavourites() throws Exception {
        ReadNotesActivity notes = Pupil.open(tabs.findViewById(R.id.row_readnotes));
        // My note and the teacher's comment appear without switching pages; page 2 of the pager
        // holds the favourite quote.
        assertNotNull(Pupil.await(notes, "我也想要一只狐狸朋友。", 5000));
        assertNotNull(Pupil.await(notes, "想象力很丰富，继续加油！", 5000));
        ((ViewPager) notes.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertNotNull(Pupil.await(notes, "真正重要的东西用眼睛是看不见的。", 5000));
    }

    @Test
    public void bookTestsFromHomeListTheTestedBooksByDay() throws Exception {
        MeTestActivity tests = Pupil.open(tabs.findViewById(R.id.ll_book_category));
        // The day headers are compared in the form BackendServer.seedDate returns for the two test
        // days.
        String earlier = BackendServer.seedDate("2026-11-06"), later = BackendServer.seedDate("2026-11-20");
        assertNotNull(Pupil.await(tests, earlier, 5000));
        List<String> shown = Screens.visibleTexts(tests);
        // The list must run newest first: the later day, its book 夏洛的网, then the earlier day and
        // its book 小王子.
        assertTrue(shown.toString(), shown.indexOf(later) < shown.indexOf("夏洛的网")
                && shown.indexOf("夏洛的网") < shown.indexOf(earlier)
                && shown.indexOf(earlier) < shown.indexOf("小王子"));
    }

    @Test
    public void faqShowsTheServersPage() throws Exception {
        CommonQuestionsActivity faq = Pupil.open(tabs.findViewById(R.id.row_common_questions));
        WebView web = Pupil.find(faq.getWindow().getDecorView(), WebView.class);
        // Polls up to 25 × 200 ms = 5 s until the WebView has loaded a URL.
        for (int i = 0; i < 25 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Screens.settle(200);
        }
        // The FAQ must be the server's h5/page/faq path with from=app, appended to its base URL.
        assertEquals(server.baseUrl() + "h5/page/faq?from=app", shadowOf(web).getLastLoadedUrl());
    }
}
