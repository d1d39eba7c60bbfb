/*
 * Drives the quiz screen's report-a-question flow under Robolectric. A book quiz is started and
 * question 1042 is answered through QuizPage. The test then taps the 纠错 action and brings up the
 * started QuestionCheckActivity from its intent. It checks the intent extras, the screenshot
 * preview, the refusal of an empty description, the confirm dialog and the record the server kept.
 * The second test checks that the same action still starts the report screen when the window is
 * shorter than the display.
 */
package com.pelnevo.evaluations.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.booktest.BookTestActivity;
import com.pelnevo.evaluations.activity.booktest.QuestionCheckActivity;
import com.pelnevo.evaluations.activity.booktest.ShowImageActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting a wrong question from a quiz (QuestionCheckActivity, ShowImageActivity). */
@RunWith(RobolectricTestRunner.class)
public class QuestionCheckTest extends Pupil {

    @Before
    public void setUp() throws Exception {
        // Each test needs a logged-in pupil before any screen is started.
        Pupil.logIn("xiaoming", "read1234");
    }

    @Test
    public void thePupilReportsTheQuestionOnScreenWithItsScreenshot() throws Exception {
        BookTestActivity quiz = quiz();
        Screens.withText(quiz.getWindow().getDecorView(), "纠错").performClick();
        // nextStarted only yields the intent the tap launched; the report screen does not run
        // until Screens.start is called with it.
        Intent check = Screens.nextStarted();
        assertEquals(QuestionCheckActivity.class.getName(), check.getComponent().getClassName());
        // The id is the question made current by pick in quiz().
        assertEquals("1042", check.getStringExtra("questionId"));

        QuestionCheckActivity screen = Screens.start(check);
        screen.findViewById(R.id.image).performClick();
        assertEquals(ShowImageActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // Posting with an empty description is refused with a toast, before the text and checkbox
        // below are filled in.
        screen.findViewById(R.id.tv_post).performClick();
        assertEquals("请先描述问题", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edt)).setText("选项C和B一样");
        ((CheckBox) screen.findViewById(R.id.check_box)).setChecked(true);
        screen.findViewById(R.id.tv_post).performClick();
        // The post waits for the confirm dialog, which is awaited for up to 3000 ms; the screen
        // finishes only after 确定.
        Pupil.awaitDialogText("确定", 3000).performClick();
        Screens.settle(200);
        assertTrue(screen.isFinishing());

        // dump returns the recorded reports as JSON array text; the first entry is the one just
        // posted.
        JSONObject error = new JSONArray(server.dump("questionErrors")).getJSONObject(0);
        assertEquals(1042, error.getInt("questionId"));
        assertEquals("选项C和B一样", error.getString("desc"));
        // A non-empty image field shows that the screenshot was sent along with the description.
        assertFalse(error.getString("image").isEmpty());
    }

    @Test
    public void aWindowShorterThanTheDisplayIsCapturedToo() throws Exception {
        BookTestActivity quiz = quiz();
        assertEquals(QuestionCheckActivity.class.getName(), QuizPage.reportInAShortWindow(quiz));
    }

    /** A book's quiz with question 1042 on screen. */
    private static BookTestActivity quiz() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookTestActivity.class);
        intent.putExtra("bookId", 104);
        BookTestActivity quiz = Screens.start(intent);
        // pick calls answer2 and then answer on the bridge, so 1042 is the current question when
        // 纠错 is tapped.
        QuizPage.open((WebView) quiz.findViewById(R.id.webview)).pick("1042", "A");
        return quiz;
    }
}
