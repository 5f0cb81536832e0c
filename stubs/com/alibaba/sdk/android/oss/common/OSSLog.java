// Stand-in for the Aliyun OSS Android SDK's OSSLog: switches the SDK's log output on.
package com.alibaba.sdk.android.oss.common;

public class OSSLog {
    static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
