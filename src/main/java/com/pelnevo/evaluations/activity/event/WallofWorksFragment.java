/*
 * Hosts three works lists for one event in a swipeable pager, with three title-row tabs above it.
 * Tapping a tab moves the pager to page 0, 1 or 2. Each page change, whether by tap or by swipe,
 * updates the highlighted tab through setPageSelected. The event id and name are handed to each
 * child fragment when the view is built in onCreate, so setEventId has to be called before the
 * fragment is created.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.evaluations.MRBaseFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.util.ArrayList;

public class WallofWorksFragment extends MRBaseFragment {
    private TitleRowView _event_wallofworks_all;
    private TitleRowView _event_wallofworks_awardwinning;
    private TitleRowView _event_wallofworks_mine;

    private int _eventId;
    private String _eventName;

    /**
     * Only stores the values; they reach the child fragments when initView runs, so a call after
     * onCreate does not affect them.
     */
    public void setEventId(int evetnId, String eventName) {
        _eventId = evetnId;
        _eventName = eventName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated in onCreate rather than onCreateView; the host activity's view with
        // id viewpager is passed only for layout parameters, since attachToRoot is false.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_event_wallofworks, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        _event_wallofworks_all = (TitleRowView) findViewById(R.id.event_wallofworks_all);
        _event_wallofworks_awardwinning = (TitleRowView) findViewById(R.id.event_wallofworks_awardwinning);
        // The mine tab's field is bound to the id event_wallofworks_main, and the click handler
        // below matches that same id.
        _event_wallofworks_mine = (TitleRowView) findViewById(R.id.event_wallofworks_main);
        final ViewPagerFixed viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
        View.OnClickListener mOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                int viewId = view.getId();
                // Tab-to-page mapping is all 0, award-winning 1 and mine 2; it must match the
                // order in which fragments are added to fragmentList below.
                if (viewId == R.id.event_wallofworks_all) {
                    viewpager.setCurrentItem(0);
                } else if (viewId == R.id.event_wallofworks_awardwinning) {
                    viewpager.setCurrentItem(1);
                } else if (viewId == R.id.event_wallofworks_main) {
                    viewpager.setCurrentItem(2);
                }
            }
        };
        _event_wallofworks_all.setOnClickListener(mOnclickListener);
        _event_wallofworks_awardwinning.setOnClickListener(mOnclickListener);
        _event_wallofworks_mine.setOnClickListener(mOnclickListener);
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
        // The order of additions here fixes the page indices 0, 1 and 2 used by the click handler
        // and setPageSelected.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        AllWallofworksFragment allWallofworksFragment = new AllWallofworksFragment();
        allWallofworksFragment.setEventId(_eventId, _eventName);
        fragmentList.add(allWallofworksFragment);
        AwardwinningWorksFragment awardwinningWorksFragment = new AwardwinningWorksFragment();
        awardwinningWorksFragment.setEventId(_eventId, _eventName);
        fragmentList.add(awardwinningWorksFragment);
        MineWorksFragment mineWorksFragment = new MineWorksFragment();
        mineWorksFragment.setEventId(_eventId, _eventName);
        fragmentList.add(mineWorksFragment);
        viewpager.setAdapter(new MFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        // Highlights the first tab at start, since setting the adapter reports no page selection
        // for the initial item.
        setPageSelected(0);
    }

    /**
     * 导航栏切换
     */
    private void setPageSelected(int page) {
        // Exactly one tab is marked selected for pages 0 to 2; any other value leaves the
        // highlights as they were.
        if (page == 0) {
            _event_wallofworks_all.setBookStoreTitleRowItemSelected(true);
            _event_wallofworks_awardwinning.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_mine.setBookStoreTitleRowItemSelected(false);
        } else if (page == 1) {
            _event_wallofworks_all.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_awardwinning.setBookStoreTitleRowItemSelected(true);
            _event_wallofworks_mine.setBookStoreTitleRowItemSelected(false);
        } else if (page == 2) {
            _event_wallofworks_all.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_awardwinning.setBookStoreTitleRowItemSelected(false);
            _event_wallofworks_mine.setBookStoreTitleRowItemSelected(true);
        }
    }
}
