/*
 * Wraps a sticky-header pager. It inflates a fixed layout holding a header container, a tab strip
 * and a StickHeaderViewPager, and can place a header layout named by an XML attribute into the
 * container. Hosts then pass fragments to setFragmentForViewPager(), which fills the pager and
 * binds the tabs to it. Subclasses reach the three parts through the protected fields or the
 * getters.
 */
package com.galravo.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galravo.video.R;
import com.galravo.video.widget.stickyheader.ScrollFragment;
import com.galravo.video.widget.stickyheader.StickHeaderViewPager;
import com.galravo.video.widget.tab.SlidingTabLayout;

/**
 * 可定制的布局
 * 继承这个你可以获取到stickHeaderViewPager,slidingTabLayout,headerView ，处理自定义逻辑
 */
public class StickHeaderLayout extends FrameLayout {

    /**
     * Looked up in initView() from the fixed layout, so they are set once construction returns.
     */
    protected StickHeaderViewPager viewPagerHeader;
    protected FrameLayout headerViewContainer;
    protected SlidingTabLayout slidingTabLayout;

    /**
     * Resource id from attribute index 0. It stays 0 with the one-argument constructor, which
     * skips attribute parsing and so adds no header.
     */
    private int headerLayoutRes;

    private View headerView;

    public StickHeaderLayout(Context context) {
        super(context);
        init();
    }

    public StickHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StickHeaderLayout, defStyleAttr, 0);
        headerLayoutRes = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_stick_header, this);
        initView();
        if (headerLayoutRes > 0) {
            // Inflated without a parent, so the header root's own layout params are dropped and
            // addView gives it the container's default params.
            headerView = LayoutInflater.from(getContext()).inflate(headerLayoutRes, null);
            headerViewContainer.addView(headerView);
        }
    }

    private void initView() {
        headerViewContainer = (FrameLayout) findViewById(R.id.header_view);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPagerHeader = (StickHeaderViewPager) findViewById(R.id.view_pager_header);
    }

    public void setFragmentForViewPager(FragmentManager fragmentManager, ScrollFragment... fragments) {
        // The offscreen limit equals the fragment count. With three fragments, for example, every
        // page stays alive while the user switches tabs.
        viewPagerHeader.getViewPager().setOffscreenPageLimit(fragments.length);
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(viewPagerHeader).setFragmentManager(fragmentManager)
                .addScrollFragments(fragments).notifyData();
        // The tabs are bound last, after the builder has given the pager its fragments.
        slidingTabLayout.setViewPager(viewPagerHeader.getViewPager());
    }

    public StickHeaderViewPager getViewPagerHeader() {
        return viewPagerHeader;
    }

    public SlidingTabLayout getSlidingTabLayout() {
        return slidingTabLayout;
    }


    /**
     * Returns null when no header layout was given.
     */
    public View getHeaderView() {
        return headerView;
    }
}
