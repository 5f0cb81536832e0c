/*
 * Returns the empty string for null and any other string unchanged.
 */
package com.galravo.video.utils;

public class AssetNotNull {

    public static String stringNotNull(String string){

        if(string == null){
            return "";
        }
        return string;
    }
}
