/*
 * Drives the message center and the system-message screens of a logged-in pupil under Robolectric,
 * on a screen 2000dp tall. Each test starts from the tabs activity created in setUp and opens a
 * message screen, either by clicking its entry or by starting it with an intent. It waits for
 * message texts the server provides, taps rows, and checks which activity each tap starts and with
 * what extras. The deletion steps answer a SweetAlert confirm dialog through confirm(), then poll
 * the page until the removed text is gone or the empty image shows.
 */
package com.pelnevo.evaluations.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnevo.common.module.coupon.activity.MeCouponActivity;
import com.pelnevo.common.module.msg.acitivity.MsgActivity;
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.EventDetailActivity;
import com.pelnevo.evaluations.activity.event.EventZoneActivity;
import com.pelnevo.evaluations.activity.home.NoticeActivity;
import com.pelnevo.evaluations.activity.homework.HomeWorkDetailsAcitivity;
import com.pelnevo.evaluations.activity.msg.SysMsgDetailActivity;
import com.pelnevo.evaluations.activity.msg.SystemMsgActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The message center of the home tab and the system messages of the me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagesTest extends Pupil {

    /**
     * Main tabs screen of the logged-in account, created anew before every test and used as the
     * starting point for each one.
     */
    private MainTabsActivity tabs;

    @Before
    public void setUp() throws Exception {
        // Logs in as xiaoming before every test, so each test starts from a fresh tabs activity
        // for the same account.
        tabs = Pupil.tabs("xiaoming", "read1234");
    }

    @Test
    public void messageCenterOpensWhatEachMessageNames() throws Exception {
        // Fragment 0 of the tabs is used as the home tab; clicking its message entry starts
        // MsgActivity, which Pupil.next then returns.
        tabs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rl_message).performClick();
        MsgActivity center = Pupil.next(MsgActivity.class);
        ViewPager pages = (ViewPager) center.findViewById(R.id.viewpager);

        // The first page lists notices; the coupon notice must start the coupon screen, with 3000
        // ms given to awaitStarted.
        tapMessage(Pupil.await(center, "优惠券到账"));
        assertEquals(MeCouponActivity.class.getName(), Screens.awaitStarted(3000).getComponent().getClassName());
        tapMessage(Pupil.await(center, "冬季读书节开始了"));
        Intent event = Screens.awaitStarted(3000);
        assertEquals(NoticeActivity.class.getName(), event.getComponent().getClassName());
        // An event notice passes activityId 1 and isEvent true to NoticeActivity; the defaults 0
        // and false make a missing extra fail the check.
        assertEquals(1, event.getIntExtra("activityId", 0));
        assertTrue(event.getBooleanExtra("isEvent", false));

        // Clicking read_msg must move the pager to page 1, where reading tasks are listed.
        center.findViewById(R.id.read_msg).performClick();
        assertEquals(1, pages.getCurrentItem());
        tapMessage(Pupil.await(center, "新的阅读任务"));
        Intent task = Screens.awaitStarted(3000);
        assertEquals(HomeWorkDetailsAcitivity.class.getName(), task.getComponent().getClassName());
        // The task arrives as a serialized HomeWorkBean, so both ids are read off the bean:
        // UserReadTaskId 12 and ReadTaskId 2.
        HomeWorkBean bean = (HomeWorkBean) task.getSerializableExtra("bean");
        assertEquals(12, bean.UserReadTaskId);
        assertEquals(2, bean.ReadTaskId);

        // The shop_msg tab lists order messages; the shipped-order message must open logistics
        // with orderId 3.
        center.findViewById(R.id.shop_msg).performClick();
        tapMessage(Pupil.await(center, "订单已发货"));
        Intent logistics = Screens.awaitStarted(3000);
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals(3, logistics.getIntExtra("orderId", 0));
    }

    @Test
    public void messageCenterDeletesOneOrAll() throws Exception {
        // Starts the center directly by intent, without the home tab, because only deletion is
        // checked here.
        MsgActivity center = Screens.start(new Intent(tabs, MsgActivity.class));
        // Child 0 of the pager is the notices page; its texts are read again after each step, so
        // the checks see changes made in place.
        View page = ((ViewPager) center.findViewById(R.id.viewpager)).getChildAt(0);
        // Two parents up from the title text is the row's content view; that view's parent also
        // holds the "删除" button, which is found by its text.
        View row = (View) Pupil.await(center, "优惠券到账").getParent().getParent();
        Screens.withText((View) row.getParent(), "删除").performClick();
        // The removal is awaited by polling for up to 5000 ms; the welcome notice must stay, which
        // shows that only one row went.
        Pupil.until(() -> !Pupil.texts(page).contains("优惠券到账"), 5000);
        assertTrue(Pupil.texts(page).contains("欢迎使用"));

        // ll_clear removes every notice once its dialog is confirmed; the page then shows its
        // empty image.
        center.findViewById(R.id.ll_clear).performClick();
        confirm();
        Pupil.until(() -> page.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE, 5000);
        assertFalse(Pupil.texts(page).contains("欢迎使用"));
        // the server forgot them: a new visit finds no notices either
        MsgActivity again = Screens.start(new Intent(tabs, MsgActivity.class));
        // A new center must load nothing back, so its first page ends up empty with no text at
        // all.
        View first = ((ViewPager) again.findViewById(R.id.viewpager)).getChildAt(0);
        Pupil.until(() -> first.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE, 5000);
        assertTrue(Pupil.texts(first).isEmpty());
    }

    @Test
    public void systemMessagesByGroup() throws Exception {
        // Fragment 3 is used as the me tab; its message icon opens SystemMsgActivity, which lists
        // the message groups.
        tabs.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.img_nav_me_msg).performClick();
        SystemMsgActivity groups = Pupil.next(SystemMsgActivity.class);
        // The row holding the group title is clicked through its ListView at position 0.
        View group = Pupil.row(Pupil.await(groups, "通知公告"));
        ((android.widget.ListView) group.getParent()).performItemClick(group, 0, 0);
        SysMsgDetailActivity detail = Pupil.next(SysMsgDetailActivity.class);
        // The notices group must open its detail screen with noteType 2.
        assertEquals(2, detail.getIntent().getIntExtra("noteType", 0));

        View event = Pupil.row(Pupil.await(detail, "冬季读书节开始了"));
        android.widget.ListView list = (android.widget.ListView) event.getParent();
        // Positions come from getPositionForView, so the clicks work whatever order the detail
        // lists the messages in.
        list.performItemClick(event, list.getPositionForView(event), 0);
        Intent open = Screens.awaitStarted(3000);
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("activityId", 0));
        // Here an event message opens EventDetailActivity with activityId 1 and eventType 2, not
        // NoticeActivity as in the center.
        assertEquals(2, open.getIntExtra("eventType", 0));
        View zone = Pupil.row(Pupil.await(detail, "活动专区上新"));
        list.performItemClick(zone, list.getPositionForView(zone), 0);
        assertEquals(EventZoneActivity.class.getName(), Screens.awaitStarted(3000).getComponent().getClassName());

        // a long press deletes one message, "清空" the rest
        list.getOnItemLongClickListener().onItemLongClick(list, event, list.getPositionForView(event), 0);
        // Confirms the delete raised by the long-press listener, which is called directly;
        // afterwards only the event message may vanish, and the coupon message must stay.
        confirm();
        Pupil.until(() -> !Screens.visibleTexts(detail).contains("冬季读书节开始了"), 5000);
        assertTrue(Screens.visibleTexts(detail).contains("优惠券到账"));
        // "清空" is found by text anywhere in the window; after its confirm dialog, every remaining
        // message must be gone, the welcome one included.
        Screens.withText(detail.getWindow().getDecorView(), "清空").performClick();
        confirm();
        Pupil.until(() -> !Screens.visibleTexts(detail).contains("优惠券到账"), 5000);
        assertFalse(Screens.visibleTexts(detail).contains("欢迎使用"));
    }

    /** Taps a message row of the message center (its content, not the delete button). */
    private static void tapMessage(View text) {
        ((View) text.getParent().getParent()).performClick();
    }

    /** Confirms the dialog on top. */
    private static void confirm() {
        // ShadowDialog returns the dialog shown most recently, so confirm() has to follow the
        // click that opened it, with no other dialog shown in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button id comes from the SweetAlert library's own resources, not from the app's R.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Lets 500 ms pass so work started by the confirm can run before the caller checks the
        // result.
        Screens.settle(500);
    }
}
