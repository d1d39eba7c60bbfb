/*
 * Covers rankings, flowers and seasons reached from the me and home tabs of the main tabs screen.
 * setUp logs in through the tabs and keeps the view of fragment 3, which is the me tab. It waits
 * for the season level text so that tab is filled in. The tests compare the visible texts of pager
 * pages in order and tap rows to check which pupil's page opens. They also check that rule pop-ups
 * show for the screen that asked and not for a finished one, and that the season rule page loads
 * its URL.
 */
package com.pelnevo.evaluations.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pelnevo.common.module.season.activity.SeasonRulesActivity;
import com.pelnevo.common.module.season.activity.StuSeasonRankActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.FlowerActivity;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.activity.ranking.FlowerLevelDescActivity;
import com.pelnevo.evaluations.activity.ranking.FlowerLevelDescH5Activity;
import com.pelnevo.evaluations.activity.ranking.RankingActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rankings, seasons and flowers, from the me and home tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RankingTest extends Pupil {

    private MainTabsActivity tabs;
    /**
     * The me tab's view, kept so that every test can tap its rows.
     */
    private View me;

    @Before
    public void setUp() throws Exception {
        tabs = Pupil.tabs("xiaoming", "read1234");
        // Fragment 3 of the tabs is the me tab; fragment 0, the home tab, is used in the season
        // test.
        me = tabs.getSupportFragmentManager().getFragments().get(3).getView();
        // Waiting for 白银 shows that the me tab has received its data.
        Pupil.await(tabs, "白银");
    }

    @Test
    public void rankingByMonthAndInTotalLeadsToPupilsPages() throws Exception {
        me.findViewById(R.id.row_rank).performClick();
        RankingActivity ranking = Pupil.next(RankingActivity.class);
        ViewPager pager = (ViewPager) ranking.findViewById(R.id.viewpager);
        // Page 0 of the pager holds the class ranking; the wait below keeps rereading this view
        // until the data arrives.
        View cls = pager.getChildAt(0);
        Pupil.until(() -> Pupil.texts(cls).contains("5朵小红花"), 5000);
        // this month in the class: 李小红 5, 王小明 3, and 王小明's own row
        assertEquals("[LV5, 李小红, 5朵小红花, LV3, 王小明, 3朵小红花, 2, 王小明, LV3, 3朵]", Pupil.texts(cls).toString());

        // btn_right switches from the month to the total, so the same rows show larger counts.
        ranking.findViewById(R.id.btn_right).performClick();
        Pupil.until(() -> Pupil.texts(cls).contains("15朵小红花"), 5000);
        assertEquals("[LV5, 李小红, 15朵小红花, LV3, 王小明, 8朵小红花, 2, 王小明, LV3, 8朵]", Pupil.texts(cls).toString());

        // the "全国" tab lists the pupils after the first three
        View strip = ranking.findViewById(R.id.nts_top);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at seven-eighths of the strip's width, 10 px down, selects page 3, as
        // the next line asserts.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, strip.getWidth() * 7 / 8f, 10, 0));
        assertEquals(3, pager.getCurrentItem());
        // page() takes the view of the adapter's fragment at index 3.
        View all = page(pager, 3);
        Pupil.until(() -> Pupil.texts(all).contains("赵小刚"), 5000);
        assertEquals("[LV4, 周小军, 20朵小红花, LV5, 李小红, 15朵小红花, LV4, 陈小芳, 11朵小红花, 4, 王小明, LV3, 8朵, "
                + "4, 王小明, LV3, 8朵, 5, 赵小刚, LV1, 2朵]", Pupil.texts(all).toString());

        // Pupil.row finds the row that holds the name; tapping its ly1 opens that pupil's page
        // with uid 1003.
        Pupil.row(Screens.withText(all, "赵小刚")).findViewById(R.id.ly1).performClick();
        assertEquals("1003", Pupil.next(PersonalHomePage.class).getIntent().getStringExtra("uid"));
        // rank_1, the first-place view, opens uid 1005.
        all.findViewById(R.id.rank_1).performClick();
        assertEquals("1005", Pupil.next(PersonalHomePage.class).getIntent().getStringExtra("uid"));
    }

    @Test
    public void flowerLevelsAndRules() throws Exception {
        me.findViewById(R.id.ll_level).performClick();
        FlowerLevelDescActivity levels = Pupil.next(FlowerLevelDescActivity.class);
        Pupil.await(levels, "LV05");
        // Compares the visible texts in their order: the two titles, then each level with its
        // threshold.
        assertEquals("[等级说明, 小花规则, LV01, 0, LV02, 5, LV03, 10, LV04, 20, LV05, 40]", Screens.visibleTexts(levels).toString());
        Screens.withText(levels.getWindow().getDecorView(), "小花规则").performClick();
        // 小花规则 shows the rule page in a pop-up that belongs to the levels screen.
        assertTrue(ruleShown(levels).contains("/h5/page/flowerRule"));

        me.findViewById(R.id.ll_flower).performClick();
        FlowerActivity flowers = Pupil.next(FlowerActivity.class);
        Pupil.await(flowers, "通过《小王子》阅读测试");
        assertEquals("[小红花明细, 8, 读后感被评为优秀, +03, 通过《小王子》阅读测试, +05, 没有更多数据了]",
                Screens.visibleTexts(flowers).toString());
        // the rule button of the title bar shows the same rule page
        ViewGroup bar = (ViewGroup) flowers.findViewById(R.id.title_bar);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        assertTrue(ruleShown(flowers).contains("/h5/page/flowerRule"));

        // a level page left before its rule answer arrives shows no rule pop-up
        Activity left = Robolectric.buildActivity(FlowerLevelDescH5Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                FlowerLevelDescH5Activity.class).putExtra("isShow", true)).create().start().resume().get();
        left.finish();
        // Settles 1500 ms so that the rule answer arrives after the finish.
        Screens.settle(1500);
        // The latest pop-up does not belong to the finished screen, so it showed none.
        assertTrue(popUp().getContentView().getContext() != left);
    }

    @Test
    public void seasonRankPerScopeAndRules() throws Exception {
        // The home tab's season row starts the season rank screen.
        tabs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_read_season).performClick();
        StuSeasonRankActivity season = Pupil.next(StuSeasonRankActivity.class);
        // Waits until the class rank of 2 is shown before the other fields are read.
        Pupil.until(() -> "2".equals(text(season, R.id.tv_rank)), 5000);
        assertEquals("本班排名：", text(season, R.id.tv_rank_title));
        assertEquals("王小明", text(season, R.id.tv_userName));
        assertEquals("3", text(season, R.id.tv_flower));
        // in the whole country 周小军 (8 this season) and 李小红 (5) come first
        season.findViewById(R.id.tv_country).performClick();
        // Both the title and the rank are awaited, since the title can switch before the country
        // rank arrives.
        Pupil.until(() -> "全国排名：".equals(text(season, R.id.tv_rank_title)) && "3".equals(text(season, R.id.tv_rank)), 5000);
        assertEquals("3", text(season, R.id.tv_rank));
        // Page 3 of the season pager holds the country list.
        View country = page((ViewPager) season.findViewById(R.id.viewpager), 3);
        Pupil.until(() -> Pupil.texts(country).contains("周小军"), 5000);
        assertEquals("[1, 周小军, 8朵, 钻石, 2, 李小红, 5朵, 黄金, 3, 王小明, 3朵, 白银, 4, 赵小刚, 2朵, 青铜, 5, 陈小芳, 0朵, 白银]",
                Pupil.texts(country).toString());

        Screens.withText(season.getWindow().getDecorView(), "赛季规则").performClick();
        SeasonRulesActivity rules = Pupil.next(SeasonRulesActivity.class);
        WebView page = (WebView) rules.findViewById(R.id.webview);
        // The rule page's URL stays null until it loads, so it is awaited for up to 5000 ms.
        Pupil.until(() -> shadowOf(page).getLastLoadedUrl() != null, 5000);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/h5/page/seasonRule"));

        me.findViewById(R.id.ll_duanwei).performClick();
        // The me tab's rank row also starts the season rank screen, awaited for up to 3000 ms.
        assertEquals(StuSeasonRankActivity.class.getName(), Screens.awaitStarted(3000).getComponent().getClassName());
    }

    /** The view of the pager's page at index. */
    private static View page(ViewPager pager, int index) {
        // Casts the adapter to FragmentPagerAdapter and returns the view of the fragment that
        // getItem gives for the index.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(Activity screen, int id) {
        // Reads the text of a TextView found by id on the screen.
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** The URL the rule pop-up of the screen shows. */
    private static String ruleShown(Activity screen) throws Exception {
        // Waits until the latest pop-up exists and belongs to this screen, since one left over
        // from an earlier screen would not count.
        Pupil.until(() -> popUp() != null && popUp().getContentView().getContext() == screen, 5000);
        assertTrue(popUp().isShowing());
        assertTrue(popUp().getContentView().getContext() == screen);
        // The URL the pop-up's WebView last loaded.
        return shadowOf((WebView) popUp().getContentView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static PopupWindow popUp() {
        // The latest pop-up the application has seen, from any screen, which is why callers check
        // its context.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
