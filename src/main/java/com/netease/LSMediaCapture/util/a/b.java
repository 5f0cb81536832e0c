/*
 * String helpers for file paths, split on the last '.' or '/', plus a MIME type lookup through
 * Android's MimeTypeMap and a byte-count formatter with automatic or fixed units. Every method is
 * static, and the class holds no state apart from the log tag.
 */
package com.netease.LSMediaCapture.util.a;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.netease.LSMediaCapture.util.string.c;

import java.util.Locale;

public class b
{

    private static final String a_3 = "FileUtil";

    /**
     * True only when a dot exists and is not the last character, e.g. "clip.mp4" gives true and
     * "clip." gives false; a null argument throws NullPointerException.
     */
    public static boolean a(String filename)
    {
        int dot = filename.lastIndexOf('.');
        if ((dot > -1) && (dot < (filename.length() - 1)))
            return true;
        return false;
    }

    /**
     * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz"; null, empty, dotless or
     * trailing-dot names give "".
     */
    public static String b(String filename)
    {
        if ((filename != null) && (filename.length() > 0))
        {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1)))
            {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }

    /**
     * Returns the text after the last slash, e.g. "/sdcard/v.mp4" gives "v.mp4"; with no slash, a
     * trailing slash, empty input or null, the argument comes back unchanged.
     */
    public static String c(String filename)
    {
        if ((filename != null) && (filename.length() > 0))
        {
            int sep = filename.lastIndexOf('/');
            if ((sep > -1) && (sep < (filename.length() - 1)))
            {
                return filename.substring(sep + 1);
            }
        }
        return filename;
    }

    public static String d(String filename)
    {
        if ((filename != null) && (filename.length() > 0))
        {
            int dot = filename.lastIndexOf('.');
            // The upper bound always holds once dot is found, so a trailing dot is also stripped:
            // "a." gives "a" and "v.mp4" gives "v".
            if ((dot > -1) && (dot < (filename.length())))
            {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static String e(String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return "";
        }
        String type = null;
        // The extension is lowercased so "MP4" and "mp4" map to the same type; with no extension,
        // type stays null.
        String extension = b(filePath.toLowerCase());
        if (!TextUtils.isEmpty(extension))
        {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        Log.i(a_3, "url:" + filePath + " type:" + type);
        if (c.b(type))
        {
            // The path ending is tested case-sensitively here, unlike the lowercased extension
            // lookup above.
            if (filePath.endsWith("aac"))
            {
                type = "audio/aac";
            }
        }
        return type;
    }

    /**
     * Units for the size formatter; Auto makes it choose the largest unit that keeps the value at
     * 1024 or more below the next unit.
     */
    public enum a {
        Byte, KB, MB, GB, TB, Auto,
    }

    public static String a(long size)
    {
        return a(size, a.Auto);
    }

    /**
     * Example: 1536 with Auto is below 1024*1024, so it becomes KB and prints "1.50KB". Byte
     * prints the raw count, e.g. "512B". Locale.US keeps '.' as the decimal mark on every device
     * locale. Negative sizes fall below 1024 and print in bytes.
     */
    public static String a(long size, a unit)
    {
        if (unit == a.Auto)
        {
            if (size < 1024)
            {
                unit = a.Byte;
            } else if (size < 1024 * 1024)
            {
                unit = a.KB;
            } else if (size < 1024 * 1024 * 1024)
            {
                unit = a.MB;
            } else if (size < (long) 1024 * 1024 * 1024 * 1024)
            {
                unit = a.GB;
            } else
            {
                unit = a.TB;
            }
        }
        String s;
        switch (unit)
        {
        case Byte:
        default:
            s = size + "B";
            break;
        case KB:
            s = String.format(Locale.US, "%.2fKB", size / 1024.0);
            break;
        case MB:
            s = String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
            break;
        case GB:
            s = String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
            break;
        case TB:
            s = String.format(Locale.US, "%.2fTB", size / (1024.0 * 1024 * 1024 * 1024));
            break;
        }
        return s;
    }

}
