/*
 * Shows three ReadNotesFragment pages in a ViewPager, one for each of TYPE_MY_NOTE,
 * TYPE_TEACHER_CMT and TYPE_COLLECT_CMT. A NavigationTabStrip is bound to the pager and starts on
 * the first page. The back image finishes the activity.
 */
package com.pelnevo.evaluations.activity.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.fragment.ReadNotesFragment;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;

import java.util.ArrayList;

public class ReadNotesActivity extends EventActivity implements View.OnClickListener{

    private ImageView mBtnBack;
    private NavigationTabStrip _NavigationTabStrip;
    private ViewPager mViewpager;

    private ArrayList<Fragment> mFragmentList;
    private ReadNotesFragment mMyNotesFrament;
    private ReadNotesFragment mTeacherFragment;
    private ReadNotesFragment mCollectFragment;

    private MFragmentPagerAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the other screens here, the layout is set before super.onCreate runs; init must
        // stay after setContentView because it looks up views from this layout.
        setContentView(R.layout.activity_read_notes);
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        mBtnBack = (ImageView) findViewById(R.id.iv_back);
        _NavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_top);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mBtnBack.setOnClickListener(this);
        mFragmentList = new ArrayList<>();
        mMyNotesFrament = new ReadNotesFragment();
        mTeacherFragment = new ReadNotesFragment();
        mCollectFragment = new ReadNotesFragment();

        // Each fragment gets its type before it is handed to the adapter. The order they are added
        // in (my notes, teacher, collected) is the page order and the tab index.
        mMyNotesFrament.setType(ReadNotesFragment.TYPE_MY_NOTE);
        mTeacherFragment.setType(ReadNotesFragment.TYPE_TEACHER_CMT);
        mCollectFragment.setType(ReadNotesFragment.TYPE_COLLECT_CMT);
        mFragmentList.add(mMyNotesFrament);
        mFragmentList.add(mTeacherFragment);
        mFragmentList.add(mCollectFragment);

        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewpager.setAdapter(mAdapter);
        // Index 0 opens the pager on the my-notes page.
        _NavigationTabStrip.setViewPager(mViewpager, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
