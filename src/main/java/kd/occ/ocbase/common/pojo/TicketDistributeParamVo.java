/*
 * Input for claiming and dispatch in TicketDistributeHelper: the branch and member checks read
 * branchId and vipId, queryDetail reads the scheme id, and saveSubmitAudit reads billSource and
 * ticketTypeId.
 */
package kd.occ.ocbase.common.pojo;

/**
 * 礼券领取/派发参数
 */
public class TicketDistributeParamVo {

    private Long ticketDistributeId; // 发放方案id
    /**
     * isExceedVipGetMaxQty compares this with each flow's vipid to count the member's claims.
     */
    private Long vipId; // 会员id
    /**
     * When this is null, filterByBranch passes only schemes whose branch entry is empty.
     */
    private Long branchId; // 门店id
    private Long ticketTypeId; // 券类型id
    private String billSource; // 单据来源

    public Long getTicketDistributeId() {
        return ticketDistributeId;
    }

    public void setTicketDistributeId(Long ticketDistributeId) {
        this.ticketDistributeId = ticketDistributeId;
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

    public Long getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(Long ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }
}
