/*
 * Hosts four RankingFragment pages in a ViewPager, typed 1 to 4, with a top tab strip for paging
 * and a switch that chooses the monthly or overall ranking. Every fragment starts with the flag in
 * mIsMonthDefault. A selection in the switch logs an analytics event and pushes the same flag to
 * all four fragments, so they always share one period. onClick opens FlowerLevelDescActivity from
 * the detail icon and closes the screen from the back icon.
 */
package com.pelnevo.evaluations.activity.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.pelnevo.common.ui.SwitchTabStrip;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends EventActivity{
	private List<Fragment> 				mFragmentList;

	private RankingFragment		rankFragment1,rankFragment2,rankFragment3,rankFragment4;
	private ViewPager 						viewpager;

	private NavigationTabStrip 				_NavigationTabStrip;
	private SwitchTabStrip mSwitchTabStrip;

    /**
     * 1 means the monthly ranking, matching switch index 0, which is selected at the end of
     * onCreate.
     */
    private int mIsMonthDefault =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		setTCPageName("排行榜");

		mSwitchTabStrip=(SwitchTabStrip)findViewById(R.id.sts_rank_type);
		_NavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		mFragmentList = new ArrayList<Fragment>();
		rankFragment1 = new RankingFragment();
		rankFragment1.setType(1);
		rankFragment1.setIsMonth(mIsMonthDefault);

		rankFragment2 = new RankingFragment();
		rankFragment2.setType(2);
		rankFragment2.setIsMonth(mIsMonthDefault);

		rankFragment3 = new RankingFragment();
		rankFragment3.setType(3);
		rankFragment3.setIsMonth(mIsMonthDefault);


		rankFragment4 = new RankingFragment();
		rankFragment4.setType(4);
		rankFragment4.setIsMonth(mIsMonthDefault);


		mFragmentList.add(rankFragment1);
		mFragmentList.add(rankFragment2);
		mFragmentList.add(rankFragment3);
		mFragmentList.add(rankFragment4);

		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList);
		viewpager.setAdapter(adapter);
		// The second argument 0 opens the first page.
		_NavigationTabStrip.setViewPager(viewpager,0);//默认显示第一页

		mSwitchTabStrip.setOnSelectListener(new SwitchTabStrip.OnSelectListener() {
			@Override
			public void onSelect(int index) {

				int isMonthFlag;
				// Index 0 maps to flag 1 and any other index to 0; for example, index 1 sets every
				// fragment to the overall ranking.
				if(index==0){
					TCAgentUtils.onEvent(mContext,"排行榜-排行榜月榜");
					isMonthFlag=1;
				}else{
					TCAgentUtils.onEvent(mContext,"排行榜-排行榜总榜");
					isMonthFlag=0;
				}

				// Each page in mFragmentList is a RankingFragment, so the cast holds for all four
				// entries.
				for(int i=0;i<mFragmentList.size();i++){
					((RankingFragment)mFragmentList.get(i)).setIsMonth(isMonthFlag);
				}
			}
		});

		// Puts the switch on the monthly option so it agrees with the flag the fragments were
		// created with.
		mSwitchTabStrip.select(0);

	}

	public void onClick(View v) {
		// Dispatches on the clicked view's id, and any other id is ignored.
		switch (v.getId()) {
			case R.id.iv_specific:

				Intent intent = new Intent(this, FlowerLevelDescActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_back:
				finish();
				break;
            default:
                break;
		}
	}
}
