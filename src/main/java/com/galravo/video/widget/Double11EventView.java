/*
 * Draws a full-screen pop-up ad over the home screen. setData checks stored preferences to decide
 * whether to load the ad's image and link, and setImage sizes and loads the image. The view
 * becomes visible only after the image has loaded and hasSplashViewGone reported true; its
 * background is then a blurred capture of the current screen. Closing it or tapping the image
 * (which opens the link) hides it and stores the ad as visited, so the stored show rule applies on
 * later launches. All touches are consumed so the content beneath never receives them.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.request.model.BaseDataModel;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.BitmapBlurHelper;
import com.galravo.video.utils.BitmapUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrackHelper;

public class Double11EventView extends LinearLayout {
    private static final String TAG = "Double11EventView";


    private static final int SHOW_ONCE = 1;//同样图片 仅显示一次
    private static final int SHOW_ONCE_EVERYDAY = 2;//同样图片 每天显示一次

    private RoundCornerImageView iv_event;
    private ImageView iv_close;
    private String mImgUrl, mLink;
    /**
     * Set only by hasSplashViewGone and needed by showEvent's blur, which cannot run until that
     * call has set the splash flag anyway.
     */
    private BaseActivity mContext;
    private boolean hasSplashViewGone;
    private boolean hasImgOver;
    private BaseDataModel mBaseDataModel;
    /**
     * Server time from the data model; setData falls back to the device clock when it is zero or
     * negative.
     */
    private long currentTime;


    public Double11EventView(Context context) {
        super(context);
        init(context);
    }

    public Double11EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public Double11EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Double11EventView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setData(BaseDataModel baseDataModel) {
        mBaseDataModel = baseDataModel;
        // Returning here leaves mImgUrl empty, so isShowEvent stays false and the view is never
        // shown.
        if (mBaseDataModel.homePopupAd == null) {
            return;
        }
        currentTime = mBaseDataModel.currentTime;
        if (currentTime <= 0) {
            currentTime = System.currentTimeMillis();
        }
        // Example: with type 2, the same URL, and the ad already closed today, nothing reloads; on
        // the next day it reloads. With type 1 it stays hidden until the URL or type changes.
        boolean hasVisited = SharePreferencesUtils.getBoolean("KEY_HOMEPOPUPAD_HASVISITED");
        int showType = SharePreferencesUtils.getInt("KEY_HOMEPOPUPAD_ShOWTYPE");
        String picURl = SharePreferencesUtils.getString("KEY_HOMEPOPUPAD_PICURL");
        long showTime = SharePreferencesUtils.getLong("KEY_HOMEPOPUPAD_ShOWTIME");
        //图片地址不同 || 显示规则不同 || 未关闭过 || (不是仅显示一次 && (不是每天显示一次 || 不是同一天)),则进行更新
        if (!picURl.equals(mBaseDataModel.homePopupAd.picUrl) || showType != mBaseDataModel.homePopupAd.showType ||
                !hasVisited || (showType != SHOW_ONCE && (showType != SHOW_ONCE_EVERYDAY || !DateUtils.isTheSameDay(showTime, currentTime)))) {
            // Reloading restarts the cycle: it stores the new URL, type and time and clears the
            // visited flag.
            setImage(baseDataModel.homePopupAd.picUrl);
            setLink(baseDataModel.homePopupAd.link);
            SharePreferencesUtils.insertString("KEY_HOMEPOPUPAD_PICURL", mBaseDataModel.homePopupAd.picUrl);
            SharePreferencesUtils.insertInt("KEY_HOMEPOPUPAD_ShOWTYPE", mBaseDataModel.homePopupAd.showType);
            SharePreferencesUtils.insertLong("KEY_HOMEPOPUPAD_ShOWTIME", currentTime);
            SharePreferencesUtils.insertBoolean("KEY_HOMEPOPUPAD_HASVISITED", false);
        }

    }


    public void setLink(String link) {
        mLink = link;
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_double11event, this);
        iv_event = (RoundCornerImageView) findViewById(R.id.iv_event);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        // Records the close event and hides the view, marking the ad visited.
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserTrackHelper.userTrace4TanCeng_guanbi(context);
                onDestroy();
            }
        });
        // Acts only when a link is set. It expects the hosting context to be a BaseActivity,
        // otherwise the cast throws. The view is hidden 500 ms after the link is launched.
        iv_event.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mLink)) {
                    UserTrackHelper.userTrace4TanCeng(context);
                    SchemeManager.startActivity((BaseActivity) getContext(), mLink);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDestroy();
                        }
                    }, 500);
                }
            }
        });
    }

    public void setImage(String imgUrl) {
        mImgUrl = imgUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            // Width is 80% of the screen and height is 4:3 of that width, e.g. 1080 → 864 × 1152;
            // the same size is passed to replaceURL for the requested image.
            int w = AppInfoUtils.getScreenWidth(getContext()) * 8 / 10;
            int h = w * 4 / 3;
            ViewGroup.LayoutParams params = iv_event.getLayoutParams();
            params.width = w;
            params.height = h;
            iv_event.setLayoutParams(params);
            LogUtils.d(TAG, "replaceURL" + StringUtils.replaceURL(imgUrl, w, h));
            // The loader callback marks the image ready, which may make the view visible if the
            // splash is already gone.
            ImageLoader.load((FragmentActivity) getContext(), R.drawable.moren, StringUtils.replaceURL(imgUrl, w, h), new ImageLoadCallback() {

                @Override
                public void handler(Bitmap bitmap) {
                    hasImgOver(true);
                    iv_event.setImageBitmap(bitmap);
                }

            });
        }
    }

    public boolean isShowEvent() {
        return !TextUtils.isEmpty(mImgUrl);
    }

    public void hasSplashViewGone(BaseActivity context, boolean isDown) {
        mContext = context;
        hasSplashViewGone = isDown;
        showEvent();
    }

    public void hasImgOver(boolean isOver) {
        hasImgOver = isOver;
        showEvent();
    }

    /**
     * The splash and image signals may arrive in either order; whichever sets its flag last
     * triggers the display. Until then nothing changes.
     */
    public void showEvent() {
        if (isShowEvent() && hasSplashViewGone && hasImgOver) {
            Bitmap bitmap=BitmapBlurHelper.doBlur(mContext, BitmapUtils.getCurrentBitmap(mContext), 2.0F);
            setBackground(new BitmapDrawable(bitmap));
            setVisibility(VISIBLE);
        }
    }

    /**
     * The stored visited flag is what setData reads to apply the once or once-a-day rule next
     * time.
     */
    private void onDestroy() {
        SharePreferencesUtils.insertBoolean("KEY_HOMEPOPUPAD_HASVISITED", true);
        setVisibility(GONE);
    }
}
