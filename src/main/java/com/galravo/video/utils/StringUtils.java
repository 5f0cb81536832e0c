/*
 * Static helpers that turn counts, durations, timestamps and prices into display strings, colour,
 * resize or underline parts of TextView text, check input against regular expressions, and append
 * image-processing suffixes to image URLs. The class has no fields, so calls do not depend on each
 * other. The span helpers wrap the text in a new SpannableString, attach spans by character offset
 * and set the result on the given view. The three URL builders pass the requested width through
 * getNearlyNum, which snaps it to the closest entry of a size table chosen by screen width, then
 * scale the height by the same ratio.
 */
package com.galravo.video.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.galravo.video.BaseApplication;
import com.galravo.video.model.order.ChildCourse;
import com.galravo.video.widget.CenteredImageSpan;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理类
 */
public class StringUtils {


    /**
     * Values above 100000 are divided by 10000 and shown with at most one decimal plus 万: 123456
     * gives "12.3万" and 250000 gives "25万". Values up to 100000 use the float's own text, so 5000
     * gives "5000.0".
     */
    public static String formatNum(float num) {
        String text = "";
        if (num > 100000) {
            DecimalFormat format = new DecimalFormat("#.#");
            text = format.format(1f * num / 10000) + "万";
        } else {
            text = String.valueOf(num);
        }

        return text;
    }

    /**
     * 数组连接成字符串
     *
     * @param strs
     * @return
     */
    public static String join(String... strs) {
        return join(strs, "");
    }

    /**
     * Returns null for a null array and "" for an empty one. The buffer size is only an estimate:
     * the first element's length (16 if it is null) plus the separator length, times the element
     * count. Null elements add nothing, but their separators are still written, so {"a", null,
     * "b"} with "," gives "a,,b".
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        int bufSize = (arraySize == 0 ? 0
                : (((array[0] == null ? 16 : array[0].length()) + ((separator == null || separator
                .equals("")) ? 0 : separator.length())) * arraySize));
        StringBuilder buf = new StringBuilder(bufSize);
        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * 判断字符串是否为空
     *
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }


    /**
     * Offsets are character indexes with an exclusive end and must lie within the text, or setSpan
     * throws. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start would also be
     * coloured.
     */
    public static void setTextWithDiffrentColor(TextView textview, String text, int firstStart, int firstnd, int color) {
        SpannableString spanText = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spanText.setSpan(colorSpan, firstStart, firstnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textview.setText(spanText);
    }

    /**
     * Both ranges get the same colour, but each needs its own ForegroundColorSpan, because setting
     * one span object a second time moves it instead of adding another range.
     */
    public static void setTextWithDiffrentColor(TextView textview, String text, int firstStart, int firstnd, int lastStart, int lastEnd, int color) {
        SpannableString spanText = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spanText.setSpan(colorSpan, firstStart, firstnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color);
        spanText.setSpan(colorSpan1, lastStart, lastEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textview.setText(spanText);
    }


    /**
     * 前 smallOffset 个字符使用 startSize，其余使用 endSize（单位 sp）
     */
    public static void setTextWithDiffrentSize(TextView textView, String text, int smallOffset, int startSize, int endSize) {
        SpannableString spannableString = new SpannableString(text);
        // AbsoluteSizeSpan takes pixels, so the sp sizes go through DisplayUtils.sp2px first. The
        // two spans meet at smallOffset, which must lie between 0 and the text length.
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(startSize)), 0, smallOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(endSize)), smallOffset, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * smallOffset 到 largeEndOffset 之间使用 endSize，两侧使用 startSize（单位 sp）
     */
    public static void setTextWithDiffrentSize(TextView textView, String text, int smallOffset, int largeEndOffset, int startSize, int endSize) {
        SpannableString spannableString = new SpannableString(text);
        // Three adjacent spans cover the whole text: startSize before smallOffset, endSize up to
        // largeEndOffset, then startSize again to the end. This needs 0 <= smallOffset <=
        // largeEndOffset <= text length.
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(startSize)), 0, smallOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(endSize)), smallOffset, largeEndOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(startSize)), largeEndOffset, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 设置带下划线的text
     *
     * @param tv
     * @param text
     * @param start
     * @param end
     */
    public static void setTextWithUnderLine(TextView tv, String text, int start, int end) {
        SpannableString spanText = new SpannableString(text);
        UnderlineSpan span = new UnderlineSpan();//设置下划线
        spanText.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spanText);
    }

    public static boolean isNumAndLetterChinese(CharSequence source) {
        String regex = "[a-zA-Z0-9\\u4E00-\\u9FA5]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source);

        return m.matches();
    }

    /**
     * 将string的最后一个字符替换为图片
     * @param string
     * @return
     */
    public static CharSequence appendImageWithString(Context context,int resId,String string) {
        // The image span covers only the last character, so the text must not be empty: an empty
        // string gives a start offset of -1, and setSpan throws.
        SpannableString spannableString = new SpannableString(string);
        CenteredImageSpan span = new CenteredImageSpan(context, resId);
        spannableString.setSpan(span, string.length()-1, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 判断是否是邮箱地址
     *
     * @param add
     * @return
     */
    public static boolean isEmailAddress(String add) {


        // The local part allows letters, digits, underscore, hyphen and dot. The domain is either
        // dot-separated labels or a bracketed numeric prefix, and it ends in 2 to 4 letters or 1
        // to 3 digits, with an optional closing bracket. A null argument fails when the matcher is
        // built.
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(add);
        return matcher.matches();
    }

    /**
     *
     * @param url 原图
     * @param w
     * @param h
     * @return
     */
    public static String replaceURL(String url, int w, int h) {
        // The URL is returned unchanged when either size is not positive or the URL is empty.
        String u = url;
        if (w > 0 && h > 0 && !TextUtils.isEmpty(url)) {
            int resultW = getNearlyNum(w);
            // The height is scaled by the same ratio as the snapped width, using integer division.
            // If getNearlyNum turns 300 into 320, a height of 200 becomes 200*320/300 = 213.
            int resultH = h * resultW / w;
            // An existing imageView suffix is cut off and replaced. An existing imageMogr2 suffix
            // is kept as it is, but "/format/webp" is still appended after it.
            if (url.contains("?imageView")) {
                u = url.substring(0, url.indexOf("?imageView")) + "?imageView/3/w/" + resultW + "/h/" + resultH;
            } else if (url.contains("?imageMogr2")) {
                // 已带处理参数，保持原样
            } else {
                u = url + "?imageView/3/w/" + resultW + "/h/" + resultH;
            }
            u += "/format/webp";
            LogUtils.e("http load image url ", " replaceURL url=" + u);
        }
        return u;
    }

    /**
     * Builds a width-only thumbnail request: an imageView suffix is replaced by
     * "?imageMogr2/thumbnail/<width>x", and an imageMogr2 suffix is left in place. As in
     * replaceURL, "/format/webp" is appended whenever width and URL are usable.
     */
    public static String getThumbnail(String url, int w) {
        String u = url;
        if (w > 0 && !TextUtils.isEmpty(url)) {
            int resultW = getNearlyNum(w);
            if (url.contains("?imageView")) {
                u = url.substring(0, url.indexOf("?imageView")) + "?imageMogr2/thumbnail/" + resultW + "x";
            } else if (url.contains("?imageMogr2")) {
                // 已带处理参数，保持原样
            } else {
                u = url + "?imageMogr2/thumbnail/" + resultW + "x";
            }
            u += "/format/webp";
            LogUtils.e("http load image url ", " getThumbnail url=" + u);
        }

        return u;
    }

    /**
     * 加载七牛图片模糊,裁剪
     *
     * @param url
     * @param width
     * @param height
     * @param radius
     * @param degree
     * @return
     */
    public static String getQiNiuCropAndBlurImageUrl(String url, int width, int height, int radius,
                                                     int degree) {
        // An empty or null URL gives null, not the input.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A zero width or height means no cropping, so only blur can apply. With no size and no
        // blur, the URL comes back untouched and without the webp suffix.
        if (width == 0 || height == 0) {
            if (radius == 0 || degree == 0) {
                return url;
            }
            // In every branch, an existing imageView or imageMogr2 suffix is cut off before the
            // new one is added, so operations do not pile up.
            if (url.contains("?imageView")) {
                url = url.substring(0, url.indexOf("?imageView")) + "?imageMogr2/blur/" + radius + "x"
                        + degree;
            } else if (url.contains("?imageMogr2")) {
                url = url.substring(0, url.indexOf("?imageMogr2")) + "?imageMogr2/blur/" + radius + "x"
                        + degree;
            } else {
                url = url + "?imageMogr2/blur/" + radius + "x" + degree;
            }

        } else {
            int resultW = getNearlyNum(width);
            int resultH = height * resultW / width;
            // Size given but blur disabled: the image is cropped around its centre to the snapped
            // width and the scaled height.
            if (radius == 0 || degree == 0) {
                if (url.contains("?imageView")) {
                    url = url.substring(0, url.indexOf("?imageView")) + "?imageMogr2/gravity/Center/crop/"
                            + resultW + "x" + resultH;
                } else if (url.contains("?imageMogr2")) {
                    url = url.substring(0, url.indexOf("?imageMogr2")) + "?imageMogr2/gravity/Center/crop/"
                            + resultW + "x" + resultH;
                } else {
                    url = url + "?imageMogr2/gravity/Center/crop/" + resultW + "x" + resultH;
                }

            } else {
                // Size and blur both given: a resize step and a blur step are joined with "|"
                // inside a single query.
                if (url.contains("?imageView")) {
                    url = url.substring(0, url.indexOf("?imageView")) + "?imageMogr2/" + resultW + "x"
                            + resultH + "|imageMogr2/blur/" + radius + "x" + degree;
                } else if (url.contains("?imageMogr2")) {
                    url = url.substring(0, url.indexOf("?imageMogr2")) + "?imageMogr2/" + resultW + "x"
                            + resultH + "|imageMogr2/blur/" + radius + "x" + degree;
                } else {
                    url = url + "?imageMogr2/" + resultW + "x" + resultH + "|imageMogr2/blur/" + radius
                            + "x" + degree;
                }

            }
        }
        url += "/format/webp";
        LogUtils.e("http load image url ", " getQiNiuCropAndBlurImageUrl url=" + url);
        return url;
    }

    /**
     * Produces minutes and seconds in Chinese units. Seconds are zero-padded only after a minutes
     * part: 125 gives "2分钟05秒", 45 gives "45秒", 120 gives "2分钟" and 0 gives "".
     */
    public static String sFormatSecond(int duration) {
        String time = "";
        int m = duration / 60;
        if (m > 0) {
            time = join(String.valueOf(m), "分钟");
        }

        int s = duration - m * 60;
        if (s > 0) {
            if (m > 0) {
                time = join(time, String.valueOf(s > 9 ? s : "0" + s), "秒");
            } else {
                time = join(time, String.valueOf(s), "秒");
            }
        }

        return time;
    }

    /**
     * Minutes are never padded, but seconds always are: 65 gives "1:05", 5 gives "0:05" and 60
     * gives "1:00".
     */
    public static String sFormatSecondMM_SS(int duration) {
        String time = "";
        int m = duration / 60;
        if (m > 0) {
            time = join(String.valueOf(m), ":");
        } else {
            time = join("0:");
        }

        int s = duration - m * 60;
        if (s > 0) {
            time = join(time, String.valueOf(s > 9 ? s : "0" + s));
        } else {
            time = join(time, "00");
        }

        return time;
    }

    /**
     * The hour field appears only when the hour is non-zero. Minutes and seconds default to "00"
     * and are padded to two digits: 3725 gives "01:02:05" and 59 gives "00:59".
     */
    public static String sFormat(int duration) {
        String h = "";
        int hour = duration / 3600;
        if (hour > 0) {
            if (hour < 10) {
                h = "0" + hour + ":";
            } else {
                h = hour + ":";
            }
        }

        String m = "00:";
        int minute = (duration - hour * 3600) / 60;
        if (minute > 0) {
            if (minute < 10) {
                m = "0" + minute + ":";
            } else {
                m = minute + ":";
            }
        }

        String ss = "00";
        int s = duration - hour * 3600 - minute * 60;
        if (s > 0) {
            if (s < 10) {
                ss = "0" + s;
            } else {
                ss = "" + s;
            }

        }

        if (!StringUtils.isEmpty(h)) {
            return h + m + ss;
        } else {
            return m + ss;
        }
    }

    /**
     * The input is split by 60 into a leading field and a remainder, and single-digit parts get a
     * leading zero: 125 gives "02:05".
     */
    public static String sFormat2(int duration) {
        int h = duration / 60;
        String s_h;
        if (("" + h).length() == 2) {
            s_h = "" + h;
        } else {
            s_h = "0" + h;
        }

        int m = duration % 60;
        String s_m;
        if (("" + m).length() == 2) {
            s_m = "" + m;
        } else {
            s_m = "0" + m;
        }

        return s_h + ":" + s_m;
    }

    /**
     * Works like sFormat but takes milliseconds and drops leftover milliseconds: 3725000 gives
     * "01:02:05" and 59999 gives "00:59".
     */
    public static String sFormatMilliSecond(long duration) {
        String h = "";
        long hour = duration / (1000 * 3600);
        if (hour > 0) {
            if (hour < 10) {
                h = "0" + hour + ":";
            } else {
                h = hour + ":";
            }
        }

        String m = "00:";
        long minute = (duration - hour * 1000 * 3600) / (1000 * 60);
        if (minute > 0) {
            if (minute < 10) {
                m = "0" + minute + ":";
            } else {
                m = minute + ":";
            }
        }

        String ss = "00";
        long s = (duration - hour * 1000 * 3600 - minute * 1000 * 60) / 1000;
        if (s > 0) {
            if (s < 10) {
                ss = "0" + s;
            } else {
                ss = "" + s;
            }

        }

        if (!StringUtils.isEmpty(h)) {
            return h + m + ss;
        } else {
            return m + ss;
        }
    }

    /**
     * 获取text的宽度
     *
     * @param text
     * @param paint
     * @return
     */
    public static float getTextWidth(String text, TextPaint paint) {
        // Returns the advance width in pixels that the paint's text size and typeface would give
        // this string.
        return paint.measureText(text);
    }

    /**
     * 获取起始时间字符串
     * @param childCourse
     * @return
     */
    public static String getChildCourseText(ChildCourse childCourse){
        // A null course gives an empty string. Otherwise the format is "<M>月<d>日", two spaces, the
        // weekday from getWeek, two spaces, then start and end as HH:mm joined by "-".
        if(childCourse==null){
            return "";
        }

        String date = DateUtils.getStringByFormat(childCourse.startTime, "M月d日");
        String week = getWeek(childCourse.startTime);
        String time = DateUtils.getStringByFormat(childCourse.startTime, "HH:mm") + "-" + DateUtils.getStringByFormat(childCourse.endTime, "HH:mm");
        return date+"  "+week+"  "+time;
    }

    /**
     * 获取起始时间字符串
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getChildCourseText(long startTime,long endTime){
        return getChildCourseText(startTime,endTime,false);
    }

    /**
     * 获取起始时间字符串
     * @param startTime
     * @param endTime
     * @param isTime 为true时只返回时间段
     * @return
     */
    public static String getChildCourseText(long startTime,long endTime,boolean isTime){

        // The date and weekday are always computed, but they are added in front only when isTime
        // is false.
        String date = DateUtils.getStringByFormat(startTime, "M月d日");
        String week = getWeek(startTime);
        String time = DateUtils.getStringByFormat(startTime, "HH:mm") + "-" + DateUtils.getStringByFormat(endTime, "HH:mm");
        if(!isTime){
            time = date+"  "+week+"  "+time;
        }
        return time;
    }

    public static String getWeek(long startTime){
        java.util.Calendar beginCalendar = java.util.Calendar.getInstance();
        beginCalendar.setTimeInMillis(startTime);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the default time zone.
        // That is why case 1 maps to 日 and 2 through 7 map to 一 through 六.
        int week = beginCalendar.get(java.util.Calendar.DAY_OF_WEEK);
        String preText = "周";
        String rtnText = "";
        switch (week) {
            case 1:
                rtnText = preText + "日";
                break;
            case 2:
                rtnText = preText + "一";
                break;
            case 3:
                rtnText = preText + "二";
                break;
            case 4:
                rtnText = preText + "三";
                break;
            case 5:
                rtnText = preText + "四";
                break;
            case 6:
                rtnText = preText + "五";
                break;
            case 7:
                rtnText = preText + "六";
                break;
        }

        return rtnText;
    }

    /**
     * 获取字体高度
     * @param paint
     * @return
     */
    public static int getFontHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative (above the baseline), so descent minus top is the full line extent
        // from the highest glyph to the lowest. It is rounded up to whole pixels.
        return (int) Math.ceil(fm.descent - fm.top);
    }

    public static String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        // A new builder and Formatter are created on each call, so calls share no buffer. The
        // default locale can change the digits printed.
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Sub-second milliseconds are truncated. Hours appear unpadded only when non-zero: 3725000
        // gives "1:02:05" and 65000 gives "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 获取有效期
     *
     * @param validLength
     * @return
     */
    public static String getEffectiveLength(String validLength) {
        String text = validLength;
        if (!StringUtils.isEmpty(text)) {
            // The unit letters are replaced one at a time: "1y" gives "1年", "6m" gives "6个月" and
            // "30d" gives "30天". None of the replacement texts contains y, m or d, so the order of
            // the replacements cannot change the result. A null or empty value gives "0天".
            text = text.replace("y", "年");
            text = text.replace("m", "个月");
            text = text.replace("d", "天");
        } else {
            text = "0天";
        }
        return text;
    }

    public static String getPriceText(int price) {
        return getPriceText(price, true);
    }

    public static String getPriceText(int price, boolean isAddYuan) {
        String text = "";
        // The price is in hundredths. Whole amounts use integer division (1500 gives "15"). Other
        // amounts go through float division, so 1550 gives "15.5" and 1505 gives "15.05".
        if (price % 100 == 0) {
            text = "" + price / 100;
        } else {
            text = "" + price * 1.0f / 100;
        }
        if (isAddYuan) {
            text += "元";
        }
        return text;
    }

    /**
     * 获取最正确的七牛图片url需要的图片尺寸的值
     * @param args 当前图片尺寸的状态
     * @return
     */
    public static int getNearlyNum(int args){
        int resultNum = args;
        // The screen width, read through AppInfoUtils, picks which BitmapUtils size table to snap
        // to: the 1080 table when it is above 800, the other table otherwise.
        int width = AppInfoUtils.getScreenWidth(BaseApplication.getInstance());
        if(width > 800){
            resultNum = getNearlyNum(args, BitmapUtils.CDN_SIZE_ARRAY_1080);
        }else {
            resultNum = getNearlyNum(args, BitmapUtils.CDN_SIZE_ARRAY);
        }
        return resultNum;
    }

    /**
     * Returns the table entry closest to args by absolute difference, or args itself when the
     * table is null or empty. Because the comparison is strict, a tie keeps the earlier entry: for
     * 300 in {240, 360, 480}, the distances are 60, 60 and 180, and 240 wins.
     */
    public static int getNearlyNum(int args, int[] arrays){
        int resultNum = args;
        if(arrays==null||arrays.length <= 0){
            return resultNum;
        }

        int distance = args;
        for (int i = 0; i < arrays.length; i ++){
            if(i == 0){
                if(args > arrays[i]){
                    distance = args - arrays[i];
                }else {
                    distance = arrays[i] - args;
                }
                resultNum = arrays[i];
            }else{
                int dis = args > arrays[i] ? args - arrays[i] : arrays[i] - args;
                if(dis<distance){
                    distance = dis;
                    resultNum = arrays[i];
                }
            }
        }
        return resultNum;
    }

    /**
     * The "#0.0" pattern always gives exactly one decimal with at least one integer digit, using
     * DecimalFormat's default HALF_EVEN rounding: 3.14159 gives "3.1". Zero is returned directly
     * as "0.0".
     */
    public static String getDoubleToString(double d){
        if(d==0d){
            return "0.0";
        }
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(d);
    }
}
