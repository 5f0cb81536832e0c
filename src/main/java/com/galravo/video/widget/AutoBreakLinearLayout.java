/*
 * Lays child views out left to right and wraps to a new row when the next child would pass the
 * right padding edge. It also builds its own comma-separated text labels in one of several styles.
 * onMeasure and onLayout run the same placement walk, so their wrap rules and the two spacing
 * fields must stay in step or measured height and drawn positions will differ. setData clears or
 * reuses children and fills them from a label string, and getLableTextView styles each new label
 * TextView by type.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.StringUtils;

/**
 * 自适应换行的LinearLayout
 * 类型:直播课详情(type=0),首页banner(type=1),首页学段(type=2),首页学科(type=3),名师列表(type=4)
 */
public class AutoBreakLinearLayout extends LinearLayout{
	/**
	 * The type constants choose label styling in setData and getLableTextView; TYPE_GRADE and
	 * TYPE_SUBJECT get no branch of their own and so fall back to the plain wrap-content TextView.
	 */
	public final static int TYPE_DETAIL = 0;
	public final static int TYPE_HOME = 1;
	public final static int TYPE_GRADE = 2;
	public final static int TYPE_SUBJECT = 3;
	public final static int TYPE_TEACHERLIST = 4;
	
    /**
     * Pixel gaps read by both onMeasure and onLayout; both default to 5dp.
     */
    private int horizontal_spacing = 0; //水平方向间距
    private int vertical_spacing = 0; // 垂直方向间距

    /**
     * With no attributes, both gaps are set straight to 5dp, and init is not called.
     */
    public AutoBreakLinearLayout(Context context) {
        super(context);
        horizontal_spacing = dip2px(context, 5);
        vertical_spacing = dip2px(context, 5);
    }
    
    public AutoBreakLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    
    public AutoBreakLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoBreakLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        
        init(context, attrs);
    }
    
    public void init(Context context, AttributeSet attrs) {
    	TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AutoBreakLinearLayout);
    	// Styleable indices 0 and 1 are read by position as horizontal then vertical spacing;
    	// getDimension returns pixels and the cast truncates, with 5dp as the fallback.
    	horizontal_spacing = (int)(a.getDimension(0, dip2px(context, 5)));
    	vertical_spacing = (int)(a.getDimension(1, dip2px(context, 5)));

		// The TypedArray is recycled only after both reads, since reading a recycled array is not
		// allowed.
		a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout's own pass runs first, but its size is replaced by setMeasuredDimension at
        // the end and each child is measured again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //computing the inner _width
        int inner_width = 0, childCount = 0;
        childCount = getChildCount();
        int paddingleft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingtop = getPaddingTop();
        int paddingbottom = getPaddingBottom();
        // inner_width is only the left plus right padding; it is taken off the width offered to
        // each child, and spacing is not reserved there.
        inner_width = paddingleft + paddingRight;

        int inner_height = paddingtop + paddingbottom;

        int width = sizeWidth;
        int height = sizeHeight; // 承载内容的宽高

        int xpos = paddingleft; // 当前的X轴位置
        int ypos = paddingtop; // 当前的Y轴位置
        // Row height is set from whichever child was placed last (its height plus vertical
        // spacing), not the tallest child in the row.
        int line_height = 0; //行高由当前行最后一个子view的高度决定
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View child = getChildAt(index);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int childWidthMeasureSpec = getMyChildMeasureSpec(modeWidth, width - inner_width, lp.width);
                int childHeightMeasureSpec = getMyChildMeasureSpec(modeHeight, height - inner_height, lp.height);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                int childwidth = child.getMeasuredWidth();
                int childheight = child.getMeasuredHeight();
                // Example with width 300, no padding, spacing 10, xpos 200: a 90px child fits with
                // its gap (300 ≤ 300), a 95px child fits flush (295 ≤ 300) with no gap added, and
                // a 110px child wraps, leaving xpos at 120.
                if ((xpos + childwidth + horizontal_spacing) <= (width - paddingRight)) {
                    xpos += (childwidth + horizontal_spacing);
                } else if (xpos + childwidth <= (width - paddingRight)) {
                    xpos += (childwidth);
                } else {
                    xpos = paddingleft + (childwidth + horizontal_spacing);
                    ypos += line_height;
                }
                // Because each child overwrites line_height, the value used after the loop is the
                // last visible child's height plus spacing.
                line_height = (childheight + vertical_spacing);
            }
        }

        // For AT_MOST and UNSPECIFIED the height comes from the rows: two rows of 40px children
        // with 10px spacing and no padding give 50 + 50 + 0, and the line below takes off 10,
        // giving 90.
        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            height = ypos + line_height + getPaddingBottom();
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            height = ypos + line_height + getPaddingBottom();
        }
        // The vertical spacing counted after the last row is removed here; in EXACTLY mode it is
        // taken off the given height as well.
        height =  height - vertical_spacing;
        setMeasuredDimension(width, height);
    }

    /**
     * Builds a child's MeasureSpec from the parent mode, the space left after padding and the
     * child's layout dimension, close to ViewGroup.getChildMeasureSpec.
     */
    public int getMyChildMeasureSpec(int specMode, int specSize, int childDimension) {   //根据模式,大小和子view大小得到子view的measureSpec
        int resultSize = 0;
        int resultMode = 0;

        int parentSpecMode = specMode; //父布局的模式
        int parentSpecSize = specSize; // 父布局的大小
        int childSpecSize = childDimension; // 子view的宽高

        int specMode_width = parentSpecMode;
        int specSize_width = Math.max(0, parentSpecSize);

        switch (specMode_width) {
            case MeasureSpec.EXACTLY:
                if (childSpecSize >= 0) {
                    resultSize = childSpecSize;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childSpecSize == LayoutParams.MATCH_PARENT) {
                    resultSize = specSize_width;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childSpecSize == LayoutParams.WRAP_CONTENT) {
                    resultSize = specSize_width;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;

            case MeasureSpec.AT_MOST:
                if (childSpecSize >= 0) {
                    resultSize = childSpecSize;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childSpecSize == LayoutParams.MATCH_PARENT) {
                    resultSize = specSize_width;
                    resultMode = MeasureSpec.AT_MOST;
                } else if (childSpecSize == LayoutParams.WRAP_CONTENT) {
                    resultSize = specSize_width;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;

            // When the parent is UNSPECIFIED, MATCH_PARENT and WRAP_CONTENT children both get size
            // 0 with UNSPECIFIED, so they measure at their natural size.
            case MeasureSpec.UNSPECIFIED:
                if (childSpecSize >= 0) {
                    resultSize = childSpecSize;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childSpecSize == LayoutParams.MATCH_PARENT) {
                    resultSize = 0;
                    resultMode = MeasureSpec.UNSPECIFIED;
                } else if (childSpecSize == LayoutParams.WRAP_CONTENT) {
                    resultSize = 0;
                    resultMode = MeasureSpec.UNSPECIFIED;
                }
                break;
        }
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 5dp gives (int)(7.5 + 0.5) = 8. If reading the
     * display metrics throws, the dp value is returned unchanged.
     */
    public int dip2px(Context context, int dpValue) {
    	try{
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
    	}catch(Exception e){
    		return dpValue;
    	}
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childcount = getChildCount();
        int paddingleft = getPaddingLeft();
        int paddingtop = getPaddingTop();
        int xpos =  paddingleft;
        int ypos = paddingtop;
        int left_padding_current_row = paddingleft;
        // Available width comes from the assigned bounds here, whereas onMeasure used the spec
        // size.
        int width = r - l;
        int line_height = 0;
        if (childcount > 0) {
            for (int index = 0; index < childcount; index++) {
                View child = getChildAt(index);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }
                int childwidth = child.getMeasuredWidth();
                int childheight = child.getMeasuredHeight();

                // The three branches repeat onMeasure's wrap rule: fit with gap, fit flush against
                // the right padding, or start a new row.
                if ((xpos + childwidth + horizontal_spacing) <= (width - getPaddingRight())) {
                    child.layout(xpos, ypos, xpos + childwidth, ypos + childheight);   //当前行还能继续放
                    xpos += (childwidth + horizontal_spacing); // 累加起来
                } else if ((xpos + childwidth ) <= (width - getPaddingRight())) { //可以填充到剩余空间
                    child.layout(xpos, ypos, xpos + childwidth, ypos + childheight);  //最后一部分
                    xpos += childwidth;
                } else { //需要换行
                    // A wrapped row starts again at the left padding and moves down by the
                    // previous child's height plus vertical spacing.
                    left_padding_current_row = getPaddingLeft();
                    xpos = left_padding_current_row;
                    ypos += line_height; // 换行高度增加
                    child.layout(xpos, ypos, xpos + childwidth, ypos + childheight);  //当前行放不下,只有另起一行
                    xpos += (childwidth + horizontal_spacing); // 累加起来
                }

                line_height = (childheight  + vertical_spacing);
               
            }
        }
    }
    
    /**
     * The setters only store the value; a new measure and layout pass is needed before the new
     * gaps take effect.
     */
    public void setHorizontalSpacing(int hs){ //设置横向间距
    	horizontal_spacing = hs;
    }
    
    public void setVerticalSpacing(int vs){//设置纵向间距
    	vertical_spacing = vs;
    }
    
    /**
     * Fills the layout from a comma-separated label string; an empty label leaves TYPE_HOME
     * children hidden and other types empty.
     */
    public void setData(String label,int type){
		if(type == TYPE_HOME){//首页banner只保留TextView
			// For TYPE_HOME, existing children are kept and hidden so they can be reused below
			// instead of being removed.
			int count  = getChildCount();
			for(int i = 0;i<count;i++){
				getChildAt(i).setVisibility(View.GONE);
			}
		}else{
			// Every other type drops all children and builds new TextViews.
			removeAllViews();
		}
		
		if(!StringUtils.isEmpty(label)){
			String[] labels = null;
			// String.split drops trailing empty pieces, so "a,b," gives two labels.
			if(label.contains(",")){
				labels = label.split(",");
			} else {
			    labels = new String[1];
			    labels[0] = label;
			}
			
			if(labels != null && labels.length > 0){
				if(type == TYPE_HOME){//首页banner
					for(int i = 0;i< labels.length; i++){
						// A child already at this index is updated in place; it is cast to
						// TextView, so only TextView children may sit in a TYPE_HOME layout.
						// Children past the label count stay GONE.
						if(getChildAt(i) != null){//直接更新
							String text = labels[i];						
							// The same three-way background choice appears in getLableTextView, so
							// the two must be changed together.
							if("录播".equals(text)){//首页录播背景色
								getChildAt(i).setBackgroundResource(R.drawable.bg_lable2);
							}else if("直播".equals(text)){//首页直播背景色
								getChildAt(i).setBackgroundResource(R.drawable.bg_lable6);
							}else{
								getChildAt(i).setBackgroundResource(R.drawable.bg_lable3);
							}
							getChildAt(i).setVisibility(View.VISIBLE);
							((TextView)getChildAt(i)).setText(labels[i]);
						}else{//创建TextView						
							TextView textView = getLableTextView(type,labels[i]);			
							// Inserting at index i keeps label order in line with child order when
							// fewer children exist than labels.
							addView(textView,i);
						}
					}
				}else{//直播课详情   首页学科/学段
					// For the other types the children were cleared above, so labels are simply
					// appended in order.
					for (int i = 0; i < labels.length; i++) {
						TextView textView = getLableTextView(type,labels[i]);
						addView(textView);
					}
				}
			}
		}
    }
    
    /**
     * 根据类型获得标签
     * @param type
     * @param text
     * @return
     */
    private TextView getLableTextView(int type,String text){  
    	
		// Layout params start as WRAP_CONTENT in both directions and are replaced only by the
		// typed branches below.
		TextView textView = new TextView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each typed branch sets a fixed dp height, horizontal padding, text size, colour and
		// background.
		if(type == TYPE_DETAIL){//直播课详情
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(25));
			textView.setPadding(DisplayUtils.dip2px(10), 0, DisplayUtils.dip2px(10), 0);
			textView.setTextSize(12f);
			textView.setTextColor(getResources().getColor(R.color.color_c67a02));
			textView.setBackgroundResource(R.drawable.bg_lable);			
		}else if(type == TYPE_HOME){//首页banner
			
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(16));
			textView.setPadding(DisplayUtils.dip2px(7), 0, DisplayUtils.dip2px(7), 0);
			textView.setTextSize(9f);	
			textView.setTextColor(Color.WHITE);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			if("录播".equals(text)){//首页录播背景色
				textView.setBackgroundResource(R.drawable.bg_lable2);
			}else if("直播".equals(text)){//首页直播背景色
				textView.setBackgroundResource(R.drawable.bg_lable6);
			}else{
				textView.setBackgroundResource(R.drawable.bg_lable3);
			}
		}else if(type == TYPE_TEACHERLIST){//名师列表标签
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(15));
			textView.setPadding(DisplayUtils.dip2px(5), 0, DisplayUtils.dip2px(5), 0);
			textView.setTextSize(9f);	
			textView.setTextColor(getResources().getColor(R.color.color_f17d00));
			textView.setBackgroundResource(R.drawable.bg_lable7);		

		}
		// These settings apply to every type and override the branch settings: one line, at most
		// 300dp wide, text centred.
		textView.setSingleLine(true);
		textView.setMaxWidth(DisplayUtils.dip2px(300));
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(lp);
		textView.setText(text);			
		return textView;
	}
}
