/*
 * Marker view built from a layout resource, which is inflated into itself and sized to its content
 * at construction. Subclasses supply refreshContent and the x/y offsets. LineChart calls
 * refreshContent, measures and lays the marker out, then calls draw(canvas, x, y), which shifts
 * the canvas to the offset point and draws the view there.
 */
package com.galravo.chart.lib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galravo.chart.lib.data.Entry;
import com.galravo.chart.lib.highlight.Highlight;

/**
 * 高亮点上方显示的标记，内容来自一个布局。图表在每次绘制高亮时依次调用
 * refreshContent、测量布局，再按getXOffset/getYOffset偏移画在点的位置
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        setupLayoutResource(layoutResource);
    }

    /**
     * 加载布局并按内容大小测量、布局
     */
    public void setupLayoutResource(int layoutResource) {
        // With a root given and attach on, inflate returns this view, so the calls below size the
        // marker itself to its content.
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /**
     * 画之前调用，按高亮的点更新内容
     */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /**
     * 相对点的横向偏移(px)
     */
    public abstract int getXOffset(float xpos);

    /**
     * 相对点的纵向偏移(px)
     */
    public abstract int getYOffset(float ypos);

    /**
     * 在点(posx, posy)处画标记
     */
    public void draw(Canvas canvas, float posx, float posy) {
        // Offsets are added to the point's pixel position; for example, an x offset of minus half
        // the width centers the marker over the point.
        posx += getXOffset(posx);
        posy += getYOffset(posy);
        canvas.translate(posx, posy);
        draw(canvas);
        // Translating back leaves the canvas as it was for whatever LineChart draws next.
        canvas.translate(-posx, -posy);
    }
}
