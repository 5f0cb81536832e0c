/*
 * Shows a three-tab coin screen (earn, exchange, detail) in a ViewPager and runs the flow for
 * claiming a task reward. earnCoin sends the request; on success it updates the earn fragment and
 * starts a CoinAnimationHelper burst that flies coins from the task's icon to the total counter.
 * The activity is the helper's callback: it counts the total up when the first coin lands, pulses
 * the counter as each coin ends, and re-enables the tapped view at the end. Flags set in onResume
 * and earnCoin make the exchange and detail lists reload only when their tabs are next selected.
 */
package com.galravo.video.activity.coin;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.adapter.coin.CoinPageAdapter;
import com.galravo.video.fragment.coin.CoinDetailFragment;
import com.galravo.video.fragment.coin.EarnCoinFragment;
import com.galravo.video.fragment.coin.ExchangeCoinFragment;
import com.galravo.video.fragment.coin.ListFragment;
import com.galravo.video.model.coin.EarnCoinResultModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.BusinessLogicUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.widget.NumTextView;
import com.galravo.video.widget.tab.SlidingTabLayout;

public class CoinActivity extends BaseActivity implements CoinAnimationHelper.AnimCallback {
    protected SlidingTabLayout slidingTabLayout;
    protected ViewPager coinViewPager;
    private int currentItem;
    /**
     * True from onCreate until the first onResume, so that resume skips the list refreshes.
     */
    private boolean isCreate = false;
    private ListFragment[] fragments;
    private boolean needRefreshDetial;
    private boolean needRefreshExchange;
    private boolean isEarnCoin;
    private NumTextView numTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);
        isCreate = true;
        initView();
        // Array order must match the tab positions 0 to 2, because the page listener and onResume
        // index fragments by page position.
        fragments = new ListFragment[3];
        fragments[0] = new EarnCoinFragment();
        fragments[1] = new ExchangeCoinFragment();
        fragments[2] = new CoinDetailFragment();

        // A limit of 3 keeps all three fragments alive, so their refresh methods can be called
        // while they are off screen.
        coinViewPager.setOffscreenPageLimit(3);
        coinViewPager.setAdapter(new CoinPageAdapter(getSupportFragmentManager(), fragments));
        slidingTabLayout.setViewPager(coinViewPager);
        coinViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //0:赚金币;1:兑换金币;2:金币明细;
                //先刷新几个Fragment里面的列表数据
                if (position == 1 && currentItem != position && needRefreshExchange) {
                    fragments[1].onListViewRefresh();
                    needRefreshExchange = false;
                }

                if (position == 2 && currentItem != position && needRefreshDetial) {
                    fragments[2].onListViewRefresh();
                    needRefreshDetial = false;
                } else if (isEarnCoin) {
                    fragments[2].onListViewRefreshShowProgressBar();
                    isEarnCoin = false;
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes, the earn page and the visible page reload at once. The other two tabs
        // are flagged to reload lazily when selected.
        if (!isCreate) {
            currentItem = coinViewPager.getCurrentItem();
            //当前赚金币页刷新
            fragments[0].onListViewRefresh();

            if (currentItem != 0) {
                fragments[currentItem].onListViewRefresh();
            }
            needRefreshDetial = true;
            needRefreshExchange = true;
        } else {
            isCreate = false;
            needRefreshDetial = false;
            needRefreshExchange = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setNaviHeadTitle("我的叮当币");
        setNaviRightButton("使用规则 ");

        numTextView = (NumTextView) findViewById(R.id.myCoinView);
        FontManager.getInstance().setTypeface(numTextView);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        coinViewPager = (ViewPager) findViewById(R.id.coin_viewPager);
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        //entry 使用规则
        IntentUtils.entryWebViewActivity(this, "使用引导", "http://m.app.example/act/up?tplpath=userules20160802", false);
    }

    /**
     * 从0滚动显示金币总数
     */
    public void refreshHeader(int totalPrice) {
        // The counter runs from 0 up to the total; 1500 is passed as the duration argument.
        numTextView.setNum(0, totalPrice, 1500);
    }

    /**
     * The view is disabled while the request runs and the animation starts with the server total
     * on success; on error the view is enabled again and a toast is shown.
     */
    public void earnCoin(View view, String taskId, final int position) {
        RequestHelper.earnCoin(taskId, new HttpCallback<EarnCoinResultModel>() {

            @Override
            public void onError(HttpException e) {
                view.setEnabled(true);
                Toast.makeText(CoinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(EarnCoinResultModel e) {
                // Marks the shared gold and coupon state as changed, so other screens can react to
                // the new balance.
                BusinessLogicUtils.setGoldOrCouponChanged(true);
                EarnCoinFragment earnCoinFragment = (EarnCoinFragment) fragments[0];
                earnCoinFragment.refreshUI(e, position);
                // Makes the next page change reload the detail list, which now has a new entry.
                isEarnCoin = true;
                // startAnim disables the view again. It is enabled only in endCallback, after the
                // last coin has gone.
                startAnim(view, e.totalCoin);
            }
        }, this);
        // Runs right after the request is issued and before its callbacks, which prevents a second
        // tap on the same task.
        view.setEnabled(false);
    }

    private int statueHeight;
    private Point numViewPoint;
    private int totalReward;

    private void startAnim(View v, int total) {
        v.setEnabled(false);
        totalReward = total;
        // Zero means the height has not been read yet, so it is measured once and reused on later
        // rewards.
        if (statueHeight == 0) {
            statueHeight = DisplayUtils.getStatusHeight(this);

        }

        // Requires the tapped view to sit two levels inside a LinearLayout that contains the coin
        // icon; any other layout fails the cast or lookup.
        ImageView imageView = (ImageView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.im_icon_coin);

        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        int[] l = new int[2];
        numTextView.getLocationOnScreen(l);
        numViewPoint = new Point(l[0], l[1]);
        // Coins are drawn in an overlay added as content, so screen y values are shifted up by the
        // status bar height. For example, counter at screen (40, 300), 200 by 60, status bar 50:
        // target is (40 + 100 − 10, 300 − 50 + 20) = (130, 270).
        numViewPoint.y -= statueHeight;
        Rect rect = new Rect();
        numTextView.getDrawingRect(rect);
        numViewPoint.x += (rect.right / 2 - 10);
        numViewPoint.y += rect.bottom / 3;
        Point originPoint = new Point(location[0], location[1]);
        originPoint.y -= statueHeight;
        //开启动画帮助类
        CoinAnimationHelper animHelper = CoinAnimationHelper.newInstance(this);

        animHelper.play(originPoint, numViewPoint, v);
        // This can follow play because the first coin is posted to the Handler, not run inline, so
        // the callback is set before any listener fires.
        animHelper.setAnimCallback(this);
    }


    @Override
        public void completeCallback(View v) {
        // Pulses the counter to 105% in 50 ms and back in the next 50 ms, about its centre, once
        // for each coin that ends.
        AnimationSet set = new AnimationSet(true);
        float scale=1.05f;
        ScaleAnimation scaleAnimationBig = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationBig.setDuration(50);
        set.addAnimation(scaleAnimationBig);

        ScaleAnimation scaleAnimationSmall = new ScaleAnimation(scale, 1f, scale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationSmall.setDuration(50);
        scaleAnimationSmall.setStartOffset(50);
        set.addAnimation(scaleAnimationSmall);
        numTextView.startAnimation(set);
    }

    @Override
    public void whenFirstCoinArriveCallback() {
        // Runs when the first coin lands and counts the counter from its current value to the
        // server total.
        numTextView.setNumTo(totalReward, 800);
    }

    @Override
    public void endCallback(CoinAnimationHelper helper) {
        ((View) helper.tag).setEnabled(true);
    }
}
