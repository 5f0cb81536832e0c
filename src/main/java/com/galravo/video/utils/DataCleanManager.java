/*
 * Sums the size of, and empties, a fixed list of directories built by cacheDirs: internal cache,
 * external cache, "img" under the external files dir when that exists, and "img" under the
 * internal files dir. getTotalCacheSize adds getFolderSize for each directory and formats the
 * total with Formatter. clearAllCache calls deleteContents on each, which removes children
 * depth-first and leaves the listed directories in place.
 */
package com.galravo.video.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用缓存的统计与清除：内部缓存目录（图片、网页缓存）、外部缓存目录（讲义预览、安装包），
 * 以及拍照/裁剪用的 img 临时目录。只清空目录里的内容，目录本身保留。
 */
public class DataCleanManager {

    private static List<File> cacheDirs(Context context) {
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        // getExternalCacheDir can return null. getFolderSize counts that as 0, and deleteContents
        // skips it.
        dirs.add(context.getExternalCacheDir());
        File extFiles = context.getExternalFilesDir(null);
        if (extFiles != null) {
            dirs.add(new File(extFiles, "img"));
        }
        dirs.add(new File(context.getFilesDir(), "img"));
        return dirs;
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return Formatter.formatFileSize(context, size);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
    }

    /**
     * 文件或目录（含子目录）的字节数，不存在为 0
     */
    public static long getFolderSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, and such a directory adds
        // nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's own contents are cleared first, because File.delete fails on a
                // non-empty directory.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
