/*
 * Maps a request path to a model class name through modelUrlMap.properties, loaded on first use
 * and cached; an unknown path returns null.
 */
package com.galravo.video.scheme;

import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.PropertiesParser;

import java.util.Properties;

public class UriModelMapping {
	
	private static Properties properties;
	
	public static String getModelNameByUri(String url) {
		String modelName = null;
		if (properties == null) {
			properties = PropertiesParser.getProperties("modelUrlMap.properties");
			// A failed load leaves the cache null, so the next call tries again.
			if (properties == null) {
				LogUtils.e("解析modelUrlMap.properties没有拿到解析后的Properties");
				return modelName;
			}
		}
		modelName = properties.getProperty(url, null);
		return modelName;
	}

}
