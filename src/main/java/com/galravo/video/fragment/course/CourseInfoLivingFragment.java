/*
 * Screen for a course that is live now. It sizes a 4:3 cover, then plays an animated live icon
 * that opens the live video activity with the course id and the product id. The animation starts
 * in initView and stops or restarts with onPause and onResume. courseInfoResponse fills the bottom
 * panel and records the product id taken from the course.
 */
package com.galravo.video.fragment.course;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galravo.video.R;
import com.galravo.video.model.course.StudioProductInfoModel;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;

public class CourseInfoLivingFragment extends BaseCourseInfoFragment
{
    private AnimationDrawable mAnimationDrawable;
    /**
     * Stays 0 until courseInfoResponse receives a course, so a tap before then passes 0.
     */
    private long mProductId = 0;
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_courseinfoliving;
    }

    @Override
    public void initView(View v)
    {
        super.initView(v);
        int screenWidth = DisplayUtils.getScreenWidth(ba);
        int height = screenWidth * 3 / 4;
        FrameLayout layout = (FrameLayout) v.findViewById(R.id.headFL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
        layout.setLayoutParams(lp);
        ImageView cropImageImg = (ImageView) v.findViewById(R.id.ivImage);
        setHeadBackGround(cropImageImg,mProductModel.cover,false,screenWidth,height);
        ImageView ivLiving = (ImageView)v.findViewById(R.id.ivLiving);
        ivLiving.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The (int) casts keep only the low 32 bits of each long id.
                IntentUtils.entryLifeVideoActivity(ba,(int) mProductModel.courseId,(int)mProductId,1);
            }
        });
        // The icon's drawable must be an AnimationDrawable, or this cast throws.
        mAnimationDrawable = (AnimationDrawable)ivLiving.getDrawable();
        mAnimationDrawable.start();
        if (infoModel!=null)
        {
            courseInfoResponse(infoModel);
            setHeadBackGround(cropImageImg,infoModel.course.coverPic,false,screenWidth,height);
        }
    }

    @Override
    public void onResume()
    {
        if (mAnimationDrawable != null)
            mAnimationDrawable.start();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        if (mAnimationDrawable != null)
            mAnimationDrawable.stop();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Released here; onResume and onPause both check for null.
        mAnimationDrawable = null;
        super.onDestroy();
    }

    public void courseInfoResponse(StudioProductInfoModel response)
    {
        refreshBottom(response);
        if (response!=null&&response.course!=null)
        {
            mProductId = response.course.productId;
        }
    }
}
