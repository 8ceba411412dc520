/*
 * Request for TicketActionFlowHelper.saveTicketActionFLow. billIdList lists the coupon ids, and
 * one flow row is saved per id. All the other fields are copied onto every row. operType must be
 * set, because the helper calls getValue() on it. option may be null, and the row then stores
 * null. When vipId is null, each row takes the member of its own coupon instead.
 */
package kd.occ.ocbase.common.pojo;

import java.util.List;

import kd.occ.ocbase.common.enums.OptionDirectEnum;
import kd.occ.ocbase.common.enums.TicketFlowOperTypeEnum;

/**
 * 礼券流水参数
 */
public class TicketFlowParamVO {

    /**
     * The enum is kept here, but the helper stores only its string code.
     */
    private OptionDirectEnum option; // 流水方向
    private TicketFlowOperTypeEnum operType; // 流水类型
    private String billFormId; // 单据标识
    private String entityName;
    /**
     * Ids of coupon records, each loaded to build its flow row, in list order; must not be null.
     */
    private List<Long> billIdList; // 礼券资料id
    /**
     * Kept as text, unlike the Long ids of the other fields.
     */
    private String sourceBillId; // 来源单据id
    private String sourceBillNo; // 来源单据编号
    /**
     * When non-null, this overrides the coupon's own member on every saved row.
     */
    private Long vipId; // 会员id
    private Long branchId; // 门店id
    private Long orgId; // 组织id
    private Long operatorId; // 操作员id

    public OptionDirectEnum getOption() {
        return option;
    }

    public void setOption(OptionDirectEnum option) {
        this.option = option;
    }

    public TicketFlowOperTypeEnum getOperType() {
        return operType;
    }

    public void setOperType(TicketFlowOperTypeEnum operType) {
        this.operType = operType;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<Long> getBillIdList() {
        return billIdList;
    }

    public void setBillIdList(List<Long> billIdList) {
        this.billIdList = billIdList;
    }

    public String getSourceBillId() {
        return sourceBillId;
    }

    public void setSourceBillId(String sourceBillId) {
        this.sourceBillId = sourceBillId;
    }

    public String getSourceBillNo() {
        return sourceBillNo;
    }

    public void setSourceBillNo(String sourceBillNo) {
        this.sourceBillNo = sourceBillNo;
    }

    public Long getVipId() {
        return vipId;
    }

    public void setVipId(Long vipId) {
        this.vipId = vipId;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }
}
