/*
 * Fills a BannerView with one full-size, centre-cropped image per BannerItemVO, and opens the
 * item's link through SchemeManager on tap. setDatas refills mDatas, notifies the adapter, resets
 * the pager to its first page, and redraws the page points and the carousel. The adapter reports
 * every page as changed, so a data change rebuilds all pages instead of reusing old ones.
 */
package com.galravo.video.widget.banner;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.model.BannerItemVO;
import com.galravo.video.scheme.SchemeManager;

import java.util.ArrayList;

/**
 * 首页轮播: one picture per banner; a tap opens the banner's link.
 */
public class HomeBannerView extends BannerView<BannerItemVO> {

    public HomeBannerView(Context context) {
        super(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the banners. A null list empties the banner.
     */
    @Override
    public void setDatas(ArrayList<BannerItemVO> ads) {
        // Cleared and refilled in place, so the list object stays the same for anything holding
        // it.
        mDatas.clear();
        if (ads != null) {
            mDatas.addAll(ads);
        }
        mAdapter.notifyDataSetChanged();
        // Back to the first page without a scroll animation. With three banners the points show
        // three dots with the first selected; with one banner they show none.
        mBannerViewPager.setCurrentItem(0, false);
        // Points only when there is something to page through.
        mBannerPointView.refreshPointView(mDatas.size() > 1 ? mDatas.size() : 0, 0);
        // The carousel chain stops while there are no pages; it is started again with the data.
        if (mBannerViewPager.IsCarousel()) {
            // startCarousel is called again after every data change while carousel mode is on.
            mBannerViewPager.startCarousel();
        }
    }

    @Override
    protected PagerAdapter getViewPagerAdapter(final Context context, final ArrayList<BannerItemVO> datas) {
        // Runs from the base constructor: only the arguments are used here.
        return new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count reads the list directly, so every change to it must be followed
                // by notifyDataSetChanged, as setDatas does.
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after setDatas.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The item is captured as final so the click listener opens the link of the page
                // it was built for.
                final BannerItemVO item = datas.get(position);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // ImageLoader.load takes a FragmentActivity. Any other context gets only the
                // item's default drawable and no network image.
                if (context instanceof FragmentActivity) {
                    ImageLoader.load((FragmentActivity) context, imageView, item.defaultRes, item.imageUrl);
                } else {
                    imageView.setImageResource(item.defaultRes);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeManager.startActivity(context, item.link);
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem, which is also the key object.
                container.removeView((View) object);
            }
        };
    }
}
