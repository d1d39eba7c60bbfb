/*
 * Walks one grade's reading-ability test from end to end. The pupil opens the list of handed-in
 * tests, then the tip screen that demands a grade. The test page is driven through its bridge, and
 * the hand-in opens its report. The quota check comes last. Answers are given by calling the
 * bridge's answer method by reflection, as the page's script would, because Robolectric runs no
 * script.
 */
package com.pelnevo.evaluations.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.readtest.ReadTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestListActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestTipActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The reading-ability test by grade: the list of handed-in tests, the grade, the test page, and the quota. */
@RunWith(RobolectricTestRunner.class)
public class ReadAbilityTest extends Pupil {

    @Before
    public void setUp() throws Exception {
        // Each test needs a logged-in pupil before the list is started.
        Pupil.logIn("xiaoming", "read1234");
    }

    @Test
    public void aGradesTestIsHandedInOnlyWhenCompleteAndTheQuotaEndsThere() throws Exception {
        ReadTestListActivity list = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ReadTestListActivity.class));
        // Waiting for the listed test's time shows that the list has loaded before its button is
        // tapped.
        assertNotNull(Pupil.await(list, BackendServer.seedDate("2026-11-16") + " 19:00", 5000));
        list.findViewById(R.id.btn_go_test).performClick();
        ReadTestTipActivity tip = Screens.start(Screens.nextStarted());
        tip.findViewById(R.id.btn_go_test).performClick();
        // Tapping start with no grade chosen shows a dialog instead of starting the test.
        assertNotNull(Pupil.awaitDialogText("请先选择您的年级", 500));
        tip.findViewById(R.id.ly_class).performClick();
        Screens.settle(200);
        // The grade picker is closed with its default choice, which the next intent carries as
        // grade 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        tip.findViewById(R.id.btn_go_test).performClick();
        Intent start = Screens.nextStarted();
        assertEquals(1, start.getIntExtra("gradeID", 0));

        ReadTestActivity test = Screens.start(start);
        WebView web = (WebView) test.findViewById(R.id.webview);
        // The WebView's URL stays null until its first load, so the loop settles in 200 ms steps
        // for up to 5000 ms.
        for (int t = 0; t < 5000 && shadowOf(web).getLastLoadedUrl() == null; t += 200) Screens.settle(200);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/readtest/"));
        Object page = shadowOf(web).getJavascriptInterface("android");
        // An empty letter first marks the question as unanswered, as the page's onload does,
        // before B is picked.
        answer(page, "1041", "");
        answer(page, "1041", "B");
        Screens.withText(test.getWindow().getDecorView(), "提交").performClick();
        // With 1042 still unanswered, submit is refused and the dialog counts one question left.
        assertEquals("还有1题未完成", Pupil.dialogText(R.id.txt_1));
        Pupil.awaitDialogText("确定", 500).performClick();
        answer(page, "1042", "A");
        Screens.withText(test.getWindow().getDecorView(), "提交").performClick();
        // With both questions answered, submit asks for confirmation instead.
        Pupil.awaitDialogText("提交", 500).performClick();
        Pupil.awaitDialogText("确定", 5000).performClick();
        Screens.settle(300);
        Intent report = Screens.nextStarted();
        assertEquals(ReadTestResultActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("一年级阅读能力测评", report.getStringExtra("ReadTitle"));
        // The server stores both answers and the done flag; the match is on exact JSON text, so
        // key order matters.
        assertTrue(server.dump("readTests").contains("\"answers\":{\"1041\":\"B\",\"1042\":\"A\"},\"done\":true"));

        // the one test left is spent: the next is offered membership or more tests
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), ReadTestActivity.class).putExtra("gradeID", 3));
        // The grade-3 test is met with the purchase dialog within 3000 ms rather than a test page.
        assertNotNull(Pupil.awaitDialogText("购买会员", 3000));
    }

    /** A tap on an option of the page. */
    private static void answer(Object page, String question, String letter) {
        // ReflectionHelpers calls the bridge's answer(String, String) with both arguments typed as
        // String.
        ReflectionHelpers.callInstanceMethod(page, "answer", ReflectionHelpers.ClassParameter.from(String.class, question),
                ReflectionHelpers.ClassParameter.from(String.class, letter));
    }
}
