/*
 * Holds the calendar's selected day, the 1st of the shown month, the Sunday that starts the shown
 * week, and the fixed range [minDate, maxDate]. From these it produces the cell list, the header
 * text and the paging limits. prev, next and selectDay move the month or week through setMonth,
 * which notifies the listener only when the month really changes. In week view, paging moves the
 * month whenever the week leaves it. A Formatter built here gives one-character day names and a
 * header taken from the month.
 */
package com.galravo.video.widget.calendar.manager;

import android.support.annotation.NonNull;

import com.galravo.video.widget.calendar.vo.Day;
import com.galravo.video.widget.calendar.vo.Formatter;

import org.joda.time.LocalDate;
import org.joda.time.Months;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历的状态：选中日、显示的月(或周)、可到达的日期范围[minDate, maxDate]。
 * 显示的月份改变时回调OnMonthChangeListener，月份文字形如"2016年 3月"
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    public interface OnMonthChangeListener {
        void monthChange(String month, LocalDate mSelected);
    }

    /**
     * Indexed by ISO day of week minus one, so Monday is index 0 and Sunday index 6.
     */
    private static final String WEEK_NAMES = "一二三四五六日";

    /**
     * Taken once at construction, so a manager kept past midnight still marks the earlier day as
     * today.
     */
    private final LocalDate mToday = LocalDate.now();
    private final LocalDate mMinDate;
    private final LocalDate mMaxDate;
    private State mState;
    private LocalDate mSelected;
    /** 显示的月的1号 */
    private LocalDate mMonth;
    /** 周视图显示的周的周日 */
    private LocalDate mWeekStart;
    private OnMonthChangeListener mMonthChangeListener;

    private final Formatter mFormatter = new Formatter() {
        @Override
        public String getDayName(@NonNull LocalDate date) {
            return String.valueOf(WEEK_NAMES.charAt(date.getDayOfWeek() - 1));
        }

        @Override
        public String getHeaderText(int position, @NonNull LocalDate firstDayOfMonth, @NonNull LocalDate start, @NonNull LocalDate end) {
            // Joda pattern; for example, March 2016 gives "2016年 3月".
            return firstDayOfMonth.toString("yyyy年 M月");
        }

        @Override
        public int getMonth(int position, @NonNull LocalDate firstDayOfMonth, @NonNull LocalDate start, @NonNull LocalDate end) {
            return firstDayOfMonth.getMonthOfYear();
        }
    };

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        mSelected = selected;
        mState = state;
        mMinDate = minDate;
        mMaxDate = maxDate;
        mMonth = selected.withDayOfMonth(1);
        // Both are derived from the selected day, so the first month or week shown contains it.
        // minDate and maxDate are not checked against it.
        mWeekStart = weekStart(selected);
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public State getState() {
        return mState;
    }

    public Formatter getFormatter() {
        return mFormatter;
    }

    private static LocalDate weekStart(LocalDate date) {
        // ISO weekdays run from 1 (Monday) to 7 (Sunday), so % 7 gives the number of days back to
        // Sunday. A Wednesday (3) goes back three days, and a Sunday (7 % 7 = 0) stays as it is.
        return date.minusDays(date.getDayOfWeek() % 7);
    }

    public String getHeaderText() {
        // position is the shown month's offset from minDate's month; the formatter here ignores
        // it.
        int position = Months.monthsBetween(mMinDate.withDayOfMonth(1), mMonth).getMonths();
        return mFormatter.getHeaderText(position, mMonth, mMinDate, mMaxDate);
    }

    /**
     * 要显示的格子：月视图6周42天(从周日开始)，周视图7天
     */
    public List<Day> getDays() {
        // Month view starts on the Sunday on or before the 1st. At most six leading days plus 31
        // is 37, so the 42 cells always cover the whole month.
        LocalDate start = mState == State.MONTH ? weekStart(mMonth) : mWeekStart;
        int count = mState == State.MONTH ? 42 : 7;
        List<Day> days = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            LocalDate date = start.plusDays(i);
            Day day = new Day(date, date.isEqual(mToday));
            day.setCurrent(date.withDayOfMonth(1).isEqual(mMonth));
            // Days outside [minDate, maxDate] are disabled; both ends are inclusive.
            day.setEnabled(!date.isBefore(mMinDate) && !date.isAfter(mMaxDate));
            day.setSelected(date.isEqual(mSelected));
            days.add(day);
        }
        return days;
    }

    public boolean hasPrev() {
        // A previous page exists when the day before the shown month or week is not before
        // minDate. Example: with minDate on 1 March and March shown, the last day of February is
        // before it, so the result is false.
        return !(mState == State.MONTH ? mMonth : mWeekStart).minusDays(1).isBefore(mMinDate);
    }

    public boolean hasNext() {
        // A next page exists when its first day, the next month's 1st or the next Sunday, is not
        // after maxDate.
        return !(mState == State.MONTH ? mMonth.plusMonths(1) : mWeekStart.plusWeeks(1)).isAfter(mMaxDate);
    }

    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        if (mState == State.MONTH) {
            setMonth(mMonth.minusMonths(1));
        } else {
            mWeekStart = mWeekStart.minusWeeks(1);
            // Stepping back a week so that it ends before the month's 1st moves the month to the
            // one holding the week's Saturday.
            if (mWeekStart.plusDays(6).isBefore(mMonth)) {
                setMonth(mWeekStart.plusDays(6).withDayOfMonth(1));
            }
        }
        return true;
    }

    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        if (mState == State.MONTH) {
            setMonth(mMonth.plusMonths(1));
        } else {
            mWeekStart = mWeekStart.plusWeeks(1);
            // Stepping forward to a week that starts in a later month shows that month.
            if (!mWeekStart.isBefore(mMonth.plusMonths(1))) {
                setMonth(mWeekStart.withDayOfMonth(1));
            }
        }
        return true;
    }

    private void setMonth(LocalDate month) {
        // Only a real change notifies, so selecting another day in the same month is silent.
        if (!month.isEqual(mMonth)) {
            mMonth = month;
            notifyMonthChange();
        }
    }

    /**
     * 选中某天，并翻到它所在的月(周)
     */
    public void selectDay(LocalDate date) {
        mSelected = date;
        // Week and month both jump to the date, with no check against minDate or maxDate, and
        // mState is left unchanged.
        mWeekStart = weekStart(date);
        setMonth(date.withDayOfMonth(1));
    }

    /**
     * 月视图与周视图互换：周视图显示选中日所在周，选中日不在本月时显示本月第一周
     */
    public void toggleView() {
        if (mState == State.MONTH) {
            mState = State.WEEK;
            // Example: with March shown and an April day selected, week view opens on the week
            // holding 1 March.
            mWeekStart = weekStart(mSelected.withDayOfMonth(1).isEqual(mMonth) ? mSelected : mMonth);
        } else {
            // mMonth already follows the week during week paging, so month view shows the month
            // that the last week belonged to.
            mState = State.MONTH;
        }
    }

    public void notifyMonthChange() {
        if (mMonthChangeListener != null) {
            // Passes the header text and the selected day; after paging, that day may lie outside
            // the announced month.
            mMonthChangeListener.monthChange(getHeaderText(), mSelected);
        }
    }
}
