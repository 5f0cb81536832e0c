/*
 * Shared base for the course info screens. initView reads the ProductModel from the host
 * activity's intent, titles the navigation bar and looks up the optional bottom-panel text views.
 * refreshBottom then fills those views from a StudioProductInfoModel. setStudioInfoModel only
 * stores a model, which subclasses apply in their own initView. setHeadBackGround turns a cover
 * URL into a resized or blurred URL and loads it into an ImageView asynchronously.
 */
package com.galravo.video.fragment.course;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseFragment;
import com.galravo.video.R;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.course.StudioProductInfoModel;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

public abstract class BaseCourseInfoFragment extends BaseFragment
{
    protected TextView mTitleTxt;
    protected TextView mStarTimeTxt;
    protected TextView mTeacherNameTxt;
    protected TextView mInfoTxt;
    /**
     * Read from the intent in initView; subclasses dereference it without null checks.
     */
    protected ProductModel mProductModel;
    /**
     * May be set before the view exists; subclasses check it at the end of their initView and
     * apply it then.
     */
    protected StudioProductInfoModel infoModel;

    @Override
    public void initView(View v)
    {
        // Precondition: the intent must carry a "productModel" extra, because its title is
        // dereferenced on the next line.
        mProductModel = (ProductModel) ba.getIntent().getSerializableExtra("productModel");
        setNaviHeadTitle(mProductModel.title);
        RelativeLayout rlBottom = (RelativeLayout) v.findViewById(R.id.rlBottom);
        // A subclass layout may have no bottom panel; these fields then stay null, and
        // refreshBottom checks each one before use.
        if (rlBottom!=null)
        {
            mTitleTxt = (TextView) rlBottom.findViewById(R.id.tvCourseTitle);
            mStarTimeTxt = (TextView) rlBottom.findViewById(R.id.tvStartTime);
            mTeacherNameTxt = (TextView) rlBottom.findViewById(R.id.tvTeacherName);
            mInfoTxt = (TextView) rlBottom.findViewById(R.id.tvInfo);
        }
    }

    /**
     * Only stores the model and retitles the bar from the course title; a null argument or a null
     * course throws here.
     */
    public void setStudioInfoModel(StudioProductInfoModel infoModel)
    {
        this.infoModel = infoModel;
        setNaviHeadTitle(infoModel.course.title);
    }

    /**
     * A null cropurl loads nothing and leaves the ImageView as it was. isBlur picks the
     * crop-and-blur URL builder over the plain resize.
     */
    public void setHeadBackGround(final ImageView imageView, String cropurl,boolean isBlur,int screenWidth,int height)
    {
        if (cropurl != null)
        {
            String url = null;
            if (isBlur)
            {
                url = StringUtils.getQiNiuCropAndBlurImageUrl(cropurl,screenWidth,height,50,100);
                LogUtils.e("BaseCourseInfoFragment"," setHeadBackGround url="+url);
            }
            else
            {
                url = StringUtils.replaceURL(cropurl,screenWidth,height);
            }
            // default_avatar is the placeholder resource; the callback sets whatever bitmap
            // arrives, so a later call on the same view may be overwritten by an earlier, slower
            // load.
            ImageLoader.load(ba,R.drawable.default_avatar,url, new ImageLoadCallback()
            {
                @Override
                public void handler(Bitmap bitmap)
                {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    public void refreshBottom(StudioProductInfoModel response)
    {
        if (response!=null&&response.course!=null)
        {
            if (mTitleTxt != null)
                mTitleTxt.setText(response.course.title);
            if (mStarTimeTxt != null)
            {
                // Formats the start time as month, day and 24-hour time, for example 3月5日 09:05.
                String time = DateUtils.getStringByFormat(response.course.startTime, "M月d日 HH:mm");
                // Status 3 shows the bare time; any other status, or a missing product model,
                // appends the suffix.
                if (mProductModel!=null&&mProductModel.status==3)
                    mStarTimeTxt.setText(time);
                else
                    mStarTimeTxt.setText(time + " 开讲");
            }

            if (mTeacherNameTxt != null)
            {
                String teacherName = "";
                // Names are joined with two spaces, so ["A","B","C"] gives "A  B  C". A null or
                // empty list leaves "" and clears the view.
                if (response.teacherList != null&&response.teacherList.size()>0)
                {
                    for (int i = 0; i < response.teacherList.size(); i++)
                    {
                        if (i==0)
                            teacherName = response.teacherList.get(i).teacherName;
                        else
                            teacherName = teacherName + "  " + response.teacherList.get(i).teacherName;
                    }
                }
                mTeacherNameTxt.setText(teacherName);
            }
            if (mInfoTxt != null)
            {
                mInfoTxt.setText(response.course.info);
            }
        }
    }
}
