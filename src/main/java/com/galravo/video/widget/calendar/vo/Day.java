/*
 * Holds one calendar date with display flags for today, enabled, selected and current, and renders
 * it as day-of-month text or as two fixed date string formats. A new day starts enabled and
 * current but not selected, and only the today flag is fixed at construction.
 */
package com.galravo.video.widget.calendar.vo;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Day {
    private final LocalDate mDate;
    private boolean mToday;
    private boolean mEnabled;
    private boolean mSelected;
    private boolean mCurrent;

    /**
     * Shared by all instances; pattern "d" gives the day of month without padding, so the fifth
     * gives "5" and the twentieth gives "20".
     */
    private static final DateTimeFormatter mFormatter = DateTimeFormat.forPattern("d");

    public Day(LocalDate date, boolean today) {
        mDate = date;
        mToday = today;
        mEnabled = true;
        mCurrent = true;
    }

    public LocalDate getDate() {
        return mDate;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    public void setCurrent(boolean current) {
        mCurrent = current;
    }

    public boolean isToday() {
        return mToday;
    }

    /**
     * The current flag is left out here and in hashCode, so two days that differ only in that flag
     * are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Day day = (Day) o;

        if (mEnabled != day.mEnabled) return false;
        if (mSelected != day.mSelected) return false;
        if (mToday != day.mToday) return false;
        // isEqual compares the date values, not the object identity of the LocalDate.
        if (!mDate.isEqual(day.mDate)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mDate.hashCode();
        result = 31 * result + (mToday ? 1 : 0);
        result = 31 * result + (mSelected ? 1 : 0);
        result = 31 * result + (mEnabled ? 1 : 0);
        return result;
    }

    public String getText() {
        return mDate.toString(mFormatter);
    }

    public String getStringDate() {
        // A new formatter is built on each call; month 3, day 5 of a year gives a ten-character
        // string such as yyyy-03-05.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        return mDate.toString(formatter);
    }

    public String getStringDate2() {
        // Two-digit year, month and day with no separators, so month 3, day 5 of a year ending in
        // 24 gives "240305".
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyMMdd");
        return mDate.toString(formatter);
    }
}
