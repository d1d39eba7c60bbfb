/*
 * Checks the reading-task tab of MainTabsActivity and the task detail screen for a pupil logged in
 * before each test. The list test reads row views and the unread badge, then checks that an item
 * click passes the task bean on. The detail tests start HomeWorkDetailsAcitivity with a hand-built
 * HomeWorkBean, as a message would, and check the per-book results, the class tab, and what the
 * class tab does when the server has no class list for the task.
 */
package com.pelnevo.evaluations.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.homework.HomeWorkDetailsAcitivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reading tasks on tab 2 (FragmentHomeWork) and a task's detail (HomeWorkDetailsAcitivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeworkTest extends Pupil {

    @Before
    public void setUp() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
    }

    @Test
    public void theTaskTabListsThePupilsTasksNewestFirstAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabsActivity.class);
        // main_tab_index 2 opens the tabs screen directly on the reading-task tab.
        intent.putExtra("main_tab_index", 2);
        MainTabsActivity tabs = Screens.start(intent);
        assertNotNull(Pupil.await(tabs, "秋季共读", 5000));
        ListView list = (ListView) tabs.findViewById(R.id.list_view);
        // Newest first means the first row is the unfinished task, showing its type tag, and the
        // second row is a finished one.
        assertEquals("寒假共读", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("未完成", text(list.getChildAt(0), R.id.tv_finish_state));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_type_tag).getVisibility());
        assertEquals("已完成", text(list.getChildAt(1), R.id.tv_finish_state));
        // The unread badge reads 1 and shares a parent with tab_third, so it sits on that tab.
        assertEquals("1", text(tabs.getWindow().getDecorView(), R.id.unread_coll_number));
        assertSame(tabs.findViewById(R.id.tab_third).getParent(), tabs.findViewById(R.id.unread_coll_number).getParent());

        // performItemClick is called on the ListView with position 0 and id 0, so the listener
        // must find the task by position.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = Screens.nextStarted();
        assertEquals(HomeWorkDetailsAcitivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole bean as a Serializable extra; its UserReadTaskId 12
        // identifies the clicked task.
        assertEquals(12, ((HomeWorkBean) detail.getSerializableExtra("bean")).UserReadTaskId);
    }

    @Test
    public void aTaskShowsHowThePupilDidOnEachBookAndHowTheClassIsDoing() throws Exception {
        // as a reading-task message opens it: the pupil's task and its read task
        HomeWorkBean bean = new HomeWorkBean();
        // UserReadTaskId picks the pupil's own task and ReadTaskId picks the task shared by the
        // class; both are needed by the detail.
        bean.UserReadTaskId = 12;
        bean.ReadTaskId = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkDetailsAcitivity.class);
        intent.putExtra("bean", bean);
        HomeWorkDetailsAcitivity screen = Screens.start(intent);

        assertNotNull(Pupil.await(screen, "猜猜我有多爱你", 5000));
        List<String> texts = Screens.visibleTexts(screen);
        // The assertion message prints every visible text, so a missing label shows what was
        // actually on screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("寒假共读", "李芳老师", "共3本书",
                "任务的考核方式为做测评题", "小王子", "测评：90", "读后感：80", "夏洛的网", "测评：80", "读后感：未完成",
                "测评：未完成", "读后感：已提交")));

        // The second tab lists the class's progress on the same task.
        screen.findViewById(R.id.homework_details_tab2).performClick();
        assertNotNull(Pupil.await(screen, "李小红", 5000));
        assertTrue(Screens.visibleTexts(screen).contains("王小明"));
    }

    @Test
    public void theClassTabStopsRefreshingWhenTheServerHasNoClassListForTheTask() throws Exception {
        HomeWorkBean bean = new HomeWorkBean();
        bean.UserReadTaskId = 12;
        // ReadTaskId 99 has no class list on the server, while the pupil's task 12 still loads its
        // books.
        bean.ReadTaskId = 99;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkDetailsAcitivity.class);
        intent.putExtra("bean", bean);
        HomeWorkDetailsAcitivity screen = Screens.start(intent);
        assertNotNull(Pupil.await(screen, "猜猜我有多爱你", 5000));

        screen.findViewById(R.id.homework_details_tab2).performClick();
        // After the tab switch and a settle, the refresh label must be gone within 3000 ms, so an
        // empty reply still ends the refresh.
        Screens.settle(1500);
        assertTrue(Pupil.awaitGone(screen.getWindow().getDecorView(), "正在刷新...", 3000));
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into the string "null", so a missing text fails the
        // comparison rather than throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
