/*
 * Shows a screen with a title bar, two tab rows and a ViewPager holding two HomeDetailFragment
 * pages, each set up with a different category string resource. The tab highlight follows the
 * pager two ways: swiping fires onPageSelected, and tapping a tab moves the pager and updates the
 * highlight directly. The back icon in the title bar closes the activity. init must run after
 * setContentView, because it looks up views in the inflated layout.
 */
package com.pelnevo.evaluations.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class NoticeListActivity extends EventActivity {
    private TitleBar titleBar;
    private TitleRowView bookstoreTab1;
    private TitleRowView bookstoreTab2;
    private ViewPager viewpager;
    /**
     * List order sets page order: index 0 is classFragment and index 1 is myFragment, matching
     * tab1 and tab2 and the positions checked in setPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private HomeDetailFragment classFragment = new HomeDetailFragment();
    private HomeDetailFragment myFragment = new HomeDetailFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        init();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        bookstoreTab1 = (TitleRowView) findViewById(R.id.bookstore_tab1);
        bookstoreTab2 = (TitleRowView) findViewById(R.id.bookstore_tab2);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        titleBar.setTitle("动态");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The category resource is the only setting that differs between the two pages built here.
        classFragment.setCategorySourceId(R.string.home_class);
        myFragment.setCategorySourceId(R.string.home_my);
        fragmentList.add(classFragment);
        fragmentList.add(myFragment);
        MFragmentPagerAdapter fragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewpager.setAdapter(fragmentPagerAdapter);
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
        // Item 0 is already current on a new adapter, so setCurrentItem(0) would not fire
        // onPageSelected; the highlight is therefore set explicitly.
        viewpager.setCurrentItem(0);
        setPageSelected(0);
        bookstoreTab1.setOnClickListener(listener);
        bookstoreTab2.setOnClickListener(listener);
    }
    /**
     * Only positions 0 and 1 are handled; any other position leaves both tab highlights unchanged.
     */
    private void setPageSelected(int position) {
        if (position == 0) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(true);
            bookstoreTab2.setBookStoreTitleRowItemSelected(false);
        } else if (position == 1) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(false);
            bookstoreTab2.setBookStoreTitleRowItemSelected(true);
        }
    }

    /**
     * Created by a field initializer, so it exists before onCreate attaches it to both tabs; it
     * picks the page from the clicked view's id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bookstore_tab1:
                    viewpager.setCurrentItem(0);
                    setPageSelected(0);
                    break;
                case R.id.bookstore_tab2:
                    viewpager.setCurrentItem(1);
                    setPageSelected(1);
                    break;
            }
        }
    };


}
