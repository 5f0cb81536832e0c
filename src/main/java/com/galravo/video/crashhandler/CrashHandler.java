/*
 * Records each uncaught exception's stack traces to a timestamped log file, then passes the crash
 * on to the default handler that was installed before. getInstance lazily builds the single
 * instance, and its constructor saves the current process-wide default handler and installs itself
 * in its place. init only stores a Context, which the logging path does not read. On a crash,
 * uncaughtException calls handlerException, which writes the log through saveCrashLog2File, and
 * the finally block forwards to the saved handler even if writing throws.
 */
package com.galravo.video.crashhandler;

import android.content.Context;
import android.os.Environment;

import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * App crash handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mInstance = null;

    private Thread.UncaughtExceptionHandler defaultHandler = null;

    private Context mContext = null;

    /**
     * Registration happens here, so the first getInstance call is what starts capturing crashes;
     * the previous default is kept so crashes still reach it afterwards.
     */
    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot build and register
     * two handlers.
     */
    public synchronized static CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        try {
            handlerException(ex);
        } finally {
            // The log is written on this thread before the crash is handed to the previous handler.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存错误信息
     *
     * @return true 异常被处理
     */
    private boolean handlerException(final Throwable ex) {
        // A null throwable produces no log file.
        if (ex == null) {
            return false;
        }
        saveCrashLog2File(ex);
        return true;
    }

    public void saveCrashLog2File(Throwable ex) {
        StringBuffer crashSb = new StringBuffer();
        String crashTime = DateUtils.getStringByFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        crashSb.append(crashTime + "\n");
        String crashFileDir =  Environment.getExternalStorageDirectory().getPath()	+"/crazyteachervideo/crashlogs";
        // Colons in the time are swapped for dashes, so a time part of "12:30:05" becomes
        // "12-30-05" in the file name.
        String crashFileName = "crash_" + crashTime.replace(':', '-') + ".log";

        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        // Appends each nested cause's trace in turn after the top-level trace, outermost cause
        // first, until getCause returns null.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String data = writer.toString();
        crashSb.append(data + "\n");
        String crashFileData = crashSb.toString();
        FileUtils.write(crashFileDir, crashFileName, crashFileData, false);
    }
}
