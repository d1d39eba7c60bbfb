/*
 * Exercises the book detail screen for the pupil logged in as xiaoming, whose records the
 * assertions find under uid 1001. Each test opens a book by id and title and acts through the
 * screen's views. It then checks both the screen and the server's stored records, which
 * server.dump returns as JSON text. writeIn carries the shared comment-and-reply path: the detail
 * opens CustomInputActivity, the text is submitted, the confirm dialog is dismissed and a result
 * is handed back to the detail. Tests run in a 360 by 1200 dp configuration.
 */
package com.pelnevo.evaluations.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.bookstore.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.CustomInputActivity;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookReadActivity;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The book detail: the book, collecting it, its comments, its good reading thoughts and trial reading. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BookDetailTest extends Pupil {

    @Before
    public void setUp() throws Exception {
        // the app keeps the cart count for the whole process; each test starts as a fresh app
        GlobalContext.getInstance().setShopCarCount(-1);
        // Stored records in these tests carry uid 1001 for this login.
        Pupil.logIn("xiaoming", "read1234");
    }

    /**
     * The decor view, so searches by text also cover views outside the content layout.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Types into the comment screen the detail opened, taps 完成 and confirms the answer (tip). */
    private static void writeIn(Activity opener, String text, String tip) throws Exception {
        // Takes the next started Intent, so the caller must have tapped the comment or reply
        // control just before; anything started in between fails the class check.
        Intent input = Screens.nextStarted();
        assertEquals(CustomInputActivity.class.getName(), input.getComponent().getClassName());
        CustomInputActivity screen = Screens.start(input);
        ((EditText) screen.findViewById(R.id.edt)).setText(text);
        Screens.withText(root(screen), "完成").performClick();
        // Waits up to 8 seconds for the tip, then looks up the 确定 button with no wait and taps it.
        assertNotNull(Pupil.awaitWindowText(tip, 8000));
        Pupil.awaitWindowText("确定", 0).performClick();
        // Waiting for the input screen to finish confirms that the tap closed it.
        assertTrue(Pupil.until(screen::isFinishing, 8000));
        // Delivers RESULT_CANCELED with no data to the opener for the input Intent, closing the
        // round trip the detail started; callers then await the new text on the detail itself.
        shadowOf(opener).receiveResult(input, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void theDetailShowsTheBookAndCollectsItAndTheRouteOpensIt() throws Exception {
        BookDetailActivityNew detail = Pupil.openBook(101, "小王子");
        String shown = Pupil.texts(root(detail)).toString();
        assertTrue(shown, shown.contains("圣埃克苏佩里") && shown.contains("￥18.8") && shown.contains("已写读后感"));
        // The cart badge must reach 3; setUp reset the process-wide count to -1, so this value
        // comes from this run and not from an earlier test.
        assertEquals("3", Pupil.awaitText(detail.findViewById(R.id.tv_cart_num), "3"));

        detail.findViewById(R.id.iv_collect).performClick();
        // Collecting raises the count from 58 to 59 and uncollecting brings it back, each checked
        // on screen, in the toast and in the server's collections.
        assertEquals("59", Pupil.awaitText(detail.findViewById(R.id.tv_collect_num), "59"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.dump("collections").contains("\"uid\":1001,\"bookId\":101"));
        detail.findViewById(R.id.iv_collect).performClick();
        assertEquals("58", Pupil.awaitText(detail.findViewById(R.id.tv_collect_num), "58"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.dump("collections").contains("\"uid\":1001,\"bookId\":101"));

        // the popular-books list and the order screens open a book by its route
        ActivityInterface.startBookDetailActivity(detail, 104, 0);
        // startBookDetailActivity(detail, 104, 0) must start BookDetailActivityNew with bookId
        // 104; the routed screen itself is not started here.
        Intent routed = Screens.nextStarted();
        assertEquals(BookDetailActivityNew.class.getName(), routed.getComponent().getClassName());
        assertEquals(104, routed.getIntExtra("bookId", 0));
    }

    @Test
    public void commentsArePostedLikedAnsweredAndDeleted() throws Exception {
        BookDetailActivityNew detail = Pupil.openBook(101, "小王子");
        View root = root(detail);
        assertNotNull(Pupil.await(root, "玫瑰花是小王子最在乎的。", 8000));

        detail.findViewById(R.id.rl_praise).performClick();
        // Liking the book takes its count to 231 and stores a bookGoods record for uid 1001 and
        // book 101.
        assertEquals("231", Pupil.awaitText(detail.findViewById(R.id.tv_praise_num), "231"));
        assertTrue(server.dump("bookGoods").contains("{\"uid\":1001,\"bookId\":101}"));

        detail.findViewById(R.id.tv_comment).performClick();
        writeIn(detail, "狐狸说的话我记住了。", "评论成功");
        View mine = Pupil.await(root, "狐狸说的话我记住了。", 8000);
        assertNotNull(mine);

        // Pupil.row turns the matched text into its list row, so that row's own like and reply
        // controls are used.
        View other = Pupil.row(Screens.withText(root, "玫瑰花是小王子最在乎的。"));
        other.findViewById(R.id.ll_praise).performClick();
        assertEquals("1", Pupil.awaitText(other.findViewById(R.id.tv_praise_num), "1"));
        // The stored comment must keep its content and seeded time and gain 1001 as its only like.
        assertTrue(server.dump("comments").contains("\"content\":\"玫瑰花是小王子最在乎的。\",\"time\":\"" + BackendServer.seedDate("2026-11-05") + " 08:10\",\"likes\":[1001]"));

        other.findViewById(R.id.ll_reply).performClick();
        writeIn(detail, "我也这么觉得。", "回复评论成功");
        // A reply shows as the replier's name, 回复, the original author's name, then the text.
        assertNotNull(Pupil.await(root, "王小明回复赵小刚：我也这么觉得。", 8000));

        // Long-pressing the top area of the pupil's own comment opens a list dialog; item 0 and
        // then 确定 delete it, and both the view and the server record must go.
        Pupil.row(Pupil.await(root, "狐狸说的话我记住了。", 8000)).findViewById(R.id.top).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Pupil.awaitWindowText("确定", 2000).performClick();
        assertTrue(Pupil.awaitGone(root, "狐狸说的话我记住了。", 8000));
        assertFalse(server.dump("comments").contains("狐狸说的话我记住了。"));
    }

    @Test
    public void goodThoughtsAreLikedKeptAndOpened() throws Exception {
        BookDetailActivityNew detail = Pupil.openBook(101, "小王子");
        View root = root(detail);
        detail.findViewById(R.id.btn_good_article).performClick();
        View row = Pupil.row(Pupil.await(root, "真正重要的东西用眼睛是看不见的。", 8000));

        row.findViewById(R.id.ll_praise).performClick();
        assertEquals("0", Pupil.awaitText(row.findViewById(R.id.tv_praise_num), "0"));
        View other = Pupil.row(Screens.withText(root, "我也想要一只狐狸朋友。"));
        other.findViewById(R.id.ll_love).performClick();
        assertEquals("2", Pupil.awaitText(other.findViewById(R.id.tv_love_num), "2"));
        // Favouring the second thought appends 1001 after the existing 1002, and the dump must
        // keep that order; a good thought must also show no likes and 1001 as its favourite.
        String stored = server.dump("thoughts");
        assertTrue(stored, stored.contains("\"isGood\":true,\"likes\":[],\"favorites\":[1001]")
                && stored.contains("\"favorites\":[1002,1001]"));

        // Tapping the row's top opens the thought detail, which must show its text, the book title
        // in 《》 and the teacher's remark.
        row.findViewById(R.id.top).performClick();
        Intent open = Screens.nextStarted();
        assertEquals(BookThoughtDetailActivity.class.getName(), open.getComponent().getClassName());
        BookThoughtDetailActivity thought = Screens.start(open);
        assertNotNull(Pupil.await(thought, "真正重要的东西用眼睛是看不见的。"));
        String shown = Pupil.texts(root(thought)).toString();
        assertTrue(shown, shown.contains("《小王子》") && shown.contains("老师点评：体会很深刻。"));
    }

    @Test
    public void trialReadingShowsThePagesAndPutsTheBookInTheCart() throws Exception {
        BookDetailActivityNew detail = Pupil.openBook(101, "小王子");
        detail.findViewById(R.id.ll_try_read).performClick();
        BookReadActivity read = Screens.start(Screens.nextStarted());
        // The trial page must be the server's read page for book 101, loaded in the reader's
        // WebView.
        String page = shadowOf((WebView) read.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("h5/read/101"));

        read.findViewById(R.id.img_add_book).performClick();
        assertNotNull(Pupil.awaitWindowText("成功加入购物车", 8000));
        assertTrue(server.dump("cart").contains("\"uid\":1001,\"bookId\":101,\"number\":1"));
        // Adding from the reader puts one copy in the cart for uid 1001 and logs a credit of 1
        // with reason 听书.
        assertTrue(server.dump("creditLog").contains("\"uid\":1001,\"amount\":1,\"reason\":\"听书\""));
    }

    @Test
    public void theBookIsSharedWithTheLinkTheServerGives() throws Exception {
        BookDetailActivityNew detail = Pupil.openBook(101, "小王子");
        detail.findViewById(R.id.iv_share).performClick();
        assertTrue(Pupil.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 8000));
        // As in the quiz share test, the list's click listener is an inner class whose this$0 is
        // the share panel; its mTitle and mUrl hold what would be shared.
        Object panel = ReflectionHelpers.getField(ShadowAlertDialog.getLatestAlertDialog().getListView().getOnItemClickListener(), "this$0");
        assertEquals("你的好友向你推荐《小王子》", ReflectionHelpers.getField(panel, "mTitle"));
        assertEquals(server.baseUrl() + "h5/share/book/101", ReflectionHelpers.getField(panel, "mUrl"));
    }

    @Test
    public void emptyCommentsAndAnEmptyStockAreRefused() throws Exception {
        // Book 106 is the one with no stock, so adding it to the cart is refused in a dialog.
        BookDetailActivityNew detail = Pupil.openBook(106, "十万个为什么");
        detail.findViewById(R.id.ll_add_shopping_cart).performClick();
        assertTrue(Pupil.dialogTexts().contains("库存已为0"));

        detail.findViewById(R.id.tv_comment).performClick();
        CustomInputActivity input = Screens.start(Screens.nextStarted());
        // An empty field and a field of two spaces are refused with different messages, the second
        // only after waiting up to 8 seconds; either way no comment for book 106 reaches the
        // server.
        Screens.withText(root(input), "完成").performClick();
        assertTrue(Pupil.dialogTexts().contains("请输入点什么吧~"));
        ((EditText) input.findViewById(R.id.edt)).setText("  ");
        Screens.withText(root(input), "完成").performClick();
        assertNotNull(Pupil.awaitWindowText("评论内容不能为空", 8000));
        assertFalse(server.dump("comments").contains("\"bookId\":106"));
    }
}
