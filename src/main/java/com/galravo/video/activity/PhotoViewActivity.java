/*
 * Shows a swipeable set of images from paths in the launching intent, turned into PhotoModels and
 * fed to a pager adapter. The showType extra picks one of three modes: mode 1 shows only images,
 * mode 2 adds a dot indicator when there is more than one image, and mode 3 shows the toolbar with
 * an index/total title and a right button with a delete icon. A tap closes the screen in modes 1
 * and 2 but slides the toolbar in or out in mode 3, and a page listener keeps the dots or title in
 * step with the page.
 */
package com.galravo.video.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.viewpager.PhotoViewPagerAdapter;
import com.galravo.video.model.PhotoModel;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.HackyViewPager;
import com.galravo.video.widget.PointLinearLayout;

import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity{

    private static final String TAG = "PhotoViewActivity";

    /** 只展示界面 **/
    public static final int TYPE_ONLYIMAGE = 1;
    /** 展示图片和底部圆点 **/
    public static final int TYPE_IMAGEANDPOINT = 2;
    /** 支持头部展示和body中 右上角pop删除 **/
    public static final int TYPE_IMAGEANDHEAD_DELTE = 3;

    private PhotoViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private PointLinearLayout mPointLL;
    /**
     * Filled once in initUI and shared with the adapter; its size is the total used for the dots
     * and the title.
     */
    private ArrayList<PhotoModel> mPhotoModels = new ArrayList<>();
    private int mType = TYPE_ONLYIMAGE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);

        initUI();
    }

    public void initUI() {
        // A missing or empty list leaves mPhotoModels empty, giving an empty pager.
        ArrayList<String> imageList = getIntent().getStringArrayListExtra("imagelist");
        if(imageList != null && imageList.size() >0){
            for (int i=0;i<imageList.size();i++){
                String path = imageList.get(i);
                // Empty paths are skipped, so selectIndex counts positions in the filtered list,
                // not in the extra.
                if(!StringUtils.isEmpty(path)){
                    PhotoModel photoModel = new PhotoModel();
                    // Remote URLs get a remoteUrl derived from the screen width and a thumbnailUrl
                    // at 40dp by 40dp; any other path is kept as a local path.
                    if(path.startsWith("http://") || path.startsWith("https://")){
                        photoModel.remoteUrl = StringUtils.getThumbnail(path, AppInfoUtils.getScreenWidth(this));
                        photoModel.thumbnailUrl = StringUtils.replaceURL(path, DisplayUtils.dip2px(40), DisplayUtils.dip2px(40));
                    }else{
                        //本地图片
                        photoModel.localUrl = path;
                    }
                    mPhotoModels.add(photoModel);
                }
            }
        }
        mType = getIntent().getIntExtra("showType",TYPE_ONLYIMAGE);
        final int selectIndex = getIntent().getIntExtra("selectIndex",0);

        mViewPager = (HackyViewPager)findViewById(R.id.viewPager);
        mPointLL = (PointLinearLayout)findViewById(R.id.llPoint);
        mAdapter = new PhotoViewPagerAdapter(this, mPhotoModels, new PhotoViewPagerAdapter.PVOnClickListener() {
            @Override
            public void onLongLick(String path, boolean isLocal) {

                if(mType == TYPE_ONLYIMAGE){

                }else if(mType == TYPE_IMAGEANDPOINT){

                }else if(mType==TYPE_IMAGEANDHEAD_DELTE){

                }else{

                }
            }

            @Override
            public void onClick() {
                if(mType == TYPE_ONLYIMAGE || mType == TYPE_IMAGEANDPOINT){
                    finish();
                }else if(mType==TYPE_IMAGEANDHEAD_DELTE){
                    //点击操作隐藏头部
                    if(mToolbar != null){
                        // A visible toolbar slides up by its own height (say from 0 to -56 px) and
                        // becomes GONE at the end; a hidden one is made VISIBLE and slides back to
                        // 0.
                        if(mToolbar.getVisibility()==View.VISIBLE){
                            toolbarvisibleanimate(mToolbar,mToolbar.getTranslationY(),0-mToolbar.getHeight(),false);
                        }else{
                            toolbarvisibleanimate(mToolbar,mToolbar.getTranslationY(),0,true);
                        }
                    }
                }else{

                }

            }
        });
        mViewPager.setAdapter(mAdapter);
        // Out-of-range indexes fall back to page 0: with 3 images and selectIndex 5, page 0 shows
        // and the title reads 1/3.
        int _selectindex = 0;
        if(mPhotoModels.size()>selectIndex){
            mViewPager.setCurrentItem(selectIndex);
            _selectindex = selectIndex;
        }
        // In mode 2 with one or no image the dots keep their layout visibility; every other mode
        // hides them.
        if(mType==TYPE_IMAGEANDPOINT){
            if(mPhotoModels != null && mPhotoModels.size()>1){
                mPointLL.setVisibility(View.VISIBLE);
                mPointLL.refreshPointView(mPhotoModels.size(),_selectindex);
            }
        }else{
            mPointLL.setVisibility(View.GONE);
        }
        if(mType==TYPE_IMAGEANDHEAD_DELTE){
            if(mToolbar != null){
                mToolbar.setVisibility(View.VISIBLE);

                // The title is 1-based: index 2 of 5 images reads 3/5.
                setNaviHeadTitle(_selectindex + 1 + "/" + mPhotoModels.size());

                setNaviRightButton(R.drawable.delete, "删除");
            }
        }else{
            if(mToolbar != null){
                mToolbar.setVisibility(View.GONE);
            }
        }
        // Attached after setCurrentItem, so the initial page is covered by _selectindex above and
        // this listener only tracks later page changes.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(mType==TYPE_IMAGEANDPOINT){
                    mPointLL.refreshPointView(mPhotoModels.size(),position);
                }else if(mType==TYPE_IMAGEANDHEAD_DELTE){
                    setNaviHeadTitle(position+1 + "/" + mPhotoModels.size());
                }else{

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onRightNaviBtnClick(View v){
        super.onRightNaviBtnClick(v);
        if(mType==TYPE_IMAGEANDHEAD_DELTE){

        }
    }

    /**
     * toobar显示隐藏动画
     * @param toolbar
     * @param fromYDelta 开始top的值
     * @param endYDelta 结束top的值
     */
    public void toolbarvisibleanimate(final Toolbar toolbar, final float fromYDelta, float endYDelta, final boolean isVisible){
        // Animates translationY over 100 ms; isVisible decides whether visibility flips at the
        // start or at the end.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(toolbar, "translationY",fromYDelta,endYDelta);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Showing must set VISIBLE before moving so the slide-in is seen, while hiding
                // waits for the end so the slide-out is not cut off.
                if(isVisible){
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!isVisible){
                    toolbar.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the screen closes without a window transition animation.
        overridePendingTransition(0, 0);
    }
}
