/*
 * Writes coupon flow rows to ocgcm_ticketactionflow and returns them as TicketActionFlowVO
 * objects. For each coupon id the coupon is loaded and a flow row is built from it and the
 * request. All rows are then saved in one call and read back. The billno copied from the coupon's
 * sourcebillno is what TicketDistributeHelper counts to enforce scheme limits.
 */
package kd.occ.ocdbd.business.helper;

import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.TicketActionFlowVO;
import kd.occ.ocbase.common.pojo.TicketFlowParamVO;
import kd.occ.ocdbd.business.helper.ticket.TicketsInfoHelper;

/**
 * 礼券流水帮助类
 */
public class TicketActionFlowHelper {

    /**
     * Entity name that TicketDistributeHelper's limit checks also query.
     */
    public static final String TICKET_ACTION_FLOW = "ocgcm_ticketactionflow";

    /**
     * 每个礼券id保存一行流水，单据编号取礼券的来源单号；会员取参数的，没有时取礼券的会员。
     * 礼券id不存在时报错，一行都不保存。
     */
    public static List<TicketActionFlowVO> saveTicketActionFLow(TicketFlowParamVO ticketFlowParamVO) {
        // One slot per coupon id, in list order; the returned list keeps the same order.
        DynamicObject[] flows = new DynamicObject[ticketFlowParamVO.getBillIdList().size()];
        for (int i = 0; i < flows.length; i++) {
            // Every coupon is loaded before anything is saved, so if a load fails the batch save
            // below is never reached.
            DynamicObject ticket = BusinessDataServiceHelper.loadSingle(ticketFlowParamVO.getBillIdList().get(i), TicketsInfoHelper.TICKET_INFO);
            DynamicObject flow = BusinessDataServiceHelper.newDynamicObject(TICKET_ACTION_FLOW);
            flow.set("billno", ticket.getString("sourcebillno"));
            flow.set("ticketid", ticket.getPkValue());
            // The request's member takes priority; otherwise the coupon's own memberid is copied.
            flow.set("vipid", ticketFlowParamVO.getVipId() != null ? ticketFlowParamVO.getVipId() : ticket.get("memberid"));
            flow.set("branchid", ticketFlowParamVO.getBranchId());
            flow.set("opertype", ticketFlowParamVO.getOperType().getValue());
            flow.set("option", ticketFlowParamVO.getOption() == null ? null : ticketFlowParamVO.getOption().getValue());
            flow.set("billformid", ticketFlowParamVO.getBillFormId());
            flow.set("entityname", ticketFlowParamVO.getEntityName());
            flow.set("sourcebillid", ticketFlowParamVO.getSourceBillId());
            flow.set("sourcebillno", ticketFlowParamVO.getSourceBillNo());
            flow.set("orgid", ticketFlowParamVO.getOrgId());
            flow.set("operatorid", ticketFlowParamVO.getOperatorId());
            flows[i] = flow;
        }
        // One save after the loop assigns all primary keys before the read-back below.
        BusinessDataServiceHelper.save(flows);
        List<TicketActionFlowVO> flowVOList = new ArrayList<>(flows.length);
        for (DynamicObject flow : flows) {
            TicketActionFlowVO flowVO = new TicketActionFlowVO();
            // The primary key is read only after the save, once it has been assigned.
            flowVO.setId((Long) flow.getPkValue());
            flowVO.setBillNo(flow.getString("billno"));
            flowVO.setTicketId(flow.getLong("ticketid"));
            flowVO.setVipId(TypeUtils.castToLong(flow.get("vipid")));
            flowVO.setOperType(flow.getString("opertype"));
            flowVO.setOption(flow.getString("option"));
            flowVO.setBillFormId(flow.getString("billformid"));
            flowVOList.add(flowVO);
        }
        return flowVOList;
    }
}
