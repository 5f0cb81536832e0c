/*
 * Two tabs for the card screen. The caller's fragments array must list the usable-cards page first
 * and the usage records page second, to match the titles.
 */
package com.galravo.video.adapter.cardcourse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galravo.video.adapter.download.DownloadViewPagerAdapter;

/**
 * 我的卡券：0 可用的购课卡，1 使用记录
 */
public class CardCoursePagerAdapter extends DownloadViewPagerAdapter {

    public CardCoursePagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm, fragments, new String[]{"我的购课卡", "使用记录"});
    }
}
