/*
 * Screen for a finished course: a ListView of replay videos under a header with the cover, the
 * title and a chart toggle. initView builds the header, attaches the adapter and, if a
 * StudioProductInfoModel was stored earlier, applies it. courseInfoResponse refills the video list
 * and, when the course has statistics, fetches them; a non-null result reveals the chart icon.
 * Tapping the icon blurs the cover and swaps the title for praise and comment line charts; tapping
 * the chart area restores both.
 */
package com.galravo.video.fragment.course;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.chart.lib.charts.LineChart;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.R;
import com.galravo.video.activity.course.CourseInfoHelper;
import com.galravo.video.adapter.course.CourseInfoAdapter;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.model.course.StatisticsModel;
import com.galravo.video.model.course.StudioProductInfoModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;

import java.util.ArrayList;

public class CourseInfoFinishFragment extends BaseCourseInfoFragment
{
    private ListView mListView;
    private CourseInfoAdapter mAdapter;
    private CourseInfoHelper mHelper;
    private ImageView mIvChangeLineChart;
    private StatisticsModel mStatisticsModel;

    /**
     * The one list shared with the adapter and handed to the video player on a click; it is
     * refilled in place so the adapter sees the changes.
     */
    private ArrayList<ReplayVideoModel> mReplayVideoModels = new ArrayList<>();

    /**
     * Copied from the course: 1 fetches statistics, 0 hides the chart icon, and any other value
     * leaves the icon as it is.
     */
    private int hasStatistics = 0;
    private ImageView cropImageImg;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_courseinfofinished;
    }

    @Override
    public void initView(View v)
    {
        super.initView(v);
        mListView = (ListView) v.findViewById(R.id.listview);
        // Must come after mListView is bound, because initHeadView adds the header to it. Header
        // views also had to be added before setAdapter on older Android versions.
        initHeadView();
        mAdapter = new CourseInfoAdapter(ba, mReplayVideoModels);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A header added with addHeaderView(View) reports null data, so the null check
                // turns taps on the header into no-ops.
                ReplayVideoModel model = (ReplayVideoModel) parent.getItemAtPosition(position);
                if (model != null)
                    IntentUtils.entryOndemandVideoActiivty(ba, model.dataId, model.dataType, model.seq, model.videoNo, model.title,mReplayVideoModels);
            }
        });
        // Applies a model stored through setStudioInfoModel and swaps the product cover for the
        // course's coverPic.
        if (infoModel != null)
        {
            courseInfoResponse(infoModel);
            int screenWidth = DisplayUtils.getScreenWidth(ba);
            // A 4:3 area: a screen width of 1080 gives a height of 810.
            int height = screenWidth * 3 / 4;
            setHeadBackGround(cropImageImg,infoModel.course.coverPic,false,screenWidth,height);
        }
    }

    public void courseInfoResponse(StudioProductInfoModel response)
    {
        if (response!=null&&response.course!=null)
        {
            hasStatistics = response.course.hasStatistics;
            if (hasStatistics == 1)
            {
                getStatistics(response.course.id + "");
            }
            else if (hasStatistics == 0)
                mIvChangeLineChart.setVisibility(View.INVISIBLE);
            // Clearing first keeps repeated responses from duplicating rows. A null or empty
            // replay list leaves the list empty.
            mReplayVideoModels.clear();
            if (response.course.replayVideos!=null&&response.course.replayVideos.size()>0)
                mReplayVideoModels.addAll(response.course.replayVideos);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void getStatistics(String courseId)
    {
        // The progress bar is hidden on both the error path and the success path.
        showProgressBar();
        RequestHelper.getStatistics(courseId, new HttpCallback<StatisticsModel>()
        {
            @Override
            public void onError(HttpException error)
            {
                hideProgressBar();
                showToast(error.getMessage());
            }

            @Override
            public void onResponse(StatisticsModel response)
            {
                hideProgressBar();
                // A null response leaves both the icon's visibility and any earlier statistics
                // unchanged.
                if (response != null)
                {
                    mIvChangeLineChart.setVisibility(View.VISIBLE);//有数据再显示小图标
                    mStatisticsModel = response;
                }

            }
        }, ba);
    }

    public void initHeadView()
    {
        // Inflated without a parent; the 4:3 size is set explicitly on headFL below.
        View headView = LayoutInflater.from(ba).inflate(R.layout.list_header_courseinfo, null);
        final int screenWidth = DisplayUtils.getScreenWidth(ba);
        final int height = screenWidth * 3 / 4;
        FrameLayout layout = (FrameLayout) headView.findViewById(R.id.headFL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
        layout.setLayoutParams(lp);
        cropImageImg = (ImageView) headView.findViewById(R.id.ivImage);
        // The product cover shows at first; initView may replace it with the course's coverPic.
        setHeadBackGround(cropImageImg,mProductModel.cover,false,screenWidth,height);
        final RelativeLayout rlTitle = (RelativeLayout) headView.findViewById(R.id.rlTitle);
        TextView tvTitle = (TextView) headView.findViewById(R.id.tvTitle);
        if (mProductModel.title!=null)
        {
            tvTitle.setText(mProductModel.title);
        }
        //折线统计
        mIvChangeLineChart = (ImageView) headView.findViewById(R.id.ivChangeLineChart);
        final RelativeLayout lineChartRL = (RelativeLayout) headView.findViewById(R.id.rlLineChart);
        LineChart praiseLineChart = (LineChart) headView.findViewById(R.id.praiseLineChart);
        LineChart commentLineChart = (LineChart) headView.findViewById(R.id.commentLineChart);
        mHelper = new CourseInfoHelper(ba, praiseLineChart, commentLineChart);
        mIvChangeLineChart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap requests a new blurred image. The charts are refreshed only if
                // statistics have arrived; otherwise the chart area opens with whatever it already
                // holds.
                setHeadBackGround(cropImageImg,mProductModel.cover,true,screenWidth,height);
                rlTitle.setVisibility(View.GONE);
                lineChartRL.setVisibility(View.VISIBLE);
                if (mStatisticsModel != null)
                {
                    mHelper.refreshPraiseChart(mStatisticsModel.admire, mStatisticsModel.admireMax,
                            mStatisticsModel.discussMax, mStatisticsModel.duration);
                    mHelper.refreshCommentChart(mStatisticsModel.discuss, mStatisticsModel.admireMax,
                            mStatisticsModel.discussMax, mStatisticsModel.duration);
                }
            }
        });
        lineChartRL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reloads the unblurred cover and shows the title again, undoing the icon click.
                setHeadBackGround(cropImageImg,mProductModel.cover,false,screenWidth,height);
                rlTitle.setVisibility(View.VISIBLE);
                lineChartRL.setVisibility(View.GONE);
            }
        });
        mListView.addHeaderView(headView);
    }
}
