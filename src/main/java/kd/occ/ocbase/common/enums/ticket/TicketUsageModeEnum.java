/*
 * Maps the cash and item-conversion usage modes to the codes saved on a ticket type.
 */
package kd.occ.ocbase.common.enums.ticket;

/**
 * 礼券使用方式，getName() 为券类型上保存的值
 */
public enum TicketUsageModeEnum {

    CASH("1"),
    ITEM_CONVERT("2");

    private final String name;

    TicketUsageModeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
