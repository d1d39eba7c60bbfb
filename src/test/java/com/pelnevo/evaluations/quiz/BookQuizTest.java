/*
 * Runs book quizzes in BookTestActivity, reached either from the book page's test button and tip
 * dialog or started directly with quizOf. QuizPage opens the quiz WebView, lists its question ids
 * and answers through it. The tests check the dialogs BookTestActivity shows: completeness, the
 * score with "查看报告", the offer when no quizzes remain and the refusal for a book without
 * questions. The first test calls no logIn itself; the others log in first.
 */
package com.pelnevo.evaluations.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.activity.booktest.BookTestActivity;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.me.PurchaseprivilegeActivity;
import com.pelnevo.evaluations.activity.me.PurchasingMemberActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Taking a book quiz (BookTestActivity) from the book page, and what stops it. */
@RunWith(RobolectricTestRunner.class)
public class BookQuizTest extends Pupil {

    @Test
    public void aPupilTakesTheQuizFromTheBookPageAndGoesOnToTheReport() throws Exception {
        // Opens book 104 and expects its title, then taps the test button and the tip dialog's
        // "去测评".
        BookDetailActivityNew detail = QuizPage.openBook(104, "猜猜我有多爱你");
        detail.findViewById(R.id.btn_test).performClick();
        Pupil.awaitDialogText("去测评", 1000).performClick();
        Intent start = Screens.nextStarted();
        assertEquals(BookTestActivity.class.getName(), start.getComponent().getClassName());

        BookTestActivity quiz = Screens.start(start);
        QuizPage page = QuizPage.open((WebView) quiz.findViewById(R.id.webview));
        // The quiz page must offer exactly these two question ids, in this order.
        assertEquals(Arrays.asList("1041", "1042"), page.questions);
        page.pick("1041", "B");
        page.pick("1042", "C");
        page.submit();
        // The completeness and score messages are both read from the dialog's txt_1 view.
        assertEquals("您已回答了全部题目", Pupil.dialogText(R.id.txt_1));
        Pupil.awaitDialogText("确定", 500).performClick();

        android.view.View toReport = Pupil.awaitDialogText("查看报告", 5000);
        // Answering both questions gives the score 100 on the report dialog.
        assertEquals("100", Pupil.dialogText(R.id.txt_1));
        toReport.performClick();
        Intent report = Screens.nextStarted();
        assertEquals(ReadTestResultActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("lookurl").contains("/h5/exam/"));
        assertEquals("猜猜我有多爱你", report.getStringExtra("ReadTitle"));
        Screens.settle(300);
        // After the report opens, the book page's button must read "已测评".
        assertEquals("已测评", ((Button) detail.findViewById(R.id.btn_test)).getText().toString());
    }

    @Test
    public void withNoQuizzesLeftThePupilIsOfferedVipOrMoreQuizzesAndLeavesOtherwise() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // Three exams are first created through ServerAction.CreateExamByBook, so opening the quiz
        // of book 104 shows the offer dialog instead of loading a page.
        for (int i = 0; i < 3; i++) {
            Pupil.call(ServerAction.CreateExamByBook + "?bookId=101&comeFrom=0");
        }
        BookTestActivity quiz = Screens.start(quizOf(104));

        // The offer dialog stays open after its first button starts PurchasingMemberActivity, so
        // its second button can still start PurchaseprivilegeActivity.
        Pupil.awaitDialogText("购买会员", 3000).performClick();
        assertEquals(PurchasingMemberActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Pupil.awaitDialogText("购买测评次数", 500).performClick();
        assertEquals(PurchaseprivilegeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(null, shadowOf((WebView) quiz.findViewById(R.id.webview)).getLastLoadedUrl());

        // Dismissing the offer without buying must finish the quiz screen.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.settle(200);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void anEmptyAnswerKeepsTheEarlierOneAndTheUnansweredAreCountedBeforeSubmitting() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        BookTestActivity quiz = Screens.start(quizOf(107));
        QuizPage page = QuizPage.open((WebView) quiz.findViewById(R.id.webview));
        assertEquals(3, page.questions.size());

        // An empty answer for 1071 must not clear the earlier "B", so two of the three questions
        // count as unanswered.
        page.pick("1071", "B");
        page.pick("1071", "");
        page.submitOnBridgeThread();
        assertEquals("还有2题未完成", Pupil.dialogText(R.id.txt_1));
        // Cancelling the warning keeps the quiz open, so the same page can be submitted again.
        Pupil.awaitDialogText("取消", 500).performClick();
        Screens.settle(200);

        page.submit();
        Pupil.awaitDialogText("确定", 500).performClick();
        Pupil.awaitDialogText("查看报告", 5000);
        // Submitting with only 1071 answered must give the score 33.
        assertEquals("33", Pupil.dialogText(R.id.txt_1));
    }

    @Test
    public void aBookWithoutQuestionsIsRefusedWithTheServersWordAndTheQuizCloses() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // Book 103 has no questions; the server's message is shown, and dismissing it finishes the
        // quiz.
        BookTestActivity quiz = Screens.start(quizOf(103));
        Pupil.awaitDialogText("这本书暂时没有测试题", 3000);
        ShadowDialog.getLatestDialog().dismiss();
        Screens.settle(200);
        assertTrue(quiz.isFinishing());
    }

    /** The quiz of a book, as the book page starts it. */
    private static Intent quizOf(int bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookTestActivity.class);
        intent.putExtra("bookId", bookId);
        // comeFrom 0 matches the comeFrom=0 query sent when exams are created directly.
        intent.putExtra("comeFrom", 0);
        return intent;
    }
}
