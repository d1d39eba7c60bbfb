/*
 * Tests the pupil login flows against the BackendServer reached through Pupil: name-and-password
 * login and what it leaves stored, the refusals the form shows, and WeChat sign-in followed by
 * binding an existing account on the bind screens. Each test starts from Pupil.logIn or
 * Pupil.loginScreen and then drives the views directly. It then awaits dialogs, started screens,
 * or rows in server tables such as pushClients and thirdBinds.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.BindActivity;
import com.pelnevo.evaluations.BindLoginActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Pupil {

    /**
     * The Robolectric application, used to read shared preferences and to build intents.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pupilLogsInWithNameAndPasswordAndTheAccountIsOfferedNextTime() throws Exception {
        // Recording starts before the login, so the StudentLogin request is in the list.
        List<String> sent = Pupil.recordAddresses();
        Pupil.logIn("xiaoming", "read1234");
        // The list is the failure message; the request must go to Login/StudentLogin, and its
        // address must not contain the password.
        assertTrue(sent.toString(), sent.toString().contains("Login/StudentLogin") && !sent.toString().contains("read1234"));

        UserSP user = new UserSP(app);
        assertTrue(UserSP.isLogined());
        // No value in the share_data preferences may equal the password, so the password is not
        // kept there as typed.
        assertTrue(!app.getSharedPreferences("share_data", 0).getAll().containsValue("read1234"));
        assertEquals("1001", user.getUid());
        assertTrue(user.getNewToken().startsWith("Bearer "));
        // The push registration ID of this device must have reached the server's pushClients
        // table.
        assertTrue(server.dump("pushClients").contains(JPushInterface.getRegistrationID(app)));

        // Opening the login screen again must prefill the saved name and show the iv_arrow_down
        // arrow; this is how the account is offered next time.
        LoginActivity again = Pupil.loginScreen();
        assertEquals("xiaoming", ((EditText) again.findViewById(R.id.edt_username)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_arrow_down).getVisibility());
    }

    @Test
    public void loginIsRefusedWithoutTheRulesWithEmptyFieldsAndWithAWrongPassword() throws Exception {
        LoginActivity screen = Pupil.loginScreen();
        Pupil.type(screen, R.id.edt_username, "xiaoming");
        Pupil.type(screen, R.id.edt_password, "read1234");
        // Clicking btn_login right after typing, without Pupil.submitLogin, must stop at the 未同意条款
        // dialog.
        screen.findViewById(R.id.btn_login).performClick();
        Pupil.awaitDialog("未同意条款", 1000);

        // An empty password gets 用户名和密码不能为空 and wrong99 gets 用户名或密码错误; after both, no screen has
        // started and UserSP reports no login.
        Pupil.submitLogin(screen, "xiaoming", "");
        Pupil.awaitDialog("用户名和密码不能为空", 1000);

        Pupil.submitLogin(screen, "xiaoming", "wrong99");
        Pupil.awaitDialog("用户名或密码错误", 5000);
        assertNull(Screens.nextStarted());
        assertTrue(!UserSP.isLogined());
    }

    @Test
    public void weChatSignInIsCancelledAndABoundAccountLogsInOnTheBindScreens() throws Exception {
        LoginActivity screen = Pupil.loginScreen();
        // In the test environment the WeChat tap ends with the toast 授权已取消 and no started screen.
        Pupil.tap(screen, "微信登录");
        Screens.settle(500);
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());

        // the bind screens as the login screen opens them for a WeChat user with no account bound
        Intent bind = new Intent(app, BindActivity.class);
        // The three extras are what BindActivity is given here: a display name, the userID and the
        // unionid.
        bind.putExtra("userName", "微信用户");
        bind.putExtra("userID", "wx-openid-1");
        bind.putExtra("unionid", "union-wx-openid-1");
        Pupil.tap(Screens.start(bind), "绑定已有帐号");
        // Tapping 绑定已有帐号 must start BindLoginActivity within 1000 ms; that intent is then started
        // by hand.
        BindLoginActivity bindLogin = Screens.start(Pupil.awaitStart(BindLoginActivity.class, 1000));
        Pupil.type(bindLogin, R.id.edt_username, "xiaohong");
        Pupil.type(bindLogin, R.id.edt_password, "read5678");
        bindLogin.findViewById(R.id.btn_login).performClick();
        // After the 绑定成功 dialog is confirmed, the main tabs open and the server's thirdBinds table
        // holds the unionid.
        Pupil.awaitDialog("绑定成功", 5000);
        Pupil.tapInDialog("确定");
        Pupil.awaitStart(MainTabsActivity.class, 1000);
        assertTrue(server.dump("thirdBinds").contains("union-wx-openid-1"));
    }
}
