/*
 * Drives the event zone screens under Robolectric as a logged-in pupil: activities are started
 * with Screens, texts are waited for with Pupil.await, and each tap's result is checked through
 * the intent Screens.nextStarted returns. The contest and reading-test cases call the WebView's
 * "android" bridge object directly, in the order a page would: question count, answers, then
 * submit. They then check the dialogs shown and what server.dump reports. The helpers build a
 * detail intent, walk from a detail to its test screen through the tip dialog, and click a list
 * row through its AdapterView.
 */
package com.pelnevo.evaluations.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity;
import com.pelnevo.evaluations.activity.event.EventDetailActivity;
import com.pelnevo.evaluations.activity.event.EventThoughtsActivity;
import com.pelnevo.evaluations.activity.event.EventZoneActivity;
import com.pelnevo.evaluations.activity.event.KnowledgeContestTestActivity;
import com.pelnevo.evaluations.activity.event.ReadingAbilityTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event zone: events by state, an event's detail and tabs, its contest and test, thoughts and the works wall. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest extends Pupil {

    @Before
    public void up() throws Exception {
        // Runs before each test, so every screen opens in a logged-in session; later assertions
        // expect user id 1001 in URLs and server records.
        Pupil.logIn("xiaoming", "read1234");
    }

    @Test
    public void zoneListsEventsByStateAndOpensAnEndedContestWithItsAwards() throws Exception {
        // a system message or push of type 8 opens the zone this way
        Activity zone = Screens.start(new Intent().setClass(RuntimeEnvironment.getApplication(), EventZoneActivity.class));
        // Waiting for an event title shows the zone's first list has loaded before the tab is
        // switched.
        assertNotNull(Pupil.await(zone, "春季读书会", 5000));
        // Switches to the ended-events tab, the only place the contest below is looked for.
        zone.findViewById(R.id.tab_evertend).performClick();
        View ended = Pupil.await(zone, "名著知识竞赛", 5000);
        assertNotNull(ended);
        // clickRow goes through AdapterView.performItemClick, so the list's item listener, not the
        // row's own click handler, decides which screen opens.
        clickRow(ended);

        Intent open = Screens.nextStarted();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        // An ended contest opens the detail with eventType 1, the same type goToTest(1, ...) uses
        // for the knowledge contest.
        assertEquals(1, open.getIntExtra("eventType", 0));
        Activity detail = Screens.start(open);
        assertNotNull(Pupil.await(detail, "查看答题明细", 5000));
        // Both the ended state and the award line must be on the detail page itself, before any
        // tab is switched.
        assertNotNull(Screens.withText(detail.getWindow().getDecorView(), "已结束"));
        assertNotNull(Screens.withText(detail.getWindow().getDecorView(), "优胜奖 :名著一本"));

        // ohterBtn switches the detail to its other tab; one pupil's name must be missing there,
        // so the list is not simply every pupil.
        detail.findViewById(R.id.ohterBtn).performClick();
        assertNotNull(Pupil.await(detail, "王小明", 5000));
        assertNotNull(Screens.withText(detail.getWindow().getDecorView(), "周小军"));
        assertNull(Screens.withText(detail.getWindow().getDecorView(), "李小红"));
    }

    @Test
    public void knowledgeContestIsAnsweredOnceAndScored() throws Exception {
        // Type 1 with event 4 is the knowledge contest, whose start button reads "开始答题".
        Intent open = goToTest(1, 4, "开始答题");
        assertEquals(KnowledgeContestTestActivity.class.getName(), open.getComponent().getClassName());
        // The exam URL joins the server base URL, the h5/contest path, the event id and userId as
        // a query; any change to that format breaks this exact match.
        assertEquals(server.baseUrl() + "h5/contest/4?userId=1001", open.getStringExtra("examUrl"));

        KnowledgeContestTestActivity test = Screens.start(open);
        // The Robolectric shadow returns the object registered under the name "android", so the
        // test calls the same methods the page's script would.
        KnowledgeContestTestActivity.JavaScriptinterface page = (KnowledgeContestTestActivity.JavaScriptinterface)
                shadowOf((WebView) test.findViewById(R.id.webview)).getJavascriptInterface("android");
        // The question count is sent before any answer; the completeness message after submit is
        // judged against it.
        page.questionNumber(5);
        page.answer("1001", "A");
        page.answer("1002", "B");
        page.answer("1003", "C");
        // Question 1021 is answered twice below. The five distinct ids still match
        // questionNumber(5), and the all-answered dialog is expected, so the second answer for
        // 1021 must not count as a sixth.
        page.answer("1021", "A");
        page.answer("1022", "A");
        page.answer("1021", "B");
        // submitAnswer runs through Pupil.onBridgeThread rather than on the test thread, as a call
        // coming from the page would.
        Pupil.onBridgeThread(() -> page.submitAnswer(0, 95));
        assertNotNull(Pupil.awaitDialogText("您已回答了全部题目", 5000));
        Pupil.awaitDialogText("确定", 5000).performClick();

        // The result dialog is found through its button text; its root view then gives the
        // correctNum and times fields.
        View dialog = Pupil.awaitDialogText("返回活动", 5000).getRootView();
        assertEquals("5", ((TextView) dialog.findViewById(R.id.correctNum)).getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.times)).getText().toString());
        // The server must have stored the answers under the event id and the pupil's uid.
        assertTrue(server.dump("contestAnswers").contains("\"activityId\":4,\"uid\":1001"));

        // a second try is refused by the server and the message shown
        Pupil.onBridgeThread(() -> page.submitAnswer(1, 600));
        // The server's refusal text appears as a dialog, so the second submission is rejected
        // after it reaches the server.
        assertNotNull(Pupil.awaitDialogText("您已参加过本次竞赛", 5000));
    }

    @Test
    public void readingAbilityTestIsHandedInOnlyWhenComplete() throws Exception {
        // Type 3 with event 5 is the reading-ability test, whose start button reads "进入测评".
        Intent open = goToTest(3, 5, "进入测评");
        assertEquals(ReadingAbilityTestActivity.class.getName(), open.getComponent().getClassName());
        ReadingAbilityTestActivity test = Screens.start(open);

        // what the test page tells the app when it loads
        Matcher m = Pattern.compile("android\\.TestId\\((\\d+)\\)").matcher(Events.fetch(open.getStringExtra("readUrl"), null));
        // The id passed to android.TestId is read out of the page HTML fetched from readUrl, so
        // the bridge gets the same test id the page would send when it loads.
        assertTrue(m.find());
        ReadingAbilityTestActivity.JavaScriptinterface page = (ReadingAbilityTestActivity.JavaScriptinterface)
                shadowOf((WebView) test.findViewById(R.id.webview)).getJavascriptInterface("android");
        page.TestId(Integer.parseInt(m.group(1)));
        // Four questions are declared but only three are answered, so the first hand-in must
        // report one left.
        page.questionNumber(4);
        page.answer("1041", "B");
        page.answer("1042", "C");
        page.answer("1051", "A");

        Screens.withText(test.getWindow().getDecorView(), "提交").performClick();
        // Confirming the warning still sends the partial answers; after a one-second settle the
        // server record has done false.
        assertNotNull(Pupil.awaitDialogText("还有1题未完成", 5000));
        Pupil.awaitDialogText("确定", 5000).performClick();
        Screens.settle(1000);
        assertTrue(server.dump("abilityTests").contains("\"done\":false"));

        // With the fourth answer in, submitting shows its own "提交" confirmation and then a "确定"
        // dialog before the score is stored.
        page.answer("1052", "A");
        Screens.withText(test.getWindow().getDecorView(), "提交").performClick();
        Pupil.awaitDialogText("提交", 5000).performClick();
        Pupil.awaitDialogText("确定", 5000).performClick();
        Screens.settle(500);
        assertTrue(server.dump("abilityTests").contains("\"score\":75"));
        // The report screen gets lookurl built from the base URL, the h5/ability path, the event
        // id and the user id, and the test screen finishes.
        Intent report = Screens.nextStarted();
        assertEquals(ReadTestResultActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/ability/5?userId=1001", report.getStringExtra("lookurl"));
        assertTrue(test.isFinishing());
    }

    @Test
    public void thoughtIsHandedInShownOnTheWallAndLiked() throws Exception {
        // Type 2 is the event kind whose detail offers "我要投稿" to hand in a thought.
        Activity detail = detail(2, 1);
        Pupil.await(detail, "我要投稿", 5000).performClick();
        Intent write = Screens.nextStarted();
        assertEquals(WriteThoughtsActivity.class.getName(), write.getComponent().getClassName());
        WriteThoughtsActivity thoughts = Screens.start(write);

        // Tapping done with empty content must only show the prompt; the screen stays open until
        // text is entered.
        Screens.withText(thoughts.getWindow().getDecorView(), "完成").performClick();
        assertNotNull(Pupil.awaitDialogText("请添加读后感内容~", 5000));
        ((EditText) thoughts.findViewById(R.id.thoughtContent)).setText("冬天读书最快乐");
        Screens.withText(thoughts.getWindow().getDecorView(), "完成").performClick();
        // Confirming the hand-in finishes the write screen after a short settle.
        Pupil.awaitDialogText("确定", 5000).performClick();
        Screens.settle(300);
        assertTrue(thoughts.isFinishing());

        // The other tab of this detail is the works wall; the new thought must appear there
        // together with a prize label.
        detail.findViewById(R.id.ohterBtn).performClick();
        View mine = Pupil.await(detail, "冬天读书最快乐", 5000);
        assertNotNull(mine);
        assertNotNull(Pupil.await(detail, "二等奖", 3000));

        clickRow(mine);
        Intent open = Screens.nextStarted();
        assertEquals(EventThoughtsActivity.class.getName(), open.getComponent().getClassName());
        // Opening the thought from the wall row starts EventThoughtsActivity with that thought's
        // text.
        EventThoughtsActivity shown = Screens.start(open);
        assertNotNull(Pupil.await(shown, "冬天读书最快乐", 5000));
        // One tap on the like area must make its count read "1" and add the pupil's uid 1001 to
        // the server's goods list.
        shown.findViewById(R.id.layout_thoughts_good).performClick();
        assertNotNull(Pupil.await(shown.findViewById(R.id.layout_thoughts_good), "1", 5000));
        assertTrue(server.dump("eventFeels").contains("\"goods\":[1001]"));
        // After the thoughts screen closes, the wall row in the still-open detail must show the
        // like count 1.
        shown.finish();
        Screens.settle(300);
        View row = Pupil.row(Screens.withText(detail.getWindow().getDecorView(), "冬天读书最快乐"));
        assertEquals("1", ((TextView) row.findViewById(R.id.prize_goodnum)).getText().toString());
    }

    /** Opens an event's detail as the zone's list does. */
    private Activity detail(int type, int eventId) throws Exception {
        // eventType and activityId are int extras; the detail chooses its buttons and tabs from
        // the type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra("eventType", type).putExtra("activityId", eventId);
        return Screens.start(intent);
    }

    /** Taps the detail's start button and the tip dialog's button; returns the test screen it opens. */
    private Intent goToTest(int type, int eventId, String button) throws Exception {
        // Waits for the detail's start button, then for the tip dialog's "去测评", with a longer 8000
        // ms wait because that dialog comes after a server reply.
        Pupil.await(detail(type, eventId), button, 5000).performClick();
        Pupil.awaitDialogText("去测评", 8000).performClick();
        return Screens.nextStarted();
    }

    /** Taps the list row that holds the view. */
    private static void clickRow(View in) {
        // Pupil.row gives the row holding the view. The cast requires that row to be a direct
        // child of the AdapterView, and its position and adapter id are looked up so the item
        // click carries the same values a real tap would.
        View v = Pupil.row(in);
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }
}
