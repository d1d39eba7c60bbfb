/*
 * Detail screen for one event, built from the eventType, activityId and eventName extras. The
 * first page is always an EventDetailFragment. Knowledge contests add an AwardsFragment and
 * reading contests add a WallofWorksFragment as a second page, with a two-button tab bar in place
 * of the title; other types show the title and one page. Tab taps and page swipes both go through
 * setPageSelected, which keeps button state and backgrounds in step with the pager.
 */
package com.pelnevo.evaluations.activity.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.EventDetailItemBean;
import com.pelnevo.evaluations.beans.EventType;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.util.ArrayList;

public class EventDetailActivity extends MRBaseActivity {
	/**
	 * The two tab buttons: the left one shows page 0 and the right one page 1, and setPageSelected
	 * toggles their state.
	 */
	private TextView _detailBtn, _ohterBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);

		initView();
	}

	private void initView() {
		// With no extra the type defaults to knowledge contest and the id to 0.
		int eventType = getIntent().getIntExtra("eventType", EventType.EventType_KnowledgeContest);
		final int activityId = getIntent().getIntExtra("activityId", 0);
		final String eventName = getIntent().getStringExtra("eventName");
		TextView title = (TextView) findViewById(R.id.title);
		this._detailBtn = (TextView) findViewById(R.id.detailBtn);
		this._ohterBtn = (TextView) findViewById(R.id.ohterBtn);
		View tabLayout = findViewById(R.id.tabLayout);
		final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves the back button and both tabs, told apart by view id.
				switch (v.getId()) {
				case R.id.btn_back:
					EventDetailActivity.this.finish();
					break;
				case R.id.detailBtn:
					viewpager.setCurrentItem(0);
					break;
				case R.id.ohterBtn:
					viewpager.setCurrentItem(1);
					break;
				}
			}
		};
		this.findViewById(R.id.btn_back).setOnClickListener(clickListener);
		this._detailBtn.setOnClickListener(clickListener);
		this._ohterBtn.setOnClickListener(clickListener);

		// Swiping pages updates the tab buttons the same way a tap does.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPageSelected(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		ArrayList<Fragment> categoryFragments = new ArrayList<Fragment>();
		EventDetailFragment eventDetailFragment = new EventDetailFragment();
		// The detail page gets the type so it can vary by event kind.
		eventDetailFragment.setEventId(activityId, eventType);
		categoryFragments.add(eventDetailFragment);
		
		// Only the two contest types get a second page and a visible tab bar; the right button's
		// text names that page.
		if (eventType == EventType.EventType_KnowledgeContest) {
			title.setVisibility(View.GONE);
			tabLayout.setVisibility(View.VISIBLE);
			this._ohterBtn.setText("获奖情况");
			AwardsFragment awardsFragment = new AwardsFragment();
			awardsFragment.setEventId(activityId);
			categoryFragments.add(awardsFragment);
			// The first tab is marked selected here, since the listener only reacts to page
			// changes.
			setPageSelected(0);
		} else if (eventType == EventType.EventType_ReadingContest) {
			title.setVisibility(View.GONE);
			tabLayout.setVisibility(View.VISIBLE);
			this._ohterBtn.setText("作品墙");
			WallofWorksFragment wallofWorksFragment = new WallofWorksFragment();
			wallofWorksFragment.setEventId(activityId, eventName);
			categoryFragments.add(wallofWorksFragment);
			setPageSelected(0);
		} else if (eventType == EventType.EventType_ReadingAbilityEvaluation) {
			title.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.GONE);
		} else if (eventType == EventType.EventType_OfflineEvent) {
			title.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.GONE);
		}
		
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(
				getSupportFragmentManager(), categoryFragments);
		viewpager.setAdapter(adapter);
	}

	/**
	 * Reads the pager's second page as an AwardsFragment, the page added for knowledge contests,
	 * and does nothing when there is one page. The status string is always passed, and the look
	 * button is shown only when isEffective is true.
	 */
	public void showLookBtn(EventDetailItemBean eventDetail, boolean isEffective) {
		// The pager is looked up again because initView kept it only as a local.
		ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
		MFragmentPagerAdapter adapter = (MFragmentPagerAdapter) viewpager
				.getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			AwardsFragment fragment = (AwardsFragment) adapter.getItem(1);
			if (fragment != null) {
				fragment.setEventStatus(eventDetail.getStatusStr());
				if (isEffective) {
					fragment.showLookBtn(eventDetail);
				}
			}
		}
	}

	/**
	 * Positions other than 0 and 1 leave both buttons unchanged.
	 */
	private void setPageSelected(int position) {
		if (position == 0) {
			_detailBtn.setSelected(true);
			_detailBtn.setBackgroundResource(R.drawable.btn_eventdetail_left_selected);
			_ohterBtn.setSelected(false);
			_ohterBtn.setBackgroundResource(R.drawable.btn_eventdetail_right_default);
		} else if (position == 1) {
			_detailBtn.setSelected(false);
			_detailBtn.setBackgroundResource(R.drawable.btn_eventdetail_left_default);
			_ohterBtn.setSelected(true);
			_ohterBtn.setBackgroundResource(R.drawable.btn_eventdetail_right_selected);
		}
	}
}
