/*
 * Shows the user's orders as four tabs in a ViewPager under a NavigationTabStrip, for one of two
 * order kinds: book-store orders (type 0) or points orders (type 1). The intent's "type" extra
 * picks the kind at start. The matching init method builds four OrderListFragment pages and binds
 * them through MFragmentPagerAdapter. Tapping the title image opens a popup that switches kinds.
 * The switch reuses the existing fragments: switchViewPages retitles the strip, reconfigures each
 * page in place and reloads it. The page listener keeps selectIndex so the user stays on the same
 * tab position.
 */
package com.pelnevo.evaluations.activity.order;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.pelnevo.common.module.order.eventbus.BookOrderStatusEvent;
import com.pelnevo.common.module.order.eventbus.GiftOrderStatusEvent;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.SortConditionAdapter;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.SortConditionItem;
import com.pelnevo.evaluations.ui.TitleBar;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderActivityNew extends MRBaseActivity {
	private TitleBar titleBar;
	private ImageView titleview;
	private NavigationTabStrip _NavigationTabStrip;
	private ViewPager viewpager;
	private BookOrderFragment bookFragment1;
	private GiftOrderFragment giftFragment1;
	private BookOrderFragment bookFragment2;
	private GiftOrderFragment giftFragment2;
	private BookOrderFragment bookFragment3;
	private GiftOrderFragment giftFragment3;
	private BookOrderFragment bookFragment4;
	private GiftOrderFragment giftFragment4;
	private List<Fragment> bookFragmentList;
	private List<Fragment> giftFragmentList;
	/**
	 * Order kind on screen: 0 for book-store orders and 1 for points orders. Read from the intent
	 * with 0 as default and rewritten when a popup item is picked.
	 */
	private int type;

	private PopupWindow _popWindow;
	private ListView _conditionListView;
	private SortConditionAdapter _sortConditionAdapter = null;
	private int _sortId = 0;// 排序ID

	/**
	 * Updated only by the page listener so switchViewPages can return to the same tab index after
	 * a kind switch; starts at 0, the tab the strip is first attached to.
	 */
	private int selectIndex;// 选中的页卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Starts analytics tracking under the same page name that onPause ends.
		TCAgent.onPageStart(mContext, "我的订单");

		bookFragmentList = new ArrayList<Fragment>();
		// A value other than 0 or 1 runs neither init method, so the pager is left with no
		// adapter.
		type = getIntent().getIntExtra("type", 0);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		titleview = new ImageView(this);
		titleview.setScaleType(ImageView.ScaleType.CENTER);
		titleBar.setCustomTitle(titleview);
		titleBar.setTitleColor(getResources().getColor(R.color.default_green));
		titleBar.setDividerColor(Color.GRAY);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The custom title image is the trigger for the order-kind popup, anchored below the title
		// bar.
		titleview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow(titleBar);
			}
		});
		_NavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Four pages exist, so a limit of 4 keeps all of them alive; the switch calls into all
		// four, and any page not yet created is instantiated through the pager's adapter.
		viewpager.setOffscreenPageLimit(4);

		if (type == 0) {
			titleview.setImageResource(R.drawable.btn_nav_myorders);
			initBookFragmentList();
		}
		if (type == 1) {
			titleview.setImageResource(R.drawable.btn_nav_pointorders);
			initGiftFragmentList();
		}

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				selectIndex = position;
			}
		});
	}

	/**
	 * 订单类型选择
	 */
	private void showPopWindow(View parent) {

		// Builds a new full-screen popup on every call, listing the two order kinds; each row's
		// list position equals the kind value the click handler assigns.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_bookstroe_sortcondition, null);
		_conditionListView = (ListView) contentView
				.findViewById(R.id.conditionListView);
		ArrayList<SortConditionItem> data = new ArrayList<SortConditionItem>();
		data.add(new SortConditionItem(0, "书库订单"));
		data.add(new SortConditionItem(1, "积分订单"));
		_sortConditionAdapter = new SortConditionAdapter(type, data);
		_conditionListView.setAdapter(_sortConditionAdapter);
		_popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		_popWindow.setFocusable(true);
		_popWindow.setTouchable(true);
		_popWindow.setOutsideTouchable(true);
		// Setting a background drawable is the well-known requirement for outside touches and the
		// back key to dismiss a PopupWindow on older platform versions.
		_popWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup fills the screen, so a tap on its content outside the list rows closes it.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disMissPopWindow();
			}
		});
		_popWindow.showAsDropDown(parent);
		_conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position,
					long id) {
				if (_sortConditionAdapter == null)
					return;
				SortConditionItem item = _sortConditionAdapter
						.getItem(position);
				_sortId = item.getSortId();
				disMissPopWindow();
				// Picking the kind already shown still runs switchViewPages, which reconfigures
				// and reloads all four pages.
				if (position == 0) {
					type = 0;
					titleview.setImageResource(R.drawable.btn_nav_myorders);
					switchViewPages(0);
				}
				if (position == 1) {
					type = 1;
					titleview.setImageResource(R.drawable.btn_nav_pointorders);
					switchViewPages(1);
				}
				// Each OrderListFragment subscribed to BookOrderStatusEvent schedules a
				// pull-to-refresh 150 ms later, restarting its list at page 1.
				EventBus.getDefault().post(new BookOrderStatusEvent(""));
				EventBus.getDefault().post(new GiftOrderStatusEvent(""));
			}
		});
	}

	/**
	 * Clearing the field makes a second call, such as a content tap followed by an item click, do
	 * nothing.
	 */
	private void disMissPopWindow() {
		if (_popWindow != null) {
			_popWindow.dismiss();
			_popWindow = null;
		}
	}

	/**
	 * Builds the book-store pages with mode 0 in their arguments and status types -1, 0, 1 and 2,
	 * in the same order as the tab titles. The type lives only in a fragment field, not in the
	 * arguments Bundle. The strip is then attached with tab 0 selected.
	 */
	private void initBookFragmentList() {
		_NavigationTabStrip.setTitles("全部", "待付款", "待发货", "待收货");
		bookFragmentList.clear();

		OrderListFragment od1 = new OrderListFragment();
		Bundle b = new Bundle();
		b.putInt("mode", 0);
		od1.setArguments(b);
		od1.setType(-1);

		OrderListFragment od2 = new OrderListFragment();
		Bundle b1 = new Bundle();
		b1.putInt("mode", 0);
		od2.setArguments(b1);
		od2.setType(0);

		OrderListFragment od3 = new OrderListFragment();
		Bundle b2 = new Bundle();
		b2.putInt("mode", 0);
		od3.setArguments(b2);
		od3.setType(1);

		OrderListFragment od4 = new OrderListFragment();
		Bundle b3 = new Bundle();
		b3.putInt("mode", 0);
		od4.setArguments(b3);
		od4.setType(2);

		bookFragmentList.add(od1);
		bookFragmentList.add(od2);
		bookFragmentList.add(od3);
		bookFragmentList.add(od4);

		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(
				getSupportFragmentManager(), bookFragmentList);
		viewpager.setAdapter(adapter);

		_NavigationTabStrip.setViewPager(viewpager, 0);
	}

	/**
	 * Same construction as the book-store list but with mode 1 and types 0 to 3, one per tab title
	 * in order.
	 */
	private void initGiftFragmentList() {
		_NavigationTabStrip.setTitles("全部", "待发货", "待收货", "交易完成");
		// Both modes fill bookFragmentList; switchViewPages takes the pages from the adapter.
		bookFragmentList.clear();

		OrderListFragment od1 = new OrderListFragment();
		Bundle b = new Bundle();
		b.putInt("mode", 1);
		od1.setArguments(b);
		od1.setType(0);// 全部:0 待发货:1 待收货:2 交易完成:3

		OrderListFragment od2 = new OrderListFragment();
		Bundle b1 = new Bundle();
		b1.putInt("mode", 1);
		od2.setArguments(b1);
		od2.setType(1);

		OrderListFragment od3 = new OrderListFragment();
		Bundle b2 = new Bundle();
		b2.putInt("mode", 1);
		od3.setArguments(b2);
		od3.setType(2);

		OrderListFragment od4 = new OrderListFragment();
		Bundle b3 = new Bundle();
		b3.putInt("mode", 1);
		od4.setArguments(b3);
		od4.setType(3);

		bookFragmentList.add(od1);
		bookFragmentList.add(od2);
		bookFragmentList.add(od3);
		bookFragmentList.add(od4);

		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(
				getSupportFragmentManager(), bookFragmentList);
		viewpager.setAdapter(adapter);

		_NavigationTabStrip.setViewPager(viewpager, 0);

	}

	/**
	 * Changes the current four pages in place instead of installing a new adapter. For each
	 * position it sets the mode, which swaps in an empty list adapter of the matching kind, then
	 * sets the status type and fetches data. The types match the init methods: position 2 becomes
	 * type 1 in mode 0 and type 2 in mode 1.
	 */
	public void switchViewPages(int mode) {
		if (mode == 0) {
			_NavigationTabStrip.setTitles("全部", "待付款", "待发货", "待收货");
		} else {
			_NavigationTabStrip.setTitles("全部", "待发货", "待收货", "交易完成");
		}
		// Forces a re-measure and redraw so the new titles are laid out on the strip.
		_NavigationTabStrip.invalidate();
		_NavigationTabStrip.requestLayout();

		OrderListFragment orderListFragment1 = getPageFragment(0);
		orderListFragment1.setMode(mode);
		orderListFragment1.setType(mode == 0 ? -1 : 0);
		orderListFragment1.getData();

		OrderListFragment orderListFragment2 = getPageFragment(1);
		orderListFragment2.setMode(mode);
		orderListFragment2.setType(mode == 0 ? 0 : 1);
		orderListFragment2.getData();

		OrderListFragment orderListFragment3 = getPageFragment(2);
		orderListFragment3.setMode(mode);
		orderListFragment3.setType(mode == 0 ? 1 : 2);
		orderListFragment3.getData();

		OrderListFragment orderListFragment4 = getPageFragment(3);
		orderListFragment4.setMode(mode);
		orderListFragment4.setType(mode == 0 ? 2 : 3);
		orderListFragment4.getData();

		// Returns to the tab index that was showing before the switch.
		viewpager.setCurrentItem(selectIndex);
	}

	/**
	 * Gets the fragment at a position through the adapter's startUpdate, instantiateItem,
	 * finishUpdate sequence. For a FragmentPagerAdapter this returns the fragment already added
	 * for that position, or creates and adds it. The cast holds because both init methods fill the
	 * pager with OrderListFragment pages only.
	 */
	private OrderListFragment getPageFragment(int position) {
		PagerAdapter adapter = viewpager.getAdapter();
		adapter.startUpdate(viewpager);
		Fragment fragment = (Fragment) adapter.instantiateItem(viewpager, position);
		adapter.finishUpdate(viewpager);
		return (OrderListFragment) fragment;
	}

	public void switchViewPages(FragmentPagerAdapter mAdapter, int mode) {
		if (viewpager.getAdapter() != null) {
			// 按订单类型显示或隐藏fragment
			List<Fragment> fragments = getSupportFragmentManager()
					.getFragments();
			Log.e("fragments", fragments.size() + "");
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			for (Fragment fragment : fragments) {
				if (type == 0) {
					if (fragment instanceof BookOrderFragment) {
						ft.show(fragment);
					} else {
						ft.hide(fragment);
					}
				}
				if (type == 1) {
					if (fragment instanceof GiftOrderFragment) {
						ft.show(fragment);
					} else {
						ft.hide(fragment);
					}
				}
			}
			ft.commit();
		}
		try {
			viewpager.setAdapter(null);
			viewpager.setAdapter(mAdapter);
			viewpager.setOffscreenPageLimit(4);
		} catch (Throwable e) {
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onCreate under the same name.
		TCAgent.onPageEnd(mContext, "我的订单");
	}
}
