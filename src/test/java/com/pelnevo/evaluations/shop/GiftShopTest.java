package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.giftshop.GiftDetailActivity;
import com.pelnevo.evaluations.activity.giftshop.GiftOrderActivity;
import com.pelnevo.evaluations.activity.giftshop.GiftShopActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The credit gift shop: browsing, a gift's detail and its exchange, my credits and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GiftShopTest {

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
    public void anExchangeNeedsEnoughCreditsThenTakesThemAndShowsInTheOrders() throws Exception {
        MainTabsActivity tabs = Shop.tabs();
        GiftShopActivity shop = Shop.open(tabs.findViewById(R.id.row_point_buy));
        Shop.await(shop, "电子书兑换码");
        AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.gridView);
        GiftDetailActivity detail = Shop.open(Shop.row(grid, "木质书签套装").findViewById(R.id.btn_gift));
        Shop.await(detail, "我的积分：120");
        detail.findViewById(R.id.btn_plus).performClick();
        GiftOrderActivity twice = Shop.open(Shop.await(detail, "立即兑换"));
        Shop.await(twice, "200");
        twice.findViewById(R.id.btn_duihuan).performClick();
        Shop.dialog("积分不足");

        detail.findViewById(R.id.btn_minus).performClick();
        GiftOrderActivity once = Shop.open(detail.findViewById(R.id.btn_exchange));
        Shop.await(once, "收货人： 王建国");
        once.findViewById(R.id.btn_duihuan).performClick();
        Dialog done = Shop.dialog("20");
        OrderDetailActivity order = Shop.open(done.findViewById(R.id.btn_go_order));
        Shop.await(order, "待发货");
        Shop.await(order, "木质书签套装");
        assertTrue(server.dump("users").contains("avatar-1001.png\",\"credits\":20,"));

        Activity orders = Shop.open(shop.findViewById(R.id.ly_history));
        Shop.await(orders, "待发货");
    }

    @Test
    public void anExchangedOutGiftCannotBeExchanged() throws Exception {
        Shop.login();
        // the gift shop's rows open a gift's detail this way
        ActivityInterface.startGiftDetailActivity(RuntimeEnvironment.getApplication(), 3);
        GiftDetailActivity detail = Screens.start(Screens.awaitStarted(3000));
        Shop.await(detail, "已兑完");
        assertFalse(detail.findViewById(R.id.btn_exchange).isEnabled());
    }

    @Test
    public void myCreditsListWhatCameAndWentAndOpenTheRules() throws Exception {
        MainTabsActivity tabs = Shop.tabs();
        Activity credits = Shop.open(tabs.findViewById(R.id.ll_point));
        Shop.await(credits, "120");
        Shop.await(credits, "完成阅读任务");
        Shop.await(credits, "-100");
        Activity rules = Shop.open(credits.findViewById(R.id.ly_credits_rules));
        Screens.settle(1000);
        assertEquals(server.baseUrl() + "h5/page/creditRule?from=app",
                Shadows.shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
