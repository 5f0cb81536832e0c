/*
 * Builds identity tags by joining an object's class name and hash code.
 */
package com.briterio;

public class ReduxUtils {
    public static String generateTag(Object object) {
        return object.getClass().getName() + "****" + object.hashCode();
    }
}
