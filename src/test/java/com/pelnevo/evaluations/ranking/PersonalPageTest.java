/*
 * Checks a pupil's personal page under Robolectric from two entry points: the pupil's own ranking
 * row, and a direct start with a uid that matches no pupil. setUp logs in through Pupil.tabs and
 * keeps the tab activity that both tests start from. The first test follows the ranking to the
 * page and checks the header fields. It then moves from the tested-books page to the bookshelf and
 * opens a book's detail. The second test expects an error dialog and the page finishing once that
 * dialog is dismissed.
 */
package com.pelnevo.evaluations.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.activity.ranking.RankingActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A pupil's personal page: the header, the tested books and the bookshelf. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PersonalPageTest extends Pupil {

    /**
     * Set by setUp before every test, so each test starts from a freshly logged-in tab screen.
     */
    private MainTabsActivity tabs;

    @Before
    public void setUp() throws Exception {
        tabs = Pupil.tabs("xiaoming", "read1234");
    }

    @Test
    public void ownRowOfTheRankingOpensTheOwnPage() throws Exception {
        // Fragment 3 is the tab holding the ranking row; the lookup depends on the order in which
        // the fragment manager holds its fragments, so reordering tabs breaks it.
        View me = tabs.getSupportFragmentManager().getFragments().get(3).getView();
        me.findViewById(R.id.row_rank).performClick();
        RankingActivity ranking = Pupil.next(RankingActivity.class);
        ViewPager rankPages = (ViewPager) ranking.findViewById(R.id.viewpager);
        // The click below needs the first ranking page's rows on screen, so the test first waits
        // for a ranking entry's text.
        Pupil.await(ranking, "3朵");
        // The ly1 row on the first page is the pupil's own, as the uid check confirms: the
        // personal page is opened with uid 1001.
        page(rankPages, 0).findViewById(R.id.ly1).performClick();
        PersonalHomePage page = Pupil.next(PersonalHomePage.class);
        assertEquals("1001", page.getIntent().getStringExtra("uid"));

        // The header fields are read only after the class name shows, so they are checked once the
        // profile has loaded.
        Pupil.await(page, "天河实验小学三年级(1)班");
        assertEquals("王小明", ((android.widget.TextView) page.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("8", ((android.widget.TextView) page.findViewById(R.id.txt_flower)).getText().toString());
        assertEquals("白银", ((android.widget.TextView) page.findViewById(R.id.tv_duanwei)).getText().toString());
        ViewPager pages = (ViewPager) page.findViewById(R.id.viewpager);
        // Page 0 holds the tested books and fills after the header, so until polls for up to 5000
        // ms for a known title; the list ends with the no-more-data footer text.
        View tested = page(pages, 0);
        Pupil.until(() -> Pupil.texts(tested).contains("小王子"), 5000);
        assertEquals("[夏洛的网, 小王子, 没有更多数据了]", Pupil.texts(tested).toString());

        // btn_right moves the pager to page 1, the bookshelf, and getCurrentItem is checked before
        // that page's contents are read.
        page.findViewById(R.id.btn_right).performClick();
        assertEquals(1, pages.getCurrentItem());
        View shelf = page(pages, 1);
        Pupil.until(() -> Pupil.texts(shelf).contains("猜猜我有多爱你"), 5000);
        assertEquals("[猜猜我有多爱你, 夏洛的网, 没有更多数据了]", Pupil.texts(shelf).toString());
        // The shelf is a GridView, so the book is opened with performItemClick at the row's
        // adapter position, as a tap would report it; the detail intent must carry bookId 104.
        View book = Pupil.row(Screens.withText(shelf, "猜猜我有多爱你"));
        GridView grid = (GridView) book.getParent();
        grid.performItemClick(book, grid.getPositionForView(book), 0);
        Intent detail = Screens.awaitStarted(3000);
        assertEquals(BookDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("bookId", 0));
    }

    @Test
    public void unknownPupilSaysSoAndCloses() throws Exception {
        // uid 9999 matches no pupil, so the page shows a SweetAlert dialog instead of a profile.
        PersonalHomePage page = Screens.start(new Intent(tabs, PersonalHomePage.class).putExtra("uid", "9999"));
        // Polls for up to 8000 ms until the latest dialog is showing and has a content text view,
        // so the text read next comes from the SweetAlert dialog.
        Pupil.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text) != null, 8000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户不存在", ((android.widget.TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        dialog.dismiss();
        // Dismissing the dialog must finish the page; 500 ms of settling passes before isFinishing
        // is checked.
        Screens.settle(500);
        assertTrue(page.isFinishing());
    }

    /**
     * Returns the root view of the pager's fragment at index, taken from the adapter; the cast
     * means the pager must use a FragmentPagerAdapter.
     */
    private static View page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }
}
