/*
 * Packs the given files and directories into one zip. zipFiles creates the zip's parent directory,
 * opens a single ZipOutputStream and passes each path to zipFile with an empty prefix, so each
 * item sits at the archive root under its own name. zipFile recurses into directories, writing a
 * "name/" entry before their children, and copies file bytes in 8 KB chunks. Paths that do not
 * exist are skipped.
 */
package com.galravo.video.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把若干文件压成一个 zip（文件放在 zip 根目录，目录连同其内容一起）
 */
public class ZipUtils {

    public static void zipFiles(Collection<String> filePaths, String zipFilePath) throws IOException {
        File zipFile = new File(zipFilePath);
        if (zipFile.getParentFile() != null && !zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (String path : filePaths) {
                zipFile(new File(path), "", zos);
            }
        } finally {
            // The stream is closed even when an entry fails, and the IOException still propagates.
            zos.close();
        }
    }

    private static void zipFile(File file, String parent, ZipOutputStream zos) throws IOException {
        if (!file.exists()) {
            return;
        }
        // The parent already ends with "/", so file "a" inside directory "docs" becomes "docs/a".
        // Two inputs with the same name produce the same entry name, which ZipOutputStream rejects
        // with ZipException.
        String name = parent + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // The directory entry is written even when there are no children, so empty directories
            // appear in the zip.
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, name + "/", zos);
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                zos.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
