/*
 * Hosts two card pages in a tab strip, with available cards at index 0 and usage records at index
 * 1. Page changes drive keyboard hiding, analytics events, and refreshing the record list after a
 * card exchange happened on the first page. The selection callback raises a flag that the
 * following scroll-state callback consumes, so work tied to the pager settling runs at most once
 * per selection.
 */
package com.galravo.video.activity.cardcourse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.cardcourse.CardCoursePagerAdapter;
import com.galravo.video.fragment.cardcourse.UserCardCourseFragment;
import com.galravo.video.fragment.cardcourse.UserCardCourseRecordFragment;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.tab.SlidingTabLayout;

public class CardCourseActivity extends BaseActivity{
	
	protected SlidingTabLayout slidingTabLayout;
	protected ViewPager viewPager;
    private UserCardCourseFragment userCardCourseFragment;
    private UserCardCourseRecordFragment userCardCourseRecordFragment;
    private int mPosition;
    private boolean shouldLoadData = false;
    private boolean viewPageChanged = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cardcourse);
        initView();
        userCardCourseFragment = new UserCardCourseFragment();
        userCardCourseRecordFragment = new UserCardCourseRecordFragment();
        // The array order fixes the page indexes the listener relies on: 0 is the card list and 1
        // is the record list.
        viewPager.setAdapter(new CardCoursePagerAdapter(getSupportFragmentManager(), new Fragment[] { userCardCourseFragment,userCardCourseRecordFragment }));
        slidingTabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks that the next scroll-state change follows a selection;
                // onPageScrollStateChanged reads and clears it.
                viewPageChanged = true;
                mPosition = position;
                if(mPosition == 1) {
                    hideSoftInput();
                }
                // Refreshing first and then resetting the flag means one exchange triggers a
                // single record reload, however often the user switches pages afterwards.
                if (userCardCourseFragment.getHappendExchange()) {
                    userCardCourseRecordFragment.onListViewRefresh();
                    userCardCourseFragment.setHappendExchangeFalse();
                }
                if(position == 1){
                    UserTrack.onEvent(mContext, "card","record");
                }else if(position == 0){
                    UserTrack.onEvent(mContext, "card","available");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the first state change after a selection is handled. The flag is cleared
                // whether or not that state is idle, so the idle work runs only when the pager
                // reports idle directly after selecting.
                if(viewPageChanged) {
                    if( state == ViewPager.SCROLL_STATE_IDLE) {
                        if(mPosition == 1) {
                            hideSoftInput();
                        }
                        if(shouldLoadData) {
                            userCardCourseRecordFragment.onListViewRefresh();
                        }
                    }
                    viewPageChanged = false;
                }
            }
        });
    }

    @Override
    public void onRightNaviBtnClick(View view) {
        // Opens the usage rules page in the in-app web view, with the same title shown in its
        // header.
        IntentUtils.entryWebViewActivity(mContext,"使用规则","http://m.company.example/act/up?tplpath=rules20160720",false);
    }

    private void initView() {
        setNaviHeadTitle("我的卡券");
        setNaviRightButton("使用规则 ");
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }
}
