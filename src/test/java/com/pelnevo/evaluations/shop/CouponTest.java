/*
 * Checks the coupon screens reached from the main tabs: the usable coupons, the history, and
 * activating a coupon by its password. Activation is started for a result. The test launches the
 * captured intent itself and runs the exchange screen through an empty, an unknown and a valid
 * password. It then hands the exchange screen's result back to the coupon list, which reloads. A
 * second test shows a discount while the default locale is Germany.
 */
package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.pelnevo.common.module.coupon.activity.ExchangecouponsActivity;
import com.pelnevo.common.module.coupon.activity.MeCouponActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** My coupons: the usable ones, the history, and activating one by its password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CouponTest extends Pupil {

    @Test
    public void theHistoryKeepsUsedOnesAndACouponIsActivatedByItsPassword() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        MeCouponActivity coupons = Pupil.open(tabs.findViewById(R.id.row_coupon));
        Pupil.await(coupons, "满50减10元");
        Pupil.await(coupons, "8.5折");
        Activity history = Pupil.open(Pupil.await(coupons, "历史"));
        Pupil.await(history, "满30减5元");
        Pupil.await(history, "满80元全额免邮");

        coupons.findViewById(R.id.exchangeBtn).performClick();
        // The exchange screen is launched for a result; peeking leaves the request queued, and its
        // intent is started by hand.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(coupons).peekNextStartedActivityForResult();
        ExchangecouponsActivity exchange = Screens.start(asked.intent);
        exchange.findViewById(R.id.btn_exchange).performClick();
        Pupil.dialog("卡密不能为空");
        // The empty-password dialog is closed with 确定 before anything is typed.
        Pupil.tapInDialog("确定");
        Pupil.type(exchange, R.id.edt_password, "NOPE2026");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // btn_goon closes the not-found dialog and keeps the exchange screen open for another try.
        Pupil.dialog("卡密不存在，请核对后重新输入").findViewById(R.id.btn_goon).performClick();
        Pupil.type(exchange, R.id.edt_password, "CARD20260001");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // A valid password shows a dialog whose btn_back finishes the exchange screen, and its
        // result code must be RESULT_OK.
        Pupil.dialog("返回").findViewById(R.id.btn_back).performClick();
        ShadowActivity finished = Shadows.shadowOf(exchange);
        assertEquals(Activity.RESULT_OK, finished.getResultCode());
        // Robolectric doesn't deliver the result on its own, so the finished screen's code and
        // intent are passed to the coupon list by hand, which reloads it.
        Shadows.shadowOf(coupons).receiveResult(asked.intent, finished.getResultCode(), finished.getResultIntent());
        Screens.settle(1000);
        // the reloaded list keeps its place; the new coupon is at the top
        ListView list = (ListView) coupons.findViewById(R.id.list_view);
        // Scrolls to the top so the new first row is laid out and can be found.
        list.setSelection(0);
        Pupil.await(coupons, "满40减8元");
    }

    @Test
    public void aDiscountShowsOnADeviceThatWritesDecimalsWithAComma() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        // The default locale is process-wide, so it is restored in finally even when await fails.
        // The check still expects 8.5 written with a point, although German writes a comma.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            Pupil.await(Pupil.open(tabs.findViewById(R.id.row_coupon)), "8.5");
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
