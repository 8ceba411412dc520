/*
 * Reverses a publish bill: it builds a recycle bill that copies the bill's entries, frees each
 * listed coupon, and saves the recycle bill as audited with a TR number.
 */
package kd.occ.ocdbd.business.helper.ticket;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;

/**
 * 礼券回收单帮助类
 */
public class TicketRecycleHelper {

    /**
     * 由发布单生成已审核的回收单（分录同发布单），礼券去掉会员和发布单号；返回回收单的 id 与单号
     */
    public static TicketsInfoVO createRecycleBillFromPublishBill(DynamicObject publishDyn) {
        DynamicObject recycleBill = BusinessDataServiceHelper.newDynamicObject("ocgcm_ticketsrecycle");
        recycleBill.set("publishbillno", publishDyn.getString("billno"));
        for (DynamicObject publishEntry : publishDyn.getDynamicObjectCollection("entryentity")) {
            // Each publish entry is copied field by field into a new recycle entry with putAll.
            recycleBill.getDynamicObjectCollection("entryentity").addNew().putAll(publishEntry);
            DynamicObject ticket = BusinessDataServiceHelper.loadSingle(publishEntry.get("ticketid"), TicketsInfoHelper.TICKET_INFO);
            // Member and publish bill number are cleared, and the coupon's status is left
            // unchanged.
            ticket.set("memberid", null);
            ticket.set("publishbillno", null);
            BusinessDataServiceHelper.save(ticket);
        }
        // Coupons are saved before the recycle bill, so a failure here leaves them already
        // cleared.
        TicketPublishHelper.saveAuditedBill(recycleBill, "TR");
        TicketsInfoVO ticketsInfoVO = new TicketsInfoVO();
        // TicketsInfoVO is used here only for the id and the number; its other fields stay null.
        ticketsInfoVO.setId((Long) recycleBill.getPkValue());
        ticketsInfoVO.setNumber(recycleBill.getString("billno"));
        return ticketsInfoVO;
    }
}
