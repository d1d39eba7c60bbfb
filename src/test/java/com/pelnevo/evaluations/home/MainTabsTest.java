/*
 * Checks the main tabs after logging in as xiaoming. Tab clicks move the ViewPager, and the
 * bookstore badge and the values kept in SPUtils arrive after the tabs start. A restart with
 * main_tab_index opens that page, and the stored province has switched the launcher entry to the
 * Guangdong alias. The second test watches the home fragment's feed fill in, checks that 换一换
 * changes the first recommended book, and that two feed links move to the bookstore page and its
 * school tab. Values that load later are waited for with Pupil.until.
 */
package com.pelnevo.evaluations.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.FragmentBookStore;
import com.pelnevo.evaluations.activity.home.FragmentHomeNew;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main tabs after login: tabs, badges, the values kept for later, the launcher icon and the home feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainTabsTest extends Pupil {

    @Test
    public void tabsSwitchAndKeepWhatTheServerSends() throws Exception {
        final MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        // tab_fifth selects pager page 3, so tab ids and page indexes are not the same numbers.
        tabs.findViewById(R.id.tab_fifth).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.findViewById(R.id.tab_fifth).isSelected());

        // the bookstore badge counts the grade's book sheets not yet opened
        final TextView badge = (TextView) tabs.findViewById(R.id.unread_bookstore_number);
        // The result of until is not checked here; a badge that never shows fails on the text
        // assertion below instead.
        Pupil.until(() -> badge.getVisibility() == View.VISIBLE, 5000);
        assertEquals("2", badge.getText().toString());
        // the service number and the start-up advert image are kept for later screens
        Pupil.until(() -> !"".equals(SPUtils.get(tabs, "avImageFile", "")), 5000);
        // The service number stored here matches the one the customer service screen dials in
        // TermsTest.
        assertEquals("400-800-1234", SPUtils.get(tabs, "orderPhoneNum", ""));
        // The stored path must name an existing file, so the image itself was written, not only
        // its path.
        assertTrue(new File((String) SPUtils.get(tabs, "avImageFile", "")).isFile());

        // the home tab has stored the pupil's province: the next start shows the Guangdong icon
        MainTabsActivity again = Screens.start(new Intent(tabs, MainTabsActivity.class).putExtra("main_tab_index", 2));
        // main_tab_index 2 selects page 2 when the tabs start.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        PackageManager pm = tabs.getPackageManager();
        // Exactly one of the two launcher aliases checked is on: the Guangdong entry is enabled
        // and the common entry disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(tabs, "com.pelnevo.evaluations.EntranceGuangdong")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(tabs, "com.pelnevo.evaluations.EntranceCommon")));
    }

    @Test
    public void homeFeedShowsBooksDynamicsAndChangesRecommendations() throws Exception {
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        // The casts rely on the home feed being the fragment manager's first fragment and the
        // bookstore its second.
        FragmentHomeNew home = (FragmentHomeNew) tabs.getSupportFragmentManager().getFragments().get(0);
        Pupil.await(tabs, "十万个为什么");
        final View feed = home.getView();
        // The feed fills in section by section, so each section is waited for before it is
        // asserted.
        Pupil.until(() -> "猜猜我有多爱你".equals(text(feed, R.id.tv_all_read_title)), 6000);
        assertEquals("猜猜我有多爱你", text(feed, R.id.tv_all_read_title));
        Pupil.until(() -> !"".equals(text(feed, R.id.msg_content)) && !"".equals(text(feed, R.id.tv_festival_content)), 6000);
        assertEquals("李芳布置了阅读任务「寒假共读」", text(feed, R.id.msg_content));
        assertNotEquals("", text(feed, R.id.tv_festival_content));

        // "换一换" asks for books other than the three shown
        Pupil.until(() -> feed.findViewById(R.id.iv_left_image).hasOnClickListeners(), 8000);
        // The left image gets its click listener only once books are bound, hence the wait; its
        // click exposes the shown book through the started Intent's bookId.
        feed.findViewById(R.id.iv_left_image).performClick();
        Intent first = Screens.awaitStarted(3000);
        feed.findViewById(R.id.rl_change).performClick();
        // The latest dialog right after the tap is taken as the refresh's progress dialog; its
        // closing marks the new books as bound.
        final Dialog progress = ShadowDialog.getLatestDialog();
        Pupil.until(() -> !progress.isShowing(), 8000);
        feed.findViewById(R.id.iv_left_image).performClick();
        Intent changed = Screens.awaitStarted(3000);
        // Different bookIds in the two opened Intents show that the first slot changed.
        assertNotEquals(first.getIntExtra("bookId", 0), changed.getIntExtra("bookId", 0));

        // "新书速递" and "学校推荐" go to the bookstore tab, its newest books or the school's
        FragmentBookStore store = (FragmentBookStore) tabs.getSupportFragmentManager().getFragments().get(1);
        // 最新 must be absent before the tap so that its later appearance shows the bookstore
        // switched to its newest books.
        assertFalse(Pupil.texts(store.getView()).contains("最新"));
        feed.findViewById(R.id.rl_more2).performClick();
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        Pupil.until(() -> Pupil.texts(store.getView()).contains("最新"), 5000);
        assertTrue(Pupil.texts(store.getView()).contains("最新"));
        feed.findViewById(R.id.ll_school_recommend).performClick();
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        // 学校推荐 also selects page 1 of the bookstore's own inner pager.
        assertEquals(1, store.viewpager.getCurrentItem());
    }

    /**
     * Reads a TextView's text by id; the view must exist and be a TextView, or the cast or the
     * call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
