/*
 * Contract for recycling the tickets of a publish bill.
 */
package kd.occ.ocgcm.meservice.api.ticketrecycle;

import com.alibaba.fastjson.JSONObject;

/**
 * 礼券回收服务接口
 */
public interface ITicketRecycleService {

    JSONObject recycle(JSONObject jsonParam);
}
