/*
 * Three fixed tab titles. The fragments array must hold the earn, exchange and history pages in
 * that order, one per title.
 */
package com.galravo.video.adapter.coin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galravo.video.adapter.download.DownloadViewPagerAdapter;

/**
 * 我的金币：0 赚金币，1 兑换金币，2 金币明细
 */
public class CoinPageAdapter extends DownloadViewPagerAdapter {

    public CoinPageAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm, fragments, new String[]{"赚金币", "兑换金币", "金币明细"});
    }
}
