/*
 * Implements TicketService by passing each member or branch id straight to TicketServiceHelper and
 * returning its map of ticket records unchanged, adding no logic of its own.
 */
package kd.occ.ocgcm.mservice.ticketinfo;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocgcm.business.helper.TicketServiceHelper;
import kd.occ.ocgcm.meservice.api.ticketinfo.TicketService;

public class TicketServiceImpl implements TicketService {

    @Override
    public Map<Object, DynamicObject> queryrTicketInfoByMemberId(long memberid) {
        return TicketServiceHelper.getTicketInfo(memberid);
    }

    @Override
    public Map<Object, DynamicObject> getTicketInfoByBranchid(long branchid) {
        return TicketServiceHelper.getTicketInfoByBranchid(branchid);
    }
}
