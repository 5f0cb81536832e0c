/*
 * Renders a course catalog with one row per ClassCourseTimeVO, using the view-holder pattern
 * directly on BaseAdapter. Each row shows a two-digit episode number, the title, and a time-range
 * or duration line with the teacher name appended. It also shows a divider, or on the last row a
 * bottom spacer. The public isCanBuy field, together with each row's dataType, status and
 * replayStatus, decides whether the watch button shows and how it looks. The button's click opens
 * on-demand playback for dataType 7 or a replayable finished session, or the live screen for a
 * dataType 6 session in progress.
 */
package com.galravo.video.adapter.teacher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.model.course.ClassCourseTimeVO;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;

/**
 * 课程目录
 */
public class CourseCatalogAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ClassCourseTimeVO> mClassCourseTimeVOs;
    /**
     * Starts at -1; the watch button can only appear when this is exactly 0, so any other value
     * hides it on every row.
     */
    public int isCanBuy = -1;

    private Typeface mTypeface;

    public CourseCatalogAdapter(Context context, ArrayList<ClassCourseTimeVO> classCourseVOs) {
        mContext = context;
        mClassCourseTimeVOs = classCourseVOs;
        // Uses the application's assets rather than the passed context, loading the font once per
        // adapter.
        mTypeface = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "fonts/font_h.ttf");
    }

    @Override
    public int getCount() {
        // Reads the list directly, so the list must be non-null here even though getView checks
        // for null.
        return mClassCourseTimeVOs.size();
    }

    @Override
    public Object getItem(int i) {
        return mClassCourseTimeVOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        CourseCatalogHolder courseCatalogHolder;

        // A new row is inflated only when there is no view to recycle; the holder is stored as the
        // view's tag so reused rows skip the lookups.
        if (view == null) {
            courseCatalogHolder = new CourseCatalogHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_coursecatalog, null);
            courseCatalogHolder.tvPosition = (TextView) view.findViewById(R.id.tvPosition);
            courseCatalogHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            courseCatalogHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            courseCatalogHolder.llLine = (LinearLayout) view.findViewById(R.id.llLine);
            courseCatalogHolder.tvSpace = (TextView) view.findViewById(R.id.tvSpace);
            courseCatalogHolder.tvLook = (TextView) view.findViewById(R.id.tvLook);
            view.setTag(courseCatalogHolder);
        } else {
            courseCatalogHolder = (CourseCatalogHolder) view.getTag();
        }

        if (mClassCourseTimeVOs != null && mClassCourseTimeVOs.size() > 0) {
            final ClassCourseTimeVO vo = mClassCourseTimeVOs.get(position);

            // 集数
            String positionStr;
            // Pads single digits to two characters: seq 3 gives "03", while seq 12 stays "12".
            if (vo.seq < 10) {
                positionStr = "0" + vo.seq;
            } else {
                positionStr = vo.seq + "";
            }
            courseCatalogHolder.tvPosition.setTypeface(mTypeface);
            courseCatalogHolder.tvPosition.setText(positionStr);

            // 标题
            courseCatalogHolder.tvTitle.setText(vo.title);

            // 日期，上课时间，老师姓名
            String dateStr = "";
            // Rows of dataType 7 show vo.duration formatted by sFormatSecond; every other type
            // shows a range built from startTime and endTime.
            if (vo.dataType != 7) {
                dateStr = StringUtils.getChildCourseText(vo.startTime, vo.endTime);
            } else if (vo.dataType == 7) {
                dateStr = StringUtils.sFormatSecond(vo.duration);
            }

            // The teacher name is added after one space only when it is non-empty, so rows without
            // a teacher show just the time text.
            if (!StringUtils.isEmpty(vo.teacherName)) {
                dateStr = dateStr + " " + vo.teacherName;
            }

            courseCatalogHolder.tvDate.setText(dateStr);
            courseCatalogHolder.tvDate.setVisibility(View.VISIBLE);

            // end
            if (position == mClassCourseTimeVOs.size() - 1) {
                courseCatalogHolder.llLine.setVisibility(View.GONE);
                courseCatalogHolder.tvSpace.setVisibility(View.VISIBLE);
            } else {
                courseCatalogHolder.llLine.setVisibility(View.VISIBLE);
                courseCatalogHolder.tvSpace.setVisibility(View.GONE);
            }

            // The button shows only when isCanBuy is 0 and the row is either dataType 7 with a
            // non-empty videoNo, or any dataType 6 row; all other rows get GONE.
            if (isCanBuy == 0 && ((!StringUtils.isEmpty(vo.videoNo) && vo.dataType == 7) || vo.dataType == 6)) {
                courseCatalogHolder.tvLook.setVisibility(View.VISIBLE);

                if (vo.dataType == 7) {
                    courseCatalogHolder.tvLook.setBackgroundResource(R.drawable.bg_watch_selector);
                    courseCatalogHolder.tvLook.setTextColor(Color.WHITE);
                    courseCatalogHolder.tvLook.setText("观看");
                } else if (vo.dataType == 6) {
                    // Status 1 gives grey "未开始", status 2 gives white "直播中", and status 3 splits
                    // on replayStatus (1 gives "回看", 0 gives "转录中"); any other combination sets
                    // nothing, so the button keeps whatever text and background the view last had.
                    if (vo.status == 1) {
                        courseCatalogHolder.tvLook.setBackgroundResource(R.drawable.bg_transparent);
                        courseCatalogHolder.tvLook.setTextColor(Color.parseColor("#999999"));
                        courseCatalogHolder.tvLook.setText("未开始");
                    } else if (vo.status == 2) {
                        courseCatalogHolder.tvLook.setBackgroundResource(R.drawable.bg_watch_selector);
                        courseCatalogHolder.tvLook.setTextColor(Color.WHITE);
                        courseCatalogHolder.tvLook.setText("直播中");
                    } else if (vo.status == 3 && vo.replayStatus == 1) {
                        courseCatalogHolder.tvLook.setBackgroundResource(R.drawable.huikan);
                        courseCatalogHolder.tvLook.setTextColor(Color.BLACK);
                        courseCatalogHolder.tvLook.setText("回看");
                    } else if (vo.status == 3 && vo.replayStatus == 0) {
                        courseCatalogHolder.tvLook.setBackgroundResource(R.drawable.bg_transparent);
                        courseCatalogHolder.tvLook.setTextColor(Color.parseColor("#999999"));
                        courseCatalogHolder.tvLook.setText("转录中");
                    }
                }
            } else {
                courseCatalogHolder.tvLook.setVisibility(View.GONE);
            }

            // The listener is attached on every bind, even when the button is GONE, and its own
            // checks pick the action; rows matching neither branch do nothing on click.
            courseCatalogHolder.tvLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(vo.videoNo) && (vo.dataType == 7 || (vo.dataType == 6 && vo.status == 3 && vo.replayStatus == 1))) {
                        // The replay list holds just this one row, copied field by field from vo.
                        ArrayList<ReplayVideoModel> replayVideos = new ArrayList<ReplayVideoModel>();
                        ReplayVideoModel model = new ReplayVideoModel();
                        model.seq = vo.seq;
                        model.title = vo.title;
                        model.videoNo = vo.videoNo;
                        // For dataType 7 the duration is the row's own duration; otherwise it is
                        // endTime minus startTime, narrowed to int.
                        model.duration = vo.dataType == 7 ? vo.duration : (int) (vo.endTime - vo.startTime);
                        model.dataId = vo.dataId;
                        model.dataType = vo.dataType;
                        replayVideos.add(model);
                        IntentUtils.entryOndemandVideoActiivty((Activity) mContext, vo.dataId, vo.dataType, vo.seq, vo.videoNo, vo.title, replayVideos);
                    } else if (vo.dataType == 6 && vo.status == 2) {
                        // The live screen receives dataId narrowed to int, plus the fixed
                        // arguments 0 and 2.
                        IntentUtils.entryLifeVideoActivity((Activity) mContext, (int) vo.dataId, 0, 2);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Holds the row's subviews and is stored as the view's tag, which getView reads back when a
     * view is recycled.
     */
    class CourseCatalogHolder {
        TextView tvPosition;
        TextView tvTitle;
        TextView tvDate;
        LinearLayout llLine;

        TextView tvSpace;

        TextView tvLook;
    }
}
