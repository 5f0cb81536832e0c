package com.galravo.video.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要（UTF-8），getMD5 为大写十六进制，getMD5LowerCase 为小写
 */
public class Md5Utils {

    public static String getMD5(String text) {
        return getMD5LowerCase(text).toUpperCase();
    }

    public static String getMD5LowerCase(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
