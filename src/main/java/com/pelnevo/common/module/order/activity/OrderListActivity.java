/*
 * Shows the user's orders as four swipeable pages under a tab strip, for either book orders (type
 * 0) or points orders (type 1). onCreate sets type: students read it from the intent and get an
 * image title that opens a popup selector, while other users are fixed to type 1 with a text
 * title. initBookFragmentList or initGiftFragmentList creates the four OrderListFragment pages,
 * each with a mode argument and a status type. Picking an entry in the popup changes type and
 * calls switchViewPages, which reconfigures and reloads the same four fragments instead of
 * creating new ones, then posts two EventBus events.
 */
package com.pelnevo.common.module.order.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.adpater.MFragmentPagerAdapter;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.order.adapter.SortConditionAdapter;
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.common.module.order.eventbus.GiftOrderStatusEvent;
import com.pelnevo.common.utils.PopupWindowUtil;
import com.pelnevo.common.utils.TCAgentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderListActivity extends EventActivity {

    private TitleBar titleBar;
    private ImageView titleview;

    private NavigationTabStrip _NavigationTabStrip;
    private ViewPager viewpager;
    /**
     * Holds the four pages for whichever order kind is shown; switchViewPages reads indices 0 to
     * 3, so it must be filled by one of the init methods first.
     */
    private List<Fragment> bookFragmentList;

    //0,图书订单  1,积分订单
    private int type;

    /**
     * Last page the user selected; switchViewPages returns to it after reloading, so the tab
     * position survives a kind switch.
     */
    private int selectIndex;

    //记录一些状态
    private boolean mIsBookOrderNeeded = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order_list);

        bookFragmentList = new ArrayList<Fragment>();

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleview = new ImageView(this);
        titleview.setScaleType(ImageView.ScaleType.CENTER);
        titleBar.setTitleColor(getResources().getColor(R.color.default_green));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //判断是否为学生登陆进来的
        if (BaseApplication.getInstance().isStudent()) {
            this.type = getIntent().getIntExtra("type", 0);
            titleBar.setCustomTitle(titleview);
        }
        //非学生直接显示积分订单
        else {
            this.type = 1;
            titleBar.setTitle("我的订单");
        }
        titleview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopWindow(titleBar);
            }
        });
        _NavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 4 covers all four pages, so none is destroyed while swiping.
        viewpager.setOffscreenPageLimit(4);

        // A student intent carrying a type other than 0 or 1 matches neither branch, so no pages
        // or adapter are set up.
        if (type == 0) {
            titleview.setImageResource(R.drawable.btn_nav_myorders);
            initBookFragmentList();
            setTCPageName("我的订单");
        }
        if (type == 1) {
            titleview.setImageResource(R.drawable.btn_nav_pointorders);
            initGiftFragmentList();
            setTCPageName("兑换记录");
        }

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {

                selectIndex = index;
                // Logs one analytics event for each page index from 0 to 3.
                if (index == 0) {
                    TCAgentUtils.onEvent(mContext, "我的订单-全部");
                } else if (index == 1) {
                    TCAgentUtils.onEvent(mContext, "我的订单-待付款");
                } else if (index == 2) {
                    TCAgentUtils.onEvent(mContext, "我的订单-待发货");
                } else if (index == 3) {
                    TCAgentUtils.onEvent(mContext, "我的订单-待收货");
                }
            }

        });


    }

    private PopupWindow _popWindow;
    private ListView _conditionListView;
    private SortConditionAdapter _sortConditionAdapter = null;
    //0:order default sort
    private int _sortId = 0;

    /**
     * Builds a new full-screen popup on each call, offering entry 0 and entry 1 and passing the
     * current type to the adapter. A background drawable is set because PopupWindow needs one to
     * close on outside touches; tapping the dimmed content also closes it.
     */
    private void showPopWindow(View parent) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.order_pop_bookstroe_sortcondition, null);

        _conditionListView = (ListView) contentView.findViewById(R.id.conditionListView);
        ArrayList<SortConditionItem> sortItemList = new ArrayList<SortConditionItem>();
        sortItemList.add(new SortConditionItem(0, "书库订单"));
        sortItemList.add(new SortConditionItem(1, "积分订单"));

        _sortConditionAdapter = new SortConditionAdapter(type, sortItemList);
        _conditionListView.setAdapter(_sortConditionAdapter);

        _popWindow = new PopupWindowUtil(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        _popWindow.setOutsideTouchable(true);
        _popWindow.setBackgroundDrawable(new BitmapDrawable());

        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disMissPopWindow();
            }
        });

        _popWindow.showAsDropDown(parent);

        _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Guards against a click arriving after the adapter reference has been cleared.
                if (_sortConditionAdapter == null) return;

                SortConditionItem conditionItem = (SortConditionItem) _sortConditionAdapter.getItem(position);
                _sortId = conditionItem.getSortId();

                disMissPopWindow();

                // Position 0 selects book orders and position 1 points orders; choosing the kind
                // already shown still reloads all four pages.
                if (position == 0) {
                    type = 0;
                    titleview.setImageResource(R.drawable.btn_nav_myorders);
                    TCAgentUtils.onEvent(mContext, "我的订单-书库订单");
                    switchViewPages(0);
                }
                if (position == 1) {
                    type = 1;
                    titleview.setImageResource(R.drawable.btn_nav_pointorders);
                    TCAgentUtils.onEvent(mContext, "我的订单-积分订单");
                    switchViewPages(1);
                }
                // Both events are posted with an empty string after every selection, whichever
                // kind was chosen.
                EventBus.getDefault().post(new BookOrderStatusEvent(""));
                EventBus.getDefault().post(new GiftOrderStatusEvent(""));
            }
        });

    }

    /**
     * Clears the reference after dismissing, so repeated calls do nothing.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    /**
     * 初始化书库订单列表
     */
    private void initBookFragmentList() {
        // Book tabs: all, awaiting payment, awaiting shipment, awaiting receipt. They map to
        // status types -1, 0, 1 and 2, all in mode 0.
        _NavigationTabStrip.setTitles("全部", "待付款", "待发货", "待收货");
        bookFragmentList.clear();

        OrderListFragment fragment1 = new OrderListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("mode", 0);
        fragment1.setArguments(bundle1);
        fragment1.setType(-1);

        OrderListFragment fragment2 = new OrderListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("mode", 0);
        fragment2.setArguments(bundle2);
        fragment2.setType(0);

        OrderListFragment fragment3 = new OrderListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("mode", 0);
        fragment3.setArguments(bundle3);
        fragment3.setType(1);

        OrderListFragment fragment4 = new OrderListFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("mode", 0);
        fragment4.setArguments(bundle4);
        fragment4.setType(2);

        bookFragmentList.add(fragment1);
        bookFragmentList.add(fragment2);
        bookFragmentList.add(fragment3);
        bookFragmentList.add(fragment4);

        // A new adapter replaces any previous one, and the strip is bound starting at page 0.
        viewpager.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), bookFragmentList));
        _NavigationTabStrip.setViewPager(viewpager, 0);
    }

    private void initGiftFragmentList() {

        // Points tabs: all, awaiting shipment, awaiting receipt, completed. They map to status
        // types 0 to 3 in mode 1, one higher than the book types.
        _NavigationTabStrip.setTitles("全部", "待发货", "待收货", "交易完成");
        bookFragmentList.clear();

        OrderListFragment fragment1 = new OrderListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("mode", 1);
        fragment1.setArguments(bundle1);
        fragment1.setType(0);

        OrderListFragment fragment2 = new OrderListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("mode", 1);
        fragment2.setArguments(bundle2);
        fragment2.setType(1);

        OrderListFragment fragment3 = new OrderListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("mode", 1);
        fragment3.setArguments(bundle3);
        fragment3.setType(2);

        OrderListFragment fragment4 = new OrderListFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("mode", 1);
        fragment4.setArguments(bundle4);
        fragment4.setType(3);

        bookFragmentList.add(fragment1);
        bookFragmentList.add(fragment2);
        bookFragmentList.add(fragment3);
        bookFragmentList.add(fragment4);

        viewpager.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), bookFragmentList));
        _NavigationTabStrip.setViewPager(viewpager, 0);

    }

    /**
     * The parameter hides the field of the same name; callers pass the new kind after storing it
     * in the field. The mode and status values set here must match the init methods. For example,
     * with type 1 the pages get mode 1 and status types 0, 1, 2 and 3, the same as
     * initGiftFragmentList.
     */
    public void switchViewPages(int type) {

        if (type == 0) {
            _NavigationTabStrip.setTitles("全部", "待付款", "待发货", "待收货");
        } else {
            _NavigationTabStrip.setTitles("全部", "待发货", "待收货", "交易完成");
        }
        // Redraws and remeasures the strip so the new titles appear without rebinding the
        // ViewPager.
        _NavigationTabStrip.invalidate();
        _NavigationTabStrip.requestLayout();

        OrderListFragment fragment1 = (OrderListFragment) bookFragmentList.get(0);
        fragment1.setMode(type);
        fragment1.setType(type == 0 ? -1 : 0);
        // Each fragment reloads immediately with its new mode and status rather than waiting to
        // become visible.
        fragment1.getData();

        OrderListFragment fragment2 = (OrderListFragment) bookFragmentList.get(1);
        fragment2.setMode(type);
        fragment2.setType(type == 0 ? 0 : 1);
        fragment2.getData();

        OrderListFragment fragment3 = (OrderListFragment) bookFragmentList.get(2);
        fragment3.setMode(type);
        fragment3.setType(type == 0 ? 1 : 2);
        fragment3.getData();

        OrderListFragment fragment4 = (OrderListFragment) bookFragmentList.get(3);
        fragment4.setMode(type);
        fragment4.setType(type == 0 ? 2 : 3);
        fragment4.getData();

        // Restores the page the user was on before the switch.
        viewpager.setCurrentItem(selectIndex);

    }

}
