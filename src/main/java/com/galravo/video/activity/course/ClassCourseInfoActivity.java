/*
 * Shows one class course's detail page. The course id and type come from the launching intent, or
 * from the saved state after recreation. getClassCourseInfo fetches the course info, passes it to
 * the three tab fragments of a sticky-header pager, then calls refreshUI to fill the title,
 * schedule, teachers, price, pay button and collection button. refreshUI stores the response in
 * mClassCourseInfoVO, which the click handlers, the price and collection updates and the discount
 * countdown all read afterwards. The pay button leads to ordering through CreateOrderHelper,
 * either directly or after a coin check, and a successful payment broadcasts and reloads the page.
 * The discount countdown starts in refreshUI and onResume and stops in onStop.
 */
package com.galravo.video.activity.course;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.activity.order.CreateOrderHelper;
import com.galravo.video.fragment.teacher.CourseCatalogFragment;
import com.galravo.video.fragment.teacher.IntroductionIFragment;
import com.galravo.video.fragment.teacher.TeacherIntroductionListFragment;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.teacher.ClassCourseInfoVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.BusinessLogicUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.ShareUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.DiscountCountDownTimeLayout;
import com.galravo.video.widget.PriceLinearLayout;
import com.galravo.video.widget.stickyheader.StickHeaderViewPager;
import com.galravo.video.widget.tab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener for the pay button and the collection button. View fields
 * are bound once in initUI, while the course-related primitives further down are copied from each
 * response in refreshUI.
 */
public class ClassCourseInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * String course id, read from the "dataId" intent extra or the saved state. The info request,
     * the coin check and sharing all use it.
     */
    private String mClassCourseId;
    private ClassCourseInfoVO mClassCourseInfoVO;
    private TextView mCourseNameTxt;
    private TextView tvCourseCount;
    private TextView mTimeAndMaxCountAndOrderCountTxt;

    private StickHeaderViewPager mStickyHeaderViewPager;
    /**
     * 老师介绍fragment
     */
    private TeacherIntroductionListFragment mTeacherIntroductionListFragment;
    /**
     * 课程介绍IFragment
     */
    private IntroductionIFragment mIntroductionFragment;
    /**
     * 课程目录Fragment
     */
    private CourseCatalogFragment mCourseCatalogFragment;
    /**
     * 标签栏
     */
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * 讲师
     */
    private TextView mNameTxt;
    private DiscountCountDownTimeLayout discountCountDownTimeLayout;

    /**
     * Starts at TYPE_CLASSCOURSE, may be replaced by the parsed intent extra or the saved state,
     * and is overwritten by response.dataType on every refreshUI.
     */
    private int dataType = CourseDetailActivity.TYPE_CLASSCOURSE;
    /**
     * Numeric id set only in refreshUI, so it stays 0 until the first response arrives. goToPay
     * and the payment broadcast use it.
     */
    private long dataId;// 课程id

    private PriceLinearLayout mPriceLayout;
    private TextView mCourseHoursTxt;

    /**
     * One-shot flag from the intent: the first successful response stores its server currentTime
     * in preferences, then the flag is cleared.
     */
    private boolean isSaveServiceTime;
    /**
     * Copied from the response. In onClick, 1 takes the coin-exchange path, any other value orders
     * with pay type 1; 0 and 1 also pick the tracking event.
     */
    private int buyType;

    private TextView mPayTxt, tvAlreadyBuy;
    private LinearLayout mCollectionLL;
    private TextView mCollectionTxt;
    /**
     * Coin price shown in the exchange confirmation; 0 skips the dialog.
     */
    private int payCoin; // 课程值多少金币
    /**
     * Title height used as the baseline for sticky-header resizing. It is saved and restored so
     * the first adjustment after recreation compares against the height from before.
     */
    private int mHeight;
    private View mRightPortLine;
    private View mLeftPortLine;
    /**
     * Set only when restoring from a bundle. It makes the next post-layout header adjustment
     * measure against mHeight once, then it resets.
     */
    private boolean isResycle = false;


    /**
     * initUI reads the intent first, and the saved-state values are applied afterwards so they
     * override it. Only then are listeners attached and the request sent with the final id and
     * type.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classcourseinfo);
        initUI();
        if (savedInstanceState != null) {
            isResycle = true;
            mHeight = savedInstanceState.getInt("height");
            mClassCourseId = savedInstanceState.getString("dataId");
            dataType = savedInstanceState.getInt("dataType");
        }
        setListener();
        getClassCourseInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("dataId", mClassCourseId);
            outState.putInt("dataType", dataType);
            outState.putInt("height", mHeight);
        }
        super.onSaveInstanceState(outState);
    }

    public void initUI() {
        setNaviHeadTitle("课程详情");
        setNaviRightButton(R.drawable.share_b, "分享");
        isSaveServiceTime = getIntent().getBooleanExtra("ISSAVESERVICETIME",false);
        mClassCourseId = getIntent().getStringExtra("dataId");
        // The type arrives as a string extra. A value that fails to parse, e.g. "abc", is caught
        // and leaves dataType at its default.
        String d = getIntent().getStringExtra("dataType");
        if (!StringUtils.isEmpty(d)) {
            try {
                dataType = Integer.parseInt(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discountCountDownTimeLayout =
                (DiscountCountDownTimeLayout) findViewById(R.id.discountCountDownTimeLayout);
        mStickyHeaderViewPager = (StickHeaderViewPager) findViewById(R.id.stickyHeaderViewPager);
        tvCourseCount = (TextView) findViewById(R.id.tvCourseCount);
        mCourseNameTxt = (TextView) findViewById(R.id.tvCourseName);
        mTimeAndMaxCountAndOrderCountTxt =
                (TextView) findViewById(R.id.tvTimeAndMaxCountAndOrderCount);
        mNameTxt = (TextView) findViewById(R.id.tvName);
        mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.slidingTabLayout);
        mPriceLayout = (PriceLinearLayout) findViewById(R.id.id_price);
        mPriceLayout.setTypeFace(FontManager.getInstance().getPriceTypeface());
        mCourseHoursTxt = (TextView) findViewById(R.id.tvCourseHours);
        mPayTxt = (TextView) findViewById(R.id.tvPay);
        tvAlreadyBuy = (TextView) findViewById(R.id.tvAlreadyBuy);
        mCollectionLL = (LinearLayout) findViewById(R.id.ll_collection);
        mCollectionTxt = (TextView) findViewById(R.id.tv_collection);
        mLeftPortLine = findViewById(R.id.portline);
        mRightPortLine = findViewById(R.id.portlineRight);
        // With exactly three pages, a limit of 3 keeps every tab page alive, so the fragment
        // refresh calls below always reach a created page.
        mStickyHeaderViewPager.getViewPager().setOffscreenPageLimit(3);

        // Fragment order here sets the tab indexes: introduction is page 0, which onKeyUp relies
        // on for leaving fullscreen.
        mIntroductionFragment = new IntroductionIFragment();
        mIntroductionFragment.setTitle("课程简介");
        mCourseCatalogFragment = new CourseCatalogFragment();
        mCourseCatalogFragment.setTitle("课程目录");
        mTeacherIntroductionListFragment = new TeacherIntroductionListFragment();
        mTeacherIntroductionListFragment.setTitle("老师介绍");
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(mStickyHeaderViewPager).setFragmentManager(getSupportFragmentManager())
                .addScrollFragments(mIntroductionFragment, mCourseCatalogFragment, mTeacherIntroductionListFragment)
                .notifyData();
        // The tab strip is bound only after notifyData has given the pager its fragments.
        mSlidingTabLayout.setViewPager(mStickyHeaderViewPager.getViewPager());
    }

    public void setListener() {
        mPayTxt.setOnClickListener(this);
        mCollectionLL.setOnClickListener(this);
        discountCountDownTimeLayout
                .setOnDiscountCountDownListener(new DiscountCountDownTimeLayout.OnDiscountCountDownListener() {
                    // When the discount timer runs out, the price is redrawn with no discount,
                    // using originalAmount as both the current and the original amount, and the
                    // timer is hidden. The timer is only started by startDownCount with a non-null
                    // info object.
                    @Override
                    public void countdownfinish() {
                        mPriceLayout.setPriceText(mContext, mClassCourseInfoVO.buyType,
                                0, mClassCourseInfoVO.originalAmount,
                                mClassCourseInfoVO.payCoin, 0, mClassCourseInfoVO.originalAmount);
                        discountCountDownTimeLayout.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collection:
                if (RequestHelper.isLogin()) {
                    if (mClassCourseInfoVO.isFollow == 0) {
                        followCourse();
                    } else {
                        unFollowCourse();
                    }
                } else {
                    redirectToLogin();
                }
                break;

            case R.id.tvPay:
                if (RequestHelper.isLogin()) {
                    // Owned (isCanBuy 0), cash-type (buyType 0) and free (amount 0) means there is
                    // nothing to pay, so the course entry screen opens with a ProductModel
                    // instead. A free course that is not yet owned falls through to the order
                    // path.
                    if (mClassCourseInfoVO != null && mClassCourseInfoVO.isCanBuy == 0 && mClassCourseInfoVO.buyType == 0 && mClassCourseInfoVO.amount == 0) {
                        // A null context breaks out of the switch, which also skips the tracking
                        // event below.
                        if (mContext == null) {
                            break;
                        }
                        ProductModel productModel = new ProductModel();
                        productModel.courseId = mClassCourseInfoVO.dataId;
                        productModel.type = mClassCourseInfoVO.dataType;
                        IntentUtils.entryCourseDetailActivity(mContext, productModel, 0);
                    } else {
                        // Coin courses are checked with the server before ordering. The progress
                        // bar stays up until either callback hides it.
                        if (buyType == 1) {
                            showProgressBar();
                            RequestHelper.checkCoinPay(dataType + "", mClassCourseId, new HttpCallback<String>() {
                                @Override
                                public void onError(HttpException e) {
                                    hideProgressBar();
                                    showToast(e.getMessage());
                                }

                                @Override
                                public void onResponse(String response) {
                                    hideProgressBar();
                                    if (!StringUtils.isEmpty(response)) {
                                        JSONObject jsonObject = JSON.parseObject(response);
                                        if (jsonObject != null) {
                                            // isCanExchange 1 means enough coins: a zero-coin
                                            // course orders at once, otherwise a confirm dialog
                                            // shows payCoin first. Any other value offers a dialog
                                            // that leads to the coin screen.
                                            if (jsonObject.getIntValue("isCanExchange") == 1) {
                                                if (payCoin == 0) {
                                                    goToPay(6);
                                                } else {
                                                    DialogUtils.show(mContext, "提示", "兑换此课程，需要"+ payCoin+"叮当币,请确认此操作", "取消", new DialogUtils.OnClickDialogListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }, "确定", new DialogUtils.OnClickDialogListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog) {
                                                            goToPay(6);
                                                        }
                                                    });
                                                }
                                            } else {
                                                DialogUtils.show(mContext, "提示", "您的叮当币不足，请赚取足够的叮当币后进行兑换", "取消", new DialogUtils.OnClickDialogListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }, "去赚取", new DialogUtils.OnClickDialogListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog) {
                                                        dialog.dismiss();
                                                        IntentUtils.entryCoinActivity(mContext);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }, this);
                        } else {
                            // Any buyType other than 1 orders directly with pay type 1.
                            goToPay(1);
                        }
                    }
                } else {
                    redirectToLogin();
                }
                // Tracking runs after either branch, including when the user was sent to login,
                // and before the asynchronous coin check has answered.
                if (buyType == 1) {
                    UserTrack.onEvent(mContext, "class_coin", "exchange");
                } else if (buyType == 0) {
                    UserTrack.onEvent(mContext, "class", "purchase");
                }
                break;
        }
    }


    /**
     * payType is 6 for the coin exchange and 1 for the other purchases, as called from onClick. On
     * success, a coin payment marks gold/coupon data as changed, and every success broadcasts the
     * numeric course id and reloads this page so the button shows the owned state.
     */
    public void goToPay(final int payType) {
        CreateOrderHelper createOrderHelper = new CreateOrderHelper(this,
                dataId, dataType, payType, null, 2, new CreateOrderHelper.PayCallBack() {
            @Override
            public void paySuccessAndreloadPage() {
                if(payType == 6){
                    BusinessLogicUtils.setGoldOrCouponChanged(true);
                }
                Intent intent  = new Intent("CoursePayResultActivityPAYSUCCESS");
                intent.putExtra("courseId",dataId);
                sendBroadcast(intent);
                getClassCourseInfo();
            }
        });
        createOrderHelper.createOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getClassCourseInfo();
    }


    /**
     * Shared reload path, called from onCreate, after payment, onNewIntent, updatePage and
     * onResume. A success refreshes the three fragments first and then refreshUI with the same
     * object; an error only toasts.
     */
    public void getClassCourseInfo() {
        showProgressBar();
        RequestHelper.getClassCourseInfo(mClassCourseId, "" + dataType, new HttpCallback<ClassCourseInfoVO>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(ClassCourseInfoVO response) {
                hideProgressBar();
                if(response != null){
                    if(isSaveServiceTime){
                        isSaveServiceTime = false;
                        SharePreferencesUtils.insertLong("KEY_HASNEWCOURSE_QUERYTIME",response.currentTime);
                    }
                    if (response != null) {
                        if (mTeacherIntroductionListFragment != null) {
                            mTeacherIntroductionListFragment.refresh(response);
                        }
                        if (mIntroductionFragment != null) {
                            mIntroductionFragment.refresh(response);
                        }
                        if (mCourseCatalogFragment != null) {
                            mCourseCatalogFragment.refresh(response);
                        }
                        refreshUI(response);
                    }
                }
            }
        }, this);
    }

    /**
     * Called from each refreshUI, so the collection button is hidden until the first response
     * arrives.
     */
    private void showCollectionBtn() {
        mCollectionLL.setVisibility(View.VISIBLE);
        mLeftPortLine.setVisibility(View.VISIBLE);
        mRightPortLine.setVisibility(View.VISIBLE);
        setCollecState();
    }

    /**
     * The selected state drives the button's look, and the label follows isFollow with the same 0
     * / non-zero split as onClick.
     */
    private void setCollecState() {
        if (mClassCourseInfoVO.isFollow == 0) {
            mCollectionLL.setSelected(false);
            mCollectionTxt.setText("收藏");
        } else {
            mCollectionLL.setSelected(true);
            mCollectionTxt.setText("已收藏");
        }
    }

    /**
     * Local isFollow changes only after the server succeeds. The broadcast tells other screens
     * that the collection list changed.
     */
    private void followCourse() {
        showProgressBar();
        RequestHelper.followCourse(mClassCourseInfoVO.dataType, mClassCourseInfoVO.dataId, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();
                showToast("课程收藏成功");
                mClassCourseInfoVO.isFollow = 1;
                setCollecState();
                sendBroadcast(new Intent("ACTION_COLLECTIONCHANGED"));
            }
        }, mContext);
    }

    /**
     * The unfollow API takes a list of type/id maps, here with one entry. dataType is widened to
     * long so it shares the map's value type with dataId.
     */
    private void unFollowCourse() {
        showProgressBar();
        ArrayList<Map<String, Long>> list = new ArrayList<Map<String, Long>>();
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("dataType", (long) mClassCourseInfoVO.dataType);
        map.put("dataId", mClassCourseInfoVO.dataId);
        list.add(map);
        RequestHelper.unFollowCourse(list, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();
                showToast("已取消课程收藏");
                mClassCourseInfoVO.isFollow = 0;
                setCollecState();
                sendBroadcast(new Intent("ACTION_COLLECTIONCHANGED"));
            }
        }, mContext);
    }

    /**
     * 刷新UI
     */
    public void refreshUI(ClassCourseInfoVO response) {
        // The response becomes the shared state used by clicks and the countdown. localTime stamps
        // the device clock at arrival so startDownCount can subtract the time elapsed since the
        // server's currentTime.
        if (response != null) {
            mClassCourseInfoVO = response;
            showCollectionBtn();
            mClassCourseInfoVO.localTime = System.currentTimeMillis();
            dataType = response.dataType;
            dataId = response.dataId;
            buyType = response.buyType;
            payCoin = response.payCoin;

            // Measured before the new title text is set, so it is the height of the previous text;
            // only the first non-restored refresh makes it the saved baseline.
            final int height1 = mCourseNameTxt.getHeight();
            if(!isResycle){
                mHeight = height1;
            }

            // Record courses get the lubo drawable through appendImageWithString applied to the
            // title plus " 0"; other types show the plain title.
            if (response.dataType == CourseDetailActivity.TYPE_RECORD) {
                mCourseNameTxt.setText(StringUtils.appendImageWithString(mContext, R.drawable.lubo, response.title + " 0"));
            } else {
                mCourseNameTxt.setText(response.title);
            }

            // 标题高度变化后调整吸顶头部高度
            mCourseNameTxt.post(new Runnable() {
                @Override
                public void run() {
                    int height = mCourseNameTxt.getMeasuredHeight();
                    int stickeHeaderHeight = mStickyHeaderViewPager.getStickHeaderHeight();
                    int dis = height - height1;
                    if(isResycle){
                        dis = height - mHeight;
                        isResycle = false;
                    }
                    mStickyHeaderViewPager.setStickHeaderHeight(stickeHeaderHeight + dis);
                    LogUtils.e("ClassCourseInfoActivity", " height1=" + height1 + " height=" + height + " stickeHeaderHeight=" + stickeHeaderHeight);
                    mStickyHeaderViewPager.updateChildViewHight();
                }
            });
            // Purchase count label, shown on every refresh; the free-course branch below replaces
            // the text.
            String limitStr = StringUtils.join(String.valueOf(response.orderCount), "人已购");
            tvAlreadyBuy.setTextColor(getResources().getColor(R.color.color_8A939E));
            tvAlreadyBuy.setText(limitStr);
            tvAlreadyBuy.setVisibility(View.VISIBLE);
            // Schedule text is built from the course count and the start and end dates, and is
            // hidden for record courses.
            String date = DateUtils.getOptimizedTime(response.courses.size(),response.startDate,response.endDate);
            if (response.dataType == CourseDetailActivity.TYPE_RECORD) {
                mTimeAndMaxCountAndOrderCountTxt.setVisibility(View.GONE);
            } else {
                mTimeAndMaxCountAndOrderCountTxt.setText(date);
                mTimeAndMaxCountAndOrderCountTxt.setVisibility(View.VISIBLE);
            }
            // Session count shown only when positive.
            if(response.times > 0){
                tvCourseCount.setText(response.times + "次课");
                tvCourseCount.setVisibility(View.VISIBLE);
            }else{
                tvCourseCount.setVisibility(View.GONE);
            }
            // Joins at most three teacher names with two spaces and appends "等" only when more
            // than three exist. With five teachers A to E it gives "A  B  C等", with three "A  B
            // C", and with one just "A"; an empty or null list leaves the text empty.
            String teacherName = "";
            if (response.teacherList != null && response.teacherList.size() > 0) {
                int count = 0;
                for (int i = 0; i < response.teacherList.size(); i++) {
                    count++;
                    if (i == 0)
                        teacherName = response.teacherList.get(i).teacherName;
                    else {
                        teacherName = teacherName + "  " + response.teacherList.get(i).teacherName;
                        if (count == 3 && response.teacherList.size() > 3) {
                            teacherName += "等";
                        }
                    }
                    if (count >= 3)
                        break;
                }
            }
            mNameTxt.setText(teacherName);
            mCourseHoursTxt.setVisibility(View.GONE);
            // 是否有折扣
            int hasDiscnt = response.hasDiscnt;
            int amount = response.amount;
            if (response.isCanBuy == 0) {
                hasDiscnt = 0;
                amount = response.orderAmount;
            }
            mPriceLayout.setPriceText(mContext, response.buyType, 0,
                    amount, response.payCoin, hasDiscnt,
                    response.originalAmount);
            // Button priority: owned gives a disabled "已购买" or "已兑换", sold out gives a disabled
            // "已报满", and otherwise an enabled buy or exchange button appears.
            if (response.isCanBuy == 0) {
                String msg;
                if (response.buyType == 0) {
                    msg = "已购买";
                } else if (response.buyType == 1) {
                    msg = "已兑换";
                } else {
                    msg = "已购买";
                }
                mPayTxt.setText(msg);
                mPayTxt.setBackgroundColor(0);
                mPayTxt.setTextColor(
                        getResources().getColor(R.color.color_999FA7));
                mPayTxt.setEnabled(false);

            } else if (response.isSellOut == 1) {
                mPayTxt.setText("已报满");
                mPayTxt.setBackgroundColor(0);
                mPayTxt.setTextColor(
                        getResources().getColor(R.color.color_ff965d));
                mPayTxt.setEnabled(false);
            } else {
                if (response.buyType == 1) {
                    mPayTxt.setText("立即兑换");
                } else {
                    mPayTxt.setText("立即购买");
                }
                mPayTxt.setBackgroundResource(R.drawable.btn_gotopay);
                mPayTxt.setTextColor(Color.WHITE);
                mPayTxt.setEnabled(true);
            }

            // A free cash course overrides whatever the checks above set: the button becomes an
            // enabled "去上课", and the count label switches to learners instead of buyers.
            if (response.amount == 0 && response.buyType == 0) {
                mPayTxt.setText("去上课");
                mPayTxt.setBackgroundResource(R.drawable.btn_gotopay);
                mPayTxt.setTextColor(Color.WHITE);
                mPayTxt.setEnabled(true);

                limitStr = StringUtils.join(String.valueOf(response.orderCount), "人在学");
                tvAlreadyBuy.setText(limitStr);

            }

            // Restarts the discount timer from this fresh response.
            startDownCount(mClassCourseInfoVO);
        }
    }


    @Override
    public void updatePage() {
        super.updatePage();
        getClassCourseInfo();
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        int shareType = 2;
        if (dataType == CourseDetailActivity.TYPE_RECORD) {
            shareType = 5;
        }
        ShareUtils.getShareNode(mContext, shareType, "class_course", mClassCourseId);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mStickyHeaderViewPager != null && mStickyHeaderViewPager.getViewPager() != null
                    && mStickyHeaderViewPager.getViewPager().getCurrentItem() == 0 && mIntroductionFragment != null) {
                mIntroductionFragment.exitFullScreen();
            }
            return true;
        } else
            try {
                return super.onKeyUp(keyCode, event);
            } catch (Exception e) {
            }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCourseCatalogFragment != null && "play_status_over".equals(BaseApplication.getInstance().getCache("play_status"))) {
            BaseApplication.getInstance().putCache("play_status", "");
            getClassCourseInfo();
        }
        startDownCount(mClassCourseInfoVO);
    }

    /**
     * Remaining time is discntEndTime minus the server currentTime, minus the local time elapsed
     * since the response. For example, end 10,000,000 and current 9,400,000 leave 600,000; after
     * 100,000 local elapsed, play gets 500,000. Only discounted (hasDiscnt 1) courses with a
     * positive end time that are not owned qualify.
     */
    private void startDownCount(ClassCourseInfoVO classCourseInfoVO) {
        if (discountCountDownTimeLayout != null && classCourseInfoVO != null) {
            if (classCourseInfoVO.hasDiscnt == 1 && classCourseInfoVO.discntEndTime > 0 && classCourseInfoVO.isCanBuy != 0) {
                long time = classCourseInfoVO.discntEndTime - classCourseInfoVO.currentTime - (System.currentTimeMillis() - classCourseInfoVO.localTime);
                discountCountDownTimeLayout.play(time);
                discountCountDownTimeLayout.setVisibility(View.VISIBLE);
                // play is still called with a non-positive time, but the view is hidden right
                // after.
                if (time <= 0) {
                    discountCountDownTimeLayout.setVisibility(View.GONE);
                }
            } else {
                discountCountDownTimeLayout.setVisibility(View.GONE);
            }
        } else {
            discountCountDownTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (discountCountDownTimeLayout != null) {
            discountCountDownTimeLayout.stop();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mClassCourseInfoVO = null;
        FontManager.getInstance().onDestroy();

    }

}
