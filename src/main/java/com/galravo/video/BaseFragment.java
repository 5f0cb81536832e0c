/*
 * Base fragment that inflates the subclass layout, then in onActivityCreated optionally makes the
 * status bar translucent, sizes the status-bar spacer view, wires the toolbar and finally calls
 * initView. In lazy-load mode the root view is cached and reused on later view creations; jump()
 * runs instead of the whole setup. Toolbar title, icon and menu setters act on the fragment's own
 * toolbar when its layout has one, and otherwise forward to the host BaseActivity. The host is
 * cast and stored in onAttach, which must happen before any of this setup. Changes to the
 * user-visible hint drive onResume and onPause, which call visible() and unvisible().
 */
package com.galravo.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.MenuUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.SystemBarTintManager;

public abstract class BaseFragment extends Fragment{

    /**
     * Only stored in lazy-load mode; in the other mode the inflated view is returned without being
     * kept here.
     */
    protected View mRootView;
    /**
     * Set by casting the host in onAttach, so a host that is not a BaseActivity throws
     * ClassCastException there; the forwarding helpers do nothing while it is still null.
     */
    public BaseActivity ba;
    public Toolbar mToolbar;
    /**
     * Set in onCreateView when a cached root view is reused, and read in onActivityCreated to skip
     * the toolbar, status-bar and initView setup for that pass.
     */
    private boolean isJump = false;//是否跳过执行initView
    /**
     * Stays null unless initTintManager ran; initBase then reads the status-bar height from a
     * system dimension instead.
     */
    private SystemBarTintManager mTintManager;// 沉浸式状态栏 所用

    /** 系统栏为view_system_bar */
    public View mSystemBar;


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        ba = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches inflate getLayoutId() only when it is positive, and otherwise fall back to
        // Fragment's default view.
        if (isSupportLazyLoad()) {
            // 懒加载模式：根视图只创建一次，之后复用并调用jump()
            if (this.mRootView == null) {
                isJump = false;
                if (getLayoutId() > 0){
                    this.mRootView = inflater.inflate(getLayoutId(), container, false);
                }else {
                    this.mRootView = super.onCreateView(inflater, container, savedInstanceState);
                }
            } else {
                // isJump is set before jump() so that the onActivityCreated call that follows
                // returns early and does not run initView on the reused view a second time.
                isJump = true;
                jump();
            }
            return mRootView;
        } else {
            // 非懒加载模式：每次都重新创建视图
            isJump = false;
            if (getLayoutId() > 0){
                return inflater.inflate(getLayoutId(), container, false);
            }else {
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果支持懒加载，且已调用jump()，则不再初始化view
        if (isSupportLazyLoad() && isJump) return;
        // 先设置沉浸式的状态
        if (getTransStatusBar()){
            // 首页只在第一次时设置
            if ("com.galravo.video.activity.home.v150.V150HomeActivity".equals(AppInfoUtils.getRunningActivityName())){
                // The count lives in shared preferences, so it persists across launches: a stored
                // 0 becomes 1 and the tint is applied; the next time it reads 1 and the tint step
                // is skipped, leaving mTintManager null.
                int notFirstCount = SharePreferencesUtils.getInt("KEY_V150HOMETRANSTATUSBARCOUNT");
                if (notFirstCount <= 0){
                    notFirstCount++;
                    SharePreferencesUtils.insertInt("KEY_V150HOMETRANSTATUSBARCOUNT",notFirstCount);
                    initTintManager();
                }
            }else {
                initTintManager();
            }
        }
        // Runs before initView so that mToolbar and mSystemBar are already found and configured
        // when subclasses use them in initView.
        initBase(getView());
        // initView
        mySavedInstanceState(savedInstanceState);
        initView(getView());

    }

    protected void mySavedInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 系统栏  设置
     */
    private void initTintManager(){
        // Uses ba, so it depends on onAttach having already run.
        mTintManager = new SystemBarTintManager(ba);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        // When called from onActivityCreated, getTransStatusBar() has already returned true, so
        // only the API 19 check decides here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getTransStatusBar()) {
            setTranslucentStatus(true);
        }
    }

    /*****===============================================================所属界面自定义配置===============================================================***/
    /**
     * 基础设置，如toolbar
     */
    private void initBase(View v){
        /** 系统栏 */
        mSystemBar = v == null ? null : v.findViewById(R.id.view_system_bar);
        // The spacer is shown and sized only when the status bar is translucent on API 19 or
        // later; in every other case it is hidden.
        if (mSystemBar != null){
            if (getTransStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                mSystemBar.setVisibility(View.VISIBLE);
                //获取状态栏高度
                int statusBarHeight = 0;
                // A null manager or a reported height of 0 both fall through to the system
                // dimension lookup below.
                if (mTintManager != null){
                    statusBarHeight = mTintManager.getConfig().getStatusBarHeight();
                }
                if (statusBarHeight == 0){
                    statusBarHeight = AppInfoUtils.getInternalDimensionSize(ba.getResources(), "status_bar_height");
                }
                // The cast requires the spacer's parent to be a LinearLayout; any other parent
                // gives a ClassCastException.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSystemBar.getLayoutParams();
                lp.height = statusBarHeight;
                mSystemBar.setLayoutParams(lp);
            }else {
                mSystemBar.setVisibility(View.GONE);
            }
        }

        /** 顶部导航栏 */
        // 导航栏为myToolBar
        mToolbar = v == null ? null : (Toolbar) v.findViewById(R.id.myToolBar);
        if (mToolbar != null){
            // ToolBar左上角图标的监听事件
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftNaviBtnClick(v);
                }
            });

            // 右上角菜单点击事件
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the two base item ids are routed; the view passed on is looked up in
                    // the fragment's root view by that item id.
                    switch (item.getItemId()){
                        case R.id.base_menu_first:
                            onRightNaviBtnClick(v.findViewById(R.id.base_menu_first));
                            break;
                        case R.id.base_menu_second:
                            onRightNaviBtnSecondClick(v.findViewById(R.id.base_menu_second));
                            break;
                        default:
                            break;
                    }
                    // Returns false for every item, so the click is reported to the toolbar as not
                    // consumed.
                    return false;
                }
            });
        }

        // 左侧返回图标
        setNaviLeftButton(R.mipmap.back);

    }


    /**
     * 已封装navigationbar头部菜单的统一接口，若未封装，则需自定义view，自行继承相应方法
     */
    public void setNaviHeadTitle(String title){
        // Every navigation setter follows the same rule: use the fragment's own toolbar when it
        // exists, else forward to the host, else do nothing.
        if (this.mToolbar != null){
            this.mToolbar.setTitle(title);
        }else {
            if (ba != null){
                ba.setNaviHeadTitle(title);
            }
        }
    }

    public void setNaviHeadTitle(int titleResId){
        if (this.mToolbar != null){
            this.mToolbar.setTitle(titleResId);
        }else {
            if (ba != null){
                ba.setNaviHeadTitle(titleResId);
            }
        }
    }
    public void setNaviSubHeadTitle(String subTitle){
        if (this.mToolbar != null){
            this.mToolbar.setSubtitle(subTitle);
        }else {
            if (ba != null){
                ba.setNaviSubHeadTitle(subTitle);
            }
        }
    }
    public void setNaviSubHeadTitle(int subTitleResId){
        if (this.mToolbar != null){
            this.mToolbar.setSubtitle(subTitleResId);
        }else {
            if (ba != null){
                ba.setNaviSubHeadTitle(subTitleResId);
            }
        }
    }
    public void setNaviLeftButton(int redId) {
        if (this.mToolbar != null){
            // An id of 0 or below clears the navigation icon instead of setting one.
            if (redId > 0){
                this.mToolbar.setNavigationIcon(redId);
            }else {
                this.mToolbar.setNavigationIcon(null);
            }
        }else {
            if (ba != null){
                ba.setNaviLeftButton(redId);
            }
        }
    }
    public void setNaviLeftButtonGone() {
        // Passes -1, which the method above treats as "remove the icon".
        setNaviLeftButton(-1);
    }
    // ToolBar 左上角事件处理
    public void onLeftNaviBtnClick(View v){
        if (ba != null){
            ba.onLeftNaviBtnClick(v);
        }
    }






    // 右上角第一个按钮
    public void setNaviRightButton(int resId, String hint) {
        if (this.mToolbar != null){
            // The first button uses base_menu_first with the value 2, and the second button
            // setters use base_menu_second with 1.
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_first, 2, resId, hint);
        }else {
            if (ba != null) {
                ba.setNaviRightButton(resId,hint);
            }
        }
    }

    public void setNaviRightButton(int resId, int hintId) {
        if (this.mToolbar != null){
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_first, 2, resId, hintId);
        }else {
            if (ba != null) {
                ba.setNaviRightButton(resId,hintId);
            }
        }
    }

    public void setNaviRightButton(String title) {
        if (this.mToolbar != null){
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_first, 2, title);
        }else {
            if (ba != null) {
                ba.setNaviRightButton(title);
            }
        }
    }

    public void setNaviRightButton(int titleId) {
        if (this.mToolbar != null){
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_first, 2, titleId);
        }else {
            if (ba != null) {
                ba.setNaviRightButton(titleId);
            }
        }
    }
    /**右上菜单 第一个按钮 响应事件*/
    public void onRightNaviBtnClick(View v){
    }




    // 右上角第二个按钮
    public void setNaviSecRightButton(int resId, String hint) {
        if (this.mToolbar != null){
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_second, 1, resId, hint);
        }else {
            if (ba != null) {
                ba.setNaviSecRightButton(resId,hint);
            }
        }
    }

    public void setNaviSecRightButton(int resId, int hintId) {
        if (this.mToolbar != null){
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_second, 1, resId, hintId);
        }else {
            if (ba != null) {
                ba.setNaviSecRightButton(resId,hintId);
            }
        }
    }

    public void setNaviSecRightButton(String title) {
        if (this.mToolbar != null){
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_second, 1, title);
        }else {
            if (ba != null) {
                ba.setNaviSecRightButton(title);
            }
        }
    }

    public void setNaviSecRightButton(int titleId) {
        if (this.mToolbar != null){
            MenuUtils.addMenuItem(this.mToolbar.getMenu(), R.id.base_menu_second, 1, titleId);
        }else {
            if (ba != null) {
                ba.setNaviSecRightButton(titleId);
            }
        }
    }
    /**右上菜单 第二个按钮 响应事件*/
    public void onRightNaviBtnSecondClick(View v){
    }






    /**
     * 功能方法,如吐司、软键盘、进度条等
     */
    public void showToast(String message){
        // Helpers that forward to the host activity and do nothing if onAttach has not yet set ba.
        if (ba != null){
            ba.showToast(message);
        }
    }
    public void showToast(int mesId){
        if (ba != null){
            ba.showToast(mesId);
        }
    }
    public void showSoftInput(){
        if (ba != null){
            ba.showSoftInput();
        }
    }
    public void hideSoftInput(){
        if (ba != null){
            ba.hideSoftInput();
        }
    }
    public void showProgressBar() {
        if (ba != null){
            ba.showProgressBar();
        }
    }
    public void hideProgressBar() {
        if (ba != null){
            ba.hideProgressBar();
        }
    }


    /**
     * A value of 0 or below makes onCreateView return Fragment's default view instead of inflating
     * a layout.
     */
    public abstract int getLayoutId();

    /**
     * Receives getView(), which is null when onCreateView returned no view.
     */
    public abstract void initView(View findViewById);



    /*****===============================================================驱动===============================================================***/

    /**
     * 可见性变化时，分别调用onResume或onPause
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当再次切换到该pager的时候，需要调用onResume，因为可见了
        if (isVisibleToUser && isResumed()) {
            // Requires the fragment to be resumed, so a hint set before resuming is picked up by
            // onResume's own check instead.
            onResume();
        } else if (!isVisibleToUser) {
            // 不可见时调用onPause
            onPause();
        }
    }

    /**
     * pager可见时调用visible()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The user-visible hint defaults to true for the support Fragment, so fragments outside a
        // pager reach visible() on every resume.
        if (getUserVisibleHint()) {
            visible();
        }
    }

    /**
     * 暂停时调用unvisible()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause and also from setUserVisibleHint(false), so unvisible() can be
        // called more than once in a row.
        unvisible();
    }

    /**
     * 懒加载模式pager的view对用户可见时，需要执行
     */
    public void visible() {

    }



    /**
     * 懒加载模式pager的view对用户不可见时，需要执行
     */
    public void unvisible() {
    }

    /**
     * 默认不使用沉浸式状态栏。
     * @return
     */
    public boolean getTransStatusBar(){
        // Subclasses return true to get the translucent status bar and the sized spacer view.
        return false;
    }


    //设置透明状态栏
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        if (ba != null){
            Window win = ba.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // Sets or clears only the translucent-status bit, leaving the window's other flags
                // unchanged.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    /**
     * 要实现在fragment被回收后重建时，防止重复加载UI。则子类若需要返回true的懒加载模式，
     * 则需要重写该方法为true。
     *
     * @return
     */
    public boolean isSupportLazyLoad() {
        // When true, onCreateView keeps and reuses the first root view, and later creations call
        // jump() instead of running initView again.
        return false;
    }


    /**
     * 懒加载模式下，根视图已存在时在onCreateView中调用，子类可在此更新UI。
     */
    public void jump() {
    }


    /**
     * Empty hook for subclasses.
     */
    public void resycleRefresh(){

    }
}
