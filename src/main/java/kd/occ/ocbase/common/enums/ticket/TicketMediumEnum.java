/*
 * Maps the electronic coupon medium to the code saved on a ticket type.
 */
package kd.occ.ocbase.common.enums.ticket;

/**
 * 礼券介质，getName() 为券类型上保存的值
 */
public enum TicketMediumEnum {

    ELECTRONIC("1");

    private final String name;

    TicketMediumEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
