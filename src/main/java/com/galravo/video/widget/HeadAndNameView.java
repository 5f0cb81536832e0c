/*
 * Shows a teacher avatar next to a shortened name, and can open that teacher's home page when
 * tapped. init inflates the layout into this view and attaches one click listener. The listener
 * reads teacherNo and isClick only at tap time, so setTeacherNo and setMyClick can be called in
 * any order, before or after binding. setHeadPic always puts back the default avatar before it
 * tries a remote load.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;

/**
 * @描述: 头像和名字
 */

public class HeadAndNameView extends LinearLayout {

    private ImageView ivHead;
    private TextView tvTeacherName;
    private String teacherNo;
    /**
     * Off by default, so taps do nothing until setMyClick(true) is called.
     */
    private boolean isClick = false;

    public HeadAndNameView(Context context) {
        super(context);
        init(context);
    }

    public HeadAndNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadAndNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadAndNameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        // With this as the root, inflate attaches the layout and returns this view itself, so the
        // listener below covers the whole widget.
        View view=LayoutInflater.from(context).inflate(R.layout.item_layout_headandname,this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvTeacherName = (TextView) findViewById(R.id.tvTeacherName);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClick && !StringUtils.isEmpty(teacherNo))
                    IntentUtils.entryTeacherHomePageActivity((BaseActivity) getContext(), teacherNo);
            }
        });
    }

    public void setTeacherNo(String teacherNo){
        this.teacherNo=teacherNo;
    }

    public void setHeadPic(boolean isCanLoadingImg,String headPic){
        // Resetting first stops a reused view from keeping an earlier picture when the new load is
        // skipped or still pending.
        ivHead.setImageResource(R.drawable.default_avatar_new);
        if(StringUtils.isEmpty(headPic) || !isCanLoadingImg)
            return;
        // The URL is rewritten for a 31 dp square, converted to pixels, and the default avatar
        // stays as the placeholder.
        ImageLoader.loadNoAnimate((BaseActivity) getContext(),ivHead,R.drawable.default_avatar_new, StringUtils.replaceURL(headPic, DisplayUtils.dip2px(31), DisplayUtils.dip2px(31)));
    }

    public void setName(String name){
        String tempName=name;
        // Names longer than four characters are cut to their first four, so a six-character name
        // shows only its first four; shorter or empty names pass through unchanged.
        if(!StringUtils.isEmpty(name) && name.length()>4){
            tempName=name.substring(0,4);
        }
        tvTeacherName.setText(tempName);
    }

    public void setMyClick(boolean click){
        isClick=click;
    }
}
