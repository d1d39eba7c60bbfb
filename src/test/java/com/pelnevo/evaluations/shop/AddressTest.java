/*
 * Checks delivery addresses under Robolectric, always reaching the address list from an order
 * confirmation opened through ARouter with one book. Tests drive the add and edit screens and
 * compare the screens with the JSON the server holds for "deliveries". The first test walks
 * validation in order: a blank form, then a mobile number that is too short, then a valid one.
 * Choosing the new row then returns it to confirmation and closes the list. The other tests edit a
 * seeded address and delete it, and accept a mobile number starting with 19.
 */
package com.pelnevo.evaluations.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnevo.common.module.bookstore.bean.ShopItemBean;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.AddressDetailActivity;
import com.pelnevo.evaluations.activity.me.AddressManageActivity;
import com.pelnevo.evaluations.activity.shoppingcart.OrderConfirmActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses, reached from order confirmation: add with a region, choose, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddressTest extends Pupil {

    /**
     * Every test starts logged in as the same pupil, whose seeded addresses the tests rely on.
     */
    @Before
    public void up() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
    }

    /**
     * Builds the cart data that order confirmation expects: one book, id 103, one copy at discount
     * price 24, with totalPrise 24 and vipTotalPrise 0. The navigation is captured as a started
     * intent and launched through Screens.start. The helper returns only once the default
     * consignee shows.
     */
    private OrderConfirmActivity confirm() throws Exception {
        ArrayList<ShopItemBean> beans = new ArrayList<ShopItemBean>();
        ShopItemBean book = new ShopItemBean();
        book.setBookId(103);
        book.setBookName("昆虫记");
        book.setNumber(1);
        book.setDiscountPrice(24);
        beans.add(book);
        ARouter.getInstance().build("/shoppingcart/OrderConfirmActivity1").withSerializable("data", beans)
                .withDouble("totalPrise", 24).withDouble("vipTotalPrise", 0).navigation();
        OrderConfirmActivity confirm = Screens.start(Screens.awaitStarted(3000));
        Pupil.await(confirm, "收货人： 王建国");
        return confirm;
    }

    /**
     * Clicks the button showing 保存, then lets 1000 ms pass so the validation dialog or the server
     * save has happened before the caller checks.
     */
    private void save(Activity detail) {
        Pupil.await(detail, "保存").performClick();
        Screens.settle(1000);
    }

    @Test
    public void aNewAddressNeedsEveryFieldAndAMobileAndIsThenChosen() throws Exception {
        OrderConfirmActivity confirm = confirm();
        AddressManageActivity manage = Pupil.open(confirm.findViewById(R.id.ly_2c));
        AddressDetailActivity detail = Pupil.open(Pupil.await(manage, "新增收货地址"));
        // Saving the empty form must be refused with the incomplete-information dialog before
        // anything is typed.
        save(detail);
        Pupil.dialog("请填入完整信息");
        Pupil.type(detail, R.id.edt_name, "张老师");
        // Seven digits passes the completeness check but not the mobile format check, which is
        // what the second save below is meant to hit.
        Pupil.type(detail, R.id.edt_mobile, "1370000");
        Pupil.type(detail, R.id.edt_code, "510000");
        Pupil.type(detail, R.id.edt_address2, "学府路1号");
        // Opens the region picker. Child 2 of the address view is its list, and item 0 is clicked
        // three times, one tab per pass, building 广东省广州市天河区.
        detail.findViewById(R.id.edt_address1).performClick();
        ListView regions = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.address)).getChildAt(2);
        for (int tab = 0; tab < 3; tab++) {
            regions.performItemClick(null, 0, 0);
            Screens.settle(200);
        }
        Pupil.await(detail, "广东省广州市天河区");
        save(detail);
        // With every field filled, the only remaining fault is the seven-digit mobile number.
        Pupil.dialog("手机号码格式不正确");

        Pupil.type(detail, R.id.edt_mobile, "13700000009");
        save(detail);
        // A valid save shows a dialog that the test closes, and the list then reloads with the new
        // street.
        ShadowDialog.getLatestDialog().dismiss();
        Pupil.await(manage, "学府路1号");
        // The server record must hold the typed fields and the three region parts split out of the
        // picker's choice.
        assertTrue(server.dump("deliveries").contains("\"name\":\"张老师\",\"mobile\":\"13700000009\",\"postCode\":\"510000\",\"province\":\"广东省\",\"city\":\"广州市\",\"area\":\"天河区\""));
        ListView list = (ListView) manage.findViewById(R.id.list_view);
        View row = Pupil.row(list, "张老师");
        // Choosing a row sends the address back to the confirmation screen and closes the list.
        list.performItemClick(row, list.indexOfChild(row), 0);
        Pupil.await(confirm, "收货人： 张老师");
        assertTrue(manage.isFinishing());
    }

    @Test
    public void anAddressIsEditedAndDeleted() throws Exception {
        AddressManageActivity manage = Pupil.open(confirm().findViewById(R.id.ly_2c));
        ListView list = (ListView) manage.findViewById(R.id.list_view);
        Pupil.await(manage, "刘梅");
        // The row's edit button opens the detail screen prefilled, and only the street is retyped.
        AddressDetailActivity edit = Pupil.open(Pupil.row(list, "刘梅").findViewById(R.id.img_edt_address));
        Pupil.type(edit, R.id.edt_address2, "中山路9号");
        save(edit);
        ShadowDialog.getLatestDialog().dismiss();
        Pupil.await(manage, "中山路9号");
        // The other fields stay as seeded, with street empty and the typed text stored in address.
        assertTrue(server.dump("deliveries").contains("\"id\":2,\"uid\":1001,\"name\":\"刘梅\",\"mobile\":\"13900000002\",\"postCode\":\"510000\",\"province\":\"广东省\",\"city\":\"广州市\",\"area\":\"越秀区\",\"street\":\"\",\"address\":\"中山路9号\""));

        AddressDetailActivity delete = Pupil.open(Pupil.row(list, "刘梅").findViewById(R.id.img_edt_address));
        // Deletion asks for confirmation, then a dialog reports it. Dismissing that dialog and
        // waiting 1000 ms lets the server drop the record and the detail screen finish.
        delete.findViewById(R.id.btn_delete_address).performClick();
        Pupil.tapInDialog("删除");
        Pupil.dialog("已删除该地址").dismiss();
        Screens.settle(1000);
        assertFalse(server.dump("deliveries").contains("刘梅"));
        assertTrue(delete.isFinishing());
    }

    @Test
    public void aMobileNumberStartingWith19IsTaken() throws Exception {
        AddressManageActivity manage = Pupil.open(confirm().findViewById(R.id.ly_2c));
        Pupil.await(manage, "刘梅");
        AddressDetailActivity edit = Pupil.open(Pupil.row((ListView) manage.findViewById(R.id.list_view), "刘梅").findViewById(R.id.img_edt_address));
        // Eleven digits starting with 19 must pass the format check and reach the server.
        Pupil.type(edit, R.id.edt_mobile, "19900000002");
        save(edit);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(server.dump("deliveries").contains("\"mobile\":\"19900000002\""));
    }
}
