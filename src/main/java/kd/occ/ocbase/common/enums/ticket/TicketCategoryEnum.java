/*
 * Maps the sell coupon category to the code saved on a ticket type; it has one constant.
 */
package kd.occ.ocbase.common.enums.ticket;

/**
 * 礼券类别，getName() 为券类型上保存的值
 */
public enum TicketCategoryEnum {

    SELL("1");

    private final String name;

    TicketCategoryEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
