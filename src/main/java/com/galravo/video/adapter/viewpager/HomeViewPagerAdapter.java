/*
 * Builds one ViewPager page per video, showing its cover and, by status, a countdown, a live
 * button or a replay button. The first course in each video's course list decides the countdown.
 * instantiateItem tags each page with its position as a string and hands the container to the
 * callback. The refresh methods later take that container back and find pages by comparing the
 * tag. refreshDownTimeUI is meant to be called repeatedly with elapsed milliseconds; when a
 * countdown runs out it changes the video model in place to status 2 and sets its buy button text.
 */
package com.galravo.video.adapter.viewpager;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.home.CourseInfo;
import com.galravo.video.model.home.VideoInfo;
import com.galravo.video.utils.DisplayUtils;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends PagerAdapter {
    private BaseActivity mContext;
    private ArrayList<VideoInfo> mVideoInfos;
    private HomeViewPagerInterface mInterface;
    /**
     * Loaded from assets in the constructor and applied to the day and time texts of every page.
     */
    private Typeface mTypeface;

    public HomeViewPagerAdapter(BaseActivity context, ArrayList<VideoInfo> videoInfos, HomeViewPagerInterface homeViewPagerInterface) {
        mContext = context;
        mVideoInfos = videoInfos;
        mInterface = homeViewPagerInterface;
        if (mTypeface == null){
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_h.ttf");
        }
    }

    @Override
    public int getCount() {
        // The list must be non-null; the count follows the list as it is now, so callers must call
        // notifyDataSetChanged after changing it.
        return mVideoInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mInterface != null) {
            // Passed on every page creation so the caller holds the container it later gives to
            // the refresh methods.
            mInterface.setContainer(container);
        }
        // Inflated without a parent; the layout params come from addView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item_home, null);
        ImageView ivRecordedPlay = (ImageView) view.findViewById(R.id.ivRecordedPlay);
        ImageView iv_bg_video = (ImageView) view.findViewById(R.id.id_bg_video);
        final ImageView iv_video_live = (ImageView) view.findViewById(R.id.video_live_btn);
        final RelativeLayout rl_end_time = (RelativeLayout) view.findViewById(R.id.end_time);
        TextView tv_date = (TextView) view.findViewById(R.id.id_day);
        TextView tv_time = (TextView) view.findViewById(R.id.id_time);
        tv_date.setTypeface(mTypeface);
        tv_time.setTypeface(mTypeface);
        //影片列表数据不为空
        if (mVideoInfos != null && mVideoInfos.size() > 0) {
            VideoInfo videoInfo = mVideoInfos.get(position);
            // Both buttons start hidden so only the matching status branch shows one; any status
            // other than 1, 2 or 3 leaves both hidden.
            iv_video_live.setVisibility(View.GONE);
            ivRecordedPlay.setVisibility(View.GONE);
            if (videoInfo != null && videoInfo.courseList != null && videoInfo.courseList.size() > 0) {
                CourseInfo courseInfo = videoInfo.courseList.get(0);
                // Milliseconds from the current time reported with the course to its start, as
                // setDownTimeText reads it.
                final long diffTime = courseInfo.beginTimeNum - courseInfo.currentTimeNum;
                // 直播未开始
                if (videoInfo.status == 1) {
                    rl_end_time.setVisibility(View.VISIBLE);
                    setDownTimeText(diffTime, tv_date, tv_time);
                } else if (videoInfo.status == 2) {// 正在直播
                    rl_end_time.setVisibility(View.GONE);
                    iv_video_live.setVisibility(View.VISIBLE);
                } else if (videoInfo.status == 3) {//录播
                    rl_end_time.setVisibility(View.GONE);
                    ivRecordedPlay.setVisibility(View.VISIBLE);
                }
            }
            // The cover is requested at screen width by screen width.
            ImageLoader.load(mContext, iv_bg_video, R.drawable.moren, videoInfo.coverImageUrl
                    , DisplayUtils.getScreenWidth(mContext), DisplayUtils.getScreenWidth(mContext));

            iv_video_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null) {
                        // position is captured when the page is built, so the click reports the
                        // adapter position of this page.
                        mInterface.onLiveClick(position);
                    }
                }
            });
            ivRecordedPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterface != null) {
                        mInterface.onRecordePlayClick(position);
                    }
                }
            });
        }
        // The refresh methods find pages by this string, and refreshDownTimeUI parses it back to
        // an int.
        view.setTag(position + "");
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 强制通知ViewPager进行刷新
     */
    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager destroy and rebuild every page on notifyDataSetChanged, so status
        // changes show on existing pages.
        return POSITION_NONE;
    }

    // 刷新当前View的倒计时
    public void refreshDownTimeUI(ViewGroup container, long downtime, int position) {
        // Walks every attached page, not just the one at position; every child must carry the
        // numeric tag set in instantiateItem or parseInt fails.
        if (container == null || container.getChildCount() <= 0) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            int p = Integer.parseInt((String) view.getTag());
            if (mVideoInfos == null || mVideoInfos.size() <= p) continue;
            if (view == null) continue;
            VideoInfo videoInfo = mVideoInfos.get(p);
            if (videoInfo == null || videoInfo.courseList == null || videoInfo.courseList.size() <= 0)
                continue;
            CourseInfo courseInfo = videoInfo.courseList.get(0);
            final long diffTime = courseInfo.beginTimeNum - courseInfo.currentTimeNum;
            // Uses the larger of the caller's elapsed time and the real time since
            // videoInfo.localtime. The parameter is reassigned, so a raised value carries over to
            // later pages in the loop. Example: diffTime 90,000, downtime 30,000, local elapsed
            // 35,000 gives 55,000 left, shown as 00 and 00:00:55.
            long dislocaltime = System.currentTimeMillis() - videoInfo.localtime;
            if (dislocaltime > downtime) {
                downtime = dislocaltime;
            }

            // 直播未开始
            if (videoInfo.status == 1) {
                // Countdown reached: the model becomes status 2, so later calls skip this video.
                if (diffTime <= downtime) {    // 需要修改
                    final ImageView iv_video_live = (ImageView) view.findViewById(R.id.video_live_btn);
                    final RelativeLayout rl_end_time = (RelativeLayout) view.findViewById(R.id.end_time);
                    videoInfo.status = 2;
                    // canOrder 0: orderStatus 0 gives 0元抢购 if price is 0, else 立即购买; orderStatus 1
                    // gives 进入课堂. canOrder 1: orderStatus 1 gives 进入课堂, else 课卖完啦. Other values
                    // keep the old text.
                    if (videoInfo.canOrder == 0) {
                        if (videoInfo.orderStatus == 0) {
                            //免费的视频
                            if (videoInfo.price == 0) {
                                videoInfo.buyButtonText = "0元抢购";
                            } else {
                                videoInfo.buyButtonText = "立即购买";
                            }
                        } else if (videoInfo.orderStatus == 1) {
                            videoInfo.buyButtonText = "进入课堂";
                        }
                    } else if (videoInfo.canOrder == 1) {
                        if (videoInfo.orderStatus == 1) {
                            videoInfo.buyButtonText = "进入课堂";
                        } else {
                            videoInfo.buyButtonText = "课卖完啦";
                        }
                    }
                    if (iv_video_live != null && rl_end_time != null) {
                        rl_end_time.setVisibility(View.GONE);
                        iv_video_live.setVisibility(View.VISIBLE);
                        // 正在直播的视频,需要有动画
                        if ((position + "").equals((String) view.getTag())) {
                            if (mInterface != null) {
                                mInterface.setLivingAnimation(iv_video_live, mVideoInfos.get(p));
                            }
                        }
                    }
                } else {
                    TextView tv_date = (TextView) view.findViewById(R.id.id_day);
                    TextView tv_time = (TextView) view.findViewById(R.id.id_time);
                    if (tv_date != null && tv_time != null) {
                        // Remaining time is the start offset minus the elapsed time.
                        long time = diffTime - downtime;
                        setDownTimeText(time, tv_date, tv_time);
                    }
                }
            }
        }
    }

    // 设置正在直播的动画
    public void refreshLivingAniamtion(ViewGroup container, final int position) {
        // Acts only on the first page tagged with position, and only if the video is live and its
        // live button is visible.
        if (container == null || container.getChildCount() <= 0) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            // 字符串相等
            if (("" + position).equals(view.getTag())) {
                view = container.getChildAt(i);
                if (mVideoInfos == null || mVideoInfos.size() <= position) return;
                if (view == null) return;
                final VideoInfo videoInfo = mVideoInfos.get(position);
                if (videoInfo == null || videoInfo.status != 2) return;
                final ImageView iv_video_live = (ImageView) view.findViewById(R.id.video_live_btn);
                if (iv_video_live != null && iv_video_live.getVisibility() == View.VISIBLE) {
                    if (mInterface != null) {
                        mInterface.setLivingAnimation(iv_video_live, videoInfo);
                    }
                }
                return;
            }
        }
    }

    // 执行背景呼吸动画
    public void refreshBreathAnimation(ViewGroup container, final int position) {
        // Finds the first page tagged with position and hands its cover image to the callback for
        // the breathing animation.
        if (container == null || container.getChildCount() <= 0) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            // 字符串相等
            if (("" + position).equals(view.getTag())) {
                view = container.getChildAt(i);
                ImageView iv = (ImageView) view.findViewById(R.id.id_bg_video);
                if (iv != null) {
                    if (mInterface != null) {
                        mInterface.startBreathAnimation(iv);
                    }
                }
                return;
            }
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, padding each to two digits.
     * Example: 90,061,000 is one day (86,400,000) plus 3,661,000, shown as 01 and 01:01:01. Days
     * of 100 or more print three digits.
     */
    public void setDownTimeText(long downtime, TextView tv_date, TextView tv_time) {
        long DAY = 24 * 60 * 60 * 1000;//一天的毫秒数
        long HOUR = 60 * 60 * 1000;//一小时的毫秒数
        long MINUTE = 60 * 1000;//一分钟的毫秒数
        long SECOND = 1000;//一秒的毫秒数
        long day = downtime / DAY;
        long hour = (downtime - day * DAY) / HOUR;
        long minute = (downtime - day * DAY - hour * HOUR) / MINUTE;
        long second = (downtime - day * DAY - hour * HOUR - minute * MINUTE) / SECOND;
        tv_date.setText(String.valueOf(day < 10 ? "0" + day : day));
        tv_time.setText(String.valueOf(hour < 10 ? "0" + hour : hour) + ":" + String.valueOf(minute < 10 ? "0" + minute : minute) + ":" + String.valueOf(second < 10 ? "0" + second : second));
    }

    /**
     * Callbacks the host supplies for container access, clicks and animations; every call site
     * checks for null first.
     */
    public interface HomeViewPagerInterface {

        void setContainer(ViewGroup container);

        void onLiveClick(int position);

        void setLivingAnimation(ImageView iv_video_live, VideoInfo videoInfo);

        void startBreathAnimation(ImageView iv);

        void onRecordePlayClick(int position); //录播

    }
}
