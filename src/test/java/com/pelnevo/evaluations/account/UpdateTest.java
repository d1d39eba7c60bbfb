/*
 * Tests the update check after logging in, against a latest version that the dialog title shows as
 * 1.0. When the installed version counts as current, the settings row only toasts that the app is
 * current. A versionName of 0.9 makes the main tabs show an update dialog that cannot be
 * cancelled, with its negative button hidden, and it stays open after its positive button starts
 * the download. Tests change versionName through Robolectric's package manager shadow before
 * starting the screen under test.
 */
package com.pelnevo.evaluations.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.setting.SysSettingActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Pupil {

    /**
     * The Robolectric application, used both to build Intents and to reach the package manager
     * whose installed versionName the tests rewrite.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
    }

    @Test
    public void settingsSayTheInstalledVersionIsTheLatest() throws Exception {
        SysSettingActivity settings = Screens.start(new Intent(app, SysSettingActivity.class));
        settings.findViewById(R.id.row_update).performClick();
        Screens.settle(2000);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // No dialog may appear at all: an update offer for a current version fails here even when
        // the toast is right.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void belowTheMinimumVersionTheMainTabsForceTheUpdate() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Screens.start(new Intent(app, MainTabsActivity.class));
        AlertDialog offer = null;
        // Polls up to 25 times at 200 ms because the offer appears after the version check
        // returns; if it never does, offer stays null and the title check fails.
        for (int i = 0; i < 25 && offer == null; i++) {
            Screens.settle(200);
            offer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = Screens.awaitStarted(1000);
        assertEquals(server.baseUrl() + "files/app-1.0.apk", download.getDataString());
        // The dialog staying open after the download starts is what makes the update forced.
        assertTrue(offer.isShowing());
    }

    @Test
    public void versionsAreComparedByTheirNumbers() throws Exception {
        // "1" against 1.0 must count as current, which plain string equality would not give; the
        // settings test is then reused unchanged.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1";
        settingsSayTheInstalledVersionIsTheLatest();
    }
}
