package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.AdPageActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.activity.home.YueDingLoginActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Static because JUnit's class-level hooks that start and stop it must be static.
     */
    private static BackendServer server;

    /** Up before the app starts, since the app asks where it is as it starts; this machine is in Guangdong. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from the system property server.port, and is 8765 when that property is
        // unset.
        server = BackendServer.start(Integer.getInteger("server.port", 8765));
        server.locate("127.0.0.1", "广东");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void inGuangdongTheAppStartsThroughTheAdPageAndAYueDingAccountLogsIn() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Waits up to 3000 ms for the launch to start AdPageActivity.
        Pupil.awaitStart(AdPageActivity.class, 3000);

        LoginActivity login = Pupil.loginScreen();
        // The btn_yueding check is the part of the login screen that depends on the location
        // answer set up above.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_yueding).getVisibility());
        Pupil.tap(login, "阅钉帐号登录");
        YueDingLoginActivity yd = Screens.start(Pupil.awaitStart(YueDingLoginActivity.class, 1000));
        // Taken before any typing, so the list gathers the addresses of the requests made by both
        // login attempts below.
        List<String> sent = Pupil.recordAddresses();

        Pupil.type(yd, R.id.edt_username, "yd_xiaoming");
        Pupil.type(yd, R.id.edt_password, "nope");
        yd.findViewById(R.id.btn_login).performClick();
        // The wrong password must bring up the 阅钉帐号或密码错误 dialog within 5000 ms.
        Pupil.awaitDialog("阅钉帐号或密码错误", 5000);

        Pupil.type(yd, R.id.edt_password, "yd123456");
        yd.findViewById(R.id.btn_login).performClick();
        Pupil.awaitStart(MainTabsActivity.class, 5000);
        assertTrue(UserSP.isLogined());
        assertEquals("1001", new UserSP(app).getUid());
        assertTrue(new UserSP(app).getNewToken().startsWith("Bearer "));
        // The login request must have gone to Login/YuedingLogin, and no recorded address may
        // carry the password yd123456.
        assertTrue(sent.toString().contains("Login/YuedingLogin"));
        assertTrue(!sent.toString().contains("yd123456"));
    }
}
