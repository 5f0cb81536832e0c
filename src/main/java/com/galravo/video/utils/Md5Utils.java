/*
 * Computes hex MD5 digests of a string. getMD5 upper-cases getMD5LowerCase, which hashes a null
 * text as the four characters "null".
 */
package com.galravo.video.utils;

import com.galravo.lib.md5.MD5;

/**
 * MD5 摘要（UTF-8），getMD5 为大写十六进制，getMD5LowerCase 为小写
 */
public class Md5Utils {

    public static String getMD5(String text) {
        return getMD5LowerCase(text).toUpperCase();
    }

    public static String getMD5LowerCase(String text) {
        return MD5.encode(String.valueOf(text));
    }
}
