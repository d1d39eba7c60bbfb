/*
 * Exercises the quiz report screen reached from a book that was already tested and from a failed
 * reading-task book. The report's page is driven through QuizPage. retest asks for a new quiz and
 * passes its URL and id to the app's bridge, so the same screen loads the quiz. The questions are
 * then picked and submitted, and the result dialog leads back to the report page of the new exam.
 * Other tests check a question report made after a retest in a short window, and that a cancelled
 * share adds nothing to the share log.
 */
package com.pelnevo.evaluations.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.booktest.QuestionCheckActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskDetailActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The quiz report (ReadTestResultActivity): reached from a tested book or task book, a retest in place, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class QuizReportTest extends Pupil {

    @Test
    public void aTestedBookOpensItsReportWhereThePupilTakesTheQuizAgain() throws Exception {
        // openBook logs in and pauses the Choreographer, so the book page's frames run only as
        // time is settled.
        BookDetailActivityNew detail = QuizPage.openBook(102, "夏洛的网");
        detail.findViewById(R.id.btn_test).performClick();
        Intent start = Screens.nextStarted();
        assertEquals(ReadTestResultActivity.class.getName(), start.getComponent().getClassName());
        ReadTestResultActivity report = Screens.start(start);
        WebView web = (WebView) report.findViewById(R.id.webview);
        QuizPage page = QuizPage.open(web);
        // The page first loaded is the report of exam 3, not a quiz, so open reports no questions
        // unanswered here.
        assertTrue(page.url, page.url.contains("/h5/exam/3?"));

        // The returned JSON carries the new exam's id, which the URL checks below depend on.
        JSONObject retest = page.retest();
        Screens.settle(300);
        // The title changes to the quiz title within the same activity; no new screen is started
        // for the retest.
        assertTrue(titled(report, "测评"));
        QuizPage again = QuizPage.open(web);
        assertTrue(again.url, again.url.contains("/h5/exam/" + retest.getInt("id") + "/H5TestV4"));
        again.pick("1021", "B");
        again.pick("1022", "B");
        again.pick("1023", "A");
        // The submit call is made on its own thread, as the WebView makes it; the confirm dialog
        // must then be answered.
        again.submitOnBridgeThread();
        Pupil.awaitDialogText("确定", 500).performClick();

        View toReport = Pupil.awaitDialogText("查看报告", 5000);
        // The score is read from the result dialog before 查看报告 is tapped, while the dialog is
        // still showing.
        assertEquals("33", Pupil.dialogText(R.id.txt_1));
        toReport.performClick();
        Screens.settle(300);
        assertTrue(titled(report, "测评报告"));
        // After the report is viewed, the WebView loads the report URL of the new exam, followed
        // by its query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/exam/" + retest.getInt("id") + "?"));
        report.onBackPressed();
        assertTrue(report.isFinishing());
    }

    @Test
    public void aRetestQuestionIsReportedFromAWindowShorterThanTheDisplay() throws Exception {
        BookDetailActivityNew detail = QuizPage.openBook(102, "夏洛的网");
        detail.findViewById(R.id.btn_test).performClick();
        ReadTestResultActivity report = Screens.start(Screens.nextStarted());
        WebView web = (WebView) report.findViewById(R.id.webview);
        // retest hands the new quiz to the bridge; the settle lets the screen load it before the
        // second open runs its onload.
        QuizPage.open(web).retest();
        Screens.settle(300);
        QuizPage.open(web);
        assertEquals(QuestionCheckActivity.class.getName(), QuizPage.reportInAShortWindow(report));
    }

    @Test
    public void sharingTheReportThatIsCancelledEarnsNoCredit() throws Exception {
        BookDetailActivityNew detail = QuizPage.openBook(102, "夏洛的网");
        detail.findViewById(R.id.btn_test).performClick();
        ReadTestResultActivity report = Screens.start(Screens.nextStarted());
        // The share log is taken before sharing, so an equal dump afterwards shows that no record
        // was added.
        String credits = server.dump("shareLog");

        shareButton((TitleBar) report.findViewById(R.id.title_bar)).performClick();
        Pupil.awaitDialogText("分享到", 500);
        android.app.AlertDialog sheet = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 3 of the share sheet is tapped; the toast below shows the share ended as cancelled.
        sheet.getListView().performItemClick(sheet.getListView().getChildAt(3), 3, 3);
        Screens.settle(300);

        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals(credits, server.dump("shareLog"));
        assertFalse(report.isFinishing());
    }

    @Test
    public void aFailedTaskBookIsRetestedFromItsReportAndTheTaskListShowsThePass() throws Exception {
        Pupil.logIn("xiaohong", "read5678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingtaskDetailActivity.class);
        intent.putExtra("userreadtaskid", 13);
        ReadingtaskDetailActivity books = Screens.start(intent);
        // Waits up to 5000 ms for the failing score before the row is looked up.
        assertNotNull(Pupil.await(books, "测评不合格（55）", 5000));
        // The parent of the score text is the row whose button opens this book's report.
        View row = (View) Screens.withText(books.getWindow().getDecorView(), "测评：55").getParent();
        row.findViewById(R.id.evaluatingBtn).performClick();
        Intent start = Screens.nextStarted();
        // The report intent is for task book 1301.
        assertEquals(1301, start.getIntExtra("userreadtaskbookid", 0));

        ReadTestResultActivity report = Screens.start(start);
        WebView web = (WebView) report.findViewById(R.id.webview);
        QuizPage.open(web).retest();
        Screens.settle(300);
        QuizPage again = QuizPage.open(web);
        again.pick("1001", "A");
        again.pick("1002", "B");
        again.pick("1003", "C");
        again.submit();
        Pupil.awaitDialogText("确定", 500).performClick();
        Pupil.awaitDialogText("查看报告", 5000).performClick();
        Screens.settle(300);
        assertTrue(titled(report, "测评报告"));

        // The same row view, still attached to the list screen, shows the new score and status
        // without the list being reopened.
        assertEquals("测评：100", ((TextView) row.findViewById(R.id.evaluatingBtn)).getText().toString());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.taskStatusText)).getText().toString());
    }

    /**
     * True when some view under the title bar carries the given text.
     */
    private static boolean titled(ReadTestResultActivity report, String title) {
        return Screens.withText(report.findViewById(R.id.title_bar), title) != null;
    }

    /** The title bar's picture action: the share. */
    private static View shareButton(ViewGroup bar) {
        // Depth-first search through the bar's children for the first view tagged
        // TitleBar.ImageAction.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v.getTag() instanceof TitleBar.ImageAction) return v;
            if (v instanceof ViewGroup) {
                View found = shareButton((ViewGroup) v);
                if (found != null) return found;
            }
        }
        // null when no tagged view is found in this subtree; the recursive caller then goes on
        // with its next child.
        return null;
    }
}
