/*
 * Lets a user book class time slots with one teacher: the month calendar drives a server fetch of
 * bookable slots, the grid shows the slots of the chosen day, and tapping a slot toggles it in a
 * selection list. Fetched slots are cached in mMaps by yyMMdd day key. The selection survives day
 * and month changes and is shared by reference with the adapter. Every toggle re-marks the
 * calendar and recomputes hours and price through refresh. Paying hands the selection to
 * CreateOrderHelper. A broadcast of ACTION_CLOSETHIS or a successful payment ends the screen.
 */
package com.galravo.video.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.activity.order.CreateOrderHelper;
import com.galravo.video.adapter.course.AboutClassAdapter;
import com.galravo.video.model.course.TimeItemVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.ExpandGridView;
import com.galravo.video.widget.PriceLinearLayout;
import com.galravo.video.widget.calendar.MyCalendarView;
import com.galravo.video.widget.calendar.manager.CalendarManager;
import com.galravo.video.widget.calendar.vo.Mark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.LocalDate;

public class AboutClassActivity extends BaseActivity {

    private static final String TAG = AboutClassActivity.class.getSimpleName();

    /**
     * Action of the broadcast that closes this screen, registered in initUI and unregistered in
     * onDestroy.
     */
    public static final String ACTION_CLOSETHIS = "ACTION_CLOSETHIS";
    private TextView mCurrentDateTxt, mCourseHoursTxt, mPayTxt;
    private MyCalendarView mCalendarView;
    private ExpandGridView mTimeTableGv;
    private AboutClassAdapter mAdapter;
    private CalendarManager mManager;
    private PriceLinearLayout mPriceLayout;
    /**
     * Read from the "teacherId" intent extra, defaulting to 0, and sent with every fetch and with
     * the order.
     */
    private long mTeacherId;
    /**
     * Set from each response and used only by refresh to turn hours into a price.
     */
    private int mPrice;
    /**
     * Backing list of the grid adapter, refilled in place with the chosen day's slots before each
     * notifyDataSetChanged.
     */
    private ArrayList<TimeItemVO> mTimeItemVOs = new ArrayList<>();
    /**
     * Same list object the adapter holds, so selections from several days and months accumulate
     * here until the screen is destroyed.
     */
    private ArrayList<TimeItemVO> mSelectTimeItemVOs = new ArrayList<>();
    /**
     * Slots per day, keyed by TimeItemVO.date as a string, the same yyMMdd form produced for a
     * tapped calendar day.
     */
    private Map<String, ArrayList<TimeItemVO>> mMaps = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutclass);
        initUI();
    }

    public void initUI() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSETHIS);
        registerReceiver(mReceiver, intentFilter);

        mToolbar.setBackgroundColor(Color.parseColor("#464965"));
        mToolbar.setTitleTextColor(Color.WHITE);
        setNaviLeftButton(R.drawable.white_left_back);

        setNaviHeadTitle("约课");
        mTeacherId = getIntent().getLongExtra("teacherId", 0);

        mCurrentDateTxt = (TextView) findViewById(R.id.tvMonth);
        mTimeTableGv = (ExpandGridView) findViewById(R.id.gvTimeTable);
        mAdapter = new AboutClassAdapter(this, mTimeItemVOs);
        mAdapter.mSelectTimeItemVOs = mSelectTimeItemVOs;
        mTimeTableGv.setAdapter(mAdapter);

        mPriceLayout = (PriceLinearLayout) findViewById(R.id.id_price);
        mCourseHoursTxt = (TextView) findViewById(R.id.tvCourseHours);
        mCourseHoursTxt.setVisibility(View.VISIBLE);
        // Starts the summary at zero hours; the coloured span runs from index 2 to length minus 2,
        // which covers exactly "0.0" in this 7-character text.
        String heightStr = "共计" + 0.0 + "课时";
        StringUtils.setTextWithDiffrentColor(mCourseHoursTxt, heightStr, 2, heightStr.length() - 2,
                getResources().getColor(R.color.color_ff3131));
        mPriceLayout.setPriceText(mContext, 0, 0, 0, 0, 0, 0);
        mPayTxt = (TextView) findViewById(R.id.tvPay);
        mCalendarView = (MyCalendarView) findViewById(R.id.calender);

        LocalDate today = LocalDate.now();
        // Selectable range runs from the first of the current month to a hundred years ahead.
        mManager = new CalendarManager(today, CalendarManager.State.MONTH, today.withDayOfMonth(1), today.plusYears(100));
        // Calendar data is requested only from the month-change listener registered in
        // setListener, so listeners are attached before the calendar is initialised.
        setListener();
        mCalendarView.init(mManager);
    }

    public void setListener() {
        mCalendarView.setDateSelectListener(new MyCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                mCurrentDateTxt.setText(DateUtils.getStringDate(date, "MM月dd日"));
                // yyMMdd matches the mMaps keys; a day with no cached slots leaves the grid empty.
                String dateStr = DateUtils.getStringDate(date, "yyMMdd");
                mTimeItemVOs.clear();
                if (mMaps != null && mMaps.size() > 0 && mMaps.containsKey(dateStr)) {
                    mTimeItemVOs.addAll(mMaps.get(dateStr));
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mManager.setMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            @Override
            public void monthChange(String month, LocalDate mSelected) {
                // Spaces are removed from the month label and "1日" is appended, so the text parses
                // with "yyyy年M月d日" as the first day of that month.
                String dateStr = month.replaceAll(" ", "");
                String dateAllStr = dateStr + "1日";
                computeStartTimeAndEndTime(LocalDate.fromDateFields(DateUtils.getStringByFormat(dateAllStr, "yyyy年M月d日")));
            }
        });

        mTimeTableGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeItemVO vo = (TimeItemVO) parent.getItemAtPosition(position);
                if (null != vo) {
                    int index = isSelect(vo);
                    if (index != -1) {
                        // A slot already selected, found by its date and times, is removed;
                        // otherwise it is added, so a tap toggles it.
                        mSelectTimeItemVOs.remove(index);
                    } else {
                        mSelectTimeItemVOs.add(vo);
                    }
                    mAdapter.mSelectTimeItemVOs = mSelectTimeItemVOs;
                    mAdapter.notifyDataSetChanged();
                    refresh();
                }
            }
        });

        mPayTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //zhifu
                if (null != mSelectTimeItemVOs && mSelectTimeItemVOs.size() > 0) {
                    // The selected slots become the order; on payment success the screen closes.
                    CreateOrderHelper helper = new CreateOrderHelper(mContext,
                            mTeacherId,
                            3,
                            1,
                            mSelectTimeItemVOs, 0, new CreateOrderHelper.PayCallBack() {
                        @Override
                        public void paySuccessAndreloadPage() {
                            finish();
                        }
                    });

                    helper.createOrder();
                } else {
                    showToast("亲，请选择上课时间");
                }

                // Logged on every tap, including taps that only show the toast.
                UserTrack.onEvent(mContext, "vip", "purchase");

            }
        });
    }

    public void computeStartTimeAndEndTime(LocalDate currentDate) {
        // The fetch range is this month widened by a week on each side; for a 30-day month it
        // spans day 1 minus 7 days through day 30 plus 7 days, in yyMMdd form.
        LocalDate startDate = currentDate.withDayOfMonth(1);
        LocalDate endDate = currentDate.withDayOfMonth(currentDate.dayOfMonth().getMaximumValue());
        //前后各扩大1周
        LocalDate lastStartDate = startDate.minusWeeks(1);
        LocalDate nextEndDate = endDate.plusWeeks(1);

        getAllCalendarTimes(DateUtils.getStringDate(lastStartDate, "yyMMdd"), DateUtils.getStringDate(nextEndDate, "yyMMdd"));

    }

    public void getAllCalendarTimes(String startDate, String endDate) {
        showProgressBar();
        RequestHelper.getAllCalendarTimes(mTeacherId, startDate, endDate, new HttpCallback<CanUseDateVO>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                if (e.getStatus() == 8003 || e.getStatus() == 8004) {
                    //登录失效
                    AppInfoUtils.anotherDeviceLoginHandler(mContext);
                } else {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onResponse(CanUseDateVO canUseDateVO) {
                hideProgressBar();
                if (null != canUseDateVO) {
                    mPrice = canUseDateVO.price;
                    if (canUseDateVO.times != null && canUseDateVO.times.size() > 0) {
                        // Days that currently hold selected slots; their cached lists are set
                        // aside in temp before mMaps is cleared.
                        ArrayList<String> dateList = getDateList();
                        Map<String, ArrayList<TimeItemVO>> temp = new ArrayMap<String, ArrayList<TimeItemVO>>();
                        if (null != mMaps && mMaps.size() > 0 && dateList != null && dateList.size() > 0) {
                            Iterator<Map.Entry<String, ArrayList<TimeItemVO>>> iterator = mMaps.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, ArrayList<TimeItemVO>> entry = iterator.next();
                                if (dateList.contains(entry.getKey())) {
                                    temp.put(entry.getKey(), entry.getValue());
                                }
                            }

                        }
                        // After the clear, mMaps holds only days present in the new response. A
                        // day from temp gets its old list back only when the response carries more
                        // than one slot for that day.
                        mMaps.clear();
                        for (int i = 0; i < canUseDateVO.times.size(); i++) {
                            // The first slot of a day opens a new list; a later slot of the same
                            // day goes into that list.
                            if (!mMaps.containsKey(canUseDateVO.times.get(i).date + "")) {
                                ArrayList<TimeItemVO> timeItemVOs = new ArrayList<TimeItemVO>();
                                timeItemVOs.add(canUseDateVO.times.get(i));
                                mMaps.put(canUseDateVO.times.get(i).date + "", timeItemVOs);
                            } else {
                                if (temp.containsKey(canUseDateVO.times.get(i).date + "")) {
                                    mMaps.put(canUseDateVO.times.get(i).date + "", temp.get(canUseDateVO.times.get(i).date + ""));
                                } else {
                                    ArrayList<TimeItemVO> timeItemVOs = mMaps.get(canUseDateVO.times.get(i).date + "");
                                    if (timeItemVOs != null) {
                                        timeItemVOs.add(canUseDateVO.times.get(i));
                                        mMaps.put(canUseDateVO.times.get(i).date + "", timeItemVOs);
                                    }
                                }
                            }
                        }
                    }

                    if (canUseDateVO.dates != null && canUseDateVO.dates.length > 0) {
                        ArrayList<String> canclickList = mCalendarView.getCanClickDates();
                        // Clickable days are rebuilt as the selected days plus the server's dates,
                        // without duplicates and sorted, so days holding a selection stay
                        // clickable in any month.
                        ArrayList<String> dateList = getDateList();
                        canclickList.clear();
                        if (dateList != null && dateList.size() > 0) {
                            canclickList.addAll(dateList);
                        }
                        for (int i = 0; i < canUseDateVO.dates.length; i++) {
                            if (!canclickList.contains(canUseDateVO.dates[i] + "")) {
                                canclickList.add(canUseDateVO.dates[i] + "");
                            }
                        }
                        Collections.sort(canclickList);
                        mCalendarView.setCanClickDates(canclickList);
                        mCalendarView.refresh();

                    }

                    // The jump to latestDate happens once: after the first response that parses,
                    // isFirst stays true and later fetches leave the chosen day alone.
                    if (!isFirst) {
                        if (!StringUtils.isEmpty(canUseDateVO.latestDate + "")) {
                            Date date = DateUtils.getStringByFormat(canUseDateVO.latestDate + "", "yyMMdd");
                            if (date != null) {
                                mCalendarView.changeDate(DateUtils.getDateByFormat(date, "yyyy-MM-dd"));
                                isFirst = true;
                                mTimeItemVOs.clear();
                                if (mMaps != null && mMaps.size() > 0 && mMaps.containsKey(canUseDateVO.latestDate + "")) {
                                    mTimeItemVOs.addAll(mMaps.get(canUseDateVO.latestDate + ""));
                                }
                                mAdapter.notifyDataSetChanged();
                            }


                        }
                    }


                }
            }
        }, this);
    }

    /**
     * Returns the index of the selected slot with the same date, startTime and endTime, or -1.
     * Comparing fields rather than references still matches after a refetch puts new objects in
     * the grid.
     */
    public int isSelect(TimeItemVO vo) {
        int isSelect = -1;
        if (mSelectTimeItemVOs != null && mSelectTimeItemVOs.size() > 0) {
            for (int i = 0; i < mSelectTimeItemVOs.size(); i++) {
                if (vo.date == mSelectTimeItemVOs.get(i).date && vo.endTime == mSelectTimeItemVOs.get(i).endTime
                        && vo.startTime == mSelectTimeItemVOs.get(i).startTime) {
                    isSelect = i;
                    break;
                }
            }
        }
        return isSelect;
    }

    /**
     * False until the first jump to the server's latestDate; read and set only in the fetch
     * callback.
     */
    private boolean isFirst = false;

    public void refresh() {
        // Marks are cleared and rebuilt from the whole selection, one per selected slot, each
        // keyed by its yyyy-MM-dd day.
        mCalendarView.clearMark();
        int count = 0;
        if (null != mSelectTimeItemVOs && mSelectTimeItemVOs.size() > 0) {
            for (int i = 0; i < mSelectTimeItemVOs.size(); i++) {
                // Sums endTime minus startTime for all selected slots; the division by 60 below
                // treats these as minutes.
                count = count + mSelectTimeItemVOs.get(i).endTime - mSelectTimeItemVOs.get(i).startTime;
                String dateStr = DateUtils.getDateByFormat(DateUtils.getStringByFormat(mSelectTimeItemVOs.get(i).date +
                        " " + StringUtils.sFormat2(mSelectTimeItemVOs.get(i).startTime), "yyMMdd HH:mm"), "yyyy-MM-dd");
                Mark mark = new Mark();
                mark.bgResId = R.drawable.bg_calendar_mark;
                mark.id = dateStr;
                mark.text = dateStr;
                mCalendarView.addMarks(mark);
            }
            // Paying is possible only while at least one slot is selected.
            mPayTxt.setEnabled(true);
        } else {
            mPayTxt.setEnabled(false);
        }
        mCalendarView.refresh();

        // Worked case: one slot from 600 to 690 gives count 90 and hours 1.5. The text becomes
        // "共计1.5课时" with the span from index 2 to 5.
        float hours = (count * 1.0f) / 60;

        String heightStr = "共计" + hours + "课时";
        StringUtils.setTextWithDiffrentColor(mCourseHoursTxt, heightStr, 2, ("" + hours).length() + 2,
                getResources().getColor(R.color.color_ff3131));

        // mPrice is divided by 100 and multiplied by the hours; price 15000 with 1.5 hours shows
        // 225.0.
        mPriceLayout.changePriceText((mPrice * 1.0f / 100) * hours);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast carrying ACTION_CLOSETHIS while registered finishes this screen.
            if (intent != null && ACTION_CLOSETHIS.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (null != mReceiver) {
            // Balances the registerReceiver call made in initUI.
            unregisterReceiver(mReceiver);
        }
        if (null != mMaps) {
            mMaps.clear();
        }

        if (null != mSelectTimeItemVOs) {
            mSelectTimeItemVOs.clear();
        }
        super.onDestroy();
    }

    /**
     * Distinct yyMMdd day keys of the selected slots, in selection order; empty when nothing is
     * selected.
     */
    public ArrayList<String> getDateList() {
        ArrayList<String> mDateList = new ArrayList<>();
        if (null != mSelectTimeItemVOs && mSelectTimeItemVOs.size() > 0) {
            for (int i = 0; i < mSelectTimeItemVOs.size(); i++) {
                if (!mDateList.contains(mSelectTimeItemVOs.get(i).date + "")) {
                    mDateList.add(mSelectTimeItemVOs.get(i).date + "");
                }
            }
        }
        return mDateList;
    }


}
