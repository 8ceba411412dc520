/*
 * Contract for querying the ticket types usable for an online invitation type.
 */
package kd.occ.ocgcm.meservice.api.tickettype;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 券类型服务接口
 */
public interface ITicketTypeService {

    DynamicObject[] queryFromOnlineInvitation(JSONObject jsonParam);
}
