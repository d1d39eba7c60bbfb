/*
 * Exercises both password flows through their screens against the stub. One resets a forgotten
 * password by phone and SMS code from the login screen; the other changes it in settings with the
 * old password. Each flow first meets its validation messages in order, such as an unknown phone,
 * mismatched new passwords, a wrong code or a wrong old password. It then succeeds and proves the
 * change by logging in with the new password. Steps.smsCode supplies the code the stub issued for
 * a number.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.activity.setting.ChangePassByOldActivity;
import com.pelnevo.evaluations.activity.setting.ChangePassByPhoneActivity;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Pupil {

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        Pupil.tap(Pupil.loginScreen(), "忘记密码？");
        ChangePassByPhoneActivity forgot = Screens.start(Pupil.awaitStart(ChangePassByPhoneActivity.class, 1000));

        Pupil.type(forgot, R.id.edt_phonenum, "13900000099");
        forgot.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        // This number must be unknown to the stub, which the app reports as a toast.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        // The reset then logs in as xiaohong with the new password, so this number must be bound
        // to that account.
        Pupil.type(forgot, R.id.edt_phonenum, "13800000002");
        forgot.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        Pupil.type(forgot, R.id.edt_password, "newpass1");
        Pupil.type(forgot, R.id.edt_password1, "newpass2");
        Pupil.type(forgot, R.id.edt_code, "000000");
        forgot.findViewById(R.id.btn_next).performClick();
        // The two new passwords differ, so this dialog must come before any code check; the wrong
        // code "000000" is then used for the next dialog.
        Pupil.awaitDialog("两次密码不一致", 1000);
        Pupil.tapInDialog("确定");
        Pupil.type(forgot, R.id.edt_password1, "newpass1");
        forgot.findViewById(R.id.btn_next).performClick();
        // Waits longer than for the mismatch dialog, leaving time for a backend reply.
        Pupil.awaitDialog("验证码不正确", 5000);
        Pupil.tapInDialog("确定");

        Pupil.type(forgot, R.id.edt_code, Steps.smsCode(server, "13800000002"));
        forgot.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("修改密码成功", 5000);
        Pupil.tapInDialog("确定");
        Pupil.awaitStart(LoginActivity.class, 1000);

        Pupil.logIn("xiaohong", "newpass1");
    }

    @Test
    public void thePasswordIsChangedWithTheOldOneOnly() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        SysSettingActivity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SysSettingActivity.class));
        settings.findViewById(R.id.row_pasword_reset).performClick();
        ChangePassByOldActivity change = Screens.start(Pupil.awaitStart(ChangePassByOldActivity.class, 1000));

        Pupil.type(change, R.id.edt_password1, "read0000");
        Pupil.type(change, R.id.edt_password2, "better12");
        // The confirmation differs from the new password, so the mismatch dialog is expected.
        Pupil.type(change, R.id.edt_password3, "better13");
        change.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("两次输入的新密码不一致", 1000);

        Pupil.type(change, R.id.edt_password3, "better12");
        change.findViewById(R.id.btn_next).performClick();
        // read0000 is wrong for this pupil, who logged in with read1234.
        Pupil.awaitDialog("原密码错误", 5000);

        Pupil.type(change, R.id.edt_password1, "read1234");
        change.findViewById(R.id.btn_next).performClick();
        Pupil.awaitDialog("修改密码成功", 5000);
        Pupil.tapInDialog("确定");
        Pupil.awaitStart(LoginActivity.class, 1000);
        // After the change the stored password is empty, so the pupil must log in again.
        assertEquals("", new UserSP(RuntimeEnvironment.getApplication()).getPassWord());

        Pupil.logIn("xiaoming", "better12");
    }
}
