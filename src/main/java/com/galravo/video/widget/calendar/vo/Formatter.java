/*
 * Declares how dates become display text: a name for a single date, and, for a position within a
 * start-to-end range, header text and a month number.
 */
package com.galravo.video.widget.calendar.vo;

import android.support.annotation.NonNull;

import org.joda.time.LocalDate;

public interface Formatter {
    public String getDayName(@NonNull LocalDate date);

    public String getHeaderText(int position, @NonNull LocalDate firstDayOfMonth, @NonNull LocalDate start, @NonNull LocalDate end);

    public int getMonth(int position, @NonNull LocalDate firstDayOfMonth, @NonNull LocalDate start, @NonNull LocalDate end);
}
