/*
 * Handles claiming coupons from issue schemes and dispatching coupons directly. A claim checks a
 * scheme with filterByBranch, filterByMember and the two quantity limits. The limits count flow
 * rows whose billno equals the scheme number. distribute then creates coupons whose sourcebillno
 * is that same number. Flows that TicketActionFlowHelper saves for these coupons copy that number
 * into billno, which is how later counts see them. saveSubmitAudit instead creates an audited
 * dispatch bill and one coupon from it, with no member.
 */
package kd.occ.ocdbd.business.helper.ticket;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.TicketDistributeParamVo;
import kd.occ.ocbase.common.pojo.TicketInfoParamVO;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;
import kd.occ.ocbase.common.util.DynamicObjectUtils;
import kd.occ.ocdbd.business.helper.TicketActionFlowHelper;
import kd.occ.ocgcm.common.result.TicketInfoServiceResult;

/**
 * 礼券发放方案（领取）与派发帮助类
 */
public class TicketDistributeHelper {

    public static final String ISSUE_SCHEME = "ocdbd_issuescheme";
    /**
     * branchentry is included because queryList filters on it.
     */
    private static final String SCHEME_FIELDS = "id,number,name,tickettypeid,totalqty,vipgetmaxqty,validperiodtype,relativedays,startdate,enddate,branchentry";

    /**
     * 会员查询成功，且方案的会员等级分录为空或含会员的等级
     */
    public static boolean filterByMember(DynamicObject distributeDyn, TicketDistributeParamVo distributeParamVo, JSONObject vipJsonRes) {
        // Both parts must hold; the && stops at a failed member lookup, so data is never read in
        // that case.
        return TicketInfoServiceResult.SUCCESS_CODE.equals(vipJsonRes.getString("code"))
                && inScope(distributeDyn, "memberentry", "level", vipJsonRes.getJSONObject("data").get("level"));
    }

    /**
     * 方案的门店分录为空或含参数的门店
     */
    public static boolean filterByBranch(DynamicObject distributeDyn, TicketDistributeParamVo distributeParamVo) {
        return inScope(distributeDyn, "branchentry", "branchid", distributeParamVo.getBranchId());
    }

    /** 分录为空表示不限 */
    private static boolean inScope(DynamicObject distributeDyn, String entryName, String property, Object value) {
        DynamicObjectCollection rows = distributeDyn.getDynamicObjectCollection(entryName);
        // Values are compared as strings, so a Long 1001 and a String "1001" match; when rows
        // exist, a null value never matches.
        return rows.isEmpty() || value != null && rows.stream().anyMatch(row -> String.valueOf(value).equals(String.valueOf(row.get(property))));
    }

    /**
     * 方案的流水（单据编号为方案编号）已达到发放总量
     */
    public static boolean isExceedTotalQty(DynamicObject distributeDyn, TicketDistributeParamVo distributeParamVo) {
        QFilter filter = new QFilter("billno", "=", distributeDyn.getString("number"));
        // Every flow with this billno counts, whatever its opertype; with totalqty 100 and 100
        // flows this returns true, and a totalqty of 0 always returns true.
        return BusinessDataServiceHelper.load(TicketActionFlowHelper.TICKET_ACTION_FLOW, "id", filter.toArray()).length >= distributeDyn.getInt("totalqty");
    }

    /**
     * 该会员在方案下的流水已达到单个会员领取上限
     */
    public static boolean isExceedVipGetMaxQty(DynamicObject distributeDyn, TicketDistributeParamVo distributeParamVo) {
        QFilter filter = new QFilter("billno", "=", distributeDyn.getString("number")).and("vipid", "=", distributeParamVo.getVipId());
        // Same rule per member: with a limit of 1 and one existing flow for this vipid, this
        // returns true.
        return BusinessDataServiceHelper.load(TicketActionFlowHelper.TICKET_ACTION_FLOW, "id", filter.toArray()).length >= distributeDyn.getInt("vipgetmaxqty");
    }

    /**
     * 每个方案发一张其券类型的已激活新礼券给会员，来源单号为方案编号
     */
    public static List<TicketsInfoVO> distribute(TicketInfoParamVO ticketInfoParamVO) {
        // One active coupon per scheme id, in list order, owned by the parameter's memberId and
        // branchId.
        List<TicketsInfoVO> ticketsInfoVos = new ArrayList<>(ticketInfoParamVO.getBillIdList().size());
        for (Long distributeId : ticketInfoParamVO.getBillIdList()) {
            DynamicObject distributeDyn = BusinessDataServiceHelper.loadSingle(distributeId, ISSUE_SCHEME);
            // The scheme's ticket type may be a reference object, so getPkValue reads its key,
            // which is 0 when empty.
            ticketsInfoVos.add(TicketsInfoHelper.saveActiveTicket(DynamicObjectUtils.getPkValue(distributeDyn, "tickettypeid"),
                    distributeDyn.getString("number"), ticketInfoParamVO.getMemberId(), ticketInfoParamVO.getBranchId()));
        }
        return ticketsInfoVos;
    }

    /**
     * 参数门店可领的方案
     */
    public static DynamicObject[] queryList(TicketDistributeParamVo distributeParamVo) {
        // Loads every scheme with no query filter and keeps those whose branch entry is empty or
        // lists the branch; member and quantity checks are left to the other methods.
        return Arrays.stream(BusinessDataServiceHelper.load(ISSUE_SCHEME, SCHEME_FIELDS, new QFilter[0]))
                .filter(distributeDyn -> filterByBranch(distributeDyn, distributeParamVo)).toArray(DynamicObject[]::new);
    }

    public static DynamicObject queryDetail(TicketDistributeParamVo distributeParamVo) {
        return BusinessDataServiceHelper.loadSingle(distributeParamVo.getTicketDistributeId(), ISSUE_SCHEME);
    }

    /**
     * 保存并审核派发单，由它发出一张参数券类型的已激活新礼券
     */
    public static List<TicketsInfoVO> saveSubmitAudit(TicketDistributeParamVo distributeParamVo) {
        // The dispatch bill carries only the source and the ticket type; saveAuditedBill gives it
        // status C and the number TD followed by its id.
        DynamicObject distributeBill = BusinessDataServiceHelper.newDynamicObject("ocgcm_ticketsdistribute");
        distributeBill.set("billsource", distributeParamVo.getBillSource());
        distributeBill.set("tickettypeid", distributeParamVo.getTicketTypeId());
        TicketPublishHelper.saveAuditedBill(distributeBill, "TD");
        List<TicketsInfoVO> ticketsInfoVos = new ArrayList<>(1);
        // This must run after saveAuditedBill, because the coupon's source number comes from the
        // bill: bill id 42 gives TD42 and a coupon number of TD42-<coupon id>.
        ticketsInfoVos.add(TicketsInfoHelper.saveActiveTicket(distributeParamVo.getTicketTypeId(), distributeBill.getString("billno"), null, null));
        return ticketsInfoVos;
    }
}
