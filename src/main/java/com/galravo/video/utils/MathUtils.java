/*
 * Turns a price in hundredths into text: 1200 becomes "12" and 1250 becomes "12.5".
 */
package com.galravo.video.utils;

public class MathUtils {

    public static String getPrice(int price) {
        String result = price % 100 == 0 ? String.valueOf(price / 100) : String.valueOf(1f * price / 100);
        return result;
    }
}
