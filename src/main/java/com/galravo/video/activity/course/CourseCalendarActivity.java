/*
 * Shows a month calendar of the user's courses and the course list for the chosen day. A month
 * change fetches the days that have courses and marks them on the calendar; a tapped day fetches
 * that day's courses for the stored grade. The list is shown when the day has courses, and an
 * empty-state view otherwise. Both lookups are re-run when a payment-success broadcast arrives,
 * using the last selected month and day that the listeners saved in shared fields.
 */
package com.galravo.video.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.course.CourseCalendarAdapter;
import com.galravo.video.model.CourseCalendarVO;
import com.galravo.video.model.CourseDayVO;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.widget.NoCourseView;
import com.galravo.video.widget.calendar.MyCalendarView;
import com.galravo.video.widget.calendar.manager.CalendarManager;
import com.galravo.video.widget.calendar.vo.Mark;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class CourseCalendarActivity extends BaseActivity {
    private static final String TAG = "CourseCalendarActivity";
    private MyCalendarView mCalendarView;
    private ListView mListView;
    private ImageView ivBack;
    private ArrayList<ClassCourseTeacherListVO> mDatas = new ArrayList<>();
    private CourseCalendarAdapter mAdapter;
    private CalendarManager mManager;
    private NoCourseView mNoCourseView;
    private TextView tvToday;
    private String today;
    /**
     * Grade filter sent with each day query; it stays "0" when no grade has been stored.
     */
    private String gradeId="0";
    /**
     * Month in yyyyMM form, set by the month-change listener and reused by the broadcast receiver.
     */
    private String mSelectMonth;//日历变化的月份
    /**
     * Day in yyyyMMdd form, used for the day query and passed on to the course search screen.
     */
    private String mSelectDate;//点击的某一天

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursecalendar);
        initUI();
    }

    private void initUI() {
    	// Registers the receiver before any view is set up, so it is paired with the unregister in
    	// onDestroy.
    	regist();
        // The stored grade is kept as JSON under KEY_GRADE; if nothing parses, gradeId keeps its
        // default.
        GradeVO selectGradeVO = JSON.parseObject(SharePreferencesUtils.getString("KEY_GRADE"), GradeVO.class);
		if(selectGradeVO!=null){
			gradeId = PopupWindowUtils.getGradeId(selectGradeVO);
		}
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvToday = (TextView) findViewById(R.id.tvToday);
        mCalendarView = (MyCalendarView) findViewById(R.id.calender);
        mCalendarView.setIsSupportChangeWeek(false);
        mCalendarView.setIsHasCanClickDate(false);
        mCalendarView.setPreMonthSize(11);
        mCalendarView.setNextMonthSize(11);
        mCalendarView.setCurrentMonthSize(11);
        mNoCourseView = (NoCourseView) findViewById(R.id.noCourseView);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new CourseCalendarAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
        LocalDate localDate = LocalDate.now();
        // Kept in yyyy-MM-dd form because it is only handed to changeDate by the today button.
        today = DateUtils.getStringDate(localDate, "yyyy-MM-dd");
        // The calendar starts in month view on today and is limited to six months before and after
        // it.
        mManager = new CalendarManager(localDate, CalendarManager.State.MONTH, localDate.minusMonths(6), localDate.plusMonths(6));
        // Must run after mCalendarView and mManager are assigned, since it attaches listeners to
        // both, and before init hands the manager to the view.
        setListener();
        mCalendarView.init(mManager);
    }

    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCalendarView !=null){
                    // Jumps the calendar back to today's date.
                    mCalendarView.changeDate(today);
                }
            }
        });
        //日选择监听
        mCalendarView.setDateSelectListener(new MyCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate mSelected) {
                // The day is reformatted as yyyyMMdd, the form the day query and the search screen
                // take.
                mSelectDate = DateUtils.getStringDate(mSelected, "yyyyMMdd");
                showProgressBar();
                getCourseListByDay(mSelectDate);

            }
        });
        //月份变化监听
        mManager.setMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            @Override
            public void monthChange(String month, LocalDate mSelected) {
                // The month title has its spaces removed and the first day appended, so a title
                // such as "Y年 M月" becomes "Y年M月1日". That is parsed with yyyy年M月d日 and reformatted
                // as yyyyMM for the request.
                String m=month.replaceAll(" ","");
                LogUtils.e(TAG," monthChange month="+month);
                String date=m+"1日";
                LocalDate localDate=LocalDate.fromDateFields(DateUtils.getStringByFormat(date, "yyyy年M月d日"));
                mSelectMonth=DateUtils.getStringDate(localDate,"yyyyMM");
                showProgressBar();
                getCalendarCourseDays(mSelectMonth);
            }
        });
        //跳转到查看所有课程列表
        mNoCourseView.setOnGoToSearchCourseClickListener(new NoCourseView.OnGoToSearchCourseClickListener() {
            @Override
            public void goToSearchCourse() {
                IntentUtils.entryTodayCourseListActivity(mContext,mSelectDate);
            }
        });
    }
    //获取日历中哪天有课
    public void getCalendarCourseDays(String month){
        RequestHelper.getCourseDays(month, new HttpCallback<CourseDayVO>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(CourseDayVO response) {
                hideProgressBar();
                // Marks are replaced only when the response lists at least one day; an empty or
                // missing list leaves the current marks in place.
                if(response!=null && response.courseDays !=null && response.courseDays.size()>0){
                    mCalendarView.clearMark();
                    ArrayList<Mark> marks = new ArrayList<Mark>();
                    for (int i=0;i<response.courseDays.size();i++) {
                        Mark mark=new Mark();
                        mark.bgResId=R.drawable.bg_calendar_mark;
                        // Each returned day string serves as both the mark's id and its text.
                        mark.id=response.courseDays.get(i);
                        mark.text=response.courseDays.get(i);
                        marks.add(mark);
                    }
                    mCalendarView.addMarks(marks);
                    mCalendarView.refresh();
                }
            }
        }, this);
    }
    //查询某天课程
    public void getCourseListByDay(String date){
        RequestHelper.getDayCourses(date, gradeId, new HttpCallback<CourseCalendarVO>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(CourseCalendarVO response) {
                hideProgressBar();
                // A null response changes nothing on screen.
                if(response!=null){
                    mDatas.clear();
                    if(response.courseList!=null && response.courseList.size()>0){
                        mDatas.addAll(response.courseList);
                        mAdapter.notifyDataSetChanged();
                        mNoCourseView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }else{
                        // When hasPlatCourse is 1, the empty view gets the first message with its
                        // flag set to true; any other value gives the holiday message with the
                        // flag false.
                        if(response.hasPlatCourse==1){  //是否有线上课程
                            mNoCourseView.setEmptyWarn("今天没有课程,",true);
                        }else{
                            mNoCourseView.setEmptyWarn("放假啦,今天没有课",false);
                        }
                        mNoCourseView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
            }
        }, this);
    }
    private void regist(){
		IntentFilter intentFilter=new IntentFilter();
		// Only this payment-success action is received.
		intentFilter.addAction("CoursePayResultActivityPAYSUCCESS");
		try{
			// Registration errors are caught and printed, so a failure here does not stop the
			// screen from opening.
			registerReceiver(mRecevier, intentFilter);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the marks for the last shown month and the courses for the last tapped day,
            // so the list reflects the new purchase.
            getCalendarCourseDays(mSelectMonth);
            getCourseListByDay(mSelectDate);
        }
    };
    @Override
    protected void onDestroy() {
        if(mRecevier!=null){
        	try{
                // Any exception from unregistering is printed instead of thrown, so
                // super.onDestroy still runs.
                unregisterReceiver(mRecevier);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        super.onDestroy();
    }
}
