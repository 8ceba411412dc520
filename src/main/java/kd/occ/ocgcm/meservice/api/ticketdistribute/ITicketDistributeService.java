/*
 * Contract for claiming a ticket under a distribution scheme and for listing or detailing schemes
 * for the online store.
 */
package kd.occ.ocgcm.meservice.api.ticketdistribute;

import com.alibaba.fastjson.JSONObject;

/**
 * 礼券领取（发放方案）服务接口
 */
public interface ITicketDistributeService {

    JSONObject distribute(JSONObject jsonParam);

    JSONObject queryListFromOnLineStore(JSONObject jsonParam);

    JSONObject queryDetailFromOnLineStore(JSONObject jsonParam);
}
