/*
 * Checks the credit gift shop against the JSON the server holds for "users". In the exchange test
 * the pupil holds 120 credits. Two of a gift cost 200 and are refused, and one is exchanged,
 * leaving 20. The new order then shows in its detail and in the shop history. Another test opens
 * gift 3, whose stock is gone, and expects the exchange button to be disabled. The last test lists
 * credit income and spending and checks that the rules page loads the server's rule URL in a
 * WebView.
 */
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
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The credit gift shop: browsing, a gift's detail and its exchange, my credits and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GiftShopTest extends Pupil {

    @Test
    public void anExchangeNeedsEnoughCreditsThenTakesThemAndShowsInTheOrders() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        GiftShopActivity shop = Pupil.open(tabs.findViewById(R.id.row_point_buy));
        Pupil.await(shop, "电子书兑换码");
        AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.gridView);
        // Gift rows are found by title, and the row's btn_gift opens that gift's detail.
        GiftDetailActivity detail = Pupil.open(Pupil.row(grid, "木质书签套装").findViewById(R.id.btn_gift));
        Pupil.await(detail, "我的积分：120");
        // btn_plus makes the count 2, so the order asks 200 credits, more than the 120 held.
        detail.findViewById(R.id.btn_plus).performClick();
        GiftOrderActivity twice = Pupil.open(Pupil.await(detail, "立即兑换"));
        Pupil.await(twice, "200");
        twice.findViewById(R.id.btn_duihuan).performClick();
        Pupil.dialog("积分不足");

        // btn_minus returns the count to 1, costing 100 credits and leaving 120 − 100 = 20.
        detail.findViewById(R.id.btn_minus).performClick();
        GiftOrderActivity once = Pupil.open(detail.findViewById(R.id.btn_exchange));
        Pupil.await(once, "收货人： 王建国");
        once.findViewById(R.id.btn_duihuan).performClick();
        // The success dialog is found by the remaining credits, 20, and its btn_go_order opens the
        // new order.
        Dialog done = Pupil.dialog("20");
        OrderDetailActivity order = Pupil.open(done.findViewById(R.id.btn_go_order));
        Pupil.await(order, "待发货");
        Pupil.await(order, "木质书签套装");
        // User 1001 must now hold 20 credits; the avatar suffix ties the match to that user's
        // record.
        assertTrue(server.dump("users").contains("avatar-1001.png\",\"credits\":20,"));

        Activity orders = Pupil.open(shop.findViewById(R.id.ly_history));
        Pupil.await(orders, "待发货");
    }

    @Test
    public void anExchangedOutGiftCannotBeExchanged() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // the gift shop's rows open a gift's detail this way
        ActivityInterface.startGiftDetailActivity(RuntimeEnvironment.getApplication(), 3);
        GiftDetailActivity detail = Screens.start(Screens.awaitStarted(3000));
        Pupil.await(detail, "已兑完");
        assertFalse(detail.findViewById(R.id.btn_exchange).isEnabled());
    }

    @Test
    public void myCreditsListWhatCameAndWentAndOpenTheRules() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        Activity credits = Pupil.open(tabs.findViewById(R.id.ll_point));
        Pupil.await(credits, "120");
        Pupil.await(credits, "完成阅读任务");
        // Income and spending both show, with spending written with a minus sign.
        Pupil.await(credits, "-100");
        Activity rules = Pupil.open(credits.findViewById(R.id.ly_credits_rules));
        Screens.settle(1000);
        // The rules URL is the server's base URL plus the rule path with from=app.
        assertEquals(server.baseUrl() + "h5/page/creditRule?from=app",
                Shadows.shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
