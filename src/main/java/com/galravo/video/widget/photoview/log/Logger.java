/*
 * Pluggable logging contract with one pair of methods per level, from verbose to error. Each takes
 * a tag and message, optionally a Throwable, and returns an int.
 */
package com.galravo.video.widget.photoview.log;

/**
 * Logging interface with the same methods as {@link android.util.Log}.
 */
public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
