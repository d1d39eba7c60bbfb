/*
 * Checks sharing of the quiz report after logging in. ReadTestResultActivity, opened with a link,
 * shows a share action in its title bar, and that action opens a panel of platforms. A cancelled
 * share leaves the server's shareLog without the link. Only a completed share, replayed through
 * the panel's own callback, logs the link and adds a credit entry.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends Pupil {

    @Before
    public void setUp() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
    }

    /**
     * Depth-first search of the view tree for the first view tagged with a TitleBar.ImageAction;
     * it returns null when none is found, so the caller's click would then throw a
     * NullPointerException.
     */
    private static View shareAction(View v) {
        if (v.getTag() instanceof TitleBar.ImageAction) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shareAction(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aQuizReportIsSharedByItsLinkAndOnlyAFinishedShareEarnsCredit() throws Exception {
        String link = server.baseUrl() + "h5/exam/1";
        Intent report = new Intent(RuntimeEnvironment.getApplication(), ReadTestResultActivity.class)
                .putExtra("lookurl", link).putExtra("ReadTitle", "小王子").putExtra("ShareUrl", link).putExtra("imageUrl", "");
        ReadTestResultActivity screen = Screens.start(report);
        shareAction(screen.getWindow().getDecorView()).performClick();
        Pupil.awaitDialog("微信好友", 1000);
        ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The item-click listener is an inner class: its this$0 field is the enclosing panel, and
        // that panel's mCallback receives share results, so it is captured here to replay a
        // completed share later.
        PlatformActionListener result = ReflectionHelpers.getField(
                ReflectionHelpers.getField(platforms.getOnItemClickListener(), "this$0"), "mCallback");
        // In this run, clicking the platform row at index 3 ends as a cancelled share, as the
        // toast check shows, so nothing may be logged yet.
        platforms.performItemClick(platforms.getChildAt(3), 3, 3);
        Screens.settle(500);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertFalse(server.dump("shareLog").contains(link));

        // the share service reports a share that went through
        result.onComplete(ShareSDK.getPlatform(Wechat.NAME), 9, new HashMap<String, Object>());
        // Settling for 1500 ms gives the success handling time to record the share and the credit
        // before both logs are dumped.
        Screens.settle(1500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.dump("shareLog").contains(link));
        assertTrue(server.dump("creditLog").contains("分享"));
    }
}
