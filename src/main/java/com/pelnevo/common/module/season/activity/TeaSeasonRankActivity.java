/*
 * Teacher version of the season ranking screen: four SeasonRankFragment pages in a ViewPager for
 * class, school, city and country, with each page index equal to its type minus one. The class tab
 * is a TitlePopListStrip whose list getData loads from the server. Picking a class moves to page 0
 * and hands the class id to the class fragment. Tab clicks, class picks and the page listener all
 * set mCurrentType; updateView then only restyles the tabs, as this screen has no own-rank panel.
 */
package com.pelnevo.common.module.season.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.adpater.MFragmentPagerAdapter;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.event.bean.TeacherClassBean;
import com.pelnevo.common.module.season.eventBus.MyRankChangeEvent;
import com.pelnevo.common.ui.titlePopStrip.TitlePopListStrip;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TeaSeasonRankActivity extends EventActivity {

    /**
     * Type codes passed to the fragments and compared with event types; each is its page index
     * plus one.
     */
    private static final int TYPE_CLASS_RANK = 1;
    private static final int TYPE_SCHOOL_RANK = 2;
    private static final int TYPE_CITY_RANK = 3;
    private static final int TYPE_COUNTRY_RANK = 4;

    private TitleBar mTitleBar;
    private TextView mSchoolRankView;
    private TitlePopListStrip mClassRankView;
    private TextView mCountryRankView;
    private TextView mCityRankView;
    private ViewGroup mTypeLayout;

    private ViewPager mViewpager;
    private ArrayList<Fragment> mFragmentList;
    private MFragmentPagerAdapter mAdapter;
    private SeasonRankFragment mClassRankFrament;
    private SeasonRankFragment mSchoolRankFragment;
    private SeasonRankFragment mCityRankFragment;
    private SeasonRankFragment mCountryFragment;

    private int mCurrentType = TYPE_CLASS_RANK;

    /**
     * Class choices for the class tab, rebuilt from the server reply in getData.
     */
    private ArrayList<SortConditionItem> mClassItems= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.season_activity_teacher_season_rank);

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
                startActivity(new Intent(TeaSeasonRankActivity.this,SeasonRulesActivity.class));
            }
        });

        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list order fixes the page index: class 0, school 1, city 2, country 3.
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
        // No page is set here, so the pager stays on page 0, which matches the initial
        // TYPE_CLASS_RANK; the listener maps an index to a type as index plus one.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                mCurrentType = index + 1;
                updateView(mCurrentType);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs after the pager and fragments exist, because the class-pick listener set in
        // initView uses both.
        getData();
    }

    private void initView() {

        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mTitleBar = (TitleBar) findViewById(R.id.view_titlebar);

        mClassRankView = (TitlePopListStrip) findViewById(R.id.tv_class);
        mSchoolRankView = (TextView) findViewById(R.id.tv_school);
        mCityRankView = (TextView) findViewById(R.id.tv_city);
        mCountryRankView = (TextView) findViewById(R.id.tv_country);


        mTypeLayout = (ViewGroup) findViewById(R.id.ly_type);


        // A class pick forces the class type and page 0, then passes the picked item's sort id,
        // which is the class id from getData, to the class fragment.
        mClassRankView.setOnSelectListener(new TitlePopListStrip.OnSelectListener() {
            @Override
            public void onSelected(SortConditionItem sortConditionItem) {
                mCurrentType = TYPE_CLASS_RANK;
                mViewpager.setCurrentItem(0);
                mClassRankFrament.setClassId(sortConditionItem.getSortId());
            }
        });
    }

    /**
     * Requests the teacher's classes with no parameters; clearing first keeps repeated calls from
     * stacking duplicate entries. On success each TeacherClassBean becomes a SortConditionItem of
     * id and name, the strip gets the list, and item 0 is selected. An empty list, or a reply
     * whose classList cannot be read by getString, is routed to onFailed, which shows the message
     * in an error dialog.
     */
    private void getData(){
        mClassItems.clear();

        HashMap params = new HashMap<>();
        ServerImpl.requestGetWithProgress(TeaSeasonRankActivity.this, ServerAction.QueryClassByTeacherId, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int statusCode, String message, Exception e) {
                super.onFailed(statusCode, message, e);
                showErrorDialog(message);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<TeacherClassBean>>() {
                    }.getType();
                    ArrayList<TeacherClassBean> list = gson.fromJson(object.getString("classList"), listType);

                    for(TeacherClassBean classBean : list){
                        SortConditionItem sortItem = new SortConditionItem(classBean.getClassId(), classBean.getClassName());
                        mClassItems.add(sortItem);
                    }
                    mClassRankView.setPopList(mClassItems);
                    mClassRankView.select(0);
                    // An empty reply is reported through the same onFailed path as a request
                    // failure, after the strip has already received the list.
                    if(mClassItems.size() == 0){
                        onFailed(0,"班级列表为空",null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(0,"解析出错",null);
                }
            }

        });
    }

    /**
     * Tab click handler, matched by view id; it sets the type, moves to page type minus one, and
     * restyles the tabs directly as well as through the page listener.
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
     * Only restyles the tab row: child i is selected when i equals type minus one, so type 2
     * selects child 1, the school tab.
     */
    private void updateView(int type){


        for (int i=0;i<mTypeLayout.getChildCount();i++){
            if(i == type-1){
                setSelect(mTypeLayout.getChildAt(i),true);
            }else{
                setSelect(mTypeLayout.getChildAt(i),false);
            }
        }
    }

    /**
     * The class strip is only ever unselected here, and its selected look is left to the strip
     * itself; the other three tabs change text colour only. Views are chosen by id, so a child
     * with another id is skipped.
     */
    private void setSelect(View cView,boolean isSelect){

        if(cView.getId() == R.id.tv_class) {
            if(!isSelect){
                mClassRankView.unselect();
            }
        }else if(cView.getId() == R.id.tv_school){
            if(isSelect){
                mSchoolRankView.setTextColor(getResources().getColor(R.color.season_type_txt_selected));
            }else{
                mSchoolRankView.setTextColor(getResources().getColor(R.color.season_type_txt_unselected));
            }
        }else if(cView.getId() == R.id.tv_city){
            if(isSelect){
                mCityRankView.setTextColor(getResources().getColor(R.color.season_type_txt_selected));
            }else{
                mCityRankView.setTextColor(getResources().getColor(R.color.season_type_txt_unselected));
            }
        }else if(cView.getId() == R.id.tv_country){
            if(isSelect){
                mCountryRankView.setTextColor(getResources().getColor(R.color.season_type_txt_selected));
            }else{
                mCountryRankView.setTextColor(getResources().getColor(R.color.season_type_txt_unselected));
            }
        }


    }

    /**
     * Refreshes the tab highlight only when the event's type is the current one; the event's rank
     * item is not read here.
     */
    @Subscribe
    public void onEventMainThread(MyRankChangeEvent event) {
        super.onEventMainThread(event);

        if(mCurrentType == event.getType()){
            updateView(mCurrentType);
        }

    }


}
