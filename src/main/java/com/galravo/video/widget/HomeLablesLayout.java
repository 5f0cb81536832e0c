/*
 * Horizontal row of up to four label text views, filled from a comma-separated string. Each label
 * is capped at a quarter of the screen width minus 20 dp, computed once at inflation. setData
 * hides all four views, then shows one view per entry in order and drops entries after the fourth.
 * The first view gets a separate background when its text is the recorded label.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.StringUtils;

/**
 * @描述: 首页，选课中心，搜索结果列表item的view，课程标签
 */

public class HomeLablesLayout extends LinearLayout {

    private TextView tvLable1;
    private TextView tvLable2;
    private TextView tvLable3;
    private TextView tvLable4;

    public HomeLablesLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeLablesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeLablesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeLablesLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_lableslayout,this);

        // For example, on a 1080 px wide screen where 20 dp converts to 60 px, each label is
        // capped at (1080 - 60) / 4 = 255 px.
        int totalWidth=AppInfoUtils.getScreenWidth(getContext())- DisplayUtils.dip2px(20);
        tvLable1 = (TextView) findViewById(R.id.tvLable1);
        tvLable2 = (TextView) findViewById(R.id.tvLable2);
        tvLable3 = (TextView) findViewById(R.id.tvLable3);
        tvLable4 = (TextView) findViewById(R.id.tvLable4);
        tvLable1.setMaxWidth(totalWidth/4);
        tvLable2.setMaxWidth(totalWidth/4);
        tvLable3.setMaxWidth(totalWidth/4);
        tvLable4.setMaxWidth(totalWidth/4);
    }

    public void setData(String lables){
        // Hiding everything first keeps labels from an earlier call from staying visible when the
        // new list is shorter or empty.
        setTvGone();
        if(!StringUtils.isEmpty(lables)){
            String[] array;
            // Without a comma the whole string is one label. String.split drops trailing empty
            // strings, so "a,b," gives two entries, but ",a" keeps an empty first entry that is
            // still shown.
            if(lables.contains(","))
                array=lables.split(",");
            else
                array=new String[]{lables};

            if(array==null || array.length<=0)
                return;

            int size=array.length;
            // Entries after the fourth are ignored.
            if(size>4)
                size=4;

            for(int i=0;i<size;i++){
                if(i == 0){
                    // Only the first slot changes its background: the recorded label gets one
                    // style and any other text gets another.
                    if ("录播".equals(array[i]))
                        tvLable1.setBackgroundResource(R.drawable.bg_lable2);
                    else
                        tvLable1.setBackgroundResource(R.drawable.bg_lable3);
                    tvLable1.setText(array[i]);
                    tvLable1.setVisibility(VISIBLE);
                }else if(i == 1) {
                    tvLable2.setText(array[i]);
                    tvLable2.setVisibility(VISIBLE);
                }else if(i == 2){
                    tvLable3.setText(array[i]);
                    tvLable3.setVisibility(VISIBLE);
                }else if(i == 3){
                    tvLable4.setText(array[i]);
                    tvLable4.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Public, so callers can also clear the row without supplying new labels.
     */
    public void setTvGone(){
        tvLable1.setVisibility(GONE);
        tvLable2.setVisibility(GONE);
        tvLable3.setVisibility(GONE);
        tvLable4.setVisibility(GONE);
    }
}
