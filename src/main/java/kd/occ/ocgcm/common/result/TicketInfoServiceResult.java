/*
 * Builds the {code, msg, data} JSON replies of the ticket services. Success carries data under
 * code 0000 with msg "success"; fail carries the message under code 9999 with null data.
 */
package kd.occ.ocgcm.common.result;

import com.alibaba.fastjson.JSONObject;

/**
 * 礼券服务的返回结果：{"code","msg","data"}，成功为 "0000"
 */
public class TicketInfoServiceResult {

    public static final String SUCCESS_CODE = "0000";
    private static final String FAIL_CODE = "9999";

    public static JSONObject success(Object data) {
        return result(SUCCESS_CODE, "success", data);
    }

    public static JSONObject fail(String msg) {
        return result(FAIL_CODE, msg, null);
    }

    private static JSONObject result(String code, String msg, Object data) {
        // The true flag makes the object ordered, so the keys serialize as code, msg, data.
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
