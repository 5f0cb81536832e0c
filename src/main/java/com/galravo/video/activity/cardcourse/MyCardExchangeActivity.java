/*
 * Shows the card exchange header and, once it reports an exchange result, returns the bound
 * coupons to the caller and closes.
 */
package com.galravo.video.activity.cardcourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.fragment.cardcourse.CourseHeaderLayout;
import com.galravo.video.model.cardcourse.BindCardModel;

import java.util.ArrayList;
import java.util.List;

public class MyCardExchangeActivity extends BaseActivity {

    private CourseHeaderLayout mCourseHeaderLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycardexchange);
        initUI();
    }

    public void initUI(){
        setNaviHeadTitle("卡券兑换");
        mCourseHeaderLayout = (CourseHeaderLayout) findViewById(R.id.courseHeaderLayout);
        mCourseHeaderLayout.setExchangeAction(new CourseHeaderLayout.OnExchangeResultListener() {
            @Override
            public void onExchangeResult(CourseHeaderLayout courseHeaderLayout, CourseHeaderLayout.ExchangeResult result, List<BindCardModel.Coupon> bindCouponList) {
                // Reuses the launching intent as the result data, so the caller gets its own
                // extras back along with COUPONSLIST.
                Intent intent = getIntent();
                // The raw ArrayList cast requires the header to pass an ArrayList; any other List
                // type throws ClassCastException here.
                intent.putExtra("COUPONSLIST", (ArrayList) bindCouponList);
                // Result code 1 is what the caller checks. The result argument is not inspected,
                // so every outcome returns the coupon list and finishes.
                MyCardExchangeActivity.this.setResult(1, intent);
                MyCardExchangeActivity.this.finish();
            }
        });
    }

}
