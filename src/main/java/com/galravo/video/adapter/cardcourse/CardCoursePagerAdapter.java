package com.galravo.video.adapter.cardcourse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 我的卡券：0 可用的购课卡，1 使用记录
 */
public class CardCoursePagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"我的购课卡", "使用记录"};
    private final Fragment[] mFragments;

    public CardCoursePagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
