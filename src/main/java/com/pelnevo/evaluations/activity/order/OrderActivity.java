/*
 * Shows the user's orders in a four-tab ViewPager, either bookstore orders or points orders,
 * chosen by the type field. onCreate reads type from the intent and builds the matching four
 * fragments. Tapping the title image opens a popup that lists both kinds, and picking one updates
 * type, swaps the title image and rebuilds the tab titles and fragments. Every rebuild goes
 * through switchViewPages, which clears the fragment manager before it installs a new adapter, and
 * then rebinds the tab strip at page 0.
 */
package com.pelnevo.evaluations.activity.order;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.SortConditionAdapter;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.SortConditionItem;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.PopupWindowUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends MRBaseActivity{
	
	/**
	 * Recreated on each switch to bookstore orders; bookFragmentList holds the same instances in
	 * tab order.
	 */
	private BookOrderFragment bookFragment1,bookFragment2,bookFragment3,bookFragment4; 
	private ViewPager viewpager;
	/**
	 * Recreated on each switch to points orders; giftFragmentList holds the same instances in tab
	 * order.
	 */
	private GiftOrderFragment giftFragment1,giftFragment2,giftFragment3,giftFragment4; 
	private List<Fragment> bookFragmentList,giftFragmentList;
	private NavigationTabStrip _NavigationTabStrip;
	private TitleBar titleBar;
	private ImageView titleview;
	private PopupWindow _popWindow;
	private ListView _conditionListView;
	private SortConditionAdapter _sortConditionAdapter = null;
	/**
	 * Holds the sort id of the last item picked in the popup and starts at 0.
	 */
	private int _sortId = 0;
	private int type; //0-书库订单，1-积分订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		// Defaults to 0, bookstore orders, when the extra is absent; any value other than 0 or 1
		// leaves the pager without an adapter.
		type = getIntent().getIntExtra("type", 0);
		titleBar=(TitleBar) findViewById(R.id.title_bar);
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
		titleview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(titleBar);
			}
		});
		
		_NavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 4 keeps all four tab fragments alive, so swiping between tabs does not
		// recreate pages.
		viewpager.setOffscreenPageLimit(4);

		if (type == 0 ){
			titleview.setImageResource(R.drawable.btn_nav_myorders);
			initBookFragmentList();
		}
		if (type == 1){
			titleview.setImageResource(R.drawable.btn_nav_pointorders);
			initGiftFragmentList();
		}
	}

	// 创建PopupWindow
	private void showPopWindow(View anchor) {
		// 加载popupWindow的布局文件
		final View view = LayoutInflater.from(this).inflate(R.layout.pop_bookstroe_sortcondition, null);

		_conditionListView = (ListView) view.findViewById(R.id.conditionListView);
		ArrayList<SortConditionItem> itemDatas = new ArrayList<SortConditionItem>();
		itemDatas.add(new SortConditionItem(0,"书库订单"));
		itemDatas.add(new SortConditionItem(1,"积分订单"));
		// The adapter receives the current type along with the two items, whose sort ids 0 and 1
		// match the type values.
		_sortConditionAdapter = new SortConditionAdapter(type, itemDatas);
		_conditionListView.setAdapter(_sortConditionAdapter);

		// The popup fills the screen; the root view's click listener below dismisses it when a tap
		// lands outside the list.
		_popWindow = new PopupWindowUtil(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		
		_popWindow.setFocusable(true);
		_popWindow.setTouchable(true);
		_popWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// focusable popup.
		_popWindow.setBackgroundDrawable(new BitmapDrawable());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disMissPopWindow();
			}
		});
		// 设置PopupWindow显示位置（在anchor的下方）
		_popWindow.showAsDropDown(anchor);
		_conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (_sortConditionAdapter != null) {
					SortConditionItem item = _sortConditionAdapter.getItem(position);
					_sortId = item.getSortId();
					disMissPopWindow();
					// The branch goes by list position, not by the sort id read above; with the
					// two items built here, both are 0 or 1. Picking the kind already shown still
					// rebuilds its fragments.
					if (position == 0){
						type = 0;
						titleview.setImageResource(R.drawable.btn_nav_myorders);
						initBookFragmentList();
					}
					if (position == 1){
						type = 1;
						titleview.setImageResource(R.drawable.btn_nav_pointorders);
						initGiftFragmentList();
					}
				}
			}
		});
	}

	// 隐藏popWindow弹窗
	private void disMissPopWindow() {
		// The null check lets this run again, for example after an item click, without error;
		// clearing the field drops the dismissed window.
		if (_popWindow != null) {
			_popWindow.dismiss();
			_popWindow = null;
		}
	}

	/**
	 *书库订单
	 **/
	private void initBookFragmentList(){
		// Titles follow the fragment order below: all, awaiting payment, awaiting shipment,
		// awaiting receipt.
		_NavigationTabStrip.setTitles("全部", "待付款","待发货","待收货");
		bookFragmentList = new ArrayList<>();
		bookFragment1 = new BookOrderFragment();
		// Book tabs use -1 for all and 0, 1, 2 for the status tabs, while gift tabs use 0 to 3.
		bookFragment1.setType(-1);
		bookFragment2 = new BookOrderFragment();
		bookFragment2.setType(0);
		bookFragment3 = new BookOrderFragment();
		bookFragment3.setType(1);
		bookFragment4 = new BookOrderFragment();
		bookFragment4.setType(2);
		bookFragmentList.add(bookFragment1);
		bookFragmentList.add(bookFragment2);
		bookFragmentList.add(bookFragment3);
		bookFragmentList.add(bookFragment4);
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), bookFragmentList);
		switchViewPages(adapter);

		// The strip is bound only after the new adapter is set, so it reads the new page count,
		// and it starts on tab 0.
		_NavigationTabStrip.setViewPager(viewpager, 0);
	}

	/**
	 *积分订单
	 **/
	private void initGiftFragmentList(){
		// Titles follow the fragment order below: all, awaiting shipment, awaiting receipt,
		// completed.
		_NavigationTabStrip.setTitles("全部", "待发货", "待收货","交易完成");
		giftFragmentList = new ArrayList<>();
		giftFragment1 = new GiftOrderFragment();
		// Here type 0 goes with the all tab, unlike -1 for book orders.
		giftFragment1.setType(0);
		giftFragment2 = new GiftOrderFragment();
		giftFragment2.setType(1);
		giftFragment3 = new GiftOrderFragment();
		giftFragment3.setType(2);
		giftFragment4 = new GiftOrderFragment();
		giftFragment4.setType(3);
		giftFragmentList.add(giftFragment1);
		giftFragmentList.add(giftFragment2);
		giftFragmentList.add(giftFragment3);
		giftFragmentList.add(giftFragment4);
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), giftFragmentList);
		switchViewPages(adapter);
		_NavigationTabStrip.setViewPager(viewpager, 0);
	}

	public void switchViewPages(FragmentPagerAdapter mAdapter){
		// FragmentPagerAdapter finds earlier pages in the fragment manager by tag. Without this
		// removal, the new adapter would reuse the other type's old fragments. The loop removes
		// every fragment the activity's manager holds, not just pager pages. The removal is executed
		// before the new adapter looks up its pages.
		if(viewpager.getAdapter() != null) {
			FragmentManager fm = getSupportFragmentManager();
			List<Fragment> fragments = fm.getFragments();
			FragmentTransaction ft = fm.beginTransaction();

			for (Fragment childFragment : fragments) {
				if (childFragment != null) {
					ft.remove(childFragment);
				}
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		// On the first call from onCreate the pager has no adapter yet, so the removal is skipped
		// and only this step runs.
		viewpager.setAdapter(mAdapter);
	}
}
