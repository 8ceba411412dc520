/*
 * Contract for loading a member's or a branch's tickets as a map keyed by ticket id.
 */
package kd.occ.ocgcm.meservice.api.ticketinfo;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 会员、门店礼券查询接口
 */
public interface TicketService {

    Map<Object, DynamicObject> queryrTicketInfoByMemberId(long memberid);

    Map<Object, DynamicObject> getTicketInfoByBranchid(long branchid);
}
