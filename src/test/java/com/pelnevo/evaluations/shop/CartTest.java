/*
 * Checks the shopping cart under Robolectric against the JSON the server holds for "cart". The
 * first test adds one book from its detail screen and from its trial reading, so the stored number
 * goes from 1 to 2. It then buys two copies at once and lands on order confirmation. The other
 * tests start from the main tabs: changing a quantity, deleting a book and checking out the rest,
 * refusing checkout for an out-of-stock book or an empty choice, and emptying the totals when a
 * reload fails.
 */
package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookReadActivity;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.activity.shoppingcart.OrderConfirmActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Shopping cart jobs: adding a book, buying at once, quantities, deleting and checking out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CartTest extends Pupil {

    @Test
    public void bookDetailAndTrialReadingAddToTheCartAndBuyNowOpensOrderConfirmation() throws Exception {
        // Logs in without opening the tabs, since this test starts the detail screen directly.
        Pupil.logIn("xiaoming", "read1234");
        // the bookstore opens a book's detail this way
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivityNew.class);
        intent.putExtra("bookId", 101);
        intent.putExtra("type", 0);
        BookDetailActivityNew detail = Screens.start(intent);
        Pupil.await(detail, "小王子");
        detail.findViewById(R.id.ll_add_shopping_cart).performClick();
        // The add-to-cart button opens a popup, and okBtn confirms the count already in it.
        popup().findViewById(R.id.okBtn).performClick();
        Pupil.dialog("成功加入购物车");
        assertTrue(server.dump("cart").contains("\"bookId\":101,\"number\":1"));

        // The trial-reading screen's add button adds the same book again, so the server's number
        // for book 101 rises to 2.
        BookReadActivity read = Pupil.open(detail.findViewById(R.id.ll_try_read));
        read.findViewById(R.id.img_add_book).performClick();
        Pupil.dialog("成功加入购物车");
        assertTrue(server.dump("cart").contains("\"bookId\":101,\"number\":2"));

        detail.findViewById(R.id.ll_buy_now).performClick();
        View pop = popup();
        // count_add raises the buy-now count from 1 to 2, which order confirmation shows as x2.
        pop.findViewById(R.id.count_add).performClick();
        pop.findViewById(R.id.okBtn).performClick();
        Intent next = Screens.awaitStarted(4000);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        OrderConfirmActivity confirm = Screens.start(next);
        Pupil.await(confirm, "x2");
        Pupil.await(confirm, "收货人： 王建国");
    }

    /**
     * Settles 300 ms so the popup can show, then returns the content view of the application's
     * latest popup window.
     */
    private static View popup() {
        Screens.settle(300);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void quantitiesDeleteAndCheckout() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        FragmentShoppingCart cart = Pupil.open(tabs.findViewById(R.id.row_shoppingcart));
        ListView list = (ListView) cart.findViewById(R.id.list_view);
        Pupil.await(cart, "昆虫记");
        // Quantities change only in edit mode: 编辑 enters it and 完成 leaves it, and the label
        // turning back to 编辑 marks the end.
        Pupil.await(cart, "编辑").performClick();
        Screens.settle(300);
        Pupil.row(list, "昆虫记").findViewById(R.id.count_add).performClick();
        Pupil.await(cart, "完成").performClick();
        Pupil.await(cart, "编辑");
        // Cart entry 1 for book 103 must now hold number 2.
        assertTrue(server.dump("cart").contains("\"id\":1,\"uid\":1001,\"bookId\":103,\"number\":2"));

        Pupil.await(cart, "编辑").performClick();
        Screens.settle(300);
        // In edit mode, the checkbox marks the row and btn_go_to_pay asks to delete it, confirmed
        // with 删除.
        Pupil.row(list, "十万个为什么").findViewById(R.id.check_item).performClick();
        cart.findViewById(R.id.btn_go_to_pay).performClick();
        Pupil.tapInDialog("删除");
        Screens.settle(1000);
        assertFalse(server.dump("cart").contains("\"bookId\":106"));
        Pupil.await(cart, "完成").performClick();
        // Back out of edit mode, one book is left chosen, so checkout counts 1.
        Pupil.await(cart, "结算(1)");

        cart.findViewById(R.id.btn_go_to_pay).performClick();
        Intent next = Screens.awaitStarted(4000);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The total is two copies of book 103 at 24 each: 2 × 24 = 48.0, compared with a tolerance
        // of 0.001.
        assertEquals(48.0, next.getDoubleExtra("totalPrise", 0), 0.001);
    }

    @Test
    public void checkoutIsRefusedForABookOutOfStockAndForNothingChosen() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        FragmentShoppingCart cart = Pupil.open(tabs.findViewById(R.id.row_shoppingcart));
        // Both seeded books start chosen, so checkout counts 2, and one of them is out of stock.
        Pupil.await(cart, "结算(2)");
        cart.findViewById(R.id.btn_go_to_pay).performClick();
        assertTrue(Pupil.awaitToast("《十万个为什么》库存不足", 8000));
        // From all chosen, cbx_choose_all clears every choice, so the second attempt has nothing
        // chosen.
        cart.findViewById(R.id.cbx_choose_all).performClick();
        cart.findViewById(R.id.btn_go_to_pay).performClick();
        assertTrue(Pupil.awaitToast("请先选择要购买的书籍", 8000));
        // Neither refusal may start another screen.
        assertEquals(null, Screens.nextStarted());
    }

    @Test
    public void aFailedReloadEmptiesTheTotalsWithTheList() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        FragmentShoppingCart cart = Pupil.open(tabs.findViewById(R.id.row_shoppingcart));
        Pupil.await(cart, "结算(2)");
        // With the server stopped, the pull-to-refresh load fails, and the totals must follow the
        // emptied list to 结算(0).
        server.stop();
        ((com.chanven.lib.cptr.PtrFrameLayout) cart.findViewById(R.id.list_view_frame)).autoRefresh(true);
        Pupil.await(cart, "结算(0)");
    }
}
