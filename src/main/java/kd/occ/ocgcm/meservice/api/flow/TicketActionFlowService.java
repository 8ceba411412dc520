/*
 * Contract for saving ticket flow rows from one JSON request.
 */
package kd.occ.ocgcm.meservice.api.flow;

import com.alibaba.fastjson.JSONObject;

/**
 * 礼券流水服务接口
 */
public interface TicketActionFlowService {

    JSONObject saveTicketActionFlow(JSONObject jsonObject);
}
