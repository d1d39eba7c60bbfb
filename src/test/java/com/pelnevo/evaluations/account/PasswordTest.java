package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.activity.setting.ChangePassByOldActivity;
import com.pelnevo.evaluations.activity.setting.ChangePassByPhoneActivity;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        server = BackendServer.start(Integer.getInteger("server.port", 8765));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        Steps.tap(Steps.loginScreen(), "忘记密码？");
        ChangePassByPhoneActivity forgot = Screens.start(Steps.awaitStart(ChangePassByPhoneActivity.class, 1000));

        Steps.type(forgot, R.id.edt_phonenum, "13900000099");
        forgot.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        Steps.type(forgot, R.id.edt_phonenum, "13800000002");
        forgot.findViewById(R.id.btn_get_code).performClick();
        Screens.settle(1500);
        Steps.type(forgot, R.id.edt_password, "newpass1");
        Steps.type(forgot, R.id.edt_password1, "newpass2");
        Steps.type(forgot, R.id.edt_code, "000000");
        forgot.findViewById(R.id.btn_next).performClick();
        Steps.awaitDialog("两次密码不一致", 1000);
        Steps.tapDialog("确定");
        Steps.type(forgot, R.id.edt_password1, "newpass1");
        forgot.findViewById(R.id.btn_next).performClick();
        Steps.awaitDialog("验证码不正确", 5000);
        Steps.tapDialog("确定");

        Steps.type(forgot, R.id.edt_code, Steps.smsCode(server, "13800000002"));
        forgot.findViewById(R.id.btn_next).performClick();
        Steps.awaitDialog("修改密码成功", 5000);
        Steps.tapDialog("确定");
        Steps.awaitStart(LoginActivity.class, 1000);

        Steps.logIn("xiaohong", "newpass1");
    }

    @Test
    public void thePasswordIsChangedWithTheOldOneOnly() throws Exception {
        Steps.logIn("xiaoming", "read1234");
        SysSettingActivity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SysSettingActivity.class));
        settings.findViewById(R.id.row_pasword_reset).performClick();
        ChangePassByOldActivity change = Screens.start(Steps.awaitStart(ChangePassByOldActivity.class, 1000));

        Steps.type(change, R.id.edt_password1, "read0000");
        Steps.type(change, R.id.edt_password2, "better12");
        Steps.type(change, R.id.edt_password3, "better13");
        change.findViewById(R.id.btn_next).performClick();
        Steps.awaitDialog("两次输入的新密码不一致", 1000);

        Steps.type(change, R.id.edt_password3, "better12");
        change.findViewById(R.id.btn_next).performClick();
        Steps.awaitDialog("原密码错误", 5000);

        Steps.type(change, R.id.edt_password1, "read1234");
        change.findViewById(R.id.btn_next).performClick();
        Steps.awaitDialog("修改密码成功", 5000);
        Steps.tapDialog("确定");
        Steps.awaitStart(LoginActivity.class, 1000);
        assertEquals("", new UserSP(RuntimeEnvironment.getApplication()).getPassWord());

        Steps.logIn("xiaoming", "better12");
    }
}
