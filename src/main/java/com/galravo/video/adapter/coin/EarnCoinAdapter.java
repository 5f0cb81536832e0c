/*
 * Renders each coin-earning task as a row with its reward, name, detail and an action button whose
 * label, text color, background, enabled flag and badge visibility all come from the task status.
 * Before the click is wired, lineId overwrites taskType on the bean itself, and the click handler
 * later reads that taskType. Clicking a status-1 task may record a share-guide choice in shared
 * preferences, depending on the stored guide flag, then opens the task's action link. Other clicks
 * ask the hosting CoinActivity to claim the reward. Both paths log a tracking event.
 */
package com.galravo.video.adapter.coin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.FontManager;
import com.galravo.video.R;
import com.galravo.video.activity.coin.CoinActivity;
import com.galravo.video.adapter.CommonBaseAdater;
import com.galravo.video.adapter.CommonBaseViewHolder;
import com.galravo.video.model.coin.EarnCoinModel;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.UserTrack;

import java.util.List;

public class EarnCoinAdapter extends CommonBaseAdater<EarnCoinModel.TaskListBean> {

    public EarnCoinAdapter(Context mContext, List<EarnCoinModel.TaskListBean> mDatas) {
        super(mContext, mDatas);
        setResource(R.layout.item_earn_coin);
    }


    @Override
    public void convert(CommonBaseViewHolder holder, final EarnCoinModel.TaskListBean bean, final int position) {
        FontManager.getInstance().setTypeface((TextView) holder.getView(R.id.tt_coin_view));
        // The reward is always prefixed with a plus sign, whatever its value.
        holder.setText(R.id.tt_coin_view, "+" + bean.rewardAmount);
        holder.setText(R.id.tt_title, bean.taskName);
        holder.setText(R.id.tt_detail, bean.taskInfo);

        TextView btnEarn = (TextView) holder.getView(R.id.btn_earn);
        String text;
        Boolean enable;
        int textColor;
        // Every branch assigns text, enabled state and color and also sets the background and
        // badge visibility, so a new status must set all five or the row keeps stale values.
        if (bean.status == 1)//做任务
        {
            text = "做任务";
            enable = true;
            textColor = Color.BLACK;
            btnEarn.setBackgroundResource(R.drawable.huikan);
            holder.getView(R.id.im_pic_earn).setVisibility(View.GONE);
        } else if (bean.status == 2) {//领金币
            text = "领金币";
            enable = true;
            textColor = Color.BLACK;
            btnEarn.setBackgroundResource(R.drawable.ing);
            holder.getView(R.id.im_pic_earn).setVisibility(View.VISIBLE);
        } else if (bean.status == 3) {// 已完成
            text = "已完成";
            enable = false;
            textColor = mContext.getResources().getColor(R.color.color_999999);
            btnEarn.setBackgroundColor(Color.TRANSPARENT);
            holder.getView(R.id.im_pic_earn).setVisibility(View.GONE);
        }else if(bean.status == 4){//已过期
            enable = false;
            text = "已过期";
            textColor = mContext.getResources().getColor(R.color.color_999999);
            btnEarn.setBackgroundColor(Color.TRANSPARENT);
            holder.getView(R.id.im_pic_earn).setVisibility(View.GONE);
        }else{
            enable = false;
            text = "失效";
            textColor = mContext.getResources().getColor(R.color.color_999999);
            btnEarn.setBackgroundColor(Color.TRANSPARENT);
            holder.getView(R.id.im_pic_earn).setVisibility(View.GONE);
        }
        btnEarn.setEnabled(enable);
        btnEarn.setText(text);
        btnEarn.setTextColor(textColor);
        // lineId 1 forces taskType 2, and lineId 2 forces taskType 1. Other lineIds keep the
        // model's taskType. This writes into the list item itself, so the change persists in the
        // adapter's data.
        if (bean.lineId == 1) {//朋友圈
            bean.taskType = 2;
        }
        if (bean.lineId == 2) {//微信好友
            bean.taskType = 1;
        }
        // Copied into a final local so the anonymous listener can read it. The bean and position
        // parameters are already final.
        final int taskId = bean.taskId;
        btnEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 1 opens the action link. Every other click takes the claim branch, which
                // casts the context to CoinActivity and passes the view, the taskId as a string
                // and the row position. Statuses other than 1 and 2 disable the button, so in
                // practice only status 2 reaches the claim branch.
                if (bean.status == 1) {//做任务
                    // The stored guide flag limits which share-guide value is written. Flag 0
                    // writes 2 or 1 to match the taskType, flag 1 writes only 2, flag 2 writes
                    // only 1, and other flags write nothing. For example, flag 1 with taskType 1
                    // stores nothing but still opens the link.
                    int status = SharePreferencesUtils.getInt("KEY_IS_SHOW_GUIDE");
                    if (status == 0) {
                        if (bean.taskType == 2) {//朋友圈
                            SharePreferencesUtils.insertInt("KEY_COIN_SHARE_GUIDE", 2);
                        } else if (bean.taskType == 1) {//微信好友
                            SharePreferencesUtils.insertInt("KEY_COIN_SHARE_GUIDE", 1);

                        }
                    } else if (status == 1) {
                        if (bean.taskType == 2) {//朋友圈
                            SharePreferencesUtils.insertInt("KEY_COIN_SHARE_GUIDE", 2);
                        }
                    } else if (status == 2) {
                        if (bean.taskType == 1) {//微信好友
                            SharePreferencesUtils.insertInt("KEY_COIN_SHARE_GUIDE", 1);
                        }
                    }
                    // Requires the context to be a BaseActivity, or the cast throws.
                    SchemeManager.startActivity((BaseActivity) mContext, bean.actionLink);
                    UserTrack.onEvent(mContext,"coin","finish");
                } else {
                    //领金币
                    ((CoinActivity) mContext).earnCoin(view,String.valueOf(taskId),position);
                    UserTrack.onEvent(mContext,"coin","add");
                }
            }
        });
    }
}
