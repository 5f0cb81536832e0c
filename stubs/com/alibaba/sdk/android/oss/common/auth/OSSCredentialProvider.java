// Stand-in for the Aliyun OSS Android SDK's OSSCredentialProvider: base of credential providers.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSCredentialProvider {
}
