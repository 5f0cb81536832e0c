/*
 * Declares static native methods backed by library "lg", which the static initializer loads only
 * when the OS version code is above 7.
 */
package com.lg.jni;

import android.graphics.Bitmap;

import com.galravo.video.utils.AppInfoUtils;

public class JNIHelper
{
	static
	{
		if (AppInfoUtils.getCurrentOsVersionCode() > 7)
		{
			System.loadLibrary("lg");
		}
	}

	public static native String k(String context);

	public static native String s(String context);

	public static native String kd(String context);
	
	public static native Bitmap rotateBitmapCcw90(Bitmap bitmap);
}
