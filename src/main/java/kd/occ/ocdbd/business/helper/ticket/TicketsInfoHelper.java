/*
 * Reads and writes coupon records in ocdbd_ticketinfo. buildTicketInfo creates coupons as
 * inactive, and saveActiveTicket creates them as active. Coupons are activated in bulk per POS
 * sale order and looked up by number, member or branch. toVO turns them into TicketsInfoVO, and
 * the publish helper uses it too. The entry queries go from a coupon number to its ticket type's
 * item or gift entry.
 */
package kd.occ.ocdbd.business.helper.ticket;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.TicketInfoParamVO;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;
import kd.occ.ocbase.common.util.DynamicObjectUtils;
import kd.occ.ocgcm.common.result.TicketInfoServiceResult;

/**
 * 礼券资料帮助类
 */
public class TicketsInfoHelper {

    public static final String TICKET_INFO = "ocdbd_ticketinfo";
    public static final String TICKET_FIELDS = "id,number,status,tickettypeid,memberid,branchid,publishbillno";
    // 状态：未激活、已激活
    private static final String STATUS_NOT_ACTIVE = "0";
    /**
     * TicketPublishHelper and saveActiveTicket set this code when they make a coupon active.
     */
    public static final String STATUS_ACTIVE = "1";

    /**
     * 按参数给出的条件（编号、会员、门店）查询礼券，条件同时成立；一个条件都没有时为空
     */
    public static List<TicketsInfoVO> doHelp(TicketInfoParamVO ticketInfoParamVO) {
        List<QFilter> filters = new ArrayList<>(3);
        // Each condition given adds a filter and the load ANDs them, so numbers A and B with
        // member 5 return only A or B if owned by member 5.
        if (!CollectionUtils.isEmpty(ticketInfoParamVO.getNumbers())) {
            filters.add(new QFilter("number", "in", ticketInfoParamVO.getNumbers()));
        }
        if (ticketInfoParamVO.getMemberId() != null) {
            filters.add(new QFilter("memberid", "=", ticketInfoParamVO.getMemberId()));
        }
        if (ticketInfoParamVO.getBranchId() != null) {
            filters.add(new QFilter("branchid", "=", ticketInfoParamVO.getBranchId()));
        }
        // Loading with no filter would return every coupon, so an empty list is returned instead.
        if (filters.isEmpty()) {
            return new ArrayList<>(0);
        }
        DynamicObject[] tickets = BusinessDataServiceHelper.load(TICKET_INFO, TICKET_FIELDS, filters.toArray(new QFilter[0]));
        return Arrays.stream(tickets).map(TicketsInfoHelper::toVO).collect(Collectors.toList());
    }

    /**
     * 新建未激活的礼券：key 为礼券编号，value 为其字段
     */
    public static List<TicketsInfoVO> buildTicketInfo(Map<String, Map<String, Object>> map) {
        List<TicketsInfoVO> ticketsInfoVOS = new ArrayList<>(map.size());
        for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
            DynamicObject ticket = BusinessDataServiceHelper.newDynamicObject(TICKET_INFO);
            // Fields are copied first, then number and status overwrite any same keys in the map,
            // so a map cannot create an active coupon.
            ticket.putAll(entry.getValue());
            ticket.set("number", entry.getKey());
            ticket.set("status", STATUS_NOT_ACTIVE);
            // One save per coupon; a failure stops the loop with the earlier coupons already
            // saved.
            BusinessDataServiceHelper.save(ticket);
            ticketsInfoVOS.add(toVO(ticket));
        }
        return ticketsInfoVOS;
    }

    /**
     * 激活POS销售单的礼券，返回状态为已激活、编号为所激活礼券编号（逗号分隔）的结果
     */
    public static TicketsInfoVO activateTicketInfo(Long posSaleOrderId) {
        // Only number and status are loaded, the fields needed to update and report.
        DynamicObject[] tickets = BusinessDataServiceHelper.load(TICKET_INFO, "number,status", new QFilter("possaleorderid", "=", posSaleOrderId).toArray());
        // An order with no coupons is an error, not an empty result.
        if (tickets.length == 0) {
            throw new KDBizException("该POS销售单没有礼券");
        }
        for (DynamicObject ticket : tickets) {
            ticket.set("status", STATUS_ACTIVE);
        }
        // All coupons of the order are saved in one call.
        BusinessDataServiceHelper.save(tickets);
        TicketsInfoVO ticketsInfoVO = new TicketsInfoVO();
        // Numbers are joined in load order, so A1 and A2 give "A1,A2".
        ticketsInfoVO.setNumber(Arrays.stream(tickets).map(ticket -> ticket.getString("number")).collect(Collectors.joining(",")));
        ticketsInfoVO.setStatus(STATUS_ACTIVE);
        return ticketsInfoVO;
    }

    /**
     * 礼券的券类型适用的商品
     */
    public static JSONObject queryItemListForTicket(TicketInfoParamVO ticketInfoParamVO) {
        return queryEntryForTicket(ticketInfoParamVO, "itementry");
    }

    /**
     * 礼券的券类型赠送的商品
     */
    public static JSONObject queryGiftListForTicket(TicketInfoParamVO ticketInfoParamVO) {
        return queryEntryForTicket(ticketInfoParamVO, "giftentry");
    }

    private static JSONObject queryEntryForTicket(TicketInfoParamVO ticketInfoParamVO, String entryName) {
        // Missing or empty numbers skip the query and return the not-found result.
        DynamicObject[] tickets = CollectionUtils.isEmpty(ticketInfoParamVO.getNumbers()) ? new DynamicObject[0]
                : BusinessDataServiceHelper.load(TICKET_INFO, "tickettypeid", new QFilter("number", "in", ticketInfoParamVO.getNumbers()).toArray());
        if (tickets.length == 0) {
            return TicketInfoServiceResult.fail("礼券不存在");
        }
        // Only the first matching coupon's ticket type is used; getPkValue handles a reference
        // stored as an object or as an id.
        DynamicObject ticketType = BusinessDataServiceHelper.loadSingle(DynamicObjectUtils.getPkValue(tickets[0], "tickettypeid"), "ocdbd_ticketstype");
        // Returns the type's rows for the requested entry, itementry or giftentry.
        return TicketInfoServiceResult.success(ticketType.getDynamicObjectCollection(entryName));
    }

    /**
     * 保存一张来源单据发出的已激活新礼券，编号为来源单号加 id
     */
    public static TicketsInfoVO saveActiveTicket(Long ticketTypeId, String sourceBillNo, Long memberId, Long branchId) {
        DynamicObject ticket = BusinessDataServiceHelper.newDynamicObject(TICKET_INFO);
        ticket.set("tickettypeid", ticketTypeId);
        ticket.set("memberid", memberId);
        ticket.set("branchid", branchId);
        ticket.set("status", STATUS_ACTIVE);
        // Flows copy this into billno, and the scheme limit checks count by it.
        ticket.set("sourcebillno", sourceBillNo);
        // The first save assigns the id that the number is built from: source SC01 and id 9 give
        // SC01-9.
        BusinessDataServiceHelper.save(ticket);
        ticket.set("number", sourceBillNo + "-" + ticket.getPkValue());
        BusinessDataServiceHelper.save(ticket);
        return toVO(ticket);
    }

    public static TicketsInfoVO toVO(DynamicObject ticket) {
        TicketsInfoVO ticketsInfoVO = new TicketsInfoVO();
        ticketsInfoVO.setId((Long) ticket.getPkValue());
        ticketsInfoVO.setNumber(ticket.getString("number"));
        ticketsInfoVO.setStatus(ticket.getString("status"));
        // References may be stored as objects or ids, and getPkValue gives 0 when they are empty.
        ticketsInfoVO.setTicketTypeId(DynamicObjectUtils.getPkValue(ticket, "tickettypeid"));
        ticketsInfoVO.setMemberId(DynamicObjectUtils.getPkValue(ticket, "memberid"));
        ticketsInfoVO.setPublishBillNO(ticket.getString("publishbillno"));
        return ticketsInfoVO;
    }
}
