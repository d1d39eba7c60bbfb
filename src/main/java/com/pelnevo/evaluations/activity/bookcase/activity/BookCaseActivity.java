/*
 * "My bookcase" screen with two ViewPager pages: index 0 holds MyReadFragment and index 1
 * MyCollectFragment. Tab-row clicks and swipes both end in setPageSelected, which restyles the
 * tabs and shows the edit button only on the collection page. The edit button shows the done
 * button and the bottom bar (select all, delete) and puts MyCollectFragment into edit state with
 * changeState(true); done, or returning to page 0, hides them and calls changeState(false).
 * BookCaseSelectAllEvent from EventBus flips the select-all button between selecting and
 * unselecting while the bottom bar is visible.
 */
package com.pelnevo.evaluations.activity.bookcase.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.common.ui.ConfirmDialog;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.eventbus.BookCaseSelectAllEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的书架
 */
public class BookCaseActivity extends EventActivity{

    private ImageView ivBack;

    private TitleRowView bookHasRead;

    private TitleRowView bookHasCollected;

    private TextView tvHasRead, tvHasCollected;

    private ViewPager viewpager;

    private MFragmentPagerAdapter _adapter;

    private ArrayList<Fragment> fragmentList;

    private MyCollectFragment myCollectFragment;

    private MyReadFragment myReadFragment;

    private LinearLayout llClear; //右上角编辑

    private LinearLayout ll_bottom;

    private TextView tv_done; //右上角完成

    private LinearLayout tabPanel;

    private TextView tvSelectAll, tvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and init runs after it, so every findViewById in
        // init finds the views of this layout.
        setContentView(R.layout.activity_my_bookcase);
        super.onCreate(savedInstanceState);
        init();
        setTCPageName("我的书架");
    }

    public void init() {
        fragmentList = new ArrayList<>();

        tv_done = (TextView) findViewById(R.id.tv_done);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llClear = (LinearLayout) findViewById(R.id.ll_clear);
        tabPanel = (LinearLayout) findViewById(R.id.tabPanel);
        bookHasRead = (TitleRowView) findViewById(R.id.book_has_read);
        bookHasCollected = (TitleRowView) findViewById(R.id.book_has_collected);

        // Each tab's title TextView is found inside its TitleRowView so setPageSelected can
        // recolor it on selection.
        tvHasRead = (TextView) bookHasRead.findViewById(R.id.title);
        tvHasCollected = (TextView) bookHasCollected.findViewById(R.id.title);

        viewpager = (ViewPager) findViewById(R.id.viewpager);

        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        tvDelete = (TextView) findViewById(R.id.tv_delete);

        ll_bottom.setVisibility(View.GONE);

        ivBack.setOnClickListener(listener);
        llClear.setOnClickListener(listener);
        bookHasRead.setOnClickListener(listener);
        bookHasCollected.setOnClickListener(listener);

        tvSelectAll.setOnClickListener(listener);
        tvDelete.setOnClickListener(listener);

        tv_done.setOnClickListener(listener);

        myCollectFragment = new MyCollectFragment();
        myReadFragment = new MyReadFragment();

        // Insertion order fixes the page indexes: 0 is the read list and 1 the collection,
        // matching setPageSelected and the tab click cases.
        fragmentList.add(myReadFragment);
        fragmentList.add(myCollectFragment);

        _adapter = new MFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(_adapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through the same setPageSelected as tab clicks, so both paths leave
                // the tabs and edit controls in the same state.
                setPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewpager.setCurrentItem(0);
        // Called explicitly so the initial tab styling and hidden edit controls are set whether or
        // not the pager reports selecting page 0.
        setPageSelected(0);
    }

    /**
     * Position 0 leaves edit mode entirely: done button, bottom bar and edit button hidden and the
     * collection fragment set back with changeState(false). Any other position only shows the edit
     * button and restyles the tabs, leaving tv_done and ll_bottom as they were.
     */
    private void setPageSelected(int position) {
        if (position == 0) {
            tv_done.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            llClear.setVisibility(View.GONE);
            bookHasRead.setBookStoreTitleRowItemSelected(true);
            bookHasCollected.setBookStoreTitleRowItemSelected(false);
            myCollectFragment.changeState(false);

            tvHasRead.setTextColor(getResources().getColor(R.color.bookcase_title_selected));
            tvHasCollected.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
        } else {
            llClear.setVisibility(View.VISIBLE);
            bookHasRead.setBookStoreTitleRowItemSelected(false);
            bookHasCollected.setBookStoreTitleRowItemSelected(true);

            tvHasRead.setTextColor(getResources().getColor(R.color.bookcase_title_unselected));
            tvHasCollected.setTextColor(getResources().getColor(R.color.bookcase_title_selected));

        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.book_has_read:
                    // setPageSelected only sets visibility, colors and edit state, so when
                    // onPageSelected also runs it for the same page the result is unchanged.
                    viewpager.setCurrentItem(0);
                    setPageSelected(0);
                    break;
                case R.id.book_has_collected:
                    viewpager.setCurrentItem(1);
                    setPageSelected(1);
                    break;
                // Enters edit mode: swaps the edit button for done, shows the bottom bar and
                // switches the collection fragment into its editing state.
                case R.id.ll_clear:
                    TCAgentUtils.onEvent(mContext,"书架-我的收藏-编辑");
                    tv_done.setVisibility(View.VISIBLE);
                    llClear.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    myCollectFragment.changeState(true);
                    break;
                case R.id.tv_delete:
                    // An empty id string means nothing is selected, so delete does nothing and no
                    // dialog appears.
                    if (TextUtils.isEmpty(myCollectFragment.adapter.getIds()))
                        return;
                    final ConfirmDialog confirmDialog = new ConfirmDialog(BookCaseActivity.this,
                            "确定取消收藏选中的书籍嘛?", "确定", "取消");
                    confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            // 删除操作
                            confirmDialog.dismiss();
                            // The dialog is dismissed first, then removal of the selected books is
                            // handed to the collection fragment.
                            myCollectFragment.deleteBook();
                            TCAgentUtils.onEvent(mContext,"书架-我的收藏-编辑-删除");
                        }

                        @Override
                        public void doCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    break;
                case R.id.tv_select_all:
                    myCollectFragment.selectAll();
                    break;
                // Reverses edit mode exactly as the edit button entered it.
                case R.id.tv_done:
                    tv_done.setVisibility(View.GONE);
                    llClear.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    myCollectFragment.changeState(false);
                    break;
            }
        }
    };

    @Subscribe
    public void onEventMainThread(final BookCaseSelectAllEvent event) {
        // Events are ignored unless the bottom bar is showing, so the select-all label only
        // changes during editing.
        if (ll_bottom.getVisibility() == View.GONE)
            return;
        if(event.isSelectAll) {
            tvSelectAll.setText("取消全选");
            // Each event replaces the click listener set in init, so after an all-selected event
            // the same button unselects instead of selecting.
            tvSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   myCollectFragment.unselectAll();
                }
            });
        } else {
            tvSelectAll.setText("全选");
            tvSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myCollectFragment.selectAll();
                }
            });
        }
    }


}
