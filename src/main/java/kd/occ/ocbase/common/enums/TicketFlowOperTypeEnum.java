/*
 * Pairs each coupon flow type with the string code that TicketActionFlowHelper saves as a flow's
 * opertype through getValue().
 */
package kd.occ.ocbase.common.enums;

/**
 * 礼券流水类型
 */
public enum TicketFlowOperTypeEnum {

    // 领取
    TICKET_DISTRIBUTE("1"),
    // 使用（核销）
    TICKET_CANCEL("2"),
    // 退货
    TICKET_REFUND("3"),
    // 销售赠送
    TICKET_SALE_GIVE("8");

    private final String value;

    TicketFlowOperTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
