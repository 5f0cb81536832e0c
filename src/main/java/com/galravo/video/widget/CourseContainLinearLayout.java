/*
 * Fills a vertical list with one inflated course row per module: an image, a title, an intro and a
 * participant or sign-up count. Clicking a row records a tracking event for two particular links
 * and opens the module link with extra query parameters added. The isHome, subjectId and
 * subjectName setters are read when a row is clicked, not while rows are built, so later calls
 * still change where clicks go.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.activity.home.v150.ModuleVO;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;

import java.util.ArrayList;

/**
 * 自适应直播课和明星课布局
 * 
 */
public class CourseContainLinearLayout extends LinearLayout {
	
	private boolean isHome = false;//是否是首页过来的请求
	private String subjectId;
	private String subjectName;

	public void setIsHome(boolean ishome) {
		this.isHome = ishome;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public CourseContainLinearLayout(Context context) {
		super(context);
	}

	public CourseContainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CourseContainLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CourseContainLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * A null context leaves the existing rows in place. Otherwise all rows are rebuilt, and a null
	 * or empty list leaves the layout empty. The context is cast to FragmentActivity for image
	 * loading and to BaseActivity on click.
	 */
	public void setData(final Context context, ArrayList<ModuleVO> modules) {
		if (context != null) {
			removeAllViews();
			if (modules != null && modules.size() > 0) {
				for (int i = 0; i < modules.size(); i++) {
					final ModuleVO moduleVO = modules.get(i);
					View view = LayoutInflater.from(context).inflate(
							R.layout.layout_v150home_liveorstudiocourse, null);

					RelativeLayout rlMain = (RelativeLayout) view
							.findViewById(R.id.rlMain);
					final RoundCornerImageView imageView = (RoundCornerImageView) view
							.findViewById(R.id.imageRiv);

					// The image URL is rewritten for a 105dp square in pixels before loading, with
					// a default drawable as placeholder.
					String url = StringUtils.replaceURL(moduleVO.imageUrl,
							DisplayUtils.dip2px(105), DisplayUtils.dip2px(105));

					ImageLoader.load((FragmentActivity) context,
							R.drawable.course_moren, url,
							new ImageLoadCallback() {
								@Override
								public void handler(Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
								}
							});

					TextView tvTitle = (TextView) view
							.findViewById(R.id.tvTitle);

					tvTitle.setText(moduleVO.title);

					TextView tvIntro = (TextView) view
							.findViewById(R.id.tvIntro);
					tvIntro.setText(moduleVO.intro);

					TextView tvBuyCount = (TextView) view
							.findViewById(R.id.tvBuyCount);

					String count = moduleVO.orderCount + ""; //订单数或者报名数
					// Counts above 100000 are shown in units of ten thousand: 150000 gives "15"
					// plus the unit, while 123456 gives "12.3456" plus the unit from float
					// division. Exactly 100000 stays as digits.
					if (moduleVO.orderCount > 100000) {
						if (moduleVO.orderCount % 10000 == 0) {
							count = moduleVO.orderCount / 10000 + "万";
						} else {
							count = moduleVO.orderCount * 1f / 10000 + "万";
						}
					}

					String text = "";
					if (moduleVO.type == 1) {
						text = count + "人已参加";
					} else {
						text = count + "人已报名";
					}

					// The colour covers everything except the last four characters, which is the
					// count part, because both suffixes are four characters long.
					StringUtils.setTextWithDiffrentColor(tvBuyCount, text, 0,
							text.length() - 4, context.getResources()
									.getColor(R.color.color_pay_count));

					rlMain.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Only these two exact link values send tracking events; any other
							// link opens with no event.
							if("ddkt://galravo.com/studioHome".equals(moduleVO.link)){//直播间
								UserTrack.onEvent(context, "main", "bigclass");
							}else if("ddkt://galravo.com/classCourseTeacherList".equals(moduleVO.link)){
								UserTrack.onEvent(context, "main", "famous");
							}
							
							
							String home;
							if(isHome){
								//是首页
								home = "1";
							}else{
								home = "0";
							}
							
							String link = moduleVO.link;
							// Home rows add only KEYISHOME; other rows also add subjectId and
							// subjectName. The separator depends on whether a query string exists,
							// so "x" becomes "x?KEYISHOME=1" and "x?a=b" becomes
							// "x?a=b&KEYISHOME=1".
							if(isHome){//首页
							    if(link.contains("?")){
									link = link + "&KEYISHOME="+home;
								}else{
									link = link + "?KEYISHOME="+home;
								}
							} else {
							    if(link.contains("?")){
			                        link = link + "&KEYISHOME="+home +
			                        		"&subjectId="+subjectId+"&subjectName="+subjectName;
			                    }else{
			                        link = link + "?subjectId="+subjectId + "&KEYISHOME="+home+ "&subjectName="+subjectName;
			                    }
							}
                            // Navigation is handed to SchemeManager with the built link and the
                            // context cast to BaseActivity.
                            SchemeManager.startActivity((BaseActivity)context, link);
						}
					});

					addView(view);
				}
			}

		}
	}

}
