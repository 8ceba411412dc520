/*
 * Flat view of a coupon record built by TicketsInfoHelper.toVO. TicketRecycleHelper also uses it
 * to return a recycle bill's id and number.
 */
package kd.occ.ocbase.common.pojo;

/**
 * 礼券资料
 */
public class TicketsInfoVO {

    private Long id;
    private String number;
    /**
     * TicketsInfoHelper writes "0" for inactive coupons and "1" for active ones.
     */
    private String status; // 状态
    private Long ticketTypeId; // 券类型id
    /**
     * toVO sets 0, not null, when the coupon has no member.
     */
    private Long memberId; // 会员id
    private String publishBillNO; // 发布单号

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(Long ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getPublishBillNO() {
        return publishBillNO;
    }

    public void setPublishBillNO(String publishBillNO) {
        this.publishBillNO = publishBillNO;
    }
}
