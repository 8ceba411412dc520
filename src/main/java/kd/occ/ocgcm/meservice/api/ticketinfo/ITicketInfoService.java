/*
 * Contract for the e-ticket operations: gifting, paying and refunding, ticket queries, item and
 * gift lists, building or gifting tickets from a map keyed by ticket number, one-step
 * distribute-and-publish, and activation by POS sale order.
 */
package kd.occ.ocgcm.meservice.api.ticketinfo;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 电子券服务接口
 */
public interface ITicketInfoService {

    JSONObject ticketInfoGift(JSONObject jsonParam);

    JSONObject ticketInfoPay(JSONObject jsonParam);

    JSONObject queryTicketInfoDetail(JSONObject jsonParam);

    JSONObject queryTicketInfoList(JSONObject jsonParam);

    JSONObject ticketInfoRefund(JSONObject jsonParam);

    JSONObject distributeAndPublish(JSONObject jsonParam);

    JSONObject queryItemListForTicket(JSONObject jsonParam);

    JSONObject gift(Map<String, Map<String, Object>> map);

    JSONObject buildTicketInfo(Map<String, Map<String, Object>> map);

    JSONObject activateByPosSaleOrder(JSONObject jsonParam);

    JSONObject queryGiftListForTicket(JSONObject jsonParam);
}
