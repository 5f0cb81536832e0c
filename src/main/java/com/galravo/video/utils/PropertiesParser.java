/*
 * Loads a Properties object from the named app asset. If the asset cannot be opened, the failure
 * is logged and null is returned. The stream is closed in finally, and a failure to close is only
 * logged.
 */
package com.galravo.video.utils;

import com.galravo.video.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesParser {
    static String TAG = "PropertiesParser";
    public static Properties getProperties(String assetName) {
        InputStream configIS = null;
        Properties mProperties = null;
        try {
            configIS = BaseApplication.getInstance().getAssets().open(assetName);
            if (null != configIS) {
                mProperties = new Properties();
                // Properties.load reads key=value lines from the byte stream as ISO 8859-1.
                mProperties.load(configIS);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, StringUtils.join("打开属性文件", assetName, "失败"));
        } finally {
            if (configIS != null) {
                try {
                    configIS.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "关闭configIS失败");
                }
            }
        }
        return mProperties;
    }
}
