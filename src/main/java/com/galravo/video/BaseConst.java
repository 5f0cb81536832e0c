/*
 * Holds the WeChat application id as one shared string constant.
 */
package com.galravo.video;

public class BaseConst {

	public static final String WXAPPID = "YOUR_WECHAT_APP_ID";

}
