/*
 * Fills the top section of a teacher's page from a TeacherDetailVO: avatar, blurred background,
 * name with a gender icon, fan count and teaching years. setData() drives all of it and stores the
 * avatar URL, which the avatar click handler reads to open a photo viewer. Images load
 * asynchronously through ImageLoader, so the section's solid colour can change when the background
 * bitmap arrives. Because of the casts, the host context must be both a FragmentActivity and a
 * BaseActivity.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.teacher.TeacherDetailVO;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * 教师主页顶部View
 */
public class TeacherHomePageTopView extends LinearLayout{
	private RelativeLayout rlTop;
	private ImageView ivHeadBackGround;
	private ShapeImageView ivHead;
	private SexView sexView;
	private TextView tvFans;
	private TextView tvSeniority;
	/**
	 * Set only when setData() sees a non-empty headPic; the avatar click handler reads it.
	 */
	private String imageUrl;

	public TeacherHomePageTopView(Context context) {
		super(context);
		init(context);
	}

	public TeacherHomePageTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TeacherHomePageTopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public TeacherHomePageTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_teacherdetailtopview, this);
		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		ivHeadBackGround = (ImageView) findViewById(R.id.ivHeadBackGround);
		ivHead = (ShapeImageView) findViewById(R.id.ivHead);
		sexView = (SexView) findViewById(R.id.sexView);
		tvFans = (TextView) findViewById(R.id.tvFans);
		tvSeniority = (TextView) findViewById(R.id.tvSeniority);
		ivHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before any URL is known, the viewer is opened with an empty list.
				ArrayList<String> imageList = new ArrayList<>();
				if (!StringUtils.isEmpty(imageUrl)){
					imageList.add(imageUrl);
				}
				IntentUtils.entryPhotoViewActivity(((BaseActivity) getContext()), imageList, 1, 0);
			}
		});
	}
	
	public void setData(TeacherDetailVO response){
		// A null response leaves every view untouched.
		if(response != null){
			if(!StringUtils.isEmpty(response.headPic)){
				imageUrl = response.headPic;
				// The avatar is requested as a square of 70dp converted to pixels, and the bitmap
				// is set only when the load calls back.
				ImageLoader.load((FragmentActivity) getContext(), R.drawable.default_avatar_new, StringUtils.replaceURL(response.headPic, DisplayUtils.dip2px(70), DisplayUtils.dip2px(70)),new ImageLoadCallback() {
					@Override
					public void handler(Bitmap bitmap) {
						ivHead.setImageBitmap(bitmap);
					}
				});
				// The background URL asks for a cropped, blurred version of the same avatar, sized
				// screen width by 226dp, with 50 and 100 passed on to StringUtils.
				String headBackgroundUrl = StringUtils.getQiNiuCropAndBlurImageUrl(response.headPic, DisplayUtils
						.getScreenWidth((FragmentActivity) getContext()),
						DisplayUtils.dip2px(226), 50, 100);
				//默认高斯图
				ImageLoader.load(
						(FragmentActivity) getContext(),
						R.drawable.moren,
						headBackgroundUrl,
						new ImageLoadCallback() {
							@Override
							public void handler(Bitmap bitmap) {
								ivHeadBackGround.setImageBitmap(bitmap);
								// Once the blurred bitmap is set, the section's solid background
								// is cleared to colour 0 (fully transparent), so only the image
								// shows behind it.
								rlTop.setBackgroundColor(0);
							}
						});
			}else{
				// Without a picture, the background image is cleared and the section falls back to
				// a solid colour.
				ivHeadBackGround.setImageResource(R.color.transparent);
				rlTop.setBackgroundColor(getContext().getResources().getColor(R.color.color_464965));
			}
			sexView.setName(response.teacherName);
			// gender 1 and 2 pick the two icons; any other value passes -1 to SexView.
			if(response.gender == 1){
				sexView.setSex(R.drawable.man);
			}else if(response.gender == 2){
				sexView.setSex(R.drawable.women);
			}else{
				sexView.setSex(-1);
			}
			resetFans(response.fansCount);
			tvSeniority.setText("教龄 "+response.seniority);
		}
	}
	
	/**
	 * Public so the fan count can be rewritten alone, without calling setData() again.
	 */
	public void resetFans(int count){
		tvFans.setText("粉丝 "+count);
	}
}
