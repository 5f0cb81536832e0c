/*
 * Picks a storage root, reports free space, formats byte counts and writes text files. storageDir
 * and availableSDCardCapacity both branch on AppInfoUtils.isSDCardAvailable. With a card they use
 * external storage; without one, the first uses the app's files dir and the second the system data
 * dir. write creates the folder if needed and writes UTF-8 text, reporting failure as false rather
 * than throwing.
 */
package com.galravo.video.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 存储空间与文件读写
 */
public class FileUtils {

    /**
     * 存储根目录：有 SD 卡时用外部存储，否则用应用的 files 目录
     */
    private static File storageDir(Context context) {
        if (AppInfoUtils.isSDCardAvailable()) {
            return Environment.getExternalStorageDirectory();
        }
        return context.getFilesDir();
    }

    public static String getSdCardPath(Context context) {
        return storageDir(context).getAbsolutePath();
    }

    /**
     * SD 卡（没有时为内部存储）可用字节数
     */
    public static long availableSDCardCapacity() {
        // Without a card this measures the system data directory, not the app files dir that
        // getSdCardPath returns.
        File dir = AppInfoUtils.isSDCardAvailable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // If StatFs fails, the usable space of the same directory is returned instead.
            return dir.getUsableSpace();
        }
    }

    /**
     * 如 "剩余1.2 GB可用"
     */
    public static String availableSDCardCapacityFormate(Context context) {
        return "剩余" + Formatter.formatFileSize(context, availableSDCardCapacity()) + "可用";
    }

    /**
     * 字节数取整显示：B、K、M、G
     */
    public static String formattorSizeInt(long size) {
        // Units are 1024 and division truncates: 1536 gives "1K", and 5.9 MiB gives "5M". Sizes of
        // 1024 G and above are still shown in G.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return size / 1024 + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return size / (1024L * 1024) + "M";
        }
        return size / (1024L * 1024 * 1024) + "G";
    }

    /**
     * 把文本写入 dir/fileName，append 为 true 时追加
     */
    public static boolean write(String dir, String fileName, String content, boolean append) {
        File folder = new File(dir);
        // An existing folder skips mkdirs. A folder that cannot be created returns false before
        // any stream is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        Writer writer = null;
        try {
            // With append false the file is truncated; with true, text goes after the existing
            // content.
            writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), append), "UTF-8");
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // writer stays null when the file cannot be opened. Otherwise close runs on both paths
            // and flushes buffered text to the file.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
