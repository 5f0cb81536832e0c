/*
 * Builds in code a header row with previous and next arrows around a title, a row of seven day
 * names, and a 6 × 7 grid of day cells. These are painted from a CalendarManager that holds the
 * selected day, the shown month or week, and the allowed range. Arrows, horizontal flings and taps
 * on enabled cells change the manager's state and then call refresh, which rebuilds the day list
 * and rewrites every cell's text, size, colour, background and tag. Vertical flings switch between
 * month and week view when allowed. init must be called with a manager first; until then every
 * handler returns early and nothing is painted.
 */
package com.galravo.video.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.widget.calendar.manager.CalendarManager;
import com.galravo.video.widget.calendar.vo.Day;
import com.galravo.video.widget.calendar.vo.Mark;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 月历：标题(左右箭头翻月)、星期行、6行×7列的日期格。
 * 标记的日子(Mark.id为yyyy-MM-dd)用Mark.bgResId作背景；点按可点的日子选中它并回调OnDateSelect。
 * 可点的日子：在CalendarManager的日期范围内，且(isHasCanClickDate时)在canClickDates(yyMMdd)中。
 * 左右快速滑动翻月，支持时上下快速滑动在月/周视图间切换
 */
public class MyCalendarView extends LinearLayout {

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    /**
     * Cell text colours. refresh checks them in the order disabled, other month, today, normal.
     * Selected days instead get white text on COLOR_SELECTED.
     */
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;
    private static final int COLOR_TODAY = 0xFFFF3131;
    private static final int COLOR_SELECTED = 0xFFFF5D0C;

    private CalendarManager mManager;
    private OnDateSelect mListener;
    private final ArrayList<Mark> mMarks = new ArrayList<>();
    /**
     * Compared against each day's getStringDate2. setCanClickDates keeps the given list object
     * itself, so later edits to it apply on the next refresh.
     */
    private ArrayList<String> mCanClickDates = new ArrayList<>();
    /**
     * True by default, so with an empty mCanClickDates every day is disabled until dates are set
     * or this is switched off.
     */
    private boolean mIsHasCanClickDate = true;
    private boolean mIsSupportChangeWeek = true;
    /**
     * Text sizes in sp for cells before the current month, after it, and in it.
     */
    private float mPreMonthSize = 14, mNextMonthSize = 14, mCurrentMonthSize = 14;

    private final TextView mPrev, mTitle, mNext;
    private final LinearLayout mWeekNames;
    /**
     * Row-major order: cell r * 7 + c sits in row r and column c. mRows holds the six rows so that
     * unused ones can be hidden.
     */
    private final TextView[] mCells = new TextView[42];
    private final LinearLayout[] mRows = new LinearLayout[6];
    private final GestureDetector mGestureDetector;

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // All header cells and day cells share this 40 dp height.
        int cellHeight = dp(40);

        LinearLayout header = new LinearLayout(context);
        mPrev = newText(context, "<", 16);
        mTitle = newText(context, "", 16);
        mNext = newText(context, ">", 16);
        // The arrows get a fixed 48 dp width, and the title takes the rest through weight 1.
        header.addView(mPrev, new LayoutParams(dp(48), cellHeight));
        header.addView(mTitle, new LayoutParams(0, cellHeight, 1f));
        header.addView(mNext, new LayoutParams(dp(48), cellHeight));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // prev returns false when the range forbids going back, and then nothing is
                // redrawn.
                if (mManager != null && mManager.prev()) {
                    refresh();
                }
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mManager != null && mManager.next()) {
                    refresh();
                }
            }
        });

        mWeekNames = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            // Seven equal-width labels, given day names only in init.
            mWeekNames.addView(newText(context, "", 12), new LayoutParams(0, dp(30), 1f));
        }
        addView(mWeekNames, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Day set by the last refresh, or null for cells past the seventh
                // in week view. Disabled days ignore taps.
                Day day = (Day) v.getTag();
                if (day != null && day.isEnabled()) {
                    selectDay(day.getDate());
                }
            }
        };
        for (int r = 0; r < 6; r++) {
            mRows[r] = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                // Cells start at the current-month size; refresh sets each cell's size again from
                // its day.
                TextView cell = newText(context, "", mCurrentMonthSize);
                cell.setOnClickListener(dayClick);
                mCells[r * 7 + c] = cell;
                mRows[r].addView(cell, new LayoutParams(0, cellHeight, 1f));
            }
            addView(mRows[r], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mManager == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                // A fling counts as horizontal when it moves more across than up or down and over
                // 30 dp across. Leftwards goes to the next page, rightwards to the previous. The
                // fling is consumed even when the manager cannot move.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > dp(30)) {
                    if (dx < 0 ? mManager.next() : mManager.prev()) {
                        refresh();
                    }
                    return true;
                }
                // 上滑收起为周视图，下滑展开为月视图
                if (mIsSupportChangeWeek && Math.abs(dy) > dp(30)
                        && (dy < 0) == (mManager.getState() == CalendarManager.State.MONTH)) {
                    // Only a fling that changes the view counts: up in month view, down in week
                    // view. For example, an upward 50 dp fling in month view gives dy < 0 with
                    // state MONTH, so the view toggles.
                    mManager.toggleView();
                    refresh();
                    return true;
                }
                return false;
            }
        });
    }

    private int dp(float value) {
        // Converts dp to whole pixels by truncation; for example, 40 dp at density 2.0 gives 80.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static TextView newText(Context context, String text, float sizeSp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // Sizes are in sp, so they follow the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(COLOR_TEXT);
        tv.setText(text);
        return tv;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 快速滑动已处理时，不再让格子收到这次点按
        if (mGestureDetector.onTouchEvent(ev)) {
            // The changed event still goes to super, so the cell under the finger receives the
            // cancel and drops its pressed state.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        super.dispatchTouchEvent(ev);
        // Always returns true, so this view keeps receiving the rest of each gesture even when no
        // child handles it.
        return true;
    }

    public void init(CalendarManager manager) {
        mManager = manager;
        // withDayOfWeek(7) is the Sunday of the current ISO week. The labels run from Sunday,
        // matching the grid, which also starts on Sunday.
        LocalDate sunday = LocalDate.now().withDayOfWeek(7);
        for (int i = 0; i < 7; i++) {
            ((TextView) mWeekNames.getChildAt(i)).setText(manager.getFormatter().getDayName(sunday.plusDays(i)));
        }
        refresh();
        // Reports the starting month to the month-change listener; the manager's constructor does
        // not.
        manager.notifyMonthChange();
    }

    public void setDateSelectListener(OnDateSelect listener) {
        mListener = listener;
    }

    /**
     * 选中日期(yyyy-MM-dd)并翻到它所在的月，回调OnDateSelect
     */
    public void changeDate(String date) {
        // LocalDate.parse takes an ISO yyyy-MM-dd string and throws on other text. The date is
        // selected even if it is disabled or outside the range.
        selectDay(LocalDate.parse(date));
    }

    private void selectDay(LocalDate date) {
        if (mManager == null) {
            return;
        }
        // The manager moves its selection, week and month first, so refresh draws the new state
        // before the listener hears of it.
        mManager.selectDay(date);
        refresh();
        if (mListener != null) {
            mListener.onDateSelected(date);
        }
    }

    /** 是否只有canClickDates中的日子可点 */
    public void setIsHasCanClickDate(boolean isHasCanClickDate) {
        mIsHasCanClickDate = isHasCanClickDate;
    }

    public ArrayList<String> getCanClickDates() {
        return mCanClickDates;
    }

    /** 可点的日子，格式yyMMdd */
    public void setCanClickDates(ArrayList<String> dates) {
        // Null is replaced by an empty list.
        mCanClickDates = dates == null ? new ArrayList<String>() : dates;
    }

    /** 是否允许上下滑动切换月/周视图 */
    public void setIsSupportChangeWeek(boolean support) {
        mIsSupportChangeWeek = support;
    }

    /** 上月日期的文字大小(sp) */
    public void setPreMonthSize(float size) {
        mPreMonthSize = size;
    }

    /** 下月日期的文字大小(sp) */
    public void setNextMonthSize(float size) {
        mNextMonthSize = size;
    }

    /** 本月日期的文字大小(sp) */
    public void setCurrentMonthSize(float size) {
        mCurrentMonthSize = size;
    }

    public void addMarks(List<Mark> marks) {
        // Marks accumulate until clearMark and show on the next refresh. When two marks share an
        // id, findMark returns the earlier one.
        mMarks.addAll(marks);
    }

    public void addMarks(Mark mark) {
        mMarks.add(mark);
    }

    public void clearMark() {
        mMarks.clear();
    }

    private Mark findMark(Day day) {
        // A linear scan of all marks for each cell, matching on getStringDate.
        String date = day.getStringDate();
        for (Mark mark : mMarks) {
            if (date.equals(mark.id)) {
                return mark;
            }
        }
        return null;
    }

    /**
     * 按当前的月份、选中日、标记和可点日期重画日期格
     */
    public void refresh() {
        if (mManager == null) {
            return;
        }
        mTitle.setText(mManager.getHeaderText());
        // Arrows dim to 30% when the range allows no move that way. Their clicks still run, but
        // prev and next return false.
        mPrev.setAlpha(mManager.hasPrev() ? 1f : 0.3f);
        mNext.setAlpha(mManager.hasNext() ? 1f : 0.3f);
        List<Day> days = mManager.getDays();
        // The first day flagged as current gives the shown month's 1st, used to tell days before
        // the month from days after it.
        LocalDate firstOfMonth = null;
        for (Day day : days) {
            if (day.isCurrent()) {
                firstOfMonth = day.getDate().withDayOfMonth(1);
                break;
            }
        }
        for (int i = 0; i < mCells.length; i++) {
            TextView cell = mCells[i];
            // Cells past the end of the day list lose their tag, so taps on them do nothing; their
            // rows are hidden below.
            if (i >= days.size()) {
                cell.setTag(null);
                continue;
            }
            Day day = days.get(i);
            // getDays builds fresh Day objects on each call, so disabling here does not carry
            // over. A day outside the range stays disabled, and one inside it is disabled unless
            // it is listed.
            if (mIsHasCanClickDate && !mCanClickDates.contains(day.getStringDate2())) {
                day.setEnabled(false);
            }
            cell.setTag(day);
            cell.setText(day.getText());
            // Example: a week from 27 Feb to 4 Mar with March shown gives 27 and 28 Feb
            // mPreMonthSize and the March days mCurrentMonthSize.
            float size = day.isCurrent() ? mCurrentMonthSize
                    : firstOfMonth != null && day.getDate().isBefore(firstOfMonth) ? mPreMonthSize : mNextMonthSize;
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            Mark mark = findMark(day);
            // A selected day gets an orange oval and white text whatever its mark or enabled
            // state.
            if (day.isSelected()) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(COLOR_SELECTED);
                cell.setBackgroundDrawable(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                if (mark != null && mark.bgResId != 0) {
                    // Cells are reused across refreshes, so an unmarked cell, or one whose mark
                    // has bgResId 0, has any earlier background cleared.
                    cell.setBackgroundResource(mark.bgResId);
                } else {
                    cell.setBackgroundDrawable(null);
                }
                cell.setTextColor(!day.isEnabled() ? COLOR_DISABLED : !day.isCurrent() ? COLOR_OTHER_MONTH
                        : day.isToday() ? COLOR_TODAY : COLOR_TEXT);
            }
        }
        for (int r = 0; r < mRows.length; r++) {
            // Example: 42 days show all six rows, while 7 days in week view show only row 0.
            mRows[r].setVisibility(r * 7 < days.size() ? VISIBLE : GONE);
        }
    }
}
