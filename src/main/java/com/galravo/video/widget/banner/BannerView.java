/*
 * Rotating banner that pages through items of type T in an auto-scrolling pager, with dot
 * indicators and an error view that has a retry button. Construction inflates the layout and wires
 * the pager, the dots and the error view. Subclasses supply the adapter and fill the shared data
 * list through setDatas. onResume and onPause start and stop the rotation and are meant to be
 * called from the host's lifecycle.
 */
package com.galravo.video.widget.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galravo.video.R;
import com.galravo.video.widget.CarouselViewPager;
import com.galravo.video.widget.ExceptionWarnView;
import com.galravo.video.widget.PointLinearLayout;

import java.util.ArrayList;

/**
 * 轮播广告
 */
public abstract class BannerView<T> extends RelativeLayout {

    protected CarouselViewPager mBannerViewPager;// 轮播
    protected PointLinearLayout mBannerPointView;// 轮播点
    protected ExceptionWarnView mExceptionWarnView;
    /**
     * The same list object is passed to the adapter, so the pager shows whatever this list holds.
     */
    protected ArrayList<T> mDatas = new ArrayList<T>();
    protected PagerAdapter mAdapter;
    /**
     * Set at any time through setOnReTryListener; when null, taps on retry do nothing.
     */
    private ExceptionWarnView.OnReTryListener onReTryListener;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_banner, this);
        this.mBannerPointView = (PointLinearLayout) this.findViewById(R.id.banner_point);
        this.mExceptionWarnView = (ExceptionWarnView) this.findViewById(R.id.exceptionWarnView);
        // The inner listener forwards to the field, so a retry listener can be set or replaced
        // after construction.
        this.mExceptionWarnView.setOnReTryListener(new ExceptionWarnView.OnReTryListener() {

            @Override
            public void reTryAgain() {
                if (onReTryListener != null) {
                    onReTryListener.reTryAgain();
                }
            }
        });
        mBannerViewPager = (CarouselViewPager) findViewById(R.id.banner_viewpager);
        // Pages advance every 3000 milliseconds while the carousel is on.
        mBannerViewPager.setCarouselTime(3000);
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With a single item or none, the dots are left unchanged.
                if (mDatas != null && mDatas.size() > 1) {
                    if (mBannerPointView != null) {
                        mBannerPointView.refreshPointView(mDatas.size(), position);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This runs inside the superclass constructor, so an implementation must not depend on its
        // own subclass fields, which are not yet initialized.
        mAdapter = getViewPagerAdapter(context, mDatas);
        mBannerViewPager.setAdapter(mAdapter);
    }

    /**
     * @param tipText            提示信息
     * @param isDisplayTryAgain 是否显示reTry按钮
     */
    public void showExceptionView(String tipText, boolean isDisplayTryAgain) {
        if (mExceptionWarnView != null) {
            mExceptionWarnView.showExceptionView(tipText, isDisplayTryAgain);
        }
    }

    public void dismissExceptionView() {
        this.mExceptionWarnView.dismissExceptionView();
    }

    public void onResume() {
        // Resumes automatic paging; the pager is always set during construction.
        if (mBannerViewPager != null)
            mBannerViewPager.setCarousel(true);
    }

    public void onPause() {
        if (mBannerViewPager != null)
            mBannerViewPager.setCarousel(false);
    }

    /**
     * 设置加载异常界面重试按钮
     */
    public void setOnReTryListener(ExceptionWarnView.OnReTryListener listener) {
        this.onReTryListener = listener;
    }

    public abstract void setDatas(ArrayList<T> ads);

    protected abstract PagerAdapter getViewPagerAdapter(Context context, ArrayList<T> datas);

}
