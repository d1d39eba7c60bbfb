/*
 * Drives the audio library, opened from the home screen's iv_listen_book button, against the
 * BackendServer. It goes through the categories, the banner, search with its history, album track
 * lists and the player. Before each test a pupil logs in and the library screen is opened, then
 * waited on until 国学启蒙 shows; after each test, XmlyManager.release is given that screen. Screens
 * open by tapping views through Pupil.open or by starting the intent Screens reports, and content
 * is awaited by its text. The player test reads state from the XmPlayerManager singleton and
 * closes playback through an explicit broadcast to XmlyPlayerReceiver.
 */
package com.pelnevo.evaluations.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ximalaya.XmlyManager;
import com.pelnevo.evaluations.ximalaya.XmlyPlayerReceiver;
import com.pelnevo.evaluations.ximalaya.activity.AlbumDetailActivity;
import com.pelnevo.evaluations.ximalaya.activity.CategoryDetailActivity;
import com.pelnevo.evaluations.ximalaya.activity.XmlyMainActivity;
import com.pelnevo.evaluations.ximalaya.activity.XmlyPlayActivity;
import com.pelnevo.evaluations.ximalaya.activity.XmlySearchActivity;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio library reached from home's listen button: categories, banner, search, albums and the player. */
@RunWith(RobolectricTestRunner.class)
public class AudioLibraryTest extends Pupil {

    /**
     * Set anew by openLibrary before each test, and read by every test and by album.
     */
    private XmlyMainActivity library;

    @Before
    public void openLibrary() throws Exception {
        // 国学启蒙 is a category name, so its showing means the library's home has loaded.
        MainTabsActivity tabs = Pupil.tabs("xiaoming", "read1234");
        library = Pupil.open(tabs.findViewById(R.id.iv_listen_book));
        assertNotNull(Pupil.await(library, "国学启蒙", 5000));
    }

    @After
    public void stop() {
        XmlyManager.release(library);
    }

    /** Category → album, as a pupil taps through. */
    private AlbumDetailActivity album(String category, String title) throws Exception {
        // Finds the category by its text anywhere in the library's window, then waits up to 5000
        // ms for the album title in the category list and opens it.
        CategoryDetailActivity albums = Pupil.open(Screens.withText(library.getWindow().getDecorView(), category));
        return Pupil.open(Pupil.await(albums, title, 5000));
    }

    /** Taps the banner page now showing. */
    private static void tapBanner(ViewPager pages, int index) {
        // Jumps without smooth scrolling, so the scroll position is final at once.
        pages.setCurrentItem(index, false);
        // ViewPager children are not kept in page order, so the shown page is the child whose left
        // edge equals the pager's scrollX; if none matches, nothing is clicked.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void theHomeOfTheLibraryShowsNewAlbumsAndItsBannerOpensAnAlbum() throws Exception {
        assertNotNull(Pupil.await(library, "成语故事", 5000));
        // The home lists only the five newest albums, and 西游记少儿版 is not among them.
        assertNull("only the five newest", Screens.withText(library.getWindow().getDecorView(), "西游记少儿版"));

        ViewPager pages = Pupil.find(library.findViewById(R.id.view_banner), ViewPager.class);
        // Page 2 holds a banner whose type opens nothing, so no screen may start within 1000 ms;
        // page 0 opens the album 西游记少儿版.
        tapBanner(pages, 2);
        assertNull("a banner of another type opens nothing", Screens.awaitStarted(1000));
        tapBanner(pages, 0);
        AlbumDetailActivity album = Screens.start(Screens.awaitStarted(5000));
        assertNotNull(Pupil.await(album, "第一回 石猴出世", 5000));
        assertEquals("西游记少儿版", ((TextView) album.findViewById(R.id.tv_album_title)).getText().toString());
    }

    @Test
    public void aCategoryListsItsAlbumsAndSearchKeepsItsHistory() throws Exception {
        CategoryDetailActivity albums = Pupil.open(Screens.withText(library.getWindow().getDecorView(), "国学启蒙"));
        assertNotNull(Pupil.await(albums, "三字经故事", 5000));
        assertNotNull(Screens.withText(albums.getWindow().getDecorView(), "成语故事"));
        assertNull(Screens.withText(albums.getWindow().getDecorView(), "安徒生童话精选"));

        XmlySearchActivity search = Pupil.open(library.findViewById(R.id.iv_search));
        EditText key = search.findViewById(R.id.edit_search);
        // Searching with the box empty brings up the 请输入要搜索的内容 dialog, which 确定 dismisses.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pupil.awaitDialog("请输入要搜索的内容", 500);
        Pupil.tapInDialog("确定");
        key.setText("童话");
        // 童话 finds 安徒生童话精选 and not 西游记少儿版.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(Pupil.await(search, "安徒生童话精选", 5000));
        assertNull(Screens.withText(search.getWindow().getDecorView(), "西游记少儿版"));

        // tv_cancel leaves the results for the history, which now holds exactly one entry, 童话;
        // tapping that entry hides ly_history and runs the search again.
        search.findViewById(R.id.tv_cancel).performClick();
        ViewGroup history = search.findViewById(R.id.ly_history_content);
        assertEquals(1, history.getChildCount());
        Pupil.tap(Screens.withText(history, "童话"));
        assertEquals(View.GONE, search.findViewById(R.id.ly_history).getVisibility());
        assertNotNull(Pupil.await(search, "安徒生童话精选", 5000));

        search.findViewById(R.id.tv_cancel).performClick();
        // btn_del_history removes every history row.
        search.findViewById(R.id.btn_del_history).performClick();
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void anAlbumListsItsTracksPageByPageAndInReverse() throws Exception {
        AlbumDetailActivity album = album("国学启蒙", "成语故事");
        assertNotNull(Pupil.await(album, "守株待兔", 5000));
        RecyclerView tracks = album.findViewById(R.id.view_recycle);
        // Two long scrolls with a settle between: the first reaches the end of the list as first
        // loaded and gives the next page time to arrive, and the second reaches the new end, where
        // 闻鸡起舞 is awaited.
        tracks.scrollBy(0, 100000);
        Screens.settle(1000);
        tracks.scrollBy(0, 100000);
        assertNotNull(Pupil.await(album, "闻鸡起舞", 5000));

        // After 倒序 the tv_order label reads 正序 and the top row is 闻鸡起舞 numbered 22, so the last of
        // the 22 tracks comes first.
        Pupil.tap(album, "倒序");
        Screens.settle(1000);
        tracks.scrollToPosition(0);
        Screens.settle(500);
        assertEquals("正序", ((TextView) album.findViewById(R.id.tv_order)).getText().toString());
        View first = tracks.getLayoutManager().findViewByPosition(0);
        assertEquals("闻鸡起舞", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("22", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void theOrderCannotBeTurnedWhileTheNextPageOfThePlayListLoads() throws Exception {
        AlbumDetailActivity album = album("国学启蒙", "成语故事");
        assertNotNull(Pupil.await(album, "守株待兔", 5000));
        ((RecyclerView) album.findViewById(R.id.view_recycle)).scrollBy(0, 100000);
        // The list is first scrolled far down so that 完璧归赵 is on screen, and its row opens the
        // player for that track.
        XmlyPlayActivity play = Pupil.open(Pupil.await(album, "完璧归赵", 5000));
        Screens.settle(1000);
        // the 20th of 22 tracks: 下一个 starts loading the second page, and the order is tapped at once
        play.findViewById(R.id.btn_next).performClick();
        play.findViewById(R.id.tv_order).performClick();
        Screens.settle(1500);
        // The ListView's adapter is wrapped in a HeaderViewListAdapter; the wrapped adapter holds
        // the Track objects themselves.
        Adapter list = ((HeaderViewListAdapter) ((ListView) play.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
        // A set of titles catches duplicates: 22 items with 22 distinct titles means the order
        // turn during loading neither doubled nor dropped tracks.
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((Track) list.getItem(i)).getTrackTitle());
        }
        assertEquals(22, list.getCount());
        assertEquals(22, titles.size());
        assertEquals("倒序", ((TextView) play.findViewById(R.id.tv_order)).getText().toString());

        // A second tap, after loading has settled, turns the order and puts 闻鸡起舞, the 22nd track,
        // first.
        play.findViewById(R.id.tv_order).performClick();
        Screens.settle(1500);
        assertEquals("闻鸡起舞", ((Track) list.getItem(0)).getTrackTitle());
    }

    @Test
    public void aTrackPlaysPausesSkipsSeeksIsRememberedAndClosesFromTheNotification() throws Exception {
        AlbumDetailActivity album = album("童话故事", "西游记少儿版");
        XmlyPlayActivity play = Pupil.open(Pupil.await(album, "第二回 拜师学艺", 5000));
        Screens.settle(1000);
        TextView name = play.findViewById(R.id.txt_name);
        // The same singleton is read again at the end to check that playback has stopped.
        XmPlayerManager player = XmPlayerManager.getInstance(play);
        assertEquals("第二回 拜师学艺", name.getText().toString());
        // Opening a track starts playback, and btn_play pauses it.
        assertTrue(player.isPlaying());
        play.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());

        SeekBar seek = play.findViewById(R.id.seekbar);
        // Seeking is done by calling the listener's onStopTrackingTouch by hand, with progress at
        // half of 884000. Read as milliseconds, 442000 is 442 s, or 7 min 22 s, shown as 07:22;
        // 884000 is 14 min 44 s, shown as 14:44.
        seek.setMax(884000);
        seek.setProgress(442000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Screens.settle(200);
        assertEquals("07:22", ((TextView) play.findViewById(R.id.tv_cur_position)).getText().toString());
        assertEquals("14:44", ((TextView) play.findViewById(R.id.txt_end_position)).getText().toString());

        // btn_next moves to 第三回 龙宫借宝, and btn_play_mode switches the mode label to 单曲循环.
        play.findViewById(R.id.btn_next).performClick();
        Screens.settle(500);
        assertEquals("第三回 龙宫借宝", name.getText().toString());
        play.findViewById(R.id.btn_play_mode).performClick();
        assertEquals("单曲循环", ((TextView) play.findViewById(R.id.tv_playmode)).getText().toString());
        // The album screen marks the earlier track 已播50%, the half-way point it was moved to
        // before the skip.
        assertNotNull(Pupil.await(album, "已播50%", 2000));

        // An explicit broadcast of the Action_Close action to XmlyPlayerReceiver, as from the
        // notification, must finish the player, stop playback and hide the album's play panel.
        play.sendBroadcast(new Intent("com.pelnevo.evaluations.Action_Close").setClass(play, XmlyPlayerReceiver.class));
        Screens.settle(500);
        assertTrue(play.isFinishing());
        assertFalse(XmPlayerManager.getInstance(play).isPlaying());
        assertEquals(View.GONE, album.findViewById(R.id.view_play_panel).getVisibility());
    }
}
