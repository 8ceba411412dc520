/*
 * Carries one saved coupon flow row back to callers; TicketActionFlowHelper.saveTicketActionFLow
 * fills it after the batch save, copying id, bill number, coupon, member, operation type,
 * direction and form id.
 */
package kd.occ.ocbase.common.pojo;

/**
 * 礼券流水
 */
public class TicketActionFlowVO {

    /**
     * Primary key assigned when the flow row was saved.
     */
    private Long id;
    private String billNo; // 方案/单据编号
    private Long ticketId; // 礼券id
    private Long vipId; // 会员id
    /**
     * Code taken from TicketFlowOperTypeEnum, kept as text rather than as the enum.
     */
    private String operType; // 流水类型
    /**
     * Code taken from OptionDirectEnum, or null when the request gave no direction.
     */
    private String option; // 流水方向
    private String billFormId; // 单据标识

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Long getTicketId() {
        return ticketId;
    }

    public void setTicketId(Long ticketId) {
        this.ticketId = ticketId;
    }

    public Long getVipId() {
        return vipId;
    }

    public void setVipId(Long vipId) {
        this.vipId = vipId;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
