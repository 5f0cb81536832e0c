/*
 * Parses the semicolon-separated result string from Alipay into resultStatus, result and memo. It
 * also fills a map from the known status codes to messages that can be shown to the user.
 */
package com.galravo.lib.pay.alipay;

import android.text.TextUtils;

import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PayResult {
    public String resultStatus;  // 返回码
    public String result;
    public String memo;
    public Map<String, String> sResultStatus = new HashMap<>();

    public PayResult(String rawResult) {

        // On an empty input every field stays null and the status map stays empty.
        if (TextUtils.isEmpty(rawResult))
            return;

        sResultStatus.clear();

        sResultStatus.put("9000", "订单支付成功");
        sResultStatus.put("8000", "支付结果确认中");
        sResultStatus.put("4000", "订单支付失败");
        sResultStatus.put("6001", "用户中途取消支付操作");
        sResultStatus.put("6002", "网络连接出错");

        // Each piece is matched by its key prefix, and its value is taken out by gatValue.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * Splits on '=' and strips braces, so resultStatus={9000} gives 9000. Input with no '=' or
     * more than one gives an empty string.
     */
    private String gatValue(String content, String key) {
        LogUtils.e("PayResult", " content=" + content + " key=" + key);
        if (!StringUtils.isEmpty(content)) {
            String[] s = content.split("=");
            if (s != null && s.length == 2) {
                return s[1].replace("{", "").replace("}", "");
            }
        }

        return "";
    }
}
