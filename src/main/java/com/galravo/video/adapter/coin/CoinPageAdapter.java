package com.galravo.video.adapter.coin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 我的金币：0 赚金币，1 兑换金币，2 金币明细
 */
public class CoinPageAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"赚金币", "兑换金币", "金币明细"};
    private final Fragment[] mFragments;

    public CoinPageAdapter(FragmentManager fm, Fragment[] fragments) {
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
