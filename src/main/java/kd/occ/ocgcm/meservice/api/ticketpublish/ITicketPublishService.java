/*
 * Contract for publishing tickets to members and for querying publish bills, as a list or as one
 * bill.
 */
package kd.occ.ocgcm.meservice.api.ticketpublish;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 礼券发布服务接口
 */
public interface ITicketPublishService {

    DynamicObject[] queryList(JSONObject jsonParam);

    DynamicObject queryDetail(JSONObject jsonParam);

    JSONObject publish(JSONObject jsonParam);
}
