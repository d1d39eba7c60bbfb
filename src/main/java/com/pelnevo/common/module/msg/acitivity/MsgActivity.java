/*
 * Hosts a message screen with a row of title tabs above a pager of MsgFragment lists, one per note
 * type. The isTeacher extra decides the set of pages: students get notice, reading-task and
 * logistics pages, while teachers get only notice and logistics, with the reading tab hidden and
 * the tab colours changed. Tab clicks, page changes and the initial state all go through
 * setPageSelected, which marks one tab as selected and recolours the three title texts. The clear
 * button asks the fragment at the current pager index to confirm and delete its messages.
 */
package com.pelnevo.common.module.msg.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.adpater.MFragmentPagerAdapter;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.common.ui.ViewPagerSlide;

import java.util.ArrayList;

public class MsgActivity extends EventActivity {


    private ImageView ivBack;
    private LinearLayout llClear;
    private TitleRowView readMsg;
    private TitleRowView shopMsg;
    private ArrayList<Fragment> fragmentList;
    private MFragmentPagerAdapter _adapter;
    private ViewPagerSlide viewpager;
    private TitleRowView noticeMsg;
    private TextView noticeView;
    private TextView readView;
    private TextView shopView;
    /**
     * Read once from the launching intent's isTeacher extra (false when absent); it changes the
     * page count and the index of the logistics page.
     */
    private boolean isTeacher = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_msg);
        init();
        setTCPageName("消息");
    }

    private void init() {
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llClear = (LinearLayout) findViewById(R.id.ll_clear);
        noticeMsg = (TitleRowView) findViewById(R.id.notice_msg);
        readMsg = (TitleRowView) findViewById(R.id.read_msg);
        shopMsg = (TitleRowView) findViewById(R.id.shop_msg);
        // Each tab's title text view is looked up inside its TitleRowView so that setPageSelected
        // can recolour it.
        noticeView = (TextView) noticeMsg.findViewById(R.id.title);
        readView = (TextView) readMsg.findViewById(R.id.title);
        shopView = (TextView) shopMsg.findViewById(R.id.title);
        viewpager = (ViewPagerSlide) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        if (isTeacher) {
            readMsg.setVisibility(View.GONE);
            noticeMsg.setColor(Color.parseColor("#FF9700"));
            readMsg.setColor(Color.parseColor("#FF9700"));
            shopMsg.setColor(Color.parseColor("#FF9700"));
        }
        MsgFragment msgFragement = new MsgFragment();
        msgFragement.setNoteType(TYPE_NOTICE);
        // Created in both modes, but only students get it added to fragmentList, so for teachers
        // every later page moves down one index.
        MsgFragment readFragment = new MsgFragment();
        readFragment.setNoteType(TYPE_READ);
        MsgFragment shopFragment = new MsgFragment();
        shopFragment.setNoteType(TYPE_SHOP);
        fragmentList.add(msgFragement);
        if (!isTeacher) {
            fragmentList.add(readFragment);// 老师端没有阅读任务消息类型
        }
        fragmentList.add(shopFragment);
        // Pager order equals fragmentList order: for students 0 is notice, 1 is reading and 2 is
        // logistics; for teachers 0 is notice and 1 is logistics. The click handler and
        // setPageSelected rely on this mapping.
        _adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setSlide(false);
        viewpager.setAdapter(_adapter);
        // Keeps the tab highlight in step when the page changes by any path other than the tab
        // handlers.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setCurrentItem(0);
        // Called directly because the pager already sits at item 0, so setCurrentItem(0) triggers
        // no selection callback to style the tabs.
        setPageSelected(0);
        ivBack.setOnClickListener(listener);
        llClear.setOnClickListener(listener);
        noticeMsg.setOnClickListener(listener);
        readMsg.setOnClickListener(listener);
        shopMsg.setOnClickListener(listener);
    }

    /**
     * noteType values passed to each MsgFragment and sent with its requests; MsgFragment declares
     * the same three values.
     */
    private static final int TYPE_NOTICE = 2; // 通知公告
    private static final int TYPE_READ = 5; // 阅读任务
    private static final int TYPE_SHOP = 3; // 物流助手

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_back) {// 返回
                finish();
            } else if (id == R.id.notice_msg) {// 通知公告
                // Both calls are made; if the pager's listener also fires, setPageSelected simply
                // applies the same state again.
                viewpager.setCurrentItem(0);
                setPageSelected(0);
            } else if (id == R.id.read_msg) {// 阅读任务
                viewpager.setCurrentItem(1);
                setPageSelected(1);
            } else if (id == R.id.shop_msg) {// 物流助手
                // For teachers the logistics list sits at index 1 because the reading page is
                // absent.
                if (isTeacher) {// 老师
                    viewpager.setCurrentItem(1);
                    setPageSelected(1);
                } else {  // 学生
                    viewpager.setCurrentItem(2);
                    setPageSelected(2);
                }
            } else if (id == R.id.ll_clear) {
                ((MsgFragment) fragmentList.get(viewpager.getCurrentItem())).showDeleteDialog();
            }

        }
    };


    /**
     * 设置ViewPager切换之后Title的改变
     *
     * @param pos
     */
    private void setPageSelected(int pos) {
        // pos is a pager index, not a note type. Index 1 means the reading page for students but
        // the logistics page for teachers, hence the split branch. The selected text colour is
        // dark_yellow for teachers and bookcase_title_selected otherwise.
        if (pos == 0) {
            noticeMsg.setBookStoreTitleRowItemSelected(true);
            readMsg.setBookStoreTitleRowItemSelected(false);
            shopMsg.setBookStoreTitleRowItemSelected(false);
            noticeView.setTextColor(isTeacher ? getResources().getColor(R.color.dark_yellow) : getResources().getColor(R.color.bookcase_title_selected));
            readView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
            shopView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
        } else if (pos == 1) {
            if (isTeacher) {
                noticeMsg.setBookStoreTitleRowItemSelected(false);
                readMsg.setBookStoreTitleRowItemSelected(false);
                shopMsg.setBookStoreTitleRowItemSelected(true);
                noticeView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
                readView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
                shopView.setTextColor(isTeacher ? getResources().getColor(R.color.dark_yellow) : getResources().getColor(R.color.bookcase_title_selected));
            } else {
                noticeMsg.setBookStoreTitleRowItemSelected(false);
                readMsg.setBookStoreTitleRowItemSelected(true);
                shopMsg.setBookStoreTitleRowItemSelected(false);
                noticeView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
                readView.setTextColor(isTeacher ? getResources().getColor(R.color.dark_yellow) : getResources().getColor(R.color.bookcase_title_selected));
                shopView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
            }
        } else {
            // Index 2 exists only for students, where it is the logistics page.
            noticeMsg.setBookStoreTitleRowItemSelected(false);
            readMsg.setBookStoreTitleRowItemSelected(false);
            shopMsg.setBookStoreTitleRowItemSelected(true);
            noticeView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
            readView.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
            shopView.setTextColor(isTeacher ? getResources().getColor(R.color.dark_yellow) : getResources().getColor(R.color.bookcase_title_selected));
        }
    }

}
