/*
 * Shows three pager pages of EventCategoryFragment, each built with a different state value, under
 * a title bar whose back button closes the screen. Three tab row views sit above the pager:
 * tapping a tab moves the pager, and every page change comes back through onPageSelected to
 * setPageSelected, which highlights the matching tab. Tabs and pages are tied only by fixed
 * positions: unstarted tab to page 0, ongoing tab to page 1, ended tab to page 2. The tab fields
 * must be assigned before the first call to setPageSelected.
 */
package com.pelnevo.evaluations.activity.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.util.ArrayList;

@Route(path = "/event/EventZoneActivity")
public class EventZoneActivity extends MRBaseActivity {

    /**
     * The three tab fields are read by setPageSelected; initView assigns them before any listener
     * is attached, so they are non-null whenever a page change arrives.
     */
    private TitleRowView _tab_evertend;

    private TitleRowView _tab_everting;

    private TitleRowView _tab_everunstart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_zone);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("活动专区");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _tab_everting = (TitleRowView) findViewById(R.id.tab_everting);
        _tab_evertend = (TitleRowView) findViewById(R.id.tab_evertend);
        _tab_everunstart = (TitleRowView) findViewById(R.id.tab_everunstart);
        // Declared final so the shared click listener below can capture the pager.
        final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext();
                // A click only changes the pager item; the tab highlight follows from
                // onPageSelected, so both swiping and tapping go through the same highlight code.
                switch (v.getId()) {
                    case R.id.tab_evertend:
                        viewpager.setCurrentItem(2);
                        break;
                    case R.id.tab_everting:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.tab_everunstart:
                        viewpager.setCurrentItem(0);
                        break;
                }
            }
        };
        _tab_everting.setOnClickListener(onClickListener);
        _tab_evertend.setOnClickListener(onClickListener);
        _tab_everunstart.setOnClickListener(onClickListener);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // List order is pager order: state 3 at position 0, state 2 at 1, state 1 at 2, matching
        // the tab-to-position mapping in the click listener and setPageSelected.
        ArrayList<Fragment> fragments = new ArrayList<>();
        EventCategoryFragment fragment3 = new EventCategoryFragment();
        fragment3.setCurretnState(3);

        EventCategoryFragment fragment2 = new EventCategoryFragment();
        fragment2.setCurretnState(2);

        EventCategoryFragment fragment1 = new EventCategoryFragment();
        fragment1.setCurretnState(1);

        fragments.add(fragment3);
        fragments.add(fragment2);
        fragments.add(fragment1);
        MFragmentPagerAdapter mFragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(mFragmentPagerAdapter);
        // Setting the adapter shows page 0 without calling onPageSelected, so the first tab
        // highlight is set here by hand.
        setPageSelected(0);
    }

    /**
     * Highlights exactly one tab for positions 0 to 2; any other position leaves the highlight as
     * it was.
     */
    private void setPageSelected(int position) {
        if (position == 0) {
            _tab_everunstart.setBookStoreTitleRowItemSelected(true);
            _tab_everting.setBookStoreTitleRowItemSelected(false);
            _tab_evertend.setBookStoreTitleRowItemSelected(false);
        } else if (position == 1) {
            _tab_everunstart.setBookStoreTitleRowItemSelected(false);
            _tab_everting.setBookStoreTitleRowItemSelected(true);
            _tab_evertend.setBookStoreTitleRowItemSelected(false);
        } else if (position == 2) {
            _tab_everunstart.setBookStoreTitleRowItemSelected(false);
            _tab_everting.setBookStoreTitleRowItemSelected(false);
            _tab_evertend.setBookStoreTitleRowItemSelected(true);
        }
    }
}
