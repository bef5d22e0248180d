/*
 * Supplies a ViewPager with a fixed list of fragments and their tab titles. Page i shows
 * fragments[i] and is titled by titles[i].value, or by an empty string when that value is null.
 */
package com.velvavan.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvavan.app.model.ClassifyBean;

import java.util.List;

/**
 * Pages of a ViewPager, titled by the value of the matching ClassifyBean.
 */
public class PracticePageAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<ClassifyBean> titles;

    public PracticePageAdapter(FragmentManager fm, List<Fragment> fragments, List<ClassifyBean> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The page count comes from fragments, so titles needs at least as many entries, or
        // getPageTitle throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String value = titles.get(position).value;
        return value == null ? "" : value;
    }
}
