/*
 * Displays up to five teacher avatars with names, using five fixed slots inflated from
 * layout_fifehead. setData hides the whole view when the list is null or empty. Otherwise it caps
 * the count at maxCount, hides every slot, makes the first count slots visible and fills them in
 * list order. Slots beyond the list length stay hidden, and setMyClickable applies to all five
 * slots whether they are visible or not.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galravo.video.R;
import com.galravo.video.model.teacher.TeacherVO;

import java.util.ArrayList;

/**
 *导师头像列表公用的view
 *
 **/
public class FifeHeadLayoutView extends LinearLayout {
	private HeadAndNameView headAndNameView1;
	private HeadAndNameView headAndNameView2;
	private HeadAndNameView headAndNameView3;
	private HeadAndNameView headAndNameView4;
	private HeadAndNameView headAndNameView5;
	/**
	 * Cap on shown slots; it defaults to 5, the number of slots in the layout. setItemGone only
	 * handles counts 1 to 5, so a cap above 5 with more than five teachers leaves every slot
	 * hidden while the view itself is visible, and no slot past the fifth exists to fill.
	 */
	private int maxCount = 5;
	public FifeHeadLayoutView(Context context) {
		super(context);
		init(context);
	}

	public FifeHeadLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FifeHeadLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FifeHeadLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_fifehead, this);
		headAndNameView1 = (HeadAndNameView) findViewById(R.id.headAndNameView1);
		headAndNameView2 = (HeadAndNameView) findViewById(R.id.headAndNameView2);
		headAndNameView3 = (HeadAndNameView) findViewById(R.id.headAndNameView3);
		headAndNameView4 = (HeadAndNameView) findViewById(R.id.headAndNameView4);
		headAndNameView5 = (HeadAndNameView) findViewById(R.id.headAndNameView5);
	}
	
	/**
	 * isCanloadImg is passed unchanged to each slot's setHeadPic. With the default cap, seven
	 * teachers show the first five; two teachers show slots 1 and 2 only.
	 */
	public void setData(boolean isCanloadImg,ArrayList<TeacherVO> teacherVOs){
		if(teacherVOs != null && teacherVOs.size() > 0){
			int size = teacherVOs.size();
			if(size > maxCount){
				size = maxCount;
			}
			this.setVisibility(VISIBLE);
			setItemGone(size);
			for(int i = 0;i<size;i++){
				setItemContent(isCanloadImg,i, teacherVOs.get(i));
			}
			
		}else {
			this.setVisibility(GONE);
		}
	}

	/**
	 * Every slot is hidden first, so slots shown for an earlier, longer list disappear; then the
	 * first size slots are made visible.
	 */
	private void setItemGone(int size){
		headAndNameView1.setVisibility(GONE);
		headAndNameView2.setVisibility(GONE);
		headAndNameView3.setVisibility(GONE);
		headAndNameView4.setVisibility(GONE);
		headAndNameView5.setVisibility(GONE);
		if(size == 1){
			headAndNameView1.setVisibility(VISIBLE);
		}else if(size == 2){
			headAndNameView1.setVisibility(VISIBLE);
			headAndNameView2.setVisibility(VISIBLE);
		}else if(size == 3){
			headAndNameView1.setVisibility(VISIBLE);
			headAndNameView2.setVisibility(VISIBLE);
			headAndNameView3.setVisibility(VISIBLE);
		}else if(size == 4){
			headAndNameView1.setVisibility(VISIBLE);
			headAndNameView2.setVisibility(VISIBLE);
			headAndNameView3.setVisibility(VISIBLE);
			headAndNameView4.setVisibility(VISIBLE);
		}else if(size == 5){
			headAndNameView1.setVisibility(VISIBLE);
			headAndNameView2.setVisibility(VISIBLE);
			headAndNameView3.setVisibility(VISIBLE);
			headAndNameView4.setVisibility(VISIBLE);
			headAndNameView5.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Index i picks the slot. A null entry leaves that slot visible with whatever it showed
	 * before, and an i of 5 or more changes nothing.
	 */
	private void setItemContent(boolean isCanloadImg,int i,TeacherVO teacherVO){
		if(teacherVO != null){
			if(i == 0){
				headAndNameView1.setTeacherNo(teacherVO.teacherNo);
				headAndNameView1.setName(teacherVO.teacherName);
				headAndNameView1.setHeadPic(isCanloadImg, teacherVO.headPic);
			}else if(i == 1){
				headAndNameView2.setTeacherNo(teacherVO.teacherNo);
				headAndNameView2.setName(teacherVO.teacherName);
				headAndNameView2.setHeadPic(isCanloadImg, teacherVO.headPic);
			}else if(i == 2){
				headAndNameView3.setTeacherNo(teacherVO.teacherNo);
				headAndNameView3.setName(teacherVO.teacherName);
				headAndNameView3.setHeadPic(isCanloadImg, teacherVO.headPic);
			}else if(i == 3){
				headAndNameView4.setTeacherNo(teacherVO.teacherNo);
				headAndNameView4.setName(teacherVO.teacherName);
				headAndNameView4.setHeadPic(isCanloadImg, teacherVO.headPic);
			}else if(i == 4){
				headAndNameView5.setTeacherNo(teacherVO.teacherNo);
				headAndNameView5.setName(teacherVO.teacherName);
				headAndNameView5.setHeadPic(isCanloadImg, teacherVO.headPic);
			}
		}
	}
	
	/**
	 * 设置最多显示的个数
	 * @param count 最多显示的个数
	 */
	public void setMaxCount(int count){
		// Takes effect on the next setData; slots already shown are not changed.
		this.maxCount = count;
	}
	
	/**
	 * Applies to all five slots, including hidden ones.
	 */
	public void setMyClickable(boolean clickable){
		headAndNameView1.setMyClick(clickable);
		headAndNameView2.setMyClick(clickable);
		headAndNameView3.setMyClick(clickable);
		headAndNameView4.setMyClick(clickable);
		headAndNameView5.setMyClick(clickable);
	}
	
	

}
