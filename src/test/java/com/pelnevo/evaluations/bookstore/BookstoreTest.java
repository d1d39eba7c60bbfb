/*
 * Tests the bookstore tab against the BackendServer: the graded book list with its category, grade
 * and sort filters, and the search screen with its saved history. It also covers a school book
 * sheet that opens its explanation page and adds its books to the cart. Each test logs in and
 * opens the tab through openStore, then works on the views of the fragment it finds, matching
 * content by text. Screens the tab starts are read from the intents Screens records, and are
 * started by hand when needed. The tall screen configuration gives the lists room to lay out more
 * rows at once.
 */
package com.pelnevo.evaluations.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookSheetDetailActivity;
import com.pelnevo.evaluations.activity.bookstore.BookSheetIntroduceActivity;
import com.pelnevo.evaluations.activity.bookstore.FragmentBookStore;
import com.pelnevo.evaluations.activity.bookstore.SearchActivity;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bookstore tab: the graded store with its filters, the search, and the school's book sheets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BookstoreTest extends Pupil {

    /**
     * Logs in, opens the main tabs, taps the second tab and returns the FragmentBookStore among
     * the activity's fragments; if the tab added none, an AssertionError stops the test.
     */
    private FragmentBookStore openStore() throws Exception {
        MainTabsActivity main = Screens.start(Pupil.logIn("xiaoming", "read1234"));
        main.findViewById(R.id.tab_second).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBookStore) {
                return (FragmentBookStore) f;
            }
        }
        throw new AssertionError("no bookstore tab");
    }

    private static String shown(View root) {
        // Joins all texts under root into one string, so tests can check what is shown with
        // contains and compare positions with indexOf.
        return Pupil.texts(root).toString();
    }

    @Test
    public void theStoreShowsThePupilsGradeAndFiltersByCategoryGradeAndSort() throws Exception {
        View list = openStore().bookStoreFragment.getView();
        // The list opens on the pupil's own grade, 三年级, where 小王子 is listed and 十万个为什么 is not.
        assertNotNull(Pupil.await(list, "小王子", 8000));
        assertTrue(shown(list).contains("三年级"));
        assertFalse(shown(list).contains("十万个为什么"));

        // Each filter tab opens a pop-up, so the choice is made in the top window after a short
        // settle; choose1 picks the category 科普, which removes 小王子 and shows 昆虫记.
        list.findViewById(R.id.choose1).performClick();
        Screens.settle(200);
        Pupil.clickRow(Pupil.topWindow(), "科普");
        assertTrue(Pupil.awaitGone(list, "小王子", 8000));
        assertTrue(shown(list).contains("昆虫记"));

        // The grade filter choose set to 全部年级 brings in 十万个为什么, which the pupil's grade left out.
        list.findViewById(R.id.choose).performClick();
        Screens.settle(200);
        Screens.withText(Pupil.topWindow(), "全部年级").performClick();
        assertNotNull(Pupil.await(list, "十万个为什么", 8000));

        // The 最新 sort is checked by polling for up to 8000 ms until 十万个为什么 comes before 昆虫记 in the
        // shown text.
        list.findViewById(R.id.choose2).performClick();
        Screens.settle(200);
        Pupil.clickRow(Pupil.topWindow(), "最新");
        assertTrue(shown(list), Pupil.until(() -> shown(list).indexOf("十万个为什么") < shown(list).indexOf("昆虫记"), 8000));
        // the sort tab shows the arrow of the chosen order
        assertNotNull(((ImageView) list.findViewById(R.id.choose2).findViewById(R.id.descIcon)).getDrawable());

        // Tapping the row must start BookDetailActivityNew with bookId 106; 0 is the default when
        // the extra is missing.
        Pupil.tapRow(Screens.withText(list, "十万个为什么"));
        Intent detail = Screens.nextStarted();
        assertEquals(BookDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(106, detail.getIntExtra("bookId", 0));
    }

    @Test
    public void searchShowsTheBooksKeepsTheWordsAndOpensTheDetail() throws Exception {
        FragmentBookStore store = openStore();
        // The search intent is kept so the same screen can be started a second time to check its
        // saved history.
        store.getView().findViewById(R.id.iv_search).performClick();
        Intent open = Screens.nextStarted();
        SearchActivity search = Screens.start(open);
        View root = search.getWindow().getDecorView();

        // An empty search shows 请输入要搜索的内容.
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(Pupil.dialogTexts().contains("请输入要搜索的内容"));

        ((EditText) search.findViewById(R.id.edit_search)).setText("夏洛");
        search.findViewById(R.id.tv_search).performClick();
        // 夏洛 finds 夏洛的网 but not 小王子, and that row opens the detail with bookId 102.
        assertNotNull(Pupil.await(root, "夏洛的网", 8000));
        assertFalse(shown(root).contains("小王子"));
        Pupil.tapRow(Screens.withText(root, "夏洛的网"));
        Intent detail = Screens.nextStarted();
        assertEquals(BookDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("bookId", 0));

        ((EditText) search.findViewById(R.id.edit_search)).setText("没有这本书");
        search.findViewById(R.id.tv_search).performClick();
        // A word with no match clears the earlier result.
        assertTrue(Pupil.awaitGone(root, "夏洛的网", 8000));

        // A new SearchActivity lists the earlier words in ly_history, so the history outlives the
        // first screen; clicking 夏洛 runs that search again.
        SearchActivity again = Screens.start(open);
        View history = again.findViewById(R.id.ly_history);
        assertNotNull(Screens.withText(history, "没有这本书"));
        Pupil.clickRow(history, "夏洛");
        assertNotNull(Pupil.await(again.getWindow().getDecorView(), "夏洛的网", 8000));
        // After btn_clear_history and an emptied box, 夏洛 must no longer be in the history.
        again.findViewById(R.id.btn_clear_history).performClick();
        ((EditText) again.findViewById(R.id.edit_search)).setText("");
        Screens.settle(200);
        assertNull(Screens.withText(history, "夏洛"));
    }

    @Test
    public void aBookSheetListsItsBooksExplainsItselfAndGoesIntoTheCart() throws Exception {
        FragmentBookStore store = openStore();
        // bookstore_tab2 switches to the sheets list, the second child fragment of the store.
        store.getView().findViewById(R.id.bookstore_tab2).performClick();
        Screens.settle(300);
        View sheets = store.getChildFragmentManager().getFragments().get(1).getView();
        View title = Pupil.await(sheets, "三年级寒假必读", 8000);
        assertNotNull(title);
        // Pupil.row finds the row that holds the sheet's title, and the first child of its
        // ll_content opens the sheet.
        ViewGroup row = (ViewGroup) Pupil.row(title);
        ((ViewGroup) row.findViewById(R.id.ll_content)).getChildAt(0).performClick();
        BookSheetDetailActivity sheet = Screens.start(Screens.nextStarted());
        View root = sheet.getWindow().getDecorView();
        assertNotNull(Pupil.await(root, "夏洛的网", 8000));
        assertTrue(shown(root).contains("小王子"));

        // 说明 starts BookSheetIntroduceActivity, whose WebView must have loaded a URL ending in
        // h5/sheet/1.
        Screens.withText(root, "说明").performClick();
        Intent explain = Screens.nextStarted();
        assertEquals(BookSheetIntroduceActivity.class.getName(), explain.getComponent().getClassName());
        BookSheetIntroduceActivity intro = Screens.start(explain);
        String page = shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("h5/sheet/1"));

        // tv_post, confirmed with 确定, must start the shopping cart within 8000 ms and leave a cart
        // entry for uid 1001 and book 103 on the server.
        sheet.findViewById(R.id.tv_post).performClick();
        Screens.withText(Pupil.topWindow(), "确定").performClick();
        Intent cart = Screens.awaitStarted(8000);
        assertEquals(FragmentShoppingCart.class.getName(), cart.getComponent().getClassName());
        String stored = server.dump("cart");
        assertTrue(stored, stored.contains("\"uid\":1001,\"bookId\":103"));
    }
}
