/*
 * Checks the system settings, about-us and feedback screens of the logged-in pupil. Each test
 * opens its screens from rows of the tabs activity with Pupil.open and answers their dialogs
 * through Pupil. It then checks effects beyond the layout: the cache file, shared preferences,
 * started intents, and the advices the server stores.
 */
package com.pelnevo.evaluations.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelnevo.common.module.base.sp.SysSP;
import com.pelnevo.common.module.me.activity.UserFeedbackActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.SplashActivity;
import com.pelnevo.evaluations.activity.setting.AboutUsActivity;
import com.pelnevo.evaluations.activity.setting.ProductIntroductionActivity;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (cache, push, update, rating), about us, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Pupil {

    private MainTabsActivity tabs;

    @Before
    public void logIn() throws Exception {
        tabs = Pupil.tabs("xiaoming", "read1234");
    }

    @Test
    public void settingsClearTheCacheTurnPushOffCheckForAnUpdateAndOpenTheStore() throws Exception {
        // A 4096-byte file in the cache dir gives clear-cache something to delete; afterwards it
        // must be gone and the row must show 0K.
        File cached = new File(tabs.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SysSettingActivity settings = Pupil.open(tabs.findViewById(R.id.img_me_setting));
        settings.findViewById(R.id.row_clear_cache).performClick();
        Pupil.awaitDialog("确定清除缓存吗?", 1000);
        Pupil.tapInDialog("确定");
        Pupil.awaitDialog("清除成功", 3000);
        assertFalse(cached.exists());
        assertNotNull(Screens.withText(settings.findViewById(R.id.row_clear_cache), "0K"));

        SwitchButton push = settings.findViewById(R.id.row_notification).findViewById(R.id.btn_switch);
        // Push starts switched on; one click must turn it off both in SysSP and in the
        // push_stopped flag of the push_service preferences.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(new SysSP(settings).getIsReceivesMessage());
        assertTrue(settings.getSharedPreferences("push_service", 0).getBoolean("push_stopped", false));

        // The update check must answer with the "已经是最新版本" (already the latest version) toast.
        settings.findViewById(R.id.row_update).performClick();
        assertTrue(Pupil.awaitToast("已经是最新版本", 5000));

        // Rating the app starts a VIEW intent on the market URI with the app's package id.
        settings.findViewById(R.id.row_good_comment).performClick();
        Intent store = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelnevo.evaluations", store.getDataString());
    }

    @Test
    public void aboutUsShowsTheVersionTheProductPageTheGuideAndTheFeedbackForm() throws Exception {
        SysSettingActivity settings = Pupil.open(tabs.findViewById(R.id.img_me_setting));
        AboutUsActivity about = Pupil.open(settings.findViewById(R.id.row_about_us));
        // The version text is matched exactly against "悦读测评Ver-1.0".
        assertNotNull(Screens.withText(about.getWindow().getDecorView(), "悦读测评Ver-1.0"));

        ProductIntroductionActivity intro = Pupil.open(about.findViewById(R.id.ly1));
        WebView web = Pupil.find(intro.getWindow().getDecorView(), WebView.class);
        // The product page must load the server's h5/page/about path with from=app.
        assertEquals(server.baseUrl() + "h5/page/about?from=app", shadowOf(web).getLastLoadedUrl());

        // The guide restarts SplashActivity with isFirst false; the default of true makes a
        // missing extra fail the check.
        about.findViewById(R.id.ly2).performClick();
        Intent guide = Screens.nextStarted();
        assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(guide.getBooleanExtra("isFirst", true));

        com.pelnevo.evaluations.activity.setting.UserFeedbackActivity form = Pupil.open(about.findViewById(R.id.ly4));
        // An empty submit is refused with a dialog; a filled one is thanked and must appear in the
        // server's advices.
        Pupil.tap(form, "提交");
        Pupil.awaitDialog("请输入点什么吧~", 1000);
        Pupil.tapInDialog("确定");
        ((EditText) form.findViewById(R.id.edt)).setText("关于页面很清楚。");
        Pupil.tap(form, "提交");
        Pupil.awaitDialog("感谢您的反馈", 5000);
        assertTrue(server.dump("advices").contains("关于页面很清楚。"));
    }

    @Test
    public void feedbackIsPostedToTheThreadAndAnEmptyOneIsRefused() throws Exception {
        UserFeedbackActivity feedback = Pupil.open(tabs.findViewById(R.id.row_advise));
        assertNotNull(Pupil.await(feedback, "感谢建议，我们会陆续上架更多科普图书。", 5000));
        // Counts stored advices by splitting the dump on the "content" key: n entries give n + 1
        // pieces, so an unchanged count means nothing was posted.
        int stored = server.dump("advices").split("\"content\"").length;

        EditText text = feedback.findViewById(R.id.edt);
        // Text of spaces only must count as empty.
        text.setText("   ");
        feedback.findViewById(R.id.btn_feedback_summit).performClick();
        Pupil.awaitDialog("请输入点什么吧~", 1000);
        Pupil.tapInDialog("确定");
        assertEquals(stored, server.dump("advices").split("\"content\"").length);

        text.setText("希望多一些音频书。");
        feedback.findViewById(R.id.btn_feedback_summit).performClick();
        // A successful post clears the field; the test polls up to 5 s for that, then the message
        // must show in the thread and on the server.
        for (int i = 0; i < 25 && text.getText().length() > 0; i++) {
            Screens.settle(200);
        }
        assertEquals("", text.getText().toString());
        assertNotNull(Pupil.await(feedback, "希望多一些音频书。", 1000));
        assertTrue(server.dump("advices").contains("希望多一些音频书。"));
    }
}
