/*
 * Grid adapter for picking class time slots: each cell shows a slot's start and end time and a
 * check icon when the slot is found in mSelectTimeItemVOs. getView inflates item_grid_selecttime
 * only for a new cell, keeps an AboutClassHolder as the view's tag and rebinds through it on
 * reuse. The selection list is set from outside and only read here, so the grid has to be redrawn
 * after it changes for the icons to follow.
 */
package com.galravo.video.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.course.TimeItemVO;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * 选课时间段选择适配器
 *
 */

public class AboutClassAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TimeItemVO> mTimeItemVos;
    /**
     * Public and filled by the caller; null or empty means no cell is checked.
     */
    public ArrayList<TimeItemVO> mSelectTimeItemVOs;
    public AboutClassAdapter(Context c, ArrayList<TimeItemVO> mTimeItemVos) {
        mContext=c;
        this.mTimeItemVos=mTimeItemVos;

    }

    @Override
    public int getCount() {
        return mTimeItemVos.size();
    }

    @Override
    public Object getItem(int i) {
        return mTimeItemVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AboutClassHolder holder=null;
        if(view==null){
            holder=new AboutClassHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.item_grid_selecttime,null);
            holder.tvBeginTime= (TextView) view.findViewById(R.id.tvBeginTime);
            holder.tvEndTime= (TextView) view.findViewById(R.id.tvEndTime);
            holder.ivCheck= (ImageView) view.findViewById(R.id.ivCheck);
            view.setTag(holder);
        }else {
            holder=(AboutClassHolder)view.getTag();
        }
        // Guards the binding against an empty list, although getCount already returns 0 then.
        if(mTimeItemVos!=null&&mTimeItemVos.size()>0){
            TimeItemVO timeItemVO =mTimeItemVos.get(i);
            holder.tvBeginTime.setText(StringUtils.sFormat2(timeItemVO.startTime));
            holder.tvEndTime.setText(StringUtils.sFormat2(timeItemVO.endTime));
            if(isSelect(timeItemVO)){
                holder.ivCheck.setImageResource(R.drawable.choose);
            }else {
                holder.ivCheck.setImageResource(R.drawable.none);
            }

        }
        return view;
    }
    //判断是否选中时间段
    public boolean isSelect(TimeItemVO timeItemVO1){
        boolean isExist=false;
        if(mSelectTimeItemVOs!=null&&mSelectTimeItemVOs.size()>0){

            LogUtils.e("AboutClassActivity"," timeItemVO="+timeItemVO1.date+" "+
                    timeItemVO1.seq+" "+timeItemVO1.startTime+" "+timeItemVO1.endTime);
            for(int i=0;i<mSelectTimeItemVOs.size();i++){
                LogUtils.e("AboutClassActivity"," mSelectTimeItemVOs.get(i)="+mSelectTimeItemVOs.get(i).date+" "+
                        mSelectTimeItemVOs.get(i).seq+" "+mSelectTimeItemVOs.get(i).startTime+" "+mSelectTimeItemVOs.get(i).endTime);

                if(timeItemVO1.date==mSelectTimeItemVOs.get(i).date&&
                        timeItemVO1.endTime==mSelectTimeItemVOs.get(i).endTime&&
                        timeItemVO1.startTime==mSelectTimeItemVOs.get(i).startTime){
                    isExist=true;
                    break;
                }
            }
        }
        return isExist;

    }
    class AboutClassHolder{
        TextView tvBeginTime;
        TextView tvEndTime;
        ImageView ivCheck;
    }
}
