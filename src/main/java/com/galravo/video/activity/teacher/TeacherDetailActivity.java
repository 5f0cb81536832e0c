/*
 * Shows one teacher's profile: a header sized from the screen width with avatar and blurred
 * background, the name, a gender icon and a DynamicView of intro modules. onCreate runs initUI,
 * setListener and getTeacherDetail in that order, because the listeners and the request use the
 * views and teacher id that initUI looks up. The detail response fills the screen through
 * refreshUI, and the scroll position drives the toolbar's fade from transparent to white.
 * DynamicView follows the activity's resume, pause and destroy calls; the right button shares the
 * teacher, and the booking text opens booking after a login check.
 */
package com.galravo.video.activity.teacher;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.teacher.TeacherDetailVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.ShareUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.DynamicView;
import com.galravo.video.widget.PullZoomScrollView;
import com.galravo.video.widget.ShapeImageView;

public class TeacherDetailActivity extends BaseActivity implements View.OnClickListener {

    private String mTeacherId;
    private String mVideoUrl;
    private TextView mAboutClassRightNowTxt;
    private RelativeLayout mHeadRl;
    private ShapeImageView mHeadImg;
    private TextView mTeacherNameTxt;
    private ImageView mSexImg;
    private DynamicView mDynamicView;
    private PullZoomScrollView mScrollView;
    private ImageView mHeadBackGroundImg;

    /**
     * ARGB values for opaque white and fully transparent white, the two ends of the toolbar fade.
     */
    private int colorFF = 0xFFffffff;
    private int color00 = 0x00ffffff;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherdetail);
        initUI();
        setListener();
        getTeacherDetail();
    }

    public void initUI() {
        setNaviLeftButton(R.drawable.white_left_back);
        setNaviHeadTitle("");
        mToolbar.setBackgroundColor(color00);
        mSystemBar.setBackgroundColor(color00);
        setNaviRightButton(R.drawable.share_w, "分享");
        // The teacher id arrives as a string extra; onClick later parses it as a long, so it must
        // hold only decimal digits.
        mTeacherId = getIntent().getStringExtra("teacherId");
        mScrollView = (PullZoomScrollView) findViewById(R.id.myScrollView);
        mHeadRl = (RelativeLayout) findViewById(R.id.rlHead);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadRl.getLayoutParams();
        int width = DisplayUtils.getScreenWidth(mContext);
        // The header keeps a 16:9 frame at full screen width; a screen 1080 pixels wide gives 1080
        // * 9 / 16 = 607 pixels of height after integer division.
        params.width = width;
        params.height = width * 9 / 16;
        mHeadRl.setLayoutParams(params);
        mHeadBackGroundImg = (ImageView) findViewById(R.id.ivHeadBackGround);
        mHeadImg = (ShapeImageView) findViewById(R.id.ivHead);
        mTeacherNameTxt = (TextView) findViewById(R.id.tvTeacherName);
        mSexImg = (ImageView) findViewById(R.id.ivSex);
        mDynamicView = (DynamicView) findViewById(R.id.dynamicView);
        mAboutClassRightNowTxt = (TextView) findViewById(R.id.tvAboutClassRightNow);
    }

    public void setListener() {
        mAboutClassRightNowTxt.setOnClickListener(this);
        mScrollView.setOnScrollListener(new PullZoomScrollView.OnScrollListener() {
            @Override
            public void onScrolling(float scrollY) {
                int headerHeight = DisplayUtils.dip2px(48);
                float top = scrollY;
                // The ratio compares scroll distance with the pixel size of 48 dp; at density 3
                // that is 144 px, so scrolling 72 px gives 0.5, and Math.abs drops the sign of
                // scrollY.
                float ratio = Math.abs(top) * 1.0f / (headerHeight);
                if (ratio < 0.05) {
                    ratio = 0.0f;
                }
                String title = "";
                if (ratio > 0.3) {
                    title = "教师详情";
                }
                setNaviHeadTitle(title);
                // Past 0.3 the bar shows the title and dark icons, and its colour is
                // DisplayUtils.evaluate's blend from color00 toward colorFF at the ratio clamped
                // to 1; the divider line appears only at a ratio of 1 or more.
                if (ratio > 0.3) {
                    int color = DisplayUtils.evaluate((ratio > 1 ? 1 : ratio), color00, colorFF);
                    mToolbar.setBackgroundColor(color);
                    mSystemBar.setBackgroundColor(color);
                    setNaviLeftButton(R.mipmap.back);
                    setNaviRightButton(R.drawable.share_b, "分享");
                    if (ratio >= 1) {
                        findViewById(R.id.line).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.line).setVisibility(View.GONE);
                    }

                } else {
                    // At or below 0.3 the bar goes back to the state initUI sets up: transparent,
                    // white icons and no divider.
                    mToolbar.setBackgroundColor(color00);
                    mSystemBar.setBackgroundColor(color00);
                    setNaviLeftButton(R.drawable.white_left_back);
                    setNaviRightButton(R.drawable.share_w, "分享");
                    findViewById(R.id.line).setVisibility(View.GONE);
                }
            }
        });

    }

    public void getTeacherDetail() {
        // The progress bar is hidden on both success and error; on error the exception message is
        // shown as a toast.
        showProgressBar();
        RequestHelper.getTeacherDetail(mTeacherId, new HttpCallback<TeacherDetailVO>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(TeacherDetailVO response) {
                hideProgressBar();
                // A null response leaves the screen as initUI built it, and mVideoUrl stays unset.
                if (response != null) {
                    mVideoUrl = response.url;
                    refreshUI(response);
                }
            }
        }, this);
    }

    public void refreshUI(TeacherDetailVO response) {
        if (!StringUtils.isEmpty(response.headPic)) {
            // The avatar URL is rewritten for a 70 dp square before loading.
            ImageLoader.load(mContext, R.drawable.default_avatar_new,
                    StringUtils.replaceURL(response.headPic, DisplayUtils.dip2px(70), DisplayUtils.dip2px(70)),
                    new ImageLoadCallback() {
                        @Override
                        public void handler(Bitmap bitmap) {
                            mHeadImg.setImageBitmap(bitmap);
                        }
                    });

            // The background URL uses mHeadRl's current width and height, which reflect the 16:9
            // size only after layout has run following initUI.
            String headBackgroundUrl = StringUtils.getQiNiuCropAndBlurImageUrl(response.headPic, mHeadRl.getWidth(), mHeadRl.getHeight(), 50, 100);
            ImageLoader.load(mContext, R.drawable.default_avatar, headBackgroundUrl,
                    new ImageLoadCallback() {
                        @Override
                        public void handler(Bitmap bitmap) {
                            mHeadBackGroundImg.setImageBitmap(bitmap);
                            // Once the blurred image arrives, the header's fallback colour is
                            // cleared so only the image shows.
                            mHeadRl.setBackgroundColor(Color.TRANSPARENT);
                        }
                    });
        } else {
            // Without a head picture, the header gets a solid colour instead of images.
            mHeadBackGroundImg.setImageResource(R.color.transparent);
            mHeadRl.setBackgroundColor(mContext.getResources().getColor(R.color.color_464965));
        }

        mTeacherNameTxt.setText(response.teacherName);
        // Gender 1 and 2 pick the two icons; any other value hides the icon.
        if (response.gender == 1) {
            mSexImg.setImageResource(R.drawable.man);
            mSexImg.setVisibility(View.VISIBLE);
        } else if (response.gender == 2) {
            mSexImg.setImageResource(R.drawable.women);
            mSexImg.setVisibility(View.VISIBLE);
        } else {
            mSexImg.setVisibility(View.GONE);
        }
        mDynamicView.setData(response.introModuleList, true);
    }

    public TextView getTextView() {
        // Builds a pill-style label: 25 dp tall, as wide as its text, with 10 dp side padding and
        // 12 sp centred text on the bg_lable background.
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(25));
        textView.setPadding(DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(10), 0);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.color_c67a02));
        textView.setBackgroundResource(R.drawable.bg_lable);

        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAboutClassRightNow:
                // Booking needs a signed-in user; otherwise redirectToLogin is called and no
                // booking page opens.
                if (RequestHelper.isLogin()) {
                    IntentUtils.entryAboutClassActivity(mContext, Long.parseLong(mTeacherId));
                } else {
                    redirectToLogin();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TeacherDetailActivity.class.getSimpleName(), "onResume");
        // DynamicView gets the same resume, pause and destroy calls as the activity, with destroy
        // sent before super.onDestroy.
        if (mDynamicView != null) {
            mDynamicView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDynamicView != null) {
            mDynamicView.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        if (mDynamicView != null) {
            mDynamicView.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);

        // The share request passes this teacher's id with the "one_to_one" type.
        ShareUtils.getShareNode(mContext, 3, "one_to_one", mTeacherId);
    }
}
