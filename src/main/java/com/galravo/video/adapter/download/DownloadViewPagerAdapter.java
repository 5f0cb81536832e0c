/*
 * Serves a fixed array of fragments to a ViewPager, and the title at the same index names each
 * tab. The page count comes from the fragments array, so titles needs at least as many entries.
 */
package com.galravo.video.adapter.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragments with their tab titles (我的下载: 课程下载 / 讲义下载, titles given by the screen)
 */
public class DownloadViewPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] mFragments;
    private final String[] mTitles;

    public DownloadViewPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when none is attached yet for that
        // position, so the caller creates the array entries once and they are reused.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
