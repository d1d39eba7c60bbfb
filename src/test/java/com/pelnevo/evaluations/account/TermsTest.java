/*
 * Covers two links off the login screen. The terms link opens a web screen that must end up
 * loading the server's terms page. The forgot-password screen's contact row opens customer
 * service, whose order row is visible after settling and dials the number when tapped.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelnevo.evaluations.ContactServiceActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ServiceRulesH5Activity;
import com.pelnevo.evaluations.activity.setting.ChangePassByPhoneActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsTest extends Pupil {

    @Test
    public void theLoginScreenOpensTheTermsOfService() throws Exception {
        Pupil.tap(Pupil.loginScreen(), "《用户服务协议》");
        ServiceRulesH5Activity rules = Screens.start(Pupil.awaitStart(ServiceRulesH5Activity.class, 1000));
        WebView page = (WebView) rules.findViewById(R.id.webview);
        // Polls at most 25 times, 200 ms apart (about 5 seconds), because the page URL may be set
        // later than the screen's start; String.valueOf keeps a null last URL from throwing.
        for (int i = 0; i < 25 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("h5/page/terms"); i++) {
            Screens.settle(200);
        }
        // The loaded URL is the failure message, so a wrong page shows where the view went.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "h5/page/terms"));
        assertTrue(Screens.visibleTexts(rules).contains("服务条款"));
    }

    @Test
    public void customerServiceShowsTheOrderPhoneFromTheServerAndDialsIt() throws Exception {
        Pupil.tap(Pupil.loginScreen(), "忘记密码？");
        ChangePassByPhoneActivity forgot = Screens.start(Pupil.awaitStart(ChangePassByPhoneActivity.class, 1000));
        forgot.findViewById(R.id.ly_contact).performClick();
        ContactServiceActivity contact = Screens.start(Pupil.awaitStart(ContactServiceActivity.class, 1000));
        // The order row is only checked after settling, so it has time to be filled in from the
        // server.
        Screens.settle(1500);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.rl_tel_order).getVisibility());

        contact.findViewById(R.id.rl_tel_order).performClick();
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialler with the number filled in rather than placing the call.
        assertEquals("tel:400-800-1234", dial.getData().toString());
    }
}
