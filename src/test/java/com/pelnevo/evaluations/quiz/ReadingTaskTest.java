/*
 * Tests a reading task's book list for the logged-in pupil. It covers each row's quiz and thought
 * buttons and the intents they start. A quiz taken for the task through QuizPage must update the
 * row's score in place, and a question can be reported from a short window. A task that belongs to
 * another pupil is refused. setUp opens task 12 and waits for a book title, so every test begins
 * on a loaded list. The class runs with a 1200dp screen height.
 */
package com.pelnevo.evaluations.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity;
import com.pelnevo.evaluations.activity.booktest.QuestionCheckActivity;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskDetailActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.ui.sys.ReadingtaskDetailItemView;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A reading task's books (ReadingtaskDetailActivity) with each book's quiz (ReadingtaskTestActivity) and thought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ReadingTaskTest extends Pupil {

    /**
     * Set in setUp and used by row() to find books in the list.
     */
    private ReadingtaskDetailActivity books;

    @Before
    public void setUp() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // as a reading-task message or push opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingtaskDetailActivity.class);
        intent.putExtra("userreadtaskid", 12);
        books = Screens.start(intent);
        // Waits up to 5000 ms for a book title, so later lookups need no wait of their own.
        assertNotNull(Pupil.await(books, "猜猜我有多爱你", 5000));
    }

    @Test
    public void eachBookShowsItsQuizAndThoughtAndOpensThem() throws Exception {
        // A wait of 0 checks at once that the header text is already shown.
        assertNotNull(Pupil.await(books, "3本书\n寒假共读", 0));
        assertEquals("测评：90", text(row("小王子"), R.id.evaluatingBtn));
        assertEquals("读后感：80", text(row("小王子"), R.id.thoughtBtn));
        assertEquals("查看读后感", text(row("猜猜我有多爱你"), R.id.thoughtBtn));

        row("小王子").findViewById(R.id.evaluatingBtn).performClick();
        Intent report = Screens.nextStarted();
        assertEquals(ReadTestResultActivity.class.getName(), report.getComponent().getClassName());
        // The first row's report intent carries that row's task book id, 1201.
        assertEquals(1201, report.getIntExtra("userreadtaskbookid", 0));
        // The report is opened by URL, here the report page of exam 1.
        assertTrue(report.getStringExtra("lookurl").contains("/h5/exam/1?"));

        row("小王子").findViewById(R.id.thoughtBtn).performClick();
        Intent thought = Screens.nextStarted();
        assertEquals(BookThoughtDetailActivity.class.getName(), thought.getComponent().getClassName());
        assertEquals(2, thought.getIntExtra("feelId", 0));

        // no thought yet: the app asks the server first, then opens the editor for this task book
        row("夏洛的网").findViewById(R.id.thoughtBtn).performClick();
        // awaitStarted waits for up to 3000 ms because the editor starts only after the server has
        // answered.
        Intent write = Screens.awaitStarted(3000);
        assertEquals(WriteThoughtsActivity.class.getName(), write.getComponent().getClassName());
        // The editor gets the book id, the task book id and the source type as its extras.
        assertEquals(102, write.getIntExtra("objId", 0));
        assertEquals(1202, write.getIntExtra("comeFrom", 0));
        assertEquals(1001, write.getIntExtra("sourceType", 0));
    }

    @Test
    public void anUntestedBookIsQuizzedForTheTaskAndItsRowShowsTheScore() throws Exception {
        assertEquals("测评", text(row("猜猜我有多爱你"), R.id.evaluatingBtn));
        row("猜猜我有多爱你").findViewById(R.id.evaluatingBtn).performClick();
        // An untested book asks for confirmation before the quiz starts.
        Pupil.awaitDialogText("去测评", 3000).performClick();
        Intent start = Screens.nextStarted();
        assertEquals(ReadingtaskTestActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(1203, start.getIntExtra("userreadtaskbookid", 0));

        ReadingtaskTestActivity quiz = Screens.start(start);
        QuizPage page = QuizPage.open((WebView) quiz.findViewById(R.id.webview));
        page.pick("1041", "B");
        page.pick("1042", "C");
        // The submit call is made on its own thread, as the WebView makes it.
        page.submitOnBridgeThread();
        Pupil.awaitDialogText("确定", 500).performClick();
        View toReport = Pupil.awaitDialogText("查看报告", 5000);
        // The score is read from the result dialog while it is still open.
        assertEquals("100", Pupil.dialogText(R.id.txt_1));
        Screens.settle(300);
        // The row already shows 100 while the quiz screen is still open, so the list updates
        // without being reopened.
        assertEquals("测评：100", text(row("猜猜我有多爱你"), R.id.evaluatingBtn));

        toReport.performClick();
        assertEquals(ReadTestResultActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Viewing the report finishes the quiz screen.
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aQuestionIsReportedFromAWindowShorterThanTheDisplay() throws Exception {
        row("猜猜我有多爱你").findViewById(R.id.evaluatingBtn).performClick();
        Pupil.awaitDialogText("去测评", 3000).performClick();
        ReadingtaskTestActivity quiz = Screens.start(Screens.nextStarted());
        // open runs the page's onload, so a question is current before 纠错 is tapped.
        QuizPage.open((WebView) quiz.findViewById(R.id.webview));
        assertEquals(QuestionCheckActivity.class.getName(), QuizPage.reportInAShortWindow(quiz));
    }

    @Test
    public void anotherPupilsTaskIsNotShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingtaskDetailActivity.class);
        intent.putExtra("userreadtaskid", 13);
        ReadingtaskDetailActivity other = Screens.start(intent);
        // Settles 1500 ms so the refused load and its toast have finished.
        Screens.settle(1500);
        assertEquals("阅读任务不存在", ShadowToast.getTextOfLatestToast());
        // No book row is drawn for the other pupil's task.
        assertEquals(null, Screens.withText(other.getWindow().getDecorView(), "小王子"));
    }

    /** The row of a book in the task's list. */
    private ReadingtaskDetailItemView row(String bookName) {
        // Climbs the parents of the title's view until it reaches the row view; the name must
        // appear inside a row.
        View v = Screens.withText(books.getWindow().getDecorView(), bookName);
        while (!(v instanceof ReadingtaskDetailItemView)) {
            v = (View) v.getParent();
        }
        return (ReadingtaskDetailItemView) v;
    }

    private static String text(View root, int id) {
        // String.valueOf turns the TextView's CharSequence into a String for comparison.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
