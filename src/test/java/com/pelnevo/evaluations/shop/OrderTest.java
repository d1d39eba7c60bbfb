/*
 * Checks ordering against the JSON the server holds for "orders" and "payments". confirmInsectBook
 * unchooses one cart book and checks out, so confirmation holds only 昆虫记. The tests cover payments
 * that stay unpaid, the invoice title and coupon choice, and a payment forced through Alipay's
 * test switch. They also cancel an order from the orders list, check an order's detail with its
 * invoice, service call and deletion, and check the order of logistics entries. down resets the
 * switch after every test.
 */
package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.OrderBillDetailActivity;
import com.pelnevo.evaluations.activity.pay.PayActivity;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.activity.shoppingcart.OrderConfirmActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;
import com.tsy.pay.alipay.Alipay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Order jobs: confirming an order, paying it (never paid here), the orders list, an order's detail, logistics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrderTest extends Pupil {

    /**
     * Runs after every test, so a forced Alipay success set by one test can't carry into the
     * others.
     */
    @After
    public void down() {
        Alipay.setResultForTest(false);
    }

    /** From the cart to order confirmation with the book that is in stock. */
    private OrderConfirmActivity confirmInsectBook() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        FragmentShoppingCart cart = Pupil.open(tabs.findViewById(R.id.row_shoppingcart));
        Pupil.await(cart, "十万个为什么");
        // Both cart books start chosen, so clicking 十万个为什么's checkbox unchooses it and leaves 昆虫记
        // alone.
        Pupil.row((ListView) cart.findViewById(R.id.list_view), "十万个为什么").findViewById(R.id.check_item).performClick();
        return Pupil.open(cart.findViewById(R.id.btn_go_to_pay));
    }

    @Test
    public void aConfirmedOrderGoesToPaymentAndStaysUnpaid() throws Exception {
        OrderConfirmActivity confirm = confirmInsectBook();
        Pupil.await(confirm, "收货人： 王建国");
        // Confirmation applies the 无门槛5元 coupon by default and adds 6.00 freight: 24 − 5 + 6 =
        // 25.00, the amount on the pay screen.
        Pupil.await(confirm, "无门槛5元");
        Pupil.await(confirm, "运费：￥6.00");
        PayActivity pay = Pupil.open(confirm.findViewById(R.id.btn_go_to_pay));
        Pupil.await(pay, "25.00");
        // Opening the pay screen has already created the order in state 0, before any payment.
        assertTrue(server.dump("orders").contains("\"state\":0,\"createTime\""));

        pay.findViewById(R.id.btn_pay).performClick();
        // The first attempt, on the default channel, ends in a 支付取消 toast.
        assertTrue(Pupil.awaitToast("支付取消", 8000));
        pay.findViewById(R.id.ly_weixin).performClick();
        // The WeChat attempt is cancelled too, so pay stays open and nothing starts. The payment
        // record stays unpaid at 25.0, and order 5 keeps state 0.
        pay.findViewById(R.id.btn_pay).performClick();
        Screens.settle(1500);
        assertTrue(Pupil.awaitToast("支付取消", 8000));
        assertFalse(pay.isFinishing());
        assertNull(Screens.nextStarted());
        assertTrue(server.dump("payments").contains("\"channel\":\"wxpay\",\"price\":25.0,\"state\":\"unpaid\""));
        assertTrue(server.dump("orders").matches(".*\"id\":5,\"code\":\"B[0-9]+\",\"uid\":1001,\"state\":0,.*"));
    }

    @Test
    public void confirmationAsksForAnInvoiceTitleAndTakesTheCouponChosen() throws Exception {
        OrderConfirmActivity confirm = confirmInsectBook();
        // 19.00 is 24 minus the default 5 coupon, before freight.
        Pupil.await(confirm, "￥19.00");
        confirm.findViewById(R.id.cbx_invoice).performClick();
        // With the invoice ticked and no title typed, payment is blocked with a toast.
        confirm.findViewById(R.id.btn_go_to_pay).performClick();
        assertTrue(Pupil.awaitToast("请填写发票抬头信息", 8000));

        Activity coupons = Pupil.open(confirm.findViewById(R.id.ly_youhuijuan));
        Pupil.await(coupons, "无门槛5元");
        ListView list = (ListView) coupons.findViewById(R.id.list_view);
        // Row 0 of the coupon list means no coupon, so the subtotal returns to 24.00 and payment
        // becomes 24 + 6 = 30.00.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Pupil.await(confirm, "不使用任何优惠券");
        Pupil.await(confirm, "￥24.00");
        Pupil.type(confirm, R.id.edt_fapiao, "王建国");
        PayActivity pay = Pupil.open(confirm.findViewById(R.id.btn_go_to_pay));
        Pupil.await(pay, "30.00");
        // The server order must have no coupon and carry the typed invoice title.
        assertTrue(server.dump("orders").contains("\"couponId\":0,\"couponAmount\":0.0"));
        assertTrue(server.dump("orders").contains("\"isTicket\":1,\"ticketType\":0,\"ticketTitle\":\"王建国\",\"invoiceStatus\":0"));
    }

    @Test
    public void onlyATestMakesAPaymentGoThroughToTheOrderDetail() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // Forces Alipay's result to success for this test only; down resets it.
        Alipay.setResultForTest(true);
        // the orders list's pay button opens the pay screen this way
        ActivityInterface.startPayActivity(RuntimeEnvironment.getApplication(), 0, "2", "B202611150002", "27.00");
        PayActivity pay = Screens.start(Screens.awaitStarted(3000));
        pay.findViewById(R.id.btn_pay).performClick();
        Intent next = Screens.awaitStarted(5000);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theOrdersListCancelsAnUnpaidOrder() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        Activity orders = Pupil.open(tabs.findViewById(R.id.row_order));
        Pupil.await(orders, "取消订单").performClick();
        // Two dialogs are answered 确定 in turn before the cancellation is checked.
        Pupil.tapInDialog("确定");
        Pupil.tapInDialog("确定");
        // The unpaid order must now have state 4 on the server.
        assertTrue(server.dump("orders").contains("\"code\":\"B202611150002\",\"uid\":1001,\"state\":4"));
        // the unpaid tab reloads empty
        Pupil.await(orders, "您还没有任何订单哦...");
    }

    @Test
    public void orderDetailShowsTheInvoiceCallsServiceAndDeletesAFinishedOrder() throws Exception {
        // Logs in through the tabs, although the detail screen is then started directly.
        Pupil.tabs("xiaoming", "read1234");
        // the orders list opens a book order's detail this way
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("id", "1");
        OrderDetailActivity detail = Screens.start(intent);
        Pupil.await(detail, "B202610010001");
        // Order 1 shows as invoiced, and rl_bill opens the invoice with its title, code and
        // amount.
        Pupil.await(detail, "已开票");
        OrderBillDetailActivity bill = Pupil.open(detail.findViewById(R.id.rl_bill));
        Pupil.await(bill, "发票抬头：王建国");
        Pupil.await(bill, "发票代码：044001900111");
        Pupil.await(bill, "发票金额：￥50.80");

        detail.findViewById(R.id.ll_contact).performClick();
        // The contact button starts an ACTION_DIAL intent, and the number is the tel URI's
        // scheme-specific part.
        Intent dial = Screens.awaitStarted(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("400-800-1234", dial.getData().getSchemeSpecificPart());

        // Deleting after confirmation must remove the order's code from the server.
        detail.findViewById(R.id.btn_delete_order).performClick();
        Pupil.tapInDialog("删除");
        Screens.settle(1500);
        assertFalse(server.dump("orders").contains("B202610010001"));
    }

    @Test
    public void logisticsShowsTheParcelsTrackNewestFirst() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        Activity orders = Pupil.open(tabs.findViewById(R.id.row_order));
        LogisticsActivity logistics = Pupil.open(Pupil.await(orders, "查看物流"));
        Pupil.await(logistics, "中通快递：");
        Pupil.await(logistics, "ZT0000000004");
        ListView track = (ListView) logistics.findViewById(R.id.listview);
        Pupil.row(track, "快件正在派送中");
        // Row 0 of the track must be the in-delivery entry, which shows that the newest entry
        // comes first.
        assertEquals(track.getChildAt(0), Pupil.row(track, "快件正在派送中"));
    }
}
