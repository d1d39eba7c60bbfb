/*
 * Covers two ways a session ends: logging out from SysSettingActivity, and being sent back to
 * login when the backend accepts neither the access token nor the refresh token. Both cases expect
 * LoginActivity started with restart "1" and UserSP.isLogined false. The explicit logout must also
 * stop push, both in the push_service preferences and in the backend's pushClients list.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.activity.setting.ChangePassByOldActivity;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends Pupil {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call starts a new settings screen.
     */
    private SysSettingActivity settings() throws Exception {
        return Screens.start(new Intent(app, SysSettingActivity.class));
    }

    @Test
    public void logOutInSettingsForgetsTheLoginAndStopsPush() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // Login must first put this entry in pushClients, so its later absence shows the logout
        // removed it.
        assertTrue(server.dump("pushClients").contains("1001"));
        Pupil.tap(settings(), "退出登录");
        Pupil.awaitDialog("确定退出登录？", 1000);
        Pupil.tapInDialog("确定");

        Intent login = Pupil.awaitStart(LoginActivity.class, 1000);
        assertEquals("1", login.getStringExtra("restart"));
        assertFalse(UserSP.isLogined());
        assertTrue(app.getSharedPreferences("push_service", Context.MODE_PRIVATE).getBoolean("push_stopped", false));
        // Removal on the backend is expected to happen asynchronously, hence the settle before the
        // last check.
        Screens.settle(1000);
        assertFalse(server.dump("pushClients").contains("1001"));
    }

    @Test
    public void whenTheServerTakesNeitherTokenNorRefreshThePupilIsLoggedOut() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        settings().findViewById(R.id.row_pasword_reset).performClick();
        ChangePassByOldActivity change = Screens.start(Pupil.awaitStart(ChangePassByOldActivity.class, 1000));
        Pupil.type(change, R.id.edt_password1, "read0000");
        Pupil.type(change, R.id.edt_password2, "better12");
        Pupil.type(change, R.id.edt_password3, "better12");

        // the server has forgotten every session, the refresh token too
        server.stop();
        // The new stub must listen on the port the app calls, server.port or 8765 by default;
        // reassigning server points later dumps at the new instance.
        server = BackendServer.start(Integer.getInteger("server.port", 8765));
        change.findViewById(R.id.btn_next).performClick();
        // A longer wait, since the refused request, the refused refresh and the switch to login
        // happen one after another.
        Intent login = Pupil.awaitStart(LoginActivity.class, 5000);
        assertEquals("1", login.getStringExtra("restart"));
        assertFalse(UserSP.isLogined());
        assertEquals("您的用户信息过期，请重新登陆。", ShadowToast.getTextOfLatestToast());
    }
}
