/*
 * Flies a burst of coin icons across a transparent full-screen overlay that is added to the given
 * activity. play spawns one coin every interval ms through a Handler. Each coin grows, then moves
 * to the target while shrinking and fading. Through AnimCallback it reports the first arrival, the
 * end of each coin and, when the overlay has no coins left, the end of the burst, after which the
 * overlay is removed. tag carries a caller object back to endCallback.
 */
package com.galravo.video.activity.coin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galravo.video.R;

public class CoinAnimationHelper {
    private Activity activity;
    private FrameLayout layout;
    private AnimCallback callback;
    public Object tag;
    private boolean firstCoinArrived = false;
    /**
     * Timing in milliseconds: interval is the gap between spawns, during is one coin's full
     * animation, and tranDelay is the grow phase before the coin flies.
     */
    private static int interval = 100;
    private static int during = 500;
    private static int tranDelay = 200;
    /**
     * The spawn runnable runs once for each value of current from 0 to num, so 6 coins are
     * spawned, spread over 500 ms.
     */
    private static int num = 5;
    private int current = 0;

    interface AnimCallback {
        void completeCallback(View v);

        void whenFirstCoinArriveCallback();

        void endCallback(CoinAnimationHelper helper);
    }

    private CoinAnimationHelper(Activity activity) {
        this.activity = activity;
        // The overlay is attached at once. play re-attaches it only after playEnd has detached it,
        // so one instance can be replayed.
        layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.TRANSPARENT);
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }


    public static CoinAnimationHelper newInstance(Activity activity) {
        return new CoinAnimationHelper(activity);
    }

    public void play(final Point fromPoint, final Point toPoint, Object tag) {
        this.tag = tag;
        play(fromPoint, toPoint);
    }

    public void play(final Point fromPoint, final Point toPoint) {
        // Reset here so that each burst reports its first arrival again.
        firstCoinArrived = false;
        if (layout.getParent() == null) {
            activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim(fromPoint, toPoint);
                if (current < num) {
                    handler.postDelayed(this, interval);
                    current++;
                } else
                    current = 0;
            }
        }, 0);
    }

    private View initAnimView() {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.icon_coin);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The coin starts at the overlay's top-left, so the translate deltas below act as
        // positions in overlay coordinates.
        layout.addView(imageView, layoutParams);
        return imageView;
    }

    private void startAnim(final Point fromPoint, final Point toPoint) {
        final View view = initAnimView();
        //首先定义一个动画集合
        AnimationSet set = new AnimationSet(true);

        ScaleAnimation scaleAnimationBig = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationBig.setDuration(tranDelay);
        set.addAnimation(scaleAnimationBig);

        ScaleAnimation scaleAnimationSmall = new ScaleAnimation(1.2f, 0.8f, 1.2f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // After the 200 ms grow, the coin shrinks from 1.2 to 0.8 over the remaining 300 ms. The
        // move and fade share the same offset and duration.
        scaleAnimationSmall.setDuration(during - tranDelay);
        scaleAnimationSmall.setStartOffset(tranDelay);
        set.addAnimation(scaleAnimationSmall);

        TranslateAnimation translateAnimation = new TranslateAnimation(fromPoint.x, toPoint.x,
                fromPoint.y, toPoint.y);
        translateAnimation.setDuration(during - tranDelay);
        translateAnimation.setStartOffset(tranDelay);
        set.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
        alphaAnimation.setDuration(during - tranDelay);
        alphaAnimation.setStartOffset(tranDelay);
        set.addAnimation(alphaAnimation);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!firstCoinArrived) {
                    // Only the first coin schedules this, `during` ms after its start, which is
                    // when that coin's animation ends.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.whenFirstCoinArriveCallback();
                            }
                        }
                    }, during);
                    firstCoinArrived = true;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //每个动画结束移除一个图片
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup viewGroup = (ViewGroup) view.getParent();
                        viewGroup.removeView(view);
                        if (callback != null) {
                            callback.completeCallback(view);
                        }
                        // The burst ends when no coin views remain in the overlay.
                        if (viewGroup.getChildCount() == 0) {
                            playEnd();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }

    private void playEnd() {
        if (callback != null) {
            // Called before the overlay is detached, while helper.tag still refers to the caller's
            // view.
            callback.endCallback(this);
        }
        ViewGroup viewGroup = (ViewGroup) layout.getParent();
        viewGroup.removeView(layout);
    }

    public void setAnimCallback(AnimCallback callback) {
        this.callback = callback;
    }
}
