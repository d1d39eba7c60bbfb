/*
 * Checks that a pupil whose province resolves to Guangdong starts through AdPageActivity, and that
 * the app then starts ClientInfoService with type 2, whose record reaches the stub. The steps are:
 * log in and wait for the province, relaunch, wait for the ad page and then the main tabs, and
 * finally run the recorded service by hand.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnevo.common.module.base.sp.SysSP;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.AdPageActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.service.ClientInfoService;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPageTest extends Pupil {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPupilOfGuangdongStartsThroughTheAdPageAndTheAppPostsTheClientInfo() throws Exception {
        new SysSP(app).setAppVer(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        Screens.start(Pupil.logIn("xiaoming", "read1234"));
        // Polls up to 25 times at 200 ms, about five seconds, until login has stored a province
        // name.
        for (int i = 0; i < 25 && new UserSP(app).getProvinceName().isEmpty(); i++) {
            Screens.settle(200);
        }
        assertEquals("广东省", new UserSP(app).getProvinceName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens.start(launch);
        Screens.start(Pupil.awaitStart(AdPageActivity.class, 3000));
        Pupil.awaitStart(MainTabsActivity.class, 3000);

        Intent info = shadowOf(app).getNextStartedService();
        assertEquals(ClientInfoService.class.getName(), info.getComponent().getClassName());
        assertEquals(2, info.getIntExtra("type", 0));
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given one start command.
        Robolectric.buildService(ClientInfoService.class, info).create().startCommand(0, 1);
        Screens.settle(1500);
        // The dump serves as the failure message; type is expected as the string "2".
        assertTrue(server.dump("clientInfos"), server.dump("clientInfos").contains("\"type\":\"2\""));
    }
}
