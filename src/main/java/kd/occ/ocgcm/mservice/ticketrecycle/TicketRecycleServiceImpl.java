/*
 * Builds a ticket recycle bill from an existing publish bill. It loads the "ocgcm_ticketspublish"
 * entity by the id in the request, passes it to TicketRecycleHelper, and wraps the returned ticket
 * info in a TicketInfoServiceResult JSON.
 */
package kd.occ.ocgcm.mservice.ticketrecycle;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;
import kd.occ.ocdbd.business.helper.ticket.TicketRecycleHelper;
import kd.occ.ocgcm.common.result.TicketInfoServiceResult;
import kd.occ.ocgcm.meservice.api.ticketrecycle.ITicketRecycleService;

public class TicketRecycleServiceImpl implements ITicketRecycleService {

    @Override
    public JSONObject recycle(JSONObject jsonParam) {
        try {
            // The publish bill id is read from the "publishbillid" key and is null when that key
            // is missing.
            Long id = jsonParam.getLong("publishbillid");
            DynamicObject publishDyn = BusinessDataServiceHelper.loadSingle(id, "ocgcm_ticketspublish");
            // The loaded publish bill is the only input to the helper.
            TicketsInfoVO ticketsInfoVO = TicketRecycleHelper.createRecycleBillFromPublishBill(publishDyn);
            return TicketInfoServiceResult.success(ticketsInfoVO);
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }
}
