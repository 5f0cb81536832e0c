/*
 * Shows a swipeable home page of video products, fetches their list from the server, and drives
 * one buy/play button from the selected product's status and order fields. uploadData requests the
 * list, resets each item's status from its first course's begin time, refills the list shared with
 * HomeViewPagerAdapter and calls refreshPage for the chosen page; swiping to a page calls
 * refreshPage again. refreshPage records the item in mVideoInfo, and resetBuyButton sets
 * mAllowEnterPlayType, which clickPlayOrPay reads to choose between login, payment, live playback
 * or course detail. A payment broadcast, the countdown's end, the play-over cache flag on resume
 * and login changes each call uploadData again.
 */
package com.galravo.video.activity.home;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.activity.order.CreateOrderHelper;
import com.galravo.video.adapter.viewpager.HomeViewPagerAdapter;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.home.CourseInfo;
import com.galravo.video.model.home.HomeModel;
import com.galravo.video.model.home.VideoInfo;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.CarouselViewPager;
import com.galravo.video.widget.CustomScrollView;
import com.galravo.video.widget.MyRelativeLayout;
import com.galravo.video.widget.MyTextView;
import com.galravo.video.widget.PointLinearLayout;
import com.galravo.video.widget.PriceLinearLayout;

import java.util.ArrayList;

/**
 * View references are looked up once in initViews and kept for the activity's lifetime; onClick
 * handles the back, retry, share and pay buttons by view id.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";
    /**
     * 直播中
     */
    private static final int TYPE_VIDEO_PLAY = 1;
    /**
     * 未购买
     */
    private static final int TYPE_VIDEO_PAY = 2;
    /**
     * 已售罄
     */
    private static final int TYPE_VIDEO_SELLOUT = 3;
    /**
     * 进入课程详情
     */
    private static final int TYPE_VIDEO_COURSEDETAIL = 4;
    /**
     * 即将开播
     */
    private static final int TYPE_VIDEO_WAITPLAY = 5;
    /**
     * 动画控制背景
     */
    private ImageView mVideoImgBg;
    /**
     * 大于视频比列的区域
     */
    private View mVideoImgLayout;
    /**
     * scrollView
     */
    private CustomScrollView mScrollView;
    /**
     * viewPager
     */
    private CarouselViewPager mViewPager;
    /**
     * 点指示器
     */
    private PointLinearLayout mPointLL;
    /**
     * 标题
     */
    private MyTextView mTitleText;
    /**
     * 描述
     */
    private MyTextView mDiscription;
    /**
     * 老师名称
     */
    private TextView mNameText;
    /**
     * 视频时间
     */
    private MyTextView mVideoTimeText;
    /**
     * 课程报价
     */
    private PriceLinearLayout mPriceLayout;
    /**
     * 已经报名数
     */
    private TextView mAlreayBuyText;
    /**
     * 购买按钮
     */
    private TextView mBuyBtn;
    /**
     * Tag values put on mBuyBtn by resetBuyButton and alreadyBuyStatus to mark which action the
     * button offers; clickPlayOrPay branches on mAllowEnterPlayType, not on these tags.
     */
    private static final String BUTTON_STATUS_PLAY = "play";
    private static final String BUTTON_STATUS_BUY = "buy";
    private static final String BUTTON_STATUS_RECORDEPLAY = "recordeplay";
    /**
     * viewpager 小于1 的底部
     */
    private MyRelativeLayout mBottomRL;
    /**
     * 进入什么类型
     */
    private int mAllowEnterPlayType;
    /**
     * 分享
     */
    private ImageView mShareBtn;

    /**
     * The adapter is built with this same list object, so uploadData clears and refills it in
     * place and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old items.
     */
    private ArrayList<VideoInfo> mVideoInfos = new ArrayList<>();
    /**
     * viewPagerAdapter
     */
    private HomeViewPagerAdapter mAdapter;
    /**
     * 回看的imageview
     */
    private ImageView mRecoredPlayImg;
    /**
     * 加载异常
     */
    private TextView mTryAgainBtn;
    /**
     * 直播动画
     */
    private AnimationDrawable mAnimationDrawable;
    private ImageView mBackImg;
    private ProgressBar mProgressBar;
    private PaySuccReceiver mPaySuccReceiver;
    private ViewGroup mContainer;
    /**
     * Item of the page now shown, set only by refreshPage; share, pay, play and the adapter's
     * living callback read it, and it is null until the first successful load.
     */
    private VideoInfo mVideoInfo;
    /**
     * Set by clickPlayOrPay before a login redirect so that the reload after login selects the
     * same product; if no item matches, uploadData falls back to page 0.
     */
    private int productId;
    // 上一次滑动的偏移像素和页面位置，用于判断滑动方向
    private int mPositionOffsetPixels = 0;
    /**
     * Page position seen on the previous onPageScrolled call, compared with the new one to tell
     * the swipe direction.
     */
    private int mP = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Cleared here so that the first uploadData does not repeat a play or pay click;
        // clickPlayOrPay sets it before sending the user to login.
        mClickLoginType = 0;
        // Must run before the views are used, since it sizes the video area that the pager pages
        // are laid out in.
        resetSize();
        initViews();
        // Offline at start, only the no-data layout is shown and nothing is requested; its retry
        // button calls uploadData later.
        if (!NetWorkUtils.isNetworkConnected()) {
            findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
        } else {
            uploadData();
        }
        // 支付成功后刷新数据
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderNo, long courseId) {
                // The order number and course id are ignored; the whole list is reloaded after any
                // successful payment broadcast.
                uploadData();
            }
        });
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());
        isSlideFinish(false);
    }

    /**
     * Makes the video area square with its side equal to the screen width, e.g. a 1080 px wide
     * screen gives 1080 x 1080; the cast needs the view's parent to be a RelativeLayout.
     */
    private void resetSize() {
        mVideoImgLayout = findViewById(R.id.id_layout_video);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoImgLayout.getLayoutParams();
        int width = DisplayUtils.getScreenWidth(mContext);
        params.width = width;
        params.height = width;
        mVideoImgLayout.setLayoutParams(params);
    }

    private void initViews() {
        mScrollView = (CustomScrollView) findViewById(R.id.scrollView);
        mViewPager = (CarouselViewPager) findViewById(R.id.videoViewPager);
        // The scroll view and the bottom layout both receive the pager so they can act on it
        // directly.
        mScrollView.setViewPager(mViewPager);
        mBottomRL = (MyRelativeLayout) findViewById(R.id.rlBottom);
        mBottomRL.setViewPager(mViewPager);
        mAdapter = new HomeViewPagerAdapter(mContext, mVideoInfos, new HomeViewPagerAdapter.HomeViewPagerInterface() {
            @Override
            public void setContainer(ViewGroup container) {
                // The adapter reports the container holding its pages; the countdown, living and
                // breath refresh calls need it and are skipped while it is null.
                mContainer = container;
            }

            @Override
            public void setLivingAnimation(ImageView ivLiving, VideoInfo videoInfo) {
                // Starts the frame animation, then copies the item's status onto mVideoInfo so the
                // button is recomputed from the new status; this assumes refreshPage has already
                // set mVideoInfo.
                startLivingAnimation(ivLiving);
                mVideoInfo.status = videoInfo.status;
                resetBuyButton(videoInfo.status, videoInfo.canOrder, videoInfo.orderStatus, videoInfo.price, videoInfo.buyButtonText);
            }

            @Override
            public void onLiveClick(int p) {
                // Taps on the live or replay image ignore the page index and act on the current
                // mVideoInfo and mAllowEnterPlayType, the same as the pay button.
                clickPlayOrPay();
            }

            @Override
            public void onRecordePlayClick(int p) {
                clickPlayOrPay();
            }

            @Override
            public void startBreathAnimation(ImageView ivBg) {
                // The previous breath animator is destroyed before the new background is bound, so
                // only one runs; keeping ivBg lets onResume restart it after a pause.
                VideoAnimationManager.getInstance().onDestroyObjectAnimator();
                mVideoImgBg = ivBg;
                VideoAnimationManager.getInstance().onResume(ivBg);
            }
        });
        mViewPager.setAdapter(mAdapter);
        mPointLL = (PointLinearLayout) findViewById(R.id.llPoint);
        mTryAgainBtn = (TextView) findViewById(R.id.btn_try_again);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTitleText = (MyTextView) findViewById(R.id.id_titile);
        mNameText = (TextView) findViewById(R.id.id_name);
        mVideoTimeText = (MyTextView) findViewById(R.id.id_video_time);
        mRecoredPlayImg = (ImageView) findViewById(R.id.ivRecoredPlay);
        mShareBtn = (ImageView) findViewById(R.id.id_btn_share);
        mDiscription = (MyTextView) findViewById(R.id.id_discription);
        mAlreayBuyText = (TextView) findViewById(R.id.tvCourseHours);
        mAlreayBuyText.setVisibility(View.VISIBLE);
        mBuyBtn = (TextView) findViewById(R.id.tvPay);
        mBackImg = (ImageView) findViewById(R.id.ivBack);
        mPriceLayout = (PriceLinearLayout) findViewById(R.id.id_price);
        mPriceLayout.setTypeFace(FontManager.getInstance().getPriceTypeface());
        setListener();
    }

    public void setListener() {
        mBackImg.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mTryAgainBtn.setOnClickListener(this);
        // While the title text animates, the share button is hidden so the two do not overlap, and
        // it is shown again when the animation ends.
        mTitleText.setOnTextAnimationListener(new MyTextView.OnTextAnimationListener() {
            @Override
            public void start() {
                mShareBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void end() {
                mShareBtn.setVisibility(View.VISIBLE);
            }
        });
        // The teacher name is hidden while the time text animates; refreshPage relies on this end
        // callback to make the name visible again.
        mVideoTimeText.setOnTextAnimationListener(new MyTextView.OnTextAnimationListener() {
            @Override
            public void start() {
                mNameText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void end() {
                mNameText.setVisibility(View.VISIBLE);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.e(TAG, "onPageScrolled right position=" + position + " positionOffset=" + positionOffset + " positionOffsetPixels=" + positionOffsetPixels);
                if (mPositionOffsetPixels == 0) {
                    mPositionOffsetPixels = positionOffsetPixels;
                    mP = position;
                } else {
                    float alpha = 0;
                    // Moving forward, or onto a new page, alpha follows the offset: with position
                    // unchanged, 100 px then 300 px of a 1000 px page gives alpha 0.3. Moving back
                    // from 300 px to 200 px gives 1 - 0.2 = 0.8, and 0 or 1 px gives 0.
                    if (positionOffsetPixels > mPositionOffsetPixels || mP != position) {
                        alpha = positionOffset;
                    } else {
                        if (positionOffsetPixels == 0 || positionOffsetPixels == 1) {
                            alpha = 0;
                        } else {
                            alpha = 1 - positionOffset;
                        }
                    }
                    // Storing 0 when the page settles sends the next call back to the baseline
                    // branch, so each swipe starts with a fresh baseline.
                    mPositionOffsetPixels = positionOffsetPixels;
                    mP = position;
                    if (mTitleText != null && mVideoTimeText != null && mNameText != null
                            && mDiscription != null && mShareBtn != null) {
                        // Each text colour is produced by DisplayUtils.evaluate from alpha and a
                        // pair of colour values, while the share button's opacity falls to 1 -
                        // alpha, e.g. 0.7 at alpha 0.3.
                        mTitleText.setTextColor(DisplayUtils.evaluate(alpha, -16777216L, 0L));
                        mVideoTimeText.setTextColor(DisplayUtils.evaluate(alpha, -13421773L, 0x00333333L));
                        mNameText.setTextColor(DisplayUtils.evaluate(alpha, -10066330L, 0x00666666L));
                        mDiscription.setTextColor(DisplayUtils.evaluate(alpha, -11184811L, 0x00555555L));
                        mShareBtn.setAlpha(1 - alpha);
                    }
                    // The replay icon is faded only while refreshPage has it shown, that is for
                    // status TYPE_VIDEO_SELLOUT.
                    if (mRecoredPlayImg != null && mRecoredPlayImg.getVisibility() == View.VISIBLE) {
                        mRecoredPlayImg.setAlpha(1 - alpha);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The empty check avoids get on an empty list; a non-empty position is taken to be
                // within the list, since the adapter shares it.
                if (mVideoInfos != null && mVideoInfos.size() > 0) {
                    refreshPage(mVideoInfos.get(position), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack: {
                finish();
                break;
            }
            case R.id.btn_try_again:
                uploadData();
                break;
            case R.id.id_btn_share:
                if (mVideoInfo != null) {
                    // Marks the share source before opening the dialog; this assumes the current
                    // item carries a share node.
                    mVideoInfo.shareNode.fromType = "course";
                    DialogUtils.showShareDialog(mContext, mVideoInfo.shareNode);
                }
                break;
            case R.id.tvPay:
                clickPlayOrPay();
                break;
            default:
                break;
        }
    }

    private void uploadData() {
        // The progress bar is hidden again in both callbacks, so every request ends with it gone.
        mProgressBar.setVisibility(View.VISIBLE);
        RequestHelper.getHomeDatas(new HttpCallback<HomeModel>() {
            @Override
            public void onError(HttpException e) {
                mProgressBar.setVisibility(View.GONE);
                // A failed request shows the no-data layout with an error message, leaving any
                // pages already loaded in place.
                findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.ex_tip)).setText("数据请求异常");
            }

            @Override
            public void onResponse(HomeModel homeModel) {
                mProgressBar.setVisibility(View.GONE);
                // A null or empty response only hides the progress bar; the previous pages and the
                // no-data layout stay as they were.
                if (homeModel != null && homeModel.productList != null && homeModel.productList.size() > 0) {
                    // 刷新一下首页
                    VideoInfo videoInfo = homeModel.productList.get(0);
                    if (videoInfo != null) {
                        findViewById(R.id.layout_no_data).setVisibility(View.GONE);
                        // Old breath and frame animations are stopped before the pages are
                        // rebuilt, so none stays bound to a replaced view.
                        VideoAnimationManager.getInstance().onDestroy();
                        stopLivingAnimation();
                        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
                        videoInfos.addAll(homeModel.productList);
                        int gotoP = 0;
                        // time keeps the largest positive wait until a course begins and p the
                        // index of that item; both stay 0 when every course has begun.
                        long time = 0;
                        int p = 0;
                        long currentTime = System.currentTimeMillis();
                        for (int i = 0; i < videoInfos.size(); i++) {
                            // All items of one response get the same local timestamp, taken once
                            // before the loop.
                            videoInfos.get(i).localtime = currentTime;
                            VideoInfo videoInfo1 = videoInfos.get(i);
                            if (videoInfo1 != null) {
                                // If several items match the remembered product id, the last one
                                // wins.
                                if (videoInfo1.productId == productId) {
                                    gotoP = i;
                                }
                                // Each item is expected to have at least one course; only the
                                // first is used.
                                CourseInfo courseInfo = videoInfo1.courseList.get(0);
                                if (courseInfo != null) {
                                    // Both times come from the server. With begin 5000 and current
                                    // 2000, diff is 3000, so status 2 becomes TYPE_VIDEO_PLAY (1),
                                    // and if time was 1000 it becomes 3000 with p set to this
                                    // index. A diff of 0 or less sets TYPE_VIDEO_PAY (2);
                                    // TYPE_VIDEO_SELLOUT (3) is kept in both cases.
                                    long diffTime = courseInfo.beginTimeNum - courseInfo.currentTimeNum;
                                    if (diffTime > 0) {
                                        if (videoInfo1.status != TYPE_VIDEO_SELLOUT && videoInfo1.status != TYPE_VIDEO_PLAY) {
                                            videoInfo1.status = TYPE_VIDEO_PLAY;
                                        }
                                        if (time < diffTime) {
                                            time = diffTime;
                                            p = i;
                                        }
                                    } else {
                                        if (videoInfo1.status != TYPE_VIDEO_SELLOUT && videoInfo1.status != TYPE_VIDEO_PAY) {
                                            videoInfo1.status = TYPE_VIDEO_PAY;
                                        }
                                    }
                                }
                            }
                        }
                        // Refilled in place because the adapter holds this list; clearing the
                        // temporary list afterwards leaves mVideoInfos intact, as addAll copied
                        // the references.
                        mVideoInfos.clear();
                        mVideoInfos.addAll(videoInfos);
                        mAdapter.notifyDataSetChanged();
                        videoInfos.clear();
                        mViewPager.setCurrentItem(gotoP);
                        // refreshPage is called directly so the details and button update even
                        // when the pager index does not change.
                        refreshPage(mVideoInfos.get(gotoP), gotoP);
                        // Copied to a final local so the countdown callback can compare it with
                        // the current page.
                        final int n = p;
                        // A countdown runs only when some course has not begun, and it counts the
                        // longest such wait.
                        if (time > 0) {
                            VideoAnimationManager.getInstance().setVideoAnimationCallback(new VideoAnimationManager.VideoAnimationCallback() {
                                @Override
                                public void timeCountDownEnd() {
                                    // When the wait ends, the item with that wait gets its living
                                    // animation refreshed if it is on screen, and the list is
                                    // reloaded in every case so statuses are recomputed.
                                    if (mViewPager != null && n == mViewPager.getCurrentItem()) {
                                        if (mAdapter != null && mContainer != null) {
                                            mAdapter.refreshLivingAniamtion(mContainer, mViewPager.getCurrentItem());
                                        }
                                    }
                                    uploadData();
                                }

                                @Override
                                public void timeCountProgress(long time) {
                                    if (mContainer != null && mAdapter != null && mViewPager != null) {
                                        // Each tick updates the countdown shown on the current
                                        // page.
                                        mAdapter.refreshDownTimeUI(mContainer, time, mViewPager.getCurrentItem());
                                    }
                                }
                            }).timeCountDownHandler(time);
                        }
                        // 如果用户点了进入播放或者购买画面，数据刷新成功后，直接进入播放
                        if (mClickLoginType == HOMEACTIVITYTOLOGIN) {
                            // Repeats the play or pay click that was interrupted by the login
                            // redirect, now with fresh data and the page selected from productId.
                            clickPlayOrPay();
                        }
                    }
                }
            }
        }, this);
    }

    /**
     * 刷新页面
     */
    public void refreshPage(VideoInfo videoInfo, int position) {
        // Dots are shown only for two or more items; with one item they are hidden.
        if (mVideoInfos != null && mVideoInfos.size() > 1) {
            // 设置点指示器
            mPointLL.refreshPointView(mVideoInfos.size(), position);
            mPointLL.setVisibility(View.VISIBLE);
        } else {
            mPointLL.setVisibility(View.GONE);
        }
        // From here on every handler acts on this item.
        mVideoInfo = videoInfo;
        mTitleText.setMyText(videoInfo.title);
        mDiscription.setDuration(1);
        mDiscription.setMyText(videoInfo.info);
        mAlreayBuyText.setText(String.format(getString(R.string.buy_already), videoInfo.orderCount));
        // The first course supplies the begin time and teacher name, so an empty course list fails
        // here.
        CourseInfo courseInfo = videoInfo.courseList.get(0);
        String time = DateUtils.getStringByFormat(courseInfo.beginTimeNum, "MM月dd日 HH:mm");
        mNameText.setText(courseInfo.teacherName);
        // Sold-out items show the replay icon and teacher name. Others use INVISIBLE for the name,
        // which keeps its space, and animate the time text; the time text's end callback then
        // shows the name again.
        if (videoInfo.status == TYPE_VIDEO_SELLOUT) {
            mRecoredPlayImg.setVisibility(View.VISIBLE);
            mVideoTimeText.setVisibility(View.GONE);
            mNameText.setVisibility(View.VISIBLE);
        } else {
            mRecoredPlayImg.setVisibility(View.GONE);
            mNameText.setVisibility(View.INVISIBLE);
            mVideoTimeText.setVisibility(View.VISIBLE);
            mVideoTimeText.setDuration(10);
            mVideoTimeText.setMyText(time + "    开讲    ");
        }
        // Only the item's price goes to the price layout; the other arguments are 0.
        mPriceLayout.setPriceText(mContext, 0, 0, videoInfo.price, 0, 0, 0);
        resetBuyButton(videoInfo.status, videoInfo.canOrder, videoInfo.orderStatus, videoInfo.price, videoInfo.buyButtonText);
        // Items whose course has begun (TYPE_VIDEO_PAY) also get their living animation refreshed.
        if (videoInfo.status == TYPE_VIDEO_PAY) {
            if (mAdapter != null && mContainer != null) {
                mAdapter.refreshLivingAniamtion(mContainer, position);
            }
        }
        if (mAdapter != null && mContainer != null) {
            mAdapter.refreshBreathAnimation(mContainer, position);
        }
    }

    /**
     * canOrder 0 with status 0 offers purchase, and status 1 defers to alreadyBuyStatus. canOrder
     * 1 with status 1 also defers, while any other status disables the button as sold out. Any
     * other canOrder, or canOrder 0 with another status, keeps the previous page's button state
     * and play type; only the text changes.
     */
    private void resetBuyButton(int courseStatus, int canOrder, int status, int price, String text) {
        if (canOrder == 0) {
            if (status == 0) { //0、未购买
                mBuyBtn.setTextColor(getResources().getColor(R.color.white));
                mBuyBtn.setBackgroundResource(R.drawable.btn_gotopay);
                mBuyBtn.setEnabled(true);
                mBuyBtn.setTag(BUTTON_STATUS_BUY);
                mAllowEnterPlayType = TYPE_VIDEO_PAY;
            } else if (status == 1) { //已购买
                alreadyBuyStatus(courseStatus);
            }
        } else if (canOrder == 1) {
            if (status == 1) { //已购买
                alreadyBuyStatus(courseStatus);
            } else { //未购买
                mBuyBtn.setBackgroundColor(Color.TRANSPARENT);
                mBuyBtn.setTextColor(getResources().getColor(R.color.color_999FA7));
                mBuyBtn.setEnabled(false);
                mAllowEnterPlayType = TYPE_VIDEO_SELLOUT;
            }
        }
        // The server-supplied text is applied in every branch, including the disabled ones.
        setBuyButtonText(text);
    }

    private void alreadyBuyStatus(int courseStatus) {
        // A bought course that has begun (2) leads to live playback and one marked 3 to course
        // detail; any other status, such as 1 for not yet begun, gives a disabled button with
        // TYPE_VIDEO_WAITPLAY, which clickPlayOrPay ignores.
        if (courseStatus == TYPE_VIDEO_PAY || courseStatus == TYPE_VIDEO_SELLOUT) {
            mBuyBtn.setTextColor(getResources().getColor(R.color.white));
            mBuyBtn.setBackgroundResource(R.drawable.btn_gotopay);
            mBuyBtn.setEnabled(true);
            // 播放
            if (courseStatus == TYPE_VIDEO_PAY) {
                mBuyBtn.setTag(BUTTON_STATUS_PLAY);
                mAllowEnterPlayType = TYPE_VIDEO_PLAY;
            } else {
                mBuyBtn.setTag(BUTTON_STATUS_RECORDEPLAY);
                mAllowEnterPlayType = TYPE_VIDEO_COURSEDETAIL;
            }
        } else {
            mBuyBtn.setBackgroundColor(Color.TRANSPARENT);
            mBuyBtn.setTextColor(getResources().getColor(R.color.color_999FA7));
            mBuyBtn.setEnabled(false);
            mAllowEnterPlayType = TYPE_VIDEO_WAITPLAY;
        }
    }

    private void setBuyButtonText(String text) {
        // Texts of up to 6 characters are shown whole; longer ones are cut to their first 5, so a
        // 7-character text shows 5.
        if (text.length() <= 6) {
            mBuyBtn.setText(text);
        } else {
            mBuyBtn.setText(text.substring(0, 5));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the breath animation, frame animation and carousel that onPause stopped.
        if (mVideoImgBg != null) {
            VideoAnimationManager.getInstance().onResume(mVideoImgBg);
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
        if (mViewPager != null) {
            mViewPager.setCarousel(true);
        }
        // 播放结束后重新获取数据
        if ("play_status_over".equals(BaseApplication.getInstance().getCache("play_status"))) {
            // The flag is cleared before reloading so one finished playback triggers a single
            // reload.
            BaseApplication.getInstance().putCache("play_status", "");
            uploadData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoAnimationManager.getInstance().onPause();
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        if (mViewPager != null) {
            mViewPager.setCarousel(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared animation and font managers and undoes the receiver registration
        // from onCreate; the text animations are stopped before the views go away.
        VideoAnimationManager.getInstance().onDestroy();
        FontManager.getInstance().onDestroy();
        mAnimationDrawable = null;
        unregisterReceiver(mPaySuccReceiver);
        mContainer = null;
        mTitleText.stop();
        mDiscription.stop();
        mVideoTimeText.stop();
        super.onDestroy();
    }

    /**
     * 启动直播动画
     */
    public void startLivingAnimation(ImageView ivLiving) {
        // The previous frame animation is stopped first so only one is tracked; the cast needs the
        // image's drawable to be an AnimationDrawable.
        if (ivLiving != null) {
            stopLivingAnimation();
            mAnimationDrawable = (AnimationDrawable) ivLiving.getDrawable();
            mAnimationDrawable.start();
        }
    }

    /**
     * 停止直播动画
     */
    public void stopLivingAnimation() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
    }

    @Override
    public void updatePage() {
        super.updatePage();
        uploadData();
    }

    private void clickPlayOrPay() {
        // Without login, the current product id and mClickLoginType are stored before the redirect
        // so that uploadData repeats this click afterwards. With login, TYPE_VIDEO_PAY opens
        // payment, TYPE_VIDEO_PLAY the live video and TYPE_VIDEO_COURSEDETAIL the course detail;
        // sold-out and waiting states do nothing.
        if (!RequestHelper.isLogin()) {
            redirectToLogin();
            if (mVideoInfo != null) {
                productId = mVideoInfo.productId;
            }
            mClickLoginType = HOMEACTIVITYTOLOGIN;
            if (mAllowEnterPlayType == TYPE_VIDEO_PAY) {
                UserTrack.onEvent(mContext, "lesson", "purchase");
            }
        } else {
            // 未购买、进入购买页
            if (mAllowEnterPlayType == TYPE_VIDEO_PAY) {
                gotoPay();
                UserTrack.onEvent(mContext, "lesson", "purchase");
            } else if (mAllowEnterPlayType == TYPE_VIDEO_PLAY) {
                // Opens the live video for the first course of the current product.
                IntentUtils.entryLifeVideoActivity(mContext, mVideoInfo.courseList.get(0).courseId, mVideoInfo.productId, 1);
            } else if (mAllowEnterPlayType == TYPE_VIDEO_COURSEDETAIL) {
                IntentUtils.entryCourseInfoActivity(mContext, ProductModel.buildProductModel(mVideoInfo), 0);
            }
        }
    }

    public void gotoPay() {
        // Creates an order for the current product; on success the list is updated locally, and
        // uploadData runs only when no item matched.
        CreateOrderHelper createOrderHelper = new CreateOrderHelper(mContext, mVideoInfo.productId, 1, 1, null, 1, new CreateOrderHelper.PayCallBack() {
            @Override
            public void paySuccessAndreloadPage() {
                if (paysuccessrefresh(mVideoInfo.productId)) {
                    uploadData();
                }
            }
        });
        createOrderHelper.createOrder();
    }

    /**
     * Matches the id against each item's product id or its first course's id. A hit bumps
     * orderCount, marks the item bought and sets canOrder to 1 once orderCount reaches totalCount,
     * e.g. 49 of 50 becomes 50, so canOrder is 1. The button text is chosen from the item's
     * status, and the page is redrawn only if it is on screen.
     */
    public boolean paysuccessrefresh(long productId) {
        if (mVideoInfos != null && mVideoInfos.size() > 0) {
            if (mViewPager != null) {
                for (int i = 0; i < mVideoInfos.size(); i++) {
                    if ((productId == mVideoInfos.get(i).productId) ||
                            (mVideoInfos.get(i).courseList != null && mVideoInfos.get(i).courseList.size() > 0 &&
                                    productId == mVideoInfos.get(i).courseList.get(0).courseId)) {
                        mVideoInfos.get(i).orderCount++;
                        mVideoInfos.get(i).orderStatus = 1;
                        if (mVideoInfos.get(i).orderCount == mVideoInfos.get(i).totalCount) {
                            mVideoInfos.get(i).canOrder = 1;
                        } else {
                            mVideoInfos.get(i).canOrder = 0;
                        }
                        if (mVideoInfos.get(i).status == TYPE_VIDEO_PLAY) {
                            mVideoInfos.get(i).buyButtonText = "购买成功";
                        } else {
                            mVideoInfos.get(i).buyButtonText = "进入课堂";
                        }
                        if (i == mViewPager.getCurrentItem()) {
                            refreshPage(mVideoInfos.get(i), i);
                        }
                        // Returns false when the item was updated here and true when none matched,
                        // which tells gotoPay to reload from the server.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void exitLoginUpdatePage() {
        super.exitLoginUpdatePage();
        uploadData();
    }
}
