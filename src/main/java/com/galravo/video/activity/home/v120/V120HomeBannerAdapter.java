/*
 * Supplies banner pages to a view pager, creating one BannerItemFragment per banner model with the
 * banner width and height fixed at construction.
 */
package com.galravo.video.activity.home.v120;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galravo.video.BaseActivity;

import java.util.List;

public class V120HomeBannerAdapter extends FragmentPagerAdapter {

    private BaseActivity mContext;

    private List<BannerItemFragment.BannerItemModel> mDatas;

    private int            mBannerWidth;

    private int            mBannerHeight;

    public V120HomeBannerAdapter(FragmentManager fm, BaseActivity context, int bannerWidth, int bannerHeight) {
        super(fm);
        mContext = context;
        mBannerWidth = bannerWidth;
        mBannerHeight = bannerHeight;
    }

    /**
     * Keeps only the list reference; page count and pages follow whichever list was last set.
     */
    public void setDatas(List<BannerItemFragment.BannerItemModel> datas) {
        mDatas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        return BannerItemFragment.getInstance(mContext, mDatas.get(position), mBannerWidth, mBannerHeight);
    }

    @Override
    public int getCount() {
        // With no list, zero pages are reported.
        return mDatas != null ? mDatas.size() : 0;
    }
}
