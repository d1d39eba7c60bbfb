/*
 * Gives this package a pager adapter that passes the fragment manager and page list straight to
 * the common module's adapter and adds nothing.
 */
package com.pelnevo.evaluations.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment 页面适配器，实现见 com.pelnevo.common.module.base.adpater.MFragmentPagerAdapter。
 */
public class MFragmentPagerAdapter extends com.pelnevo.common.module.base.adpater.MFragmentPagerAdapter {

    public MFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
