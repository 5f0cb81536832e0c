/*
 * Sets up and fills two line charts, one for praise counts (type 1) and one for comment counts
 * (type 2). The constructor styles both charts through init, and each later refresh turns a list
 * of AdmireModel into x labels from sec and y entries from num. Both refresh calls take the two
 * maxima, so the two charts share one y scale. After the data is set, the highest point is
 * highlighted so the marker view shows the peak. Touch is turned off, and the attached listeners
 * only write log lines.
 */
package com.galravo.video.activity.course;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.galravo.chart.lib.charts.LineChart;
import com.galravo.chart.lib.components.XAxis;
import com.galravo.chart.lib.components.YAxis;
import com.galravo.chart.lib.data.Entry;
import com.galravo.chart.lib.data.LineData;
import com.galravo.chart.lib.data.LineDataSet;
import com.galravo.chart.lib.highlight.Highlight;
import com.galravo.chart.lib.listener.ChartTouchListener;
import com.galravo.chart.lib.listener.OnChartGestureListener;
import com.galravo.chart.lib.listener.OnChartValueSelectedListener;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.course.AdmireModel;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.mychart.MyMarkerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper类
 *
 */
public class CourseInfoHelper {

    /**
     * Supplies the color resources and the context for each chart's MyMarkerView.
     */
    private BaseActivity mContext;
    private LineChart mPraiseLineChart;
    private LineChart mCommentLineChart;

    public CourseInfoHelper(BaseActivity context, LineChart praiseLineChart, LineChart commentLineChart) {
        mContext = context;
        mPraiseLineChart = praiseLineChart;
        mCommentLineChart = commentLineChart;

        // The type codes used here (1 praise, 2 comment) are the same ones refreshPraiseChart and
        // refreshCommentChart pass on, so the marker type and the line colours stay matched for
        // each chart.
        init(mPraiseLineChart, 1);
        init(mCommentLineChart, 2);
    }

    /**
     * Applies the fixed styling and forwards type to MyMarkerView. It runs from the constructor,
     * so each chart is styled before refreshChart gives it data.
     */
    public void init(LineChart lineChart,int type) {
        //使用软件绘制
        lineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //设置手势拖拽事件
        lineChart.setOnChartGestureListener(new LineChartGestureListener(lineChart));

        //设置数值点选监听
        lineChart.setOnChartValueSelectedListener(new LineChartValueSelectedListener(lineChart));

        //不绘制网格背景
        lineChart.setDrawGridBackground(false);

        // No fling after a drag; dragging is also disabled below, so the chart never moves on its
        // own.
        lineChart.setDragDecelerationEnabled(false);

        //设置chart表中非数值或无值时显示的文字,后者是描述text
        lineChart.setDescription("");
        // Empty no-data texts keep a chart blank when refreshChart returns early on an empty list
        // and no data was ever set.
        lineChart.setNoDataText("");
        lineChart.setNoDataTextDescription("");

        //触摸交互禁用
        lineChart.setTouchEnabled(false);
        //拖拽交互禁用
        lineChart.setDragEnabled(false);
        //缩放交互禁用
        lineChart.setScaleEnabled(false);
        //在X轴缩放禁用
        lineChart.setScaleXEnabled(false);
        //在Y轴缩放禁用
        lineChart.setScaleYEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        lineChart.setPinchZoom(false);

        //显示数值点选后标记
        MyMarkerView mv = new MyMarkerView(mContext, R.layout.chart_custom_marker_view,lineChart,type);
        // The marker appears at the highlighted value, which refreshChart sets to the maximum
        // entry, so the peak is labelled without any touch.
        lineChart.setMarkerView(mv);

        XAxis xAxis;
        {   // // X-Axis Style // //
            xAxis = lineChart.getXAxis();

            // axis line
            xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.color_8white));
            xAxis.setAxisLineWidth(1f);

            // vertical grid lines
            xAxis.setDrawGridLines(false);
            xAxis.setGridColor(mContext.getResources().getColor(R.color.color_8white));
            xAxis.setGridLineWidth(1f);

            //X轴显示位置
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            //X轴标签的Y偏移
            xAxis.setYOffset(9f);
            xAxis.setTextSize(9f);
            xAxis.setTextColor(mContext.getResources().getColor(R.color.color_50white));
            // Keeps the first and last x labels inside the chart edges instead of clipping them.
            xAxis.setAvoidFirstLastClipping(true);
        }

        YAxis yAxisLeft;
        {   // // Y-Axis Style // //
            yAxisLeft = lineChart.getAxisLeft();

            // axis line
            yAxisLeft.setAxisLineColor(0);
            // The axis line colour above is 0, which is fully transparent in ARGB, so this width
            // has no visible line.
            yAxisLeft.setAxisLineWidth(1f);

            // horizontal grid lines
            yAxisLeft.setDrawGridLines(true);
            yAxisLeft.setGridColor(mContext.getResources().getColor(R.color.color_8white));
            yAxisLeft.setGridLineWidth(1f);

            //Y轴显示位置
            yAxisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

            yAxisLeft.setTextSize(9f);
            // Colour 0 makes the y labels transparent, so only the horizontal grid lines show the
            // scale.
            yAxisLeft.setTextColor(0);

            // Forces exactly three evenly spaced levels across 0..maxCount; with max 10 they fall
            // at 0, 5 and 10, and the next setting drops the bottom one.
            yAxisLeft.setLabelCount(3, true);

            yAxisLeft.setDrawBottomYLabelEntry(false);
        }

        //hide right yAxis
        lineChart.getAxisRight().setEnabled(false);

        //Legend Disable
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * Takes both maxima, even for the praise chart, so its y range matches the comment chart's.
     */
    public void refreshPraiseChart(List<AdmireModel> admireModels, int admireMax, int dicussMax, int duration){
        refreshChart(mPraiseLineChart, admireModels, 1, admireMax,dicussMax,duration);
    }

    public void refreshCommentChart(List<AdmireModel> admireModels, int admireMax, int discussMax, int duration){
        refreshChart(mCommentLineChart, admireModels, 2, admireMax,discussMax,duration);
    }

    /**
     * The list index becomes the x index, and sec only gives the label text. The y axis is pinned
     * to 0..max(admireMax, dicussMax), and the top entry is highlighted afterwards.
     */
    public void refreshChart(LineChart lineChart, List<AdmireModel> admireModels, int type, int admireMax, int dicussMax, int duration) {
        // An empty or null list leaves the chart's previous data in place. It also guarantees that
        // maxEntry is non-null when highlightValue runs.
        if(admireModels ==null ||  admireModels.size() ==0){
            return;
        }

        // Picks the larger maximum; with admireMax 40 and dicussMax 25, both charts get a y axis
        // of 0..40.
        int maxCount = 0;
        if(admireMax > dicussMax){
            maxCount = admireMax;
        }else {
            maxCount = dicussMax;
        }

        int cnt = admireModels.size();
        //x scale
        List<String> xVals = new ArrayList<String>();
        List<Entry> yVals = new ArrayList<Entry>();
        AdmireModel admireModel = null;
        Entry maxEntry = null;
        for (int i = 0; i < cnt; i++) {
            admireModel = admireModels.get(i);
            float val = admireModel.num;
            xVals.add(StringUtils.sFormat(admireModel.sec));
            String value = admireModel.num+"";
            Entry entry = new Entry(val, value, i);
            yVals.add(entry);

            // Only a strictly greater value replaces the current maximum, so ties keep the
            // earliest point: for nums 3, 7, 7 the highlight lands on index 1.
            if(maxEntry ==null){
                maxEntry = entry;
            }else if(entry.getVal() > maxEntry.getVal()){
                maxEntry = entry;
            }
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setDrawCircles(true);
        set1.setDrawCircleHole(false);//实心
        set1.setCircleSize(0.7f);//圆点大小
        // Type 1 draws in the color_ffd400 resource, and any other type draws in white.
        if(1 == type) {
            set1.setCircleColor(mContext.getResources().getColor(R.color.color_ffd400));//设置圆点颜色
            set1.setColor(mContext.getResources().getColor(R.color.color_ffd400));//设置线条颜色
        }else {
            set1.setCircleColor(Color.WHITE);//设置圆点颜色
            set1.setColor(Color.WHITE);//设置线条颜色
        }
        //设置每行渲染的线宽。该值将转换为dp。
        set1.setLineWidth(1.5f);
        //设置每个值的文本大小。
        set1.setValueTextSize(9f);
        //不绘制数值文本
        set1.setDrawValues(false);

        // Fill is off, so the fill alpha and fill colour set next have no visible effect.
        set1.setDrawFilled(false);
        //设置填充区域的Alpha值，范围在0和255之间。
        set1.setFillAlpha(15);
        //设置填充区域的颜色
        set1.setFillColor(Color.parseColor("#FF5D0C"));
        //设置为true以绘制水平高亮指示线。
        set1.setDrawHorizontalHighlightIndicator(false);
        //设置为 true 绘制垂直突出显示指示线。
        set1.setDrawVerticalHighlightIndicator(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        YAxis yAxisLeft = lineChart.getAxisLeft();
        // The range comes from the passed maxima rather than the entries' own values, which keeps
        // the two charts on the same scale.
        yAxisLeft.setAxisMaxValue(maxCount);
        yAxisLeft.setAxisMinValue(0);
        yAxisLeft.setStartAtZero(true);
        // create the datadet with the data after adjustements
        LineData data = new LineData(xVals, dataSets);
        lineChart.setData(data);

        // Data set 0 is the only set added, so this highlights the top point and triggers the
        // marker.
        lineChart.highlightValue(maxEntry.getXIndex(), 0);

    }

    /**
     * Logs each selection together with the currently visible x-index range.
     */
    class LineChartValueSelectedListener implements OnChartValueSelectedListener{

        private LineChart mLineChart;

        public LineChartValueSelectedListener(LineChart lineChart){
            this.mLineChart = lineChart;
        }

        @Override
        public void onValueSelected(Entry entry, int i, Highlight highlight) {
            LogUtils.i("###", "onValueSelected-->entry=" + entry.toString() + ",i=" + i+ ",low="+ mLineChart.getLowestVisibleXIndex()+",high="+mLineChart.getHighestVisibleXIndex());
        }

        @Override
        public void onNothingSelected() {
            LogUtils.i("###", "onNothingSelected");
        }
    }

    /**
     * Every gesture callback only logs the gesture and its values.
     */
    class LineChartGestureListener implements OnChartGestureListener{
        private LineChart mLineChart;

        public LineChartGestureListener(LineChart lineChart){
            this.mLineChart = lineChart;
        }

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            LogUtils.i("###", "onChartGestureStart-->chartGesture=" + lastPerformedGesture);
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            LogUtils.i("###", "onChartGestureEnd-->chartGesture=" + lastPerformedGesture);
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            LogUtils.i("###", "onChartLongPressed");
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
            LogUtils.i("###", "onChartDoubleTapped");
        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
            LogUtils.i("###", "onChartSingleTapped");
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            LogUtils.i("###", "onChartFling-->VeloX=" + velocityX + ",VeloY=" + velocityY);
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            LogUtils.i("###", "onChartScale Scale / Zoom-->ScaleX=" + scaleX + ",ScaleY=" + scaleY);
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            LogUtils.i("###", "onChartTranslate Translate / Move-->dX=" + dX + ",dY=" + dY);
        }
    }
}
