/*
 * Covers phone binding. A pupil with no bound phone is stopped at login, binds one on
 * ChangePhoneActivity, and can then log in. A logged-in pupil changes the bound phone from
 * settings, where the current number and a wrong code are both rejected. The bound number is shown
 * masked, and afterwards the stub's users dump must contain the new one.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.activity.me.BoundAccountActivity;
import com.pelnevo.evaluations.activity.setting.ChangePhoneActivity;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest extends Pupil {

    @Test
    public void aPupilWithoutAPhoneBindsOneAndThenLogsIn() throws Exception {
        LoginActivity login = Pupil.loginScreen();
        // xiaogang must have no phone on the stub, so login shows the bind dialog instead of
        // opening the main tabs.
        Pupil.submitLogin(login, "xiaogang", "read0000");
        Pupil.awaitDialog("您未绑定手机，请先绑定手机!", 5000);
        Pupil.tapInDialog("确定");
        Intent bind = Pupil.awaitStart(ChangePhoneActivity.class, 1000);
        // The bind screen receives the pupil's uid as an extra, here 1003.
        assertEquals(1003, bind.getIntExtra("uid", 0));

        ChangePhoneActivity phone = Screens.start(bind);
        assertTrue(Screens.visibleTexts(phone).contains("未绑定手机"));
        Pupil.type(phone, R.id.edt_new_phone, "13900000003");
        phone.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        Pupil.type(phone, R.id.edt_code, Steps.smsCode(server, "13900000003"));
        phone.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("成功绑定新手机: 13900000003", 5000);
        Pupil.tapInDialog("确定");
        // Binding finishes the screen; the login screen kept in login is then reused for the
        // second attempt.
        assertTrue(phone.isFinishing());

        Pupil.submitLogin(login, "xiaogang", "read0000");
        Pupil.awaitStart(MainTabsActivity.class, 5000);
    }

    @Test
    public void settingsChangeThePhoneOnlyWithANewNumberAndTheRightCode() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        SysSettingActivity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SysSettingActivity.class));
        settings.findViewById(R.id.row_bind_account).performClick();
        BoundAccountActivity bound = Screens.start(Pupil.awaitStart(BoundAccountActivity.class, 1000));
        // The mask keeps the first three and last four digits, so 13800000001 shows as
        // 138****0001.
        assertTrue(Screens.visibleTexts(bound).contains("138****0001"));
        bound.findViewById(R.id.row_phone).performClick();
        ChangePhoneActivity phone = Screens.start(Pupil.awaitStart(ChangePhoneActivity.class, 1000));

        Pupil.type(phone, R.id.edt_new_phone, "13800000001");
        phone.findViewById(R.id.btn_get_code).performClick();
        // The current number is rejected before any code is requested.
        Pupil.awaitDialog("更换的手机不能与之前的重复", 1000);

        Pupil.type(phone, R.id.edt_new_phone, "13900000011");
        phone.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        // An invalid code must produce the wrong-or-expired dialog.
        Pupil.type(phone, R.id.edt_code, "x");
        phone.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("验证码错误或已过期", 5000);

        Pupil.type(phone, R.id.edt_code, Steps.smsCode(server, "13900000011"));
        phone.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("成功绑定新手机: 13900000011", 5000);
        Pupil.tapInDialog("确定");
        // The bound-account screen, still open, must show the new masked number without being
        // restarted.
        assertTrue(Screens.visibleTexts(bound).contains("139****0011"));
        assertTrue(server.dump("users").contains("13900000011"));
    }
}
