/*
 * Draws a line chart entirely in onDraw, and each frame follows the same path. With no data it
 * shows only the no-data text. Otherwise calculateOffsets sizes the margins from the axis labels,
 * fixes the y range in mYMin/mYMax and prepares the value-to-pixel transformer, and every later
 * draw step reads that state. Grid background, axes, lines and highlight come next, with lines and
 * highlight clipped to the content rect; circles, values, marker and description are drawn
 * unclipped on top. highlightValue and setData change what is drawn and request a redraw.
 */
package com.galravo.chart.lib.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galravo.chart.lib.components.Legend;
import com.galravo.chart.lib.components.MarkerView;
import com.galravo.chart.lib.components.XAxis;
import com.galravo.chart.lib.components.YAxis;
import com.galravo.chart.lib.data.Entry;
import com.galravo.chart.lib.data.LineData;
import com.galravo.chart.lib.data.LineDataSet;
import com.galravo.chart.lib.highlight.Highlight;
import com.galravo.chart.lib.listener.OnChartGestureListener;
import com.galravo.chart.lib.listener.OnChartValueSelectedListener;
import com.galravo.chart.lib.utils.Transformer;
import com.galravo.chart.lib.utils.ViewPortHandler;

import java.util.List;

/**
 * 折线图：x轴为LineData的xVals(按索引等距)，左/右y轴，每个LineDataSet一条折线，
 * 高亮点处画MarkerView。不处理触摸
 */
public class LineChart extends View {

    /**
     * Null selects the no-data path in onDraw; every other draw step assumes it is non-null.
     */
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /**
     * Shares mViewPortHandler, so value-to-pixel mapping follows the content rect that
     * calculateOffsets restrains.
     */
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private MarkerView mMarkerView;
    /**
     * Set only by highlightValue, and only when it resolved to an entry at that moment; the draw
     * steps still resolve it again each frame.
     */
    private Highlight mHighlight;

    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mDrawGridBackground = true;

    /** 左轴当前范围，绘制时计算 */
    private float mYMin, mYMax;
    /**
     * Screen density read once in the constructor; every dp size goes through dp().
     */
    private final float mDensity;
    /**
     * Both paints are shared by all draw steps, so each step sets the style, color and size it
     * needs before drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each data set; drawDataSet resets it before building a new line.
     */
    private final Path mPath = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mAxisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    }

    /**
     * With density 2, dp(15) returns 30 px.
     */
    private float dp(float value) {
        return value * mDensity;
    }

    // ---------------- 数据与高亮 ----------------

    public void setData(LineData data) {
        mData = data;
        // Cleared because the old dataset and x indices may not exist in the new data.
        mHighlight = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * 高亮数据组dataSetIndex中x索引为xIndex的点；无此点则取消高亮
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Highlight h = new Highlight(xIndex, dataSetIndex);
        // Keeps h only if the current data has an entry at that dataset and x index. With no data,
        // or no such point, any previous highlight is dropped.
        mHighlight = mData == null || mData.getEntryForHighlight(h) == null ? null : h;
        invalidate();
    }

    public Highlight getHighlight() {
        return mHighlight;
    }

    /** 可见区域内最小的x索引 */
    public int getLowestVisibleXIndex() {
        // Maps the content's left edge back into value space using the matrix from the latest
        // calculateOffsets.
        float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        mTransformer.pixelsToValue(pts);
        // The small epsilon keeps float noise from skipping an index: 2.0005 gives ceil(1.9995) =
        // 2, while 1.3 gives 2. Negative results clamp to 0.
        return Math.max(0, (int) Math.ceil(pts[0] - 0.001f));
    }

    /** 可见区域内最大的x索引 */
    public int getHighestVisibleXIndex() {
        float[] pts = {mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        mTransformer.pixelsToValue(pts);
        // Highest valid index; with no data this is 0.
        int max = mData == null ? 0 : Math.max(0, mData.getXValCount() - 1);
        // The epsilon also works the other way: 4.9995 floors to 5. The result is clamped to
        // 0..xCount-1.
        return Math.max(0, Math.min(max, (int) Math.floor(pts[0] + 0.001f)));
    }

    // ---------------- 设置 ----------------

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    /** 图表不处理触摸，不会回调手势监听 */
    public void setOnChartGestureListener(OnChartGestureListener l) {
    }

    /** 图表不处理触摸，不会回调选中监听 */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** 右下角的描述文字，空串不画 */
    public void setDescription(String desc) {
        mDescription = desc;
    }

    /** 没有数据时居中显示的文字 */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** 没有数据时显示在noDataText下方的说明 */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    // 以下触摸设置只接受调用：图表不处理触摸(CourseInfoHelper.init也全部关闭)

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the viewport in step with the view's new size.
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set again on every draw so the content rect always comes from the current width and
        // height.
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        if (mData == null) {
            drawNoData(canvas);
            return;
        }
        // Must run before any drawing, because it sets mYMin/mYMax, the content rect and the
        // transformer matrix that every step below uses.
        calculateOffsets();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        // Axes and grid go first so the lines are painted over them.
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        // The clip keeps lines, fill and highlight indicators inside the content rect. It is
        // restored before circles and values, so points on the edge and value text above the top
        // point are not cut off.
        canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlight(canvas);
        canvas.restore();

        for (LineDataSet set : mData.getDataSets()) {
            drawCirclesAndValues(canvas, set);
        }
        // The marker is drawn after the lines and circles so it sits on top of them.
        drawMarker(canvas);
        drawDescription(canvas);
    }

    private void drawNoData(Canvas canvas) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.rgb(247, 189, 51));
        mTextPaint.setTextSize(dp(12));
        // The main text is centered vertically; the description sits 1.5 text heights (18dp) below
        // it.
        float y = getHeight() / 2f;
        if (!TextUtils.isEmpty(mNoDataText)) {
            canvas.drawText(mNoDataText, getWidth() / 2f, y, mTextPaint);
        }
        if (!TextUtils.isEmpty(mNoDataTextDescription)) {
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y + dp(12) * 1.5f, mTextPaint);
        }
    }

    /**
     * 按轴标签算出内容矩形的边距，并准备数值到像素的矩阵(以左轴范围为准，左轴关闭时用右轴)
     */
    private void calculateOffsets() {
        // Each side starts with a 15dp margin, before label space is added.
        float min = dp(15);
        float left = min, right = min, top = min, bottom = min;
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            // X label height is font spacing plus the axis offset, added to the bottom or the top
            // depending on label position.
            float labelHeight = mTextPaint.getFontSpacing() + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += labelHeight;
            } else {
                top += labelHeight;
            }
        }
        // The left axis fixes the range unless it is disabled and the right one is enabled. With
        // both disabled, the left axis is still used.
        YAxis rangeAxis = mAxisLeft.isEnabled() || !mAxisRight.isEnabled() ? mAxisLeft : mAxisRight;
        // With no data sets LineData reports 0 for both bounds, so calcRange widens 0..0 into a
        // range of at least 1.
        float[] range = rangeAxis.calcRange(mData.getYMin(), mData.getYMax());
        mYMin = range[0];
        mYMax = range[1];
        // Only outside labels need horizontal margin; inside labels are drawn within the content
        // rect.
        if (mAxisLeft.isEnabled() && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            left += maxYLabelWidth(mAxisLeft);
        }
        if (mAxisRight.isEnabled() && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            right += maxYLabelWidth(mAxisRight);
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        int xCount = mData.getXValCount();
        // X spans indices 0 to xCount-1, with a width of at least 1 so a single label or an empty
        // list still gives a non-zero range; 5 labels map 0..4 across the content width. Y spans
        // mYMin..mYMax.
        mTransformer.prepareMatrix(0, Math.max(1, xCount - 1), mYMax - mYMin, mYMin);
    }

    private float maxYLabelWidth(YAxis axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float max = 0;
        // Uses the mYMin/mYMax just set above, so margin widths match the labels drawYAxis will
        // draw.
        for (float v : axis.calcLabels(mYMin, mYMax)) {
            max = Math.max(max, mTextPaint.measureText(formatY(v)));
        }
        // The extra 5dp matches the gap drawYAxis leaves between labels and the axis line.
        return max + dp(5);
    }

    private static String formatY(float v) {
        // Whole values print without decimals (20.0 gives "20"); others use one decimal in the
        // default locale (3.14 gives "3.1").
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        float[] labels = axis.calcLabels(mYMin, mYMax);
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        float x;
        if (isLeft) {
            // Inside labels start 5dp in from the edge; outside labels end 5dp outside it. The
            // right axis mirrors this.
            mTextPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = inside ? content.left + dp(5) : content.left - dp(5);
        } else {
            mTextPaint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = inside ? content.right - dp(5) : content.right + dp(5);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < labels.length; i++) {
            float[] p = {0, labels[i]};
            // Only y matters here, so x is passed as 0.
            mTransformer.pointValuesToPixel(p);
            // Labels more than 1px past the content are skipped; the 1px tolerance keeps labels
            // that sit exactly on the top or bottom edge despite float rounding.
            if (p[1] < content.top - 1 || p[1] > content.bottom + 1) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
                canvas.drawLine(content.left, p[1], content.right, p[1], mPaint);
            }
            // Index 0 is the lowest label. Its grid line has already been drawn, and only its text
            // is suppressed.
            if (i == 0 && !axis.isDrawBottomYLabelEntryEnabled()) {
                continue;
            }
            // 图内的标签画在网格线上方，图外的与网格线居中对齐
            float y = inside ? p[1] - dp(2) : p[1] + mTextPaint.getTextSize() / 3f;
            canvas.drawText(formatY(labels[i]), x, y, mTextPaint);
        }
        // The axis line is drawn at the content edge on the axis's side.
        mPaint.setColor(axis.getAxisLineColor());
        mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        float lineX = isLeft ? content.left : content.right;
        canvas.drawLine(lineX, content.top, lineX, content.bottom, mPaint);
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        List<String> xVals = mData.getXVals();
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // ascent() is negative, so at the bottom the top of the text sits yOffset below the
        // content. At the top, the baseline is raised by yOffset plus descent.
        float y = bottom ? content.bottom + dp(mXAxis.getYOffset()) - mTextPaint.ascent()
                : content.top - dp(mXAxis.getYOffset()) - mTextPaint.descent();

        String[] labels = new String[xVals.size()];
        float maxWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = xVals.get(i);
            maxWidth = Math.max(maxWidth, mTextPaint.measureText(labels[i]));
        }
        // 标签放不下时每隔modulus个画一个
        float spacing = content.width() * mViewPortHandler.getScaleX() / Math.max(1, labels.length - 1);
        // For example, a 300px content width, scale 1 and 11 labels give a spacing of 30. A widest
        // label of 50px plus 8px padding gives ceil(58/30) = 2, so every second label is drawn.
        int modulus = Math.max(1, (int) Math.ceil((maxWidth + dp(4)) / Math.max(1f, spacing)));

        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < labels.length; i++) {
            float[] p = {i, 0};
            mTransformer.pointValuesToPixel(p);
            // Indices whose pixel x falls outside the viewport are skipped entirely, grid line
            // included.
            if (!mViewPortHandler.isInBoundsX(p[0])) {
                continue;
            }
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
                canvas.drawLine(p[0], content.top, p[0], content.bottom, mPaint);
            }
            // Grid lines appear at every visible index; labels only at multiples of modulus.
            if (i % modulus != 0) {
                continue;
            }
            float width = mTextPaint.measureText(labels[i]);
            // The label is centered on its index. When enabled, the first and last labels are
            // clamped into the view: a 40px label centered at x=5 would start at -15 and is moved
            // to 0.
            float x = p[0] - width / 2f;
            if (mXAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == labels.length - 1)) {
                x = Math.max(0, Math.min(getWidth() - width, x));
            }
            canvas.drawText(labels[i], x, y, mTextPaint);
        }
        mPaint.setColor(mXAxis.getAxisLineColor());
        mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
        float lineY = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, lineY, content.right, lineY, mPaint);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getYVals();
        // An empty set draws neither a line nor a fill.
        if (entries.isEmpty()) {
            return;
        }
        mPath.reset();
        float[] p = new float[2];
        float firstX = 0, lastX = 0;
        // Entries are joined in list order; the path does not sort them by x index.
        for (int i = 0; i < entries.size(); i++) {
            p[0] = entries.get(i).getXIndex();
            p[1] = entries.get(i).getVal();
            mTransformer.pointValuesToPixel(p);
            if (i == 0) {
                mPath.moveTo(p[0], p[1]);
                firstX = p[0];
            } else {
                mPath.lineTo(p[0], p[1]);
            }
            lastX = p[0];
        }
        if (set.isDrawFilledEnabled()) {
            // The fill goes down to y=0 clamped into the axis range. Range 10..50 gives a baseline
            // at 10, the bottom; range -20..40 gives 0.
            float[] base = {0, Math.max(mYMin, Math.min(mYMax, 0))};
            mTransformer.pointValuesToPixel(base);
            // Filled from a copy so mPath stays open for the stroke drawn below.
            Path fill = new Path(mPath);
            fill.lineTo(lastX, base[1]);
            fill.lineTo(firstX, base[1]);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            // Replaces the fill color's alpha byte with the set's fill alpha; 85 puts 0x55 in the
            // top byte.
            mPaint.setColor((set.getFillColor() & 0x00FFFFFF) | (set.getFillAlpha() << 24));
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(mPath, mPaint);
    }

    private void drawCirclesAndValues(Canvas canvas, LineDataSet set) {
        // Circle radius comes from circleSize in dp; the hole is half that radius.
        float radius = dp(set.getCircleSize());
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        for (Entry e : set.getYVals()) {
            float[] p = {e.getXIndex(), e.getVal()};
            mTransformer.pointValuesToPixel(p);
            // Points are culled by x only, and this pass runs outside the clip.
            if (!mViewPortHandler.isInBoundsX(p[0])) {
                continue;
            }
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(p[0], p[1], radius / 2f, mPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                // The value text baseline sits 5dp above the top of the circle.
                canvas.drawText(formatY(e.getVal()), p[0], p[1] - radius - dp(5), mTextPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        // The highlight is resolved again every frame; no highlight or no matching entry draws
        // nothing.
        Entry e = mHighlight == null ? null : mData.getEntryForHighlight(mHighlight);
        if (e == null) {
            return;
        }
        // Non-null here, because the entry was just found through the same dataset index.
        LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        float[] p = {e.getXIndex(), e.getVal()};
        mTransformer.pointValuesToPixel(p);
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        // Indicator lines are a fixed 0.5dp wide, whatever the line width.
        mPaint.setStrokeWidth(dp(0.5f));
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(p[0], content.top, p[0], content.bottom, mPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, p[1], content.right, p[1], mPaint);
        }
    }

    private void drawMarker(Canvas canvas) {
        // Needs both a highlight and a marker view.
        Entry e = mHighlight == null || mMarkerView == null ? null : mData.getEntryForHighlight(mHighlight);
        if (e == null) {
            return;
        }
        float[] p = {e.getXIndex(), e.getVal()};
        mTransformer.pointValuesToPixel(p);
        // No marker is drawn when the highlighted point is horizontally outside the content.
        if (!mViewPortHandler.isInBoundsX(p[0])) {
            return;
        }
        // Content is refreshed before measuring, so the unconstrained measure and the layout size
        // the marker to its new text before it is drawn at the offset point.
        mMarkerView.refreshContent(e, mHighlight);
        mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
        mMarkerView.draw(canvas, p[0], p[1]);
    }

    private void drawDescription(Canvas canvas) {
        if (TextUtils.isEmpty(mDescription)) {
            return;
        }
        mTextPaint.setTextSize(dp(8));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned 8dp text, 10dp in from the bottom-right corner.
        canvas.drawText(mDescription, getWidth() - dp(10), getHeight() - dp(10), mTextPaint);
    }
}
