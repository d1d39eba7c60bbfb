package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import com.pelnevo.common.module.coupon.activity.ExchangecouponsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.MePrerogativeActivity;
import com.pelnevo.evaluations.activity.me.MembershPirivilegesActivity;
import com.pelnevo.evaluations.activity.me.PurchaseprivilegeActivity;
import com.pelnevo.evaluations.activity.me.PurchasingMemberActivity;
import com.pelnevo.evaluations.activity.me.RechargeRecordActivity;
import com.pelnevo.evaluations.activity.pay.PayActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** VIP and privileges: buying VIP or book tests (left unpaid), redeeming a card key, the card records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PrivilegeTest extends Pupil {

    @Before
    public void up() throws Exception {
        // logIn only waits for the main tabs intent and does not start it, so each test starts its
        // own screen afterwards.
        Pupil.logIn("xiaoming", "read1234");
    }

    @Test
    public void buyingVipGoesToPaymentAndStaysUnpaid() throws Exception {
        // the "me" tab opens the membership page with the pupil's VIP sign
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershPirivilegesActivity.class);
        // The value 0 is the VIP sign the membership page is opened with, matching the isVipSign
        // of 0 stored for this user.
        intent.putExtra("isVipSign", 0);
        MembershPirivilegesActivity vip = Screens.start(intent);
        PurchasingMemberActivity member = Pupil.open(Pupil.await(vip, "开通会员"));
        Pupil.await(member, "￥98.00");
        AdapterView<?> grid = (AdapterView<?>) member.findViewById(R.id.goodsGrid);
        // Selecting position 1, the second item, is what makes the pay screen show 30.00 and the
        // order record read "3个月" with price 30.0.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        PayActivity pay = Pupil.open(member.findViewById(R.id.buyBtn));
        Pupil.await(pay, "30.00");
        pay.findViewById(R.id.btn_pay).performClick();
        // The payment is never completed, so the test waits up to 8000 ms for the cancel toast.
        assertTrue(Pupil.awaitToast("支付取消", 8000));
        // A state of 0 means the order was stored unpaid, and the user record below keeps isVip
        // and vipMonth at 0.
        assertTrue(server.dump("vipOrders").contains("\"name\":\"3个月\",\"months\":3,\"price\":30.0,\"state\":0"));
        assertTrue(server.dump("users").contains("\"isVip\":0,\"isVipSign\":0,\"vipMonth\":0,\"signNum\":2"));
    }

    @Test
    public void privilegesBuyTestsUnpaidAndACardKeyAddsThem() throws Exception {
        MePrerogativeActivity privileges = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MePrerogativeActivity.class));
        Pupil.await(privileges, "3");
        PurchaseprivilegeActivity buy = Pupil.open(privileges.findViewById(R.id.buyBtn));
        Pupil.await(buy, "￥30.00");
        PayActivity pay = Pupil.open(buy.findViewById(R.id.buyBtn));
        // The type extra of 3 is what the privilege purchase passes to the shared pay screen.
        assertEquals(3, pay.getIntent().getIntExtra("type", 0));
        Pupil.await(pay, "10.00");
        pay.findViewById(R.id.ly_weixin).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(Pupil.awaitToast("支付取消", 8000));
        assertTrue(server.dump("testOrders").contains("\"times\":5,\"price\":10.0,\"state\":0"));

        ExchangecouponsActivity card = Pupil.open(privileges.findViewById(R.id.exchangeBtn));
        Pupil.type(card, R.id.edt_password, "VIP202500009");
        card.findViewById(R.id.btn_exchange).performClick();
        // The first key is rejected as already used; the go-on button keeps the exchange screen
        // open for a second key.
        Pupil.dialog("该卡密已被使用").findViewById(R.id.btn_goon).performClick();
        Pupil.type(card, R.id.edt_password, "TEST20260001");
        card.findViewById(R.id.btn_exchange).performClick();
        Pupil.dialog("返回").findViewById(R.id.btn_back).performClick();
        // The privileges screen is still alive, and after the second key is redeemed it shows 8
        // where it showed 3.
        Pupil.await(privileges, "8");
    }

    @Test
    public void rechargeRecordsListTheCardsUsed() throws Exception {
        RechargeRecordActivity records = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RechargeRecordActivity.class));
        // Each awaited text must appear on the records list within the default bound of 8000 ms.
        Pupil.await(records, "阅读测试5次");
        Pupil.await(records, "卡密充值");
        Pupil.await(records, "优惠券兑换");
        Pupil.await(records, BackendServer.seedDate("2026-03-05") + " 09:00");
    }
}
