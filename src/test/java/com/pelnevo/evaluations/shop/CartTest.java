package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnevo.common.module.bookstore.bean.ShopItemBean;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookReadActivity;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.activity.shoppingcart.OrderConfirmActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Screens;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shopping cart jobs: adding a book, buying at once, quantities, deleting and checking out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CartTest {

    private BackendServer server;

    @Before
    public void up() throws Exception {
        server = BackendServer.start(Integer.getInteger("server.port", 8765));
    }

    @After
    public void down() {
        server.stop();
    }

    @Test
    public void trialReadingAddsToTheCartAndBuyNowOpensOrderConfirmation() throws Exception {
        Shop.login();
        // the book detail opens trial reading and buy-now by these routes, with these extras
        ARouter.getInstance().build("/bookstore/BookReadActivity").withInt("bookId", 101).withString("bookName", "小王子")
                .withString("url", server.baseUrl() + "h5/page/faq").withInt("stock", 5).navigation();
        BookReadActivity read = Screens.start(Screens.awaitStarted(3000));
        read.findViewById(R.id.img_add_book).performClick();
        Shop.dialog("成功加入购物车");
        assertTrue(server.dump("cart").contains("\"bookId\":101,\"number\":1"));

        ArrayList<ShopItemBean> beans = new ArrayList<ShopItemBean>();
        ShopItemBean book = new ShopItemBean();
        book.setBookId(101);
        book.setBookName("小王子");
        book.setNumber(2);
        book.setDiscountPrice(18.8);
        book.setPrice(25);
        beans.add(book);
        ARouter.getInstance().build("/shoppingcart/OrderConfirmActivity1").withSerializable("data", beans)
                .withDouble("totalPrise", 37.6).withDouble("vipTotalPrise", 30).navigation();
        Intent next = Screens.awaitStarted(3000);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        OrderConfirmActivity confirm = Screens.start(next);
        Shop.await(confirm, "小王子");
        Shop.await(confirm, "收货人： 王建国");
    }

    @Test
    public void quantitiesDeleteAndCheckout() throws Exception {
        MainTabsActivity tabs = Shop.tabs();
        FragmentShoppingCart cart = Shop.open(tabs.findViewById(R.id.row_shoppingcart));
        ListView list = (ListView) cart.findViewById(R.id.list_view);
        Shop.await(cart, "昆虫记");
        Shop.await(cart, "编辑").performClick();
        Screens.settle(300);
        Shop.row(list, "昆虫记").findViewById(R.id.count_add).performClick();
        Shop.await(cart, "完成").performClick();
        Shop.await(cart, "编辑");
        assertTrue(server.dump("cart").contains("\"id\":1,\"uid\":1001,\"bookId\":103,\"number\":2"));

        Shop.await(cart, "编辑").performClick();
        Screens.settle(300);
        Shop.row(list, "十万个为什么").findViewById(R.id.check_item).performClick();
        cart.findViewById(R.id.btn_go_to_pay).performClick();
        Shop.tap("删除");
        Screens.settle(1000);
        assertFalse(server.dump("cart").contains("\"bookId\":106"));
        Shop.await(cart, "完成").performClick();
        Shop.await(cart, "结算(1)");

        cart.findViewById(R.id.btn_go_to_pay).performClick();
        Intent next = Screens.awaitStarted(4000);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(48.0, next.getDoubleExtra("totalPrise", 0), 0.001);
    }

    @Test
    public void checkoutIsRefusedForABookOutOfStockAndForNothingChosen() throws Exception {
        MainTabsActivity tabs = Shop.tabs();
        FragmentShoppingCart cart = Shop.open(tabs.findViewById(R.id.row_shoppingcart));
        Shop.await(cart, "结算(2)");
        cart.findViewById(R.id.btn_go_to_pay).performClick();
        Shop.toast("《十万个为什么》库存不足");
        cart.findViewById(R.id.cbx_choose_all).performClick();
        cart.findViewById(R.id.btn_go_to_pay).performClick();
        Shop.toast("请先选择要购买的书籍");
        assertEquals(null, Screens.nextStarted());
    }
}
