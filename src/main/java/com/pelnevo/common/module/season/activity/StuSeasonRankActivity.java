/*
 * Shows a student's season rankings as four pages in a ViewPager, one SeasonRankFragment per scope
 * (class, school, city, country), with a tab row above and a panel for the student's own rank.
 * Each scope has a type code from 1 to 4, and its page index is the type minus one. Tab clicks,
 * page swipes and the tab highlight loop all convert between the two by adding or subtracting one.
 * Own-rank data arrives as MyRankChangeEvent events, is cached per type in mMyRankMap, and is
 * drawn by updateView for whichever type mCurrentType holds.
 */
package com.pelnevo.common.module.season.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.adpater.MFragmentPagerAdapter;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.season.bean.SeasonRankItem;
import com.pelnevo.common.module.season.eventBus.MyRankChangeEvent;
import com.pelnevo.common.module.season.widget.StateImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class StuSeasonRankActivity extends EventActivity {

    /**
     * Type codes passed to SeasonRankFragment.setType and compared with event types; each equals
     * its page index plus one, so TYPE_CITY_RANK 3 is page 2.
     */
    private static final int TYPE_CLASS_RANK = 1;
    private static final int TYPE_SCHOOL_RANK = 2;
    private static final int TYPE_CITY_RANK = 3;
    private static final int TYPE_COUNTRY_RANK = 4;

    private TitleBar mTitleBar;
    private RecyclerView mRecycleView;
    private TextView mSchoolRankView;
    private TextView mClassRankView;
    private TextView mCountryRankView;
    private TextView mCityRankView;
    private ViewGroup mTypeLayout;

    private TextView mRankTitleView;
    private TextView mRankView;
    private TextView mNameView;
    private TextView mFlowerView;
    private StateImageView mLevelCupView;
    private StateImageView mLevelTitleView;

    private ViewPager mViewpager;
    private ArrayList<Fragment> mFragmentList;
    private MFragmentPagerAdapter mAdapter;
    private SeasonRankFragment mClassRankFrament;
    private SeasonRankFragment mSchoolRankFragment;
    private SeasonRankFragment mCityRankFragment;
    private SeasonRankFragment mCountryFragment;

    /**
     * Type of the visible page; it picks which cached rank updateView shows and which tab is
     * highlighted.
     */
    private int mCurrentType = TYPE_CLASS_RANK;

    /**
     * Own-rank item per type code, filled by onEventMainThread; a later event for the same type
     * replaces the earlier one, and a type with no event yet maps to null.
     */
    private HashMap<Integer,SeasonRankItem> mMyRankMap = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.season_activity_student_season_rank);

        initView();

        this.setTCPageName("阅读赛季");

        mTitleBar.setTitle("阅读赛季");
        mTitleBar.setTitleColor(getResources().getColor(R.color.title_color));
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.addAction(new TitleBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "赛季规则";
            }

            @Override
            public void performAction(View view) {
                startActivity(new Intent(StuSeasonRankActivity.this,SeasonRulesActivity.class));
            }
        });

        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list order fixes the page index: class 0, school 1, city 2, country 3, which matches
        // type minus one.
        mFragmentList = new ArrayList<>();
        mClassRankFrament = new SeasonRankFragment();
        mSchoolRankFragment = new SeasonRankFragment();
        mCityRankFragment = new SeasonRankFragment();
        mCountryFragment = new SeasonRankFragment();

        mClassRankFrament.setType(TYPE_CLASS_RANK);
        mSchoolRankFragment.setType(TYPE_SCHOOL_RANK);
        mCityRankFragment.setType(TYPE_CITY_RANK);
        mCountryFragment.setType(TYPE_COUNTRY_RANK);

        mFragmentList.add(mClassRankFrament);
        mFragmentList.add(mSchoolRankFragment);
        mFragmentList.add(mCityRankFragment);
        mFragmentList.add(mCountryFragment);

        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList);

        mViewpager.setAdapter(mAdapter);
        // The move to page 1 happens before the page listener is attached, so it triggers no
        // updateView. The later move back to page 0 then counts as a page change and goes through
        // the listener, which sets the type and highlights the class tab.
        mViewpager.setCurrentItem(1);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Page index to type: page 0 gives TYPE_CLASS_RANK 1, and page 3 gives
                // TYPE_COUNTRY_RANK 4.
                mCurrentType = index + 1;
                updateView(mCurrentType);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Also set directly, so the type is the class one even before any page callback has run.
        mCurrentType = TYPE_CLASS_RANK;
        mViewpager.setCurrentItem(0);

    }

    /**
     * Looks up views in the layout from setContentView, so it must run after that call and before
     * any field below is used.
     */
    private void initView() {

        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mTitleBar = (TitleBar) findViewById(R.id.view_titlebar);
        mRecycleView = (RecyclerView) findViewById(R.id.view_recycle);

        mRankTitleView = (TextView) findViewById(R.id.tv_rank_title);
        mRankView = (TextView) findViewById(R.id.tv_rank);
        mNameView = (TextView) findViewById(R.id.tv_userName);
        mFlowerView = (TextView) findViewById(R.id.tv_flower);
        mLevelCupView = (StateImageView) findViewById(R.id.siv_rank_cup);
        mLevelTitleView = (StateImageView) findViewById(R.id.siv_rank_title);

        mClassRankView = (TextView) findViewById(R.id.tv_class);
        mSchoolRankView = (TextView) findViewById(R.id.tv_school);
        mCityRankView = (TextView) findViewById(R.id.tv_city);
        mCountryRankView = (TextView) findViewById(R.id.tv_country);
        mTypeLayout = (ViewGroup) findViewById(R.id.ly_type);
    }

    /**
     * Tab click handler, matched by view id; the type is set before the page moves. updateView
     * runs here as well as from the page listener, so the panel is redrawn even when the page does
     * not change. A view with any other id leaves the type unchanged and only triggers a redraw.
     */
    public void onClick(View view) {
        if(view.getId() == R.id.tv_class){
            mCurrentType = TYPE_CLASS_RANK;
            mViewpager.setCurrentItem(0,true);
        }else if(view.getId() == R.id.tv_school){
            mCurrentType = TYPE_SCHOOL_RANK;
            mViewpager.setCurrentItem(1,true);
        }else if(view.getId() == R.id.tv_city){
            mCurrentType = TYPE_CITY_RANK;
            mViewpager.setCurrentItem(2,true);
        }else if(view.getId() == R.id.tv_country){
            mCurrentType = TYPE_COUNTRY_RANK;
            mViewpager.setCurrentItem(3,true);
        }

        updateView(mCurrentType);
    }

    /**
     * Fills the own-rank panel and the tab highlight for a type code. The title label is chosen by
     * type, while the rank fields are filled only when mMyRankMap holds an item for that type;
     * otherwise they keep whatever they showed before.
     */
    @SuppressWarnings("deprecation")
    private void updateView(int type){
        final SeasonRankItem myRankItem = mMyRankMap.get(type);
        if(type == TYPE_CLASS_RANK){
            mRankTitleView.setText("本班排名：");
        }else if(type == TYPE_SCHOOL_RANK){
            mRankTitleView.setText("全校排名：");
        }else if(type == TYPE_CITY_RANK){
            mRankTitleView.setText("全市排名：");
        }else if(type == TYPE_COUNTRY_RANK){
            mRankTitleView.setText("全国排名：");
        }




        if(myRankItem != null){
            // Rank and flower count are joined to an empty string so setText receives them as
            // text.
            mRankView.setText(myRankItem.getRowIndex()+"");
            mNameView.setText(myRankItem.getRealName());
            mFlowerView.setText(myRankItem.getSeasonFlowerNum()+"");
            mLevelCupView.setKey(myRankItem.getSeasonLevelStr());
            mLevelTitleView.setKey(myRankItem.getSeasonLevelStr());



            // Each update replaces the old listener with one that captures this update's item;
            // only a user id above zero opens the personal home page.
            mNameView.setClickable(true);
            mNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(myRankItem.getUserId() > 0){
                        ActivityInterface.startPersonalHomePage(StuSeasonRankActivity.this,myRankItem.getUserId());
                    }
                }
            });
        }

        // Child i is highlighted when it equals type minus one, so type 3 selects only child 2.
        // This relies on the tab children being in class, school, city, country order.
        for (int i=0;i<mTypeLayout.getChildCount();i++){
            if(i == type-1){
                setSelect(mTypeLayout.getChildAt(i),true);
            }else{
                setSelect(mTypeLayout.getChildAt(i),false);
            }
        }
    }

    /**
     * The outer tabs use drawables with left and right yellow ends and clear to transparent, while
     * the middle tabs swap between two background colours.
     */
    private void setSelect(View cView,boolean isSelect){

        // Restyles the matching field view rather than cView itself, chosen by id; a view with
        // none of the four ids is left untouched.
        if(cView.getId() == R.id.tv_class) {
            if(isSelect){
                mClassRankView.setBackgroundResource(R.drawable.season_bg_yellow_left);
                mClassRankView.setTextColor(getResources().getColor(R.color.season_type_txt_selected));
            }else{
                mClassRankView.setBackgroundColor(Color.TRANSPARENT);
                mClassRankView.setTextColor(getResources().getColor(R.color.season_type_txt_unselected));
            }
        }else if(cView.getId() == R.id.tv_school){
            if(isSelect){
                mSchoolRankView.setBackgroundColor(getResources().getColor(R.color.season_type_bg_selected));
                mSchoolRankView.setTextColor(getResources().getColor(R.color.season_type_txt_selected));
            }else{
                mSchoolRankView.setBackgroundColor(getResources().getColor(R.color.season_type_bg_unselected));
                mSchoolRankView.setTextColor(getResources().getColor(R.color.season_type_txt_unselected));
            }
        }else if(cView.getId() == R.id.tv_city){
            if(isSelect){
                mCityRankView.setBackgroundColor(getResources().getColor(R.color.season_type_bg_selected));
                mCityRankView.setTextColor(getResources().getColor(R.color.season_type_txt_selected));
            }else{
                mCityRankView.setBackgroundColor(getResources().getColor(R.color.season_type_bg_unselected));
                mCityRankView.setTextColor(getResources().getColor(R.color.season_type_txt_unselected));
            }
        }else if(cView.getId() == R.id.tv_country){
            if(isSelect){
                mCountryRankView.setBackgroundResource(R.drawable.season_bg_yellow_right);
                mCountryRankView.setTextColor(getResources().getColor(R.color.season_type_txt_selected));
            }else{
                mCountryRankView.setBackgroundColor(Color.TRANSPARENT);
                mCountryRankView.setTextColor(getResources().getColor(R.color.season_type_txt_unselected));
            }
        }


    }

    /**
     * Caches the item under its type even when another page is showing, so switching to that page
     * later shows it; the panel is redrawn at once only for the current type.
     */
    @Subscribe
    public void onEventMainThread(MyRankChangeEvent event) {
        super.onEventMainThread(event);
        mMyRankMap.put(event.getType(),event.getMyRankItem());
        if(mCurrentType == event.getType()){
            updateView(mCurrentType);
        }

    }


}
