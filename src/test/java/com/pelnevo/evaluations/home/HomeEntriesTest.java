/*
 * Checks where each entry on the home tab leads, starting from a MainTabsActivity opened by
 * Pupil.tabs and the view of its first fragment. Each test taps a view in that feed or in a
 * dialog, then waits with Pupil.until, Pupil.next or Screens.awaitStarted for the screen or intent
 * that follows, and checks its extras or the server's records. The notice test calls the notice
 * WebView's "android" bridge through reflection with call, and checks the WebViewClient's URL
 * routing and the mixed-content setting. The h2000dp qualifier gives every test a 2000dp-tall
 * screen.
 */
package com.pelnevo.evaluations.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelnevo.common.module.main.activity.PopularBookActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookSheetDetailActivity;
import com.pelnevo.evaluations.activity.home.NoticeActivity;
import com.pelnevo.evaluations.activity.home.NoticeListActivity;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What the entries of the home tab open: the pop-up, the dynamics, "everyone is reading" and the notice page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeEntriesTest extends Pupil {

    private MainTabsActivity tabs;
    private View feed;

    @Before
    public void setUp() throws Exception {
        tabs = Pupil.tabs("xiaoming", "read1234");
        // The feed is the view of the first fragment the fragment manager lists, so the home
        // fragment must stay at index 0.
        feed = tabs.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void popUpOpensTheBookSheetOncePerDay() throws Exception {
        // Waits until the latest dialog is the pop-up carrying an image view; any other dialog
        // shown first does not end the wait.
        Pupil.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.image) != null, 6000);
        Dialog popUp = ShadowDialog.getLatestDialog();
        popUp.findViewById(R.id.image).performClick();
        // The image tap must start the book sheet with sheetId 1 and close the pop-up.
        BookSheetDetailActivity sheet = Pupil.next(BookSheetDetailActivity.class);
        assertEquals(1, sheet.getIntent().getIntExtra("sheetId", 0));
        assertTrue(!popUp.isShowing());
        // the tap is counted for the pop-up
        Pupil.until(() -> server.dump("pops").contains("\"hits\":1"), 5000);
        assertTrue(server.dump("pops").contains("\"hits\":1"));

        // Starting the tabs screen again and waiting 4000 ms must show no new dialog, so the
        // latest dialog is still the same pop-up object.
        Screens.start(new Intent(tabs, MainTabsActivity.class));
        Screens.settle(4000);
        assertTrue(ShadowDialog.getLatestDialog() == popUp);
    }

    @Test
    public void dynamicsListTheClassAndMine() throws Exception {
        // more_message opens the dynamics list, whose first page is the class's and whose second
        // page is the pupil's own.
        feed.findViewById(R.id.more_message).performClick();
        NoticeListActivity list = Pupil.next(NoticeListActivity.class);
        // Waiting for a first-page entry shows the pager has loaded before its pages are read.
        Pupil.await(list, "读完了《小王子》并写了读后感");
        ViewPager pages = (ViewPager) list.findViewById(R.id.viewpager);
        assertTrue(Pupil.texts(pages.getChildAt(0)).contains("布置了阅读任务「寒假共读」"));
        list.findViewById(R.id.bookstore_tab2).performClick();
        assertEquals(1, pages.getCurrentItem());
        // The second page's texts must appear in this exact order, ending with the no-more-data
        // footer; the dates go through BackendServer.seedDate rather than being written out.
        String mine = "[王小明, 通过了《小王子》的阅读测试, " + BackendServer.seedDate("2026-11-06") + " 18:30, 王小明, 收藏了《夏洛的网》, "
                + BackendServer.seedDate("2026-10-18") + " 12:00, 没有更多数据了]";
        // Polls for up to 8000 ms because the second page fills only after its own request
        // answers.
        Pupil.until(() -> mine.equals(Pupil.texts(pages.getChildAt(1)).toString()), 8000);
        assertEquals(mine, Pupil.texts(pages.getChildAt(1)).toString());
    }

    @Test
    public void everyoneIsReadingOpensTheBookDetail() throws Exception {
        feed.findViewById(R.id.rl_all_read_top).performClick();
        PopularBookActivity popular = Pupil.next(PopularBookActivity.class);
        // The row holding the book title is clicked, and the detail it starts must carry bookId
        // 105.
        Pupil.row(Pupil.await(popular, "安徒生童话")).performClick();
        Intent detail = Screens.awaitStarted(3000);
        assertEquals(BookDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, detail.getIntExtra("bookId", 0));
    }

    @Test
    public void bannerNoticeShowsItsPageAndFollowsItsLinks() throws Exception {
        final ViewPager banner = (ViewPager) feed.findViewById(R.id.viewpager);
        // Banner pages exist only once the notices have loaded, so the first child is clicked only
        // after it appears.
        Pupil.until(() -> banner.getChildCount() > 0, 5000);
        banner.getChildAt(0).performClick();
        NoticeActivity notice = Pupil.next(NoticeActivity.class);
        // noticeId travels as a String extra, not an int.
        assertEquals("1", notice.getIntent().getStringExtra("noticeId"));
        final WebView web = (WebView) notice.findViewById(R.id.webview);
        Pupil.until(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        // The notice page is loaded from the local server, with the notice path, the noticeId
        // query and further parameters after it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/notice/1?noticeId=1&"));

        // The bridge object is reached only through reflection in call, so its class is never
        // named here.
        Object page = shadowOf(web).getJavascriptInterface("android");
        call(page, "setTitle", "阅读之星");
        assertTrue(Screens.visibleTexts(notice).contains("阅读之星"));
        // The page passes the student id as an int, and PersonalHomePage receives it as the String
        // extra uid.
        call(page, "goToStudentDetail", 1002);
        assertEquals("1002", Pupil.next(PersonalHomePage.class).getIntent().getStringExtra("uid"));
        call(page, "goToBookDetail", 106);
        Intent book = Screens.awaitStarted(3000);
        assertEquals(BookDetailActivityNew.class.getName(), book.getComponent().getClassName());
        assertEquals(106, book.getIntExtra("bookId", 0));
        call(page, "goToShoppingCart");
        assertEquals(FragmentShoppingCart.class.getName(), Screens.awaitStarted(3000).getComponent().getClassName());
        call(page, "hideTitleBar");
        // A 100 ms settle lets the title bar change apply before its visibility is read.
        Screens.settle(100);
        assertEquals(View.GONE, notice.findViewById(R.id.title_bar).getVisibility());
        // the page's own links stay in it, a link to another site opens in the browser; no plain-http parts on a secure page
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl()));
        // A link to another host returns true and starts an ACTION_VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/"));
        assertEquals(Intent.ACTION_VIEW, Screens.awaitStarted(3000).getAction());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // back from the page must finish the notice screen.
        call(page, "back");
        assertTrue(notice.isFinishing());
    }

    @Test
    public void unknownNoticeSaysSo() throws Exception {
        // Notice 99 is unknown to the server, so the error dialog shows and no URL is ever loaded
        // in the WebView.
        NoticeActivity notice = Screens.start(new Intent(tabs, NoticeActivity.class).putExtra("noticeId", "99"));
        Pupil.until(() -> "公告不存在".equals(dialogText()), 5000);
        assertEquals("公告不存在", dialogText());
        assertNull(shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Reads the content text of the latest SweetAlert dialog and returns null when there is no
     * dialog or no such view, so Pupil.until can poll it without throwing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        return v == null ? null : String.valueOf(((android.widget.TextView) v).getText());
    }

    private static void call(Object bridge, String name, Object... args) throws Exception {
        // getMethods also lists inherited public methods. The first method whose name and
        // parameter count match is invoked and the types are not compared, so bridge names with
        // overloads of equal arity would be ambiguous.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.invoke(bridge, args);
                return;
            }
        }
        // Failing with AssertionError makes a missing bridge method fail the test instead of being
        // skipped silently.
        throw new AssertionError("no bridge call " + name);
    }
}
