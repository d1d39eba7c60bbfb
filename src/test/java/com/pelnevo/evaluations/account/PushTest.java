/*
 * Feeds push messages into the app as the push service delivers them, as broadcasts with the
 * package as category and a JSON extra, and checks where they lead. A received message sets
 * hasMessage to "1". An opened notification starts EntranceActivity, which goes through
 * MainTabsActivity to the target when the app was not running, or straight to the target when
 * MainTabsActivity.isStarted is set. PushMsgHandler.handle maps a sendType and its comma-separated
 * args to a screen and its extras, and one test checks these mappings case by case. setUp stores
 * the installed version and logs in before every test.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.pelnevo.common.jpush.PushMsgEntity;
import com.pelnevo.common.module.base.sp.SysSP;
import com.pelnevo.common.module.coupon.activity.MeCouponActivity;
import com.pelnevo.common.module.order.activity.LogisticsActivity;
import com.pelnevo.evaluations.EntranceActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookSheetDetailActivity;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.event.EventDetailActivity;
import com.pelnevo.evaluations.activity.event.EventZoneActivity;
import com.pelnevo.evaluations.activity.home.NoticeActivity;
import com.pelnevo.evaluations.activity.homework.HomeWorkDetailsAcitivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskDetailActivity;
import com.pelnevo.evaluations.jpush.PushMsgHandler;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Pupil {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        new SysSP(app).setAppVer(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        Pupil.logIn("xiaoming", "read1234");
    }

    /** A push as the push service broadcasts it to the app. */
    private void push(String action, String extra) {
        Intent push = new Intent(action);
        push.addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(push);
        // Lets the receiver run before the test checks its effects.
        Screens.settle(200);
    }

    @Test
    public void anOpenedNotificationStartsTheAppAndOpensTheBookItNames() throws Exception {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"sendType\":3}");
        // A message with sendType 3 and no transmission only sets the unread flag.
        assertEquals("1", new UserSP(app).getHasMessage());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"sendType\":3,\"transmission\":\"102,0\"}");
        Intent entrance = Pupil.awaitStart(EntranceActivity.class, 1000);
        // The default of true means this check also fails when the extra is missing, not only when
        // it is true.
        assertFalse(entrance.getBooleanExtra("MainIsStart", true));
        Screens.start(entrance);
        Intent main = Pupil.awaitStart(MainTabsActivity.class, 3000);
        // MainTabsActivity receives the parsed PushMsgEntity under the key "sendType" and opens
        // the book from it.
        assertEquals(3, ((PushMsgEntity) main.getSerializableExtra("sendType")).getSendType());
        Screens.start(main);
        Intent book = Pupil.awaitStart(BookDetailActivityNew.class, 3000);
        assertEquals(102, book.getIntExtra("bookId", 0));
    }

    @Test
    public void whileTheAppRunsTheEntranceHandsThePushStraightOn() throws Exception {
        // Makes the entrance treat the main tabs as running, so it opens the sheet directly.
        MainTabsActivity.isStarted = true;
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"sendType\":12,\"transmission\":\"2\"}");
        Screens.start(Pupil.awaitStart(EntranceActivity.class, 1000));
        Intent sheet = Pupil.awaitStart(BookSheetDetailActivity.class, 3000);
        assertEquals(2, sheet.getIntExtra("sheetId", 0));
    }

    @Test
    public void eachSendTypeOpensItsScreen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds the sendType, the args string, the expected screen, the extra to check
        // (or null for none) and its expected value. sendType 11 opens a notice or a book
        // depending on its args; noticeId is expected as the String "1", while the other values
        // are Integers.
        Object[][] cases = {
                {2, "3", BookThoughtDetailActivity.class, "feelId", 3},
                {3, "101,1", BookDetailActivityNew.class, "type", 1},
                {4, "2,1", LogisticsActivity.class, "orderId", 2},
                {5, "1,2", EventDetailActivity.class, "eventType", 2},
                {6, "11", HomeWorkDetailsAcitivity.class, null, null},
                {7, "12", ReadingtaskDetailActivity.class, "userreadtaskid", 12},
                {8, "", EventZoneActivity.class, null, null},
                {9, "", MeCouponActivity.class, null, null},
                {11, "1,1", NoticeActivity.class, "noticeId", "1"},
                {11, "104,0", BookDetailActivityNew.class, "bookId", 104},
        };
        // Every case starts from the same plain activity and awaits its own screen; the final
        // nextStarted check ensures nothing else was started.
        for (Object[] c : cases) {
            PushMsgEntity msg = new PushMsgEntity();
            msg.setSendType((Integer) c[0]);
            msg.setArgs((String) c[1]);
            PushMsgHandler.handle(from, msg);
            Intent opened = Pupil.awaitStart((Class<?>) c[2], 3000);
            if (c[3] != null) {
                // Extras.get returns the boxed value, so the type must match too: an int extra 3
                // equals Integer 3 but not "3".
                assertEquals("sendType " + c[0], c[4], opened.getExtras().get((String) c[3]));
            }
        }
        assertTrue(Screens.nextStarted() == null);
    }
}
