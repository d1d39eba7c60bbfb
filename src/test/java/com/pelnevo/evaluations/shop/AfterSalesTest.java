/*
 * Checks after-sales from a book order's detail screen: a refund request, and sending returned
 * books back. The detail helper starts OrderDetailActivity the way the orders list does and lets
 * it load. The refund test checks that a reason is required, takes the reason from the reason
 * dialog and expects a pending record on the server. The return test checks that a company and a
 * tracking number are required, fills both, and expects the return screen again with them saved.
 */
package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.pelnevo.common.module.order.activity.OrderDetailActivity;
import com.pelnevo.common.module.order.activity.ReturnDetailsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** After-sales: applying for a refund with its reason, and sending returned books back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AfterSalesTest extends Pupil {

    @Before
    public void up() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
    }

    /** A book order's detail as the orders list opens it. */
    private OrderDetailActivity detail(String id) throws Exception {
        // type 0 and the order id as a string; 1500 ms of settling lets the detail load before its
        // buttons are used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("id", id);
        OrderDetailActivity detail = Screens.start(intent);
        Screens.settle(1500);
        return detail;
    }

    @Test
    public void aRefundNeedsAReasonAndThenWaitsForReview() throws Exception {
        // Order 4 offers the after-sales entry; the layout_rm_only option then opens the
        // application for its book.
        Activity types = Pupil.open(detail("4").findViewById(R.id.btn_aftersales_todo));
        Activity apply = Pupil.open(types.findViewById(R.id.layout_rm_only));
        Pupil.await(apply, "骆驼祥子");
        apply.findViewById(R.id.btn_commit).performClick();
        // Committing with no reason gives a toast, waited for up to 8000 ms.
        assertTrue(Pupil.awaitToast("请选择退款原因", 8000));

        apply.findViewById(R.id.layout_reason).performClick();
        // Closing the reason dialog with tv_finish sets the reason that the form then shows.
        Pupil.dialog("请选择退款原因").findViewById(R.id.tv_finish).performClick();
        Pupil.await(apply, "多拍/拍错/不想要");
        ReturnDetailsActivity details = Pupil.open(apply.findViewById(R.id.btn_commit));
        Pupil.await(details, "待审核");
        Pupil.await(details, "38.3");
        // The new server record must have type 0 and status 0, matching the 待审核 status shown.
        assertTrue(server.dump("afterSales").contains("\"orderId\":4,\"uid\":1001,\"type\":0,\"status\":0"));
    }

    @Test
    public void returnedBooksAreSentBackWithCompanyAndNumber() throws Exception {
        // Order 1 already has an after-sales record, so the info button opens its details with the
        // return address.
        ReturnDetailsActivity details = Pupil.open(detail("1").findViewById(R.id.btn_aftersales_info));
        Pupil.await(details, "寄回书籍");
        Pupil.await(details, "收货地址：广东省广州市天河区读书路1号 售后部 400-000-0000");
        details.findViewById(R.id.btn_commit).performClick();
        assertTrue(Pupil.awaitToast("请填写快递公司和快递单号", 8000));

        details.findViewById(R.id.layout_rg_express_company).performClick();
        Screens.settle(300);
        // Express companies are offered in an AlertDialog; item 0 is chosen and, per the check
        // below, stored as customerExpress 1.
        AlertDialog companies = (AlertDialog) ShadowDialog.getLatestDialog();
        companies.getListView().performItemClick(null, 0, 0);
        Pupil.type(details, R.id.tv_rg_express_number, "SF1234567890");
        details.findViewById(R.id.btn_commit).performClick();
        // A successful commit starts ReturnDetailsActivity again, so the next started intent is
        // checked.
        Intent next = Screens.awaitStarted(4000);
        assertEquals(ReturnDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.dump("afterSales").contains("\"customerExpress\":1,\"customerExpressCode\":\"SF1234567890\""));
    }
}
