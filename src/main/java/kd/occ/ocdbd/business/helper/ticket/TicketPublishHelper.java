/*
 * Creates and queries coupon publish bills. saveSubmitAudit builds a bill with one entry per
 * requested coupon and saves it as audited. It then gives each coupon to its entry's member,
 * stamps the bill number on it and activates it. saveAuditedBill does the audited save and
 * numbering, and the dispatch and recycle helpers use it too.
 */
package kd.occ.ocdbd.business.helper.ticket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.TicketPublishParamVo;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;

/**
 * 礼券发布单帮助类
 */
public class TicketPublishHelper {

    public static final String TICKETS_PUBLISH = "ocgcm_ticketspublish";

    /**
     * 发布单列表（含分录），给了单号时只取该单
     */
    public static DynamicObject[] queryList(TicketPublishParamVo ticketPublishParamVo) {
        // A blank bill number means no filter, so every publish bill is loaded.
        QFilter[] filters = StringUtils.isBlank(ticketPublishParamVo.getBillNo()) ? new QFilter[0]
                : new QFilter("billno", "=", ticketPublishParamVo.getBillNo()).toArray();
        return BusinessDataServiceHelper.load(TICKETS_PUBLISH, "id,billno,billstatus,billsource,entryentity", filters);
    }

    public static DynamicObject queryDetail(TicketPublishParamVo ticketPublishParamVo) {
        return BusinessDataServiceHelper.loadSingle(ticketPublishParamVo.getId(), TICKETS_PUBLISH);
    }

    /**
     * 保存并审核发布单，每个 map 一行分录；礼券归该会员、带上发布单号并激活
     */
    public static List<TicketsInfoVO> saveSubmitAudit(TicketPublishParamVo ticketPublishParamVo) {
        DynamicObject publishBill = BusinessDataServiceHelper.newDynamicObject(TICKETS_PUBLISH);
        publishBill.set("billsource", ticketPublishParamVo.getBillSource());
        DynamicObjectCollection entries = publishBill.getDynamicObjectCollection("entryentity");
        List<DynamicObject> tickets = new ArrayList<>(ticketPublishParamVo.getTicketInfoList().size());
        for (Map<String, Object> ticketInfo : ticketPublishParamVo.getTicketInfoList()) {
            // Coupons are loaded in the same order as the entries are added, so index i pairs a
            // coupon with its entry below.
            tickets.add(BusinessDataServiceHelper.loadSingle(ticketInfo.get("ticketid"), TicketsInfoHelper.TICKET_INFO));
            DynamicObject entry = entries.addNew();
            entry.set("ticketid", ticketInfo.get("ticketid"));
            entry.set("vipid", ticketInfo.get("vipid"));
            entry.set("tickettypeid", ticketInfo.get("tickettypeid"));
        }
        // The bill must be saved first, because its number exists only afterwards.
        saveAuditedBill(publishBill, "TP");
        List<TicketsInfoVO> publishTicketVos = new ArrayList<>(tickets.size());
        for (int i = 0; i < tickets.size(); i++) {
            DynamicObject ticket = tickets.get(i);
            // The member comes from the entry, which holds the map's vipid.
            ticket.set("memberid", entries.get(i).get("vipid"));
            ticket.set("publishbillno", publishBill.getString("billno"));
            ticket.set("status", TicketsInfoHelper.STATUS_ACTIVE);
            // Each coupon is saved on its own after the bill; a failure part way leaves the bill
            // and the earlier coupons saved.
            BusinessDataServiceHelper.save(ticket);
            publishTicketVos.add(TicketsInfoHelper.toVO(ticket));
        }
        return publishTicketVos;
    }

    /**
     * 保存、提交并审核单据：状态为已审核（C），单号为前缀加 id
     */
    static void saveAuditedBill(DynamicObject bill, String billNoPrefix) {
        // Status is set before the first save, so the bill is stored as audited from the start.
        bill.set("billstatus", "C");
        BusinessDataServiceHelper.save(bill);
        // Two saves are needed: the first assigns the primary key and the second stores the number
        // built from it, so prefix TP and id 7 give TP7.
        bill.set("billno", billNoPrefix + bill.getPkValue());
        BusinessDataServiceHelper.save(bill);
    }
}
