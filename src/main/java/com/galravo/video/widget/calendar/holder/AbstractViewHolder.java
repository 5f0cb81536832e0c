package com.galravo.video.widget.calendar.holder;

/**
 * 日历月/周视图切换时跟随变化的部件
 */
public abstract class AbstractViewHolder {

    /**
     * @param progress 切换进度 0..1
     */
    protected abstract void onAnimate(float progress);

    /**
     * @param initiative 是否由用户操作触发
     */
    public abstract void onFinish(boolean initiative);
}
