/*
 * Backs a ViewPager with a fixed list of fragments supplied by the caller, handing out the
 * fragment and the tab title found at the same position, while the page count comes from the
 * fragment list alone.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页面标题与Fragment一一对应
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Precondition: titles needs at least as many entries as fragments, because getCount is
        // based on the fragment list and a shorter array would throw
        // ArrayIndexOutOfBoundsException here.
        return titles[position];
    }
}
