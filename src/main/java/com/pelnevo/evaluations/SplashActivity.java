/*
 * Builds a three-page swipeable guide entirely in code: a ViewPager whose adapter makes each page
 * on demand through createPage. The last page carries the button that calls enter. The isFirst
 * extra, read once in onCreate, decides whether enter opens the next screen or only closes the
 * guide.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.activity.home.LoginActivity;

/**
 * 引导页：首次安装或升级后（isFirst=true）翻完引导页进入登录或主页；从“关于我们”再次查看时（isFirst=false）只是关闭。
 */
public class SplashActivity extends EventActivity {

	/**
	 * PAGES and COLORS are read with the same index, so they must have the same length; the page
	 * count comes from PAGES.
	 */
	private static final String[] PAGES = {"海量好书，分级阅读", "读完测评，检验收获", "阅读任务，老师同学一起读"};
	private static final int[] COLORS = {0xFF2FB36B, 0xFF3F8FD8, 0xFFFF8A00};

	private boolean mIsFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTCPageName("引导页");
		// Without the extra this is false, and enter then only finishes.
		mIsFirst = getIntent().getBooleanExtra("isFirst", false);
		ViewPager pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so an identity check is enough to
				// match a view to its item.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = createPage(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page removed here keeps no state; createPage builds it again from scratch when
				// it comes back into range.
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}

	private View createPage(int position) {
		FrameLayout page = new FrameLayout(this);
		page.setBackgroundColor(COLORS[position]);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText(PAGES[position]);
		text.setTextColor(Color.WHITE);
		text.setTextSize(24);
		box.addView(text);
		// Only the last page, index PAGES.length - 1 (2 here), gets the enter button, so the guide
		// moves on only after the user swipes to the end.
		if (position == PAGES.length - 1) {
			Button enter = new Button(this);
			enter.setText("立即体验");
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enter();
				}
			});
			box.addView(enter);
		}
		page.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	/**
	 * After a first open the app goes on as the welcome screen would: main tabs when a login is
	 * stored, else the login screen.
	 */
	private void enter() {
		if (mIsFirst) {
			startActivity(new Intent(this, UserSP.isLogined() ? MainTabsActivity.class : LoginActivity.class));
		}
		finish();
	}
}
