/*
 * Turns app URLs into navigation. getQueryParamsByUri parses a URL into an ordered map whose first
 * entry is the target page. buildIntent makes an intent from that map, with action ACTION_PREFIX
 * plus the page and the query parameters as extras. startActivity and getTargetIntent send http
 * URLs to the web view, run target page task as a request, and otherwise use the built intent. The
 * varargs startActivity instead fills a template's *s, *d and *l placeholders from arguments by
 * position.
 */
package com.galravo.video.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galravo.video.BaseActivity;
import com.galravo.video.activity.WebViewActivity;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SchemeManager {
	private static final String TAG = "SchemeManager";

	/**
	 * Empty URLs do nothing; an "https" URL is not treated as http and falls through to the task
	 * check and intent building.
	 */
	public static void startActivity(Context context, String schemeUrl) {
		if (!TextUtils.isEmpty(schemeUrl)) {
			Uri uri = Uri.parse(schemeUrl);
			String scheme = uri.getScheme();
			Map<String, String> queryMap = getQueryParamsByUri(uri);
            // web页面跳转
			if (SchemeActions.SCHEME_HTTP.equals(scheme)) {
				IntentUtils.entryWebViewActivity(context, "", schemeUrl, true);
			} else if (SchemeActions.TASK.equals(queryMap.get(SchemeActions.TARGET_PAGE))) {
				// 网络请求任务
				doTaskWithUriMap(context, queryMap);
			} else {
				startActivityWithUri(context, uri);
			}
		}
	}

	/**
	 * Routes like startActivity without starting anything: a web view intent for http, null for an
	 * empty URL or a task, else the built intent, which is null when the URL has no path segment.
	 */
	public static Intent getTargetIntent(Context context, String schemeUrl) {
		Intent tmpIntent = null;
		if (!TextUtils.isEmpty(schemeUrl)) {
			Uri uri = Uri.parse(schemeUrl);
			String scheme = uri.getScheme();
			Map<String, String> queryMap = getQueryParamsByUri(uri);
			if (SchemeActions.SCHEME_HTTP.equals(scheme)) {
				tmpIntent = new Intent(context, WebViewActivity.class)
						.putExtra("title", "")
						.putExtra("url", schemeUrl)
						.putExtra("ishidehead", true);
			} else if (!SchemeActions.TASK.equals(queryMap.get(SchemeActions.TARGET_PAGE))) {
				// 网络请求任务没有目标页面
				tmpIntent = buildIntent(uri);
			}
		}
		return tmpIntent;
	}

	/**
	 * Any exception from starting the intent, such as no activity handling its action, is printed
	 * and swallowed.
	 */
	public static void startActivityWithUri(Context context, Uri uri) {
		Intent intent = buildIntent(uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The url value is passed undecoded as the request path; without a url key nothing happens.
	 */
	public static void doTaskWithUriMap(Context context, Map<String, String> queryMap) {
		if (queryMap.containsKey("url")) {
			SchemeDoTask.newInstance().doRequestTask(context, queryMap.get("url"), null);
		}
	}

	/**
	 * 调用示例
	 * SchemeManager.startActivity(BaseActivity, SchemeActions.ACTION_CLASSCOURSEDETAIL, 10000012L, "4");
     *
     * @param context
     * @param placeHolderSchemeUrl
     * @param params
     */
    @SuppressWarnings("unchecked")
    public static void startActivity(BaseActivity context, String placeHolderSchemeUrl, Object... params) {
    	// Query values are matched to params by their position in the URL, and the counts must be
    	// equal or nothing starts. E.g. ACTION_CLASSCOURSEDETAIL with 10000012L, "4" gives String
    	// extras dataId "10000012" and dataType "4". A non-placeholder value still uses up its
    	// argument but adds no extra. An argument that fails int or long parsing stops the method.
    	if (!TextUtils.isEmpty(placeHolderSchemeUrl)) {
    		Uri uri = Uri.parse(placeHolderSchemeUrl);
    		String scheme = uri.getScheme();
			if (SchemeActions.SCHEME_HTTP.equals(scheme)) {
				IntentUtils.entryWebViewActivity(context, "", placeHolderSchemeUrl, true);
				return;
			}
    		Map<String, String> queryMap = getQueryParamsByUri(uri);
    		if (queryMap != null && !queryMap.isEmpty() && queryMap.containsKey(SchemeActions.TARGET_PAGE)) {
    			// Removing target_page leaves only the real parameters, so the size check below
    			// counts them alone.
    			String targetPage = queryMap.remove(SchemeActions.TARGET_PAGE);
    			Intent skipIntent = new Intent(SchemeActions.ACTION_PREFIX + targetPage);

    			if (!queryMap.isEmpty()) {
    				if (params != null && queryMap.size() == params.length) {
    					int index = 0;
    					for (Map.Entry<String, String> entry : queryMap.entrySet()) {
    						String paramKey = entry.getKey();
    						String paramValue = entry.getValue();
    						try {
    							if (SchemeActions.PLACE_HOLDER_STRING.equals(paramValue)) {
    								String param = String.valueOf(params[index]);
    								skipIntent.putExtra(paramKey, param);
    							} else if (SchemeActions.PLACE_HOLDER_INT.equals(paramValue)) {
    								int param = Integer.valueOf(String.valueOf(params[index]));
    								skipIntent.putExtra(paramKey, param);
    							} else if (SchemeActions.PLACE_HOLDER_LONG.equals(paramValue)) {
    								long param = Long.valueOf(String.valueOf(params[index]));
    								skipIntent.putExtra(paramKey, param);
    							}
    							index++;
    						} catch (Exception e) {
    							e.printStackTrace();
    							Log.e(TAG, "please check params 【1】");
    							return;
    						}
    					}
    				} else {
    					Log.e(TAG, "please check params 【0】");
    					return;
    				}
    			}
    			context.startActivity(skipIntent);
    		} else {
    			Log.e(TAG, "please check schemeUrl, not found lastPathSegment(target page)");
    		}
    	}
    }

	/**
	 * Returns an empty map for a null URI or one with no last path segment; otherwise target_page
	 * comes first, then name=value pairs in query order. Pairs without exactly one '=', e.g. "a="
	 * or "a=b=c", are dropped, values stay percent-encoded, and a repeated key keeps its last
	 * value.
	 */
	@SuppressWarnings("ConstantConditions")
	public static Map<String, String> getQueryParamsByUri(Uri uri) {
		Map<String, String> queryMap = new LinkedHashMap<>();
		if (uri != null) {
			LogUtils.e(TAG, " uri=" + uri.toString());
			String host = uri.getHost();
			String queryString = uri.getEncodedQuery(); // do not decode here. decode <queryMap> if necessary.
			LogUtils.e(TAG, " queryString=" + queryString);
			String lastPathSegment = uri.getLastPathSegment();
			if (!TextUtils.isEmpty(lastPathSegment)) {
				queryMap.put(SchemeActions.TARGET_PAGE, lastPathSegment);
				if (!TextUtils.isEmpty(queryString)) {
					String[] queryArray = queryString.split("&");
					for (String query : queryArray) {
						String[] paramArray = query.split("=");
						if (paramArray != null && paramArray.length == 2) {
							String key = paramArray[0];
							String value = paramArray[1];
							queryMap.put(key, value);
						}
					}
				}
            }
		}

		return queryMap;
	}

	public static Intent buildIntent(Uri uri) {
		Intent skipIntent = null;
		Map<String, String> queryMap = getQueryParamsByUri(uri);
		if (queryMap != null && !queryMap.isEmpty() && queryMap.containsKey(SchemeActions.TARGET_PAGE)) {
			String targetPage = queryMap.remove(SchemeActions.TARGET_PAGE);
			skipIntent = new Intent(SchemeActions.ACTION_PREFIX + targetPage);

			// Only webview, order and pay have templates, under which *d and *l values become int
			// or long extras, e.g. pay?dataId=12&dataType=2 gives long 12 and int 2; a non-numeric
			// value is logged and left out. Without a template every value is a raw String.
			Map<String, String> templateMap = null; // value: "*s", "*d" or "*l"
			if (SchemeActions.WEBVIEW.equals(targetPage)) {
				templateMap = getQueryParamsByUri(Uri.parse(SchemeActions.ACTION_WEBVIEW));
			} else if (SchemeActions.ORDER.equals(targetPage)) {
				templateMap = getQueryParamsByUri(Uri.parse(SchemeActions.ACTION_ABOUTCLASS));
			} else if (SchemeActions.PAY.equals(targetPage)) {
				templateMap = getQueryParamsByUri(Uri.parse(SchemeActions.ACTION_COURSEPAY));
			}

			if (!queryMap.isEmpty()) {

				for (Map.Entry<String, String> entry : queryMap.entrySet()) {
					LogUtils.e(TAG, " key=" + entry.getKey() + " value=" + entry.getValue());
					if (templateMap != null) {
						if (SchemeActions.PLACE_HOLDER_INT.equals(templateMap.get(entry.getKey()))) {
							try {
								skipIntent.putExtra(entry.getKey(), Integer.valueOf(entry.getValue()));
							} catch (NumberFormatException e) {
								LogUtils.e(TAG, " invalid number, key=" + entry.getKey());
							}
						} else if (SchemeActions.PLACE_HOLDER_LONG.equals(templateMap.get(entry.getKey()))) {
							try {
								skipIntent.putExtra(entry.getKey(), Long.valueOf(entry.getValue()));
							} catch (NumberFormatException e) {
								LogUtils.e(TAG, " invalid number, key=" + entry.getKey());
							}
						} else if ("url".equals(entry.getKey())) {
							// Only url is percent-decoded, and only for templated pages, e.g.
							// a%2Fb becomes a/b.
							skipIntent.putExtra(entry.getKey(), Uri.decode(entry.getValue()));
						} else {
							skipIntent.putExtra(entry.getKey(), entry.getValue());
						}
					} else {
						skipIntent.putExtra(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		return skipIntent;
	}
}
