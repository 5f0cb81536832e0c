/*
 * Screen for a course that has not started: a cover sized to 4:3 of the screen width, the shared
 * bottom panel, and a reason line shown only for product status 3.
 */
package com.galravo.video.fragment.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.course.StudioProductInfoModel;
import com.galravo.video.utils.DisplayUtils;

public class CourseInfoUnStartFragment extends BaseCourseInfoFragment
{
    private TextView mReasonTxt;
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_courseinfounstart;
    }

    @Override
    public void initView(View v)
    {
        super.initView(v);
        int screenWidth = DisplayUtils.getScreenWidth(ba);
        int height = screenWidth * 3 / 4;
        mReasonTxt = (TextView)v.findViewById(R.id.tvReason);

        ImageView ivCrop = (ImageView)v.findViewById(R.id.ivCrop);
        // The cast requires ivCrop's parent to be a LinearLayout. Only the height changes; the
        // width stays as the layout sets it.
        LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)ivCrop.getLayoutParams();
        lp.height = height;
        ivCrop.setLayoutParams(lp);
        setHeadBackGround(ivCrop,mProductModel.cover,false,screenWidth,height);
        if (infoModel!=null)
        {
            courseInfoResponse(infoModel);
            setHeadBackGround(ivCrop,infoModel.course.coverPic,false,screenWidth,height);
        }
    }

    public void courseInfoResponse(StudioProductInfoModel response)
    {
        refreshBottom(response);
        // The reason line is visible only when a response, a product model and status 3 are all
        // present; in every other case it is gone.
        if (response!=null&&mProductModel!=null&&mProductModel.status==3)
        {
            mReasonTxt.setVisibility(View.VISIBLE);
        }
        else
            mReasonTxt.setVisibility(View.GONE);
    }
}
