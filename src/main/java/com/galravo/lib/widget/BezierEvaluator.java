/*
 * Animates a PointF along a cubic Bezier curve whose ends are the animation's start and end values
 * and whose two control points are fixed at construction.
 */
package com.galravo.lib.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 自定义属性动画的类型适配器
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    // 两个位于属性动画的x-y坐标系内的点(自定义两点Bezier曲线 )
    private PointF pointF1;

    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2){
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    /**
     * At t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125. With start (0,0), controls
     * (0,100) and (100,100), and end (100,0), this gives x = 37.5 + 12.5 = 50 and y = 37.5 + 37.5
     * = 75. A new PointF is returned on each call.
     */
    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {

        /**
         * Bezier公式
         */
        float x = (1-t)*(1-t)*(1-t)*startValue.x
                + 3*(1-t)*(1-t)*t*pointF1.x
                + 3*(1-t)*t*t*pointF2.x
                + t*t*t*endValue.x;

        float y = (1-t)*(1-t)*(1-t)*startValue.y
                + 3*(1-t)*(1-t)*t*pointF1.y
                + 3*(1-t)*t*t*pointF2.y
                + t*t*t*endValue.y;

        return new PointF(x,y);
    }

}
