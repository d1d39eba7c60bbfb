/*
 * Drives app start-up through Robolectric. On a fresh install the launcher opens WelcomeActivity,
 * then SplashActivity's guide pages, then LoginActivity. With a stored login, and the stored app
 * version set to the installed versionName, WelcomeActivity goes straight to MainTabsActivity.
 * Screens.start launches an intent, and awaitStarted or nextStarted return the next intent the app
 * started, so each step hands the following screen's intent on.
 */
package com.pelnevo.evaluations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.common.module.base.sp.SysSP;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallGoesFromLauncherThroughSplashToLogin() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to WelcomeActivity.
        assertTrue(Screens.start(launch) instanceof WelcomeActivity);

        // Waits up to 3000 ms; isFirst must be present and true for the guide to be reached.
        Intent splash = Screens.awaitStarted(3000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("isFirst", false));

        SplashActivity guide = Screens.start(splash);
        // The pager is taken as the first child of the content frame, so the guide layout must
        // keep the ViewPager at its root.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Jumps to the last page without animation, where the "立即体验" button is looked up; the
        // settle lets the page change take effect before the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Screens.settle(100);
        Screens.withText(guide.getWindow().getDecorView(), "立即体验").performClick();

        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Screens.start(login);
        assertNotNull(screen.findViewById(R.id.edt_username));
        assertNotNull(screen.findViewById(R.id.edt_password));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void storedLoginGoesStraightToMainTabs() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Unlike the fresh-install test, the stored version here equals the installed versionName.
        new SysSP(app).setAppVer(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        UserSP user = new UserSP(app);
        user.setName("xiaoming");
        user.setPassWord("read1234");

        Screens.start(new Intent(app, WelcomeActivity.class));

        Intent next = Screens.awaitStarted(3000);
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());
    }
}
