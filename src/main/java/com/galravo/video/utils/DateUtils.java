/*
 * Parses and formats times with SimpleDateFormat fixed to GMT+08:00, and builds relative labels
 * such as 今天, 昨天, 明天, N秒前 and N分钟前 for messages and lessons. The day boundaries behind those
 * labels come from Calendar in the device's default zone, while the printed text uses GMT+08:00.
 * formateDateTimeGone falls back to formatDateTime for times over an hour old, and
 * getOptimizedTime combines checkTodayOrTomorrow and isTheSameDay.
 */
package com.galravo.video.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {
    public static final String M_MONTH_D_DAY_HHMM = "M月d日 HH:mm";
    public static final String M_MONTH_D_DAY = "M月d日";
    public static final String HS = "HH:mm";
    public static final String YMD = "yyyy-MM-dd";
    public static final String Y_M_DHM = "yyyy-MM-dd HH:mm";
    public static final String YYMMDD = "yyyy.MM.dd";
    public static final String MDHS = "MM月dd日 HH:mm";
    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String YMD_ = "yyyy年MM月dd日";
    /**
     * 86,400,000 ms, which fits in an int before it is widened to long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Returns null when the text does not match the pattern, because the parse exception is caught
     * and mDate stays null.
     */
    public static Date getStringByFormat(String dateStr, String format) {
        Date mDate =null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            mDate = formatter.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDate;
    }

    public static String getDateByFormat(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return formatter.format(date);
    }

    public static String getStringByFormat(long timeStamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // DateFormat.format accepts the long as a Number and treats it as epoch milliseconds.
        return formatter.format(timeStamp);
    }
    
    public static String formateDateTimeGone(long dateTimeStampe, String hourMinFormat) {
        Date curDate = new Date();
        long curTime = curDate.getTime();
        // A timestamp in the future makes this value negative.
        long times = curTime - dateTimeStampe;
        
        // Anything over 3,600,000 ms old gets the absolute form. For example, 45,000 ms gives
        // "45秒前".
        if (times > 60 * 60 * 1000) {
        	return formatDateTime(dateTimeStampe, hourMinFormat);
        } else if (times < 60 * 1000 && times >= 1000){
        	return times / 1000 + "秒前";
        } else if (times < 1000){
        	return "1秒钟前";
        }
        // Covers 60,000 to 3,600,000 ms. For example, 150,000 ms gives 2, so "2分钟前", and exactly
        // 3,600,000 ms gives "60分钟前".
        return (times / 1000 / 60) + "分钟前";
    }

    public static String formatDateTime(long timeStamp, String format) {
        Date date = new Date(timeStamp);
        // Only the hour, minute and second are set on these Calendars, so the millisecond field
        // keeps its current value.
        Calendar todayStart = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        Calendar yesterdayStart = Calendar.getInstance();
        todayStart.set(Calendar.YEAR, today.get(Calendar.YEAR));
        todayStart.set(Calendar.MONTH, today.get(Calendar.MONTH));
        todayStart.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);

        yesterdayStart.set(Calendar.YEAR, today.get(Calendar.YEAR));
        yesterdayStart.set(Calendar.MONTH, today.get(Calendar.MONTH));
        // On the 1st of a month, day 0 rolls back to the last day of the previous month, because
        // Calendar is lenient by default.
        yesterdayStart.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        String dateStr = "";
        Calendar msgDay = Calendar.getInstance();
        msgDay.setTime(date);
        // The comparisons are strict, so a time exactly at a boundary falls through to the
        // caller's format. Any later time, including a future one, gets the 今天 prefix.
        if (msgDay.after(todayStart)) {
            SimpleDateFormat formatter = new SimpleDateFormat(HS);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateStr =  "今天 " + formatter.format(timeStamp);
        } else if (msgDay.before(todayStart) && msgDay.after(yesterdayStart)){
            SimpleDateFormat formatter = new SimpleDateFormat(HS);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateStr =  "昨天 " + formatter.format(timeStamp);
        } else {
            // Times before yesterday's start use the caller's format, such as M_MONTH_D_DAY_HHMM.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateStr = formatter.format(timeStamp);
        }
        return dateStr;
    }

    public static String getStringDate(LocalDate localDate, String format) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        return localDate.toString(formatter);
    }

    public static String  getOptimizedTime(int lessionSize, long startTime, long endTime) {
        String dateText = null;
        // A single lesson gets a day label followed by its start and end times in HH:mm.
        if (lessionSize == 1) { //只有一节课
            dateText = StringUtils.join(checkTodayOrTomorrow(startTime, M_MONTH_D_DAY),  getStringByFormat(startTime, HS), "-", getStringByFormat(endTime, HS));
        }
        else {
            // Several lessons show one date when start and end fall on the same calendar day, and
            // a date range otherwise.
            if (DateUtils.isTheSameDay(startTime, endTime)) {
                dateText = getStringByFormat(startTime, M_MONTH_D_DAY);
            }
            else {
                dateText = StringUtils.join(getStringByFormat(startTime, M_MONTH_D_DAY), "-", getStringByFormat(endTime, M_MONTH_D_DAY));
            }
        }
        return dateText;
    }

    public static String checkTodayOrTomorrow(long timeStamp, String format) {
        Date date = new Date(timeStamp);
        Calendar todayEnd = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        Calendar tomorrowStart = Calendar.getInstance();
        todayEnd.set(Calendar.YEAR, today.get(Calendar.YEAR));
        todayEnd.set(Calendar.MONTH, today.get(Calendar.MONTH));
        // This marker holds the last second of yesterday, and tomorrowStart below holds the last
        // second of today. Together they bound the 今天 window.
        todayEnd.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);

        tomorrowStart.set(Calendar.YEAR, today.get(Calendar.YEAR));
        tomorrowStart.set(Calendar.MONTH, today.get(Calendar.MONTH));
        tomorrowStart.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        tomorrowStart.set(Calendar.HOUR_OF_DAY, 23);
        tomorrowStart.set(Calendar.MINUTE, 59);
        tomorrowStart.set(Calendar.SECOND, 59);
        String dateStr;
        Calendar msgDay = Calendar.getInstance();
        msgDay.setTime(date);
        if (msgDay.after(todayEnd) && msgDay.before(tomorrowStart)) {
            dateStr =  "今天 ";
        } else if (msgDay.after(tomorrowStart) && (msgDay.getTimeInMillis() - tomorrowStart.getTimeInMillis() < ONE_DAY)){
            dateStr =  "明天 ";
        } else {
            // Both labels end in a space, but this formatted date does not.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateStr = formatter.format(timeStamp);
        }
        return dateStr;
    }

    public static boolean isTheSameDay(long time1,long time2){
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        cal2.setTimeInMillis(time2);
        // The day is compared in the device's default zone, not the GMT+08:00 zone used for
        // formatting.
        if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))) {
            return true;
        }
        return false;
    }
}
