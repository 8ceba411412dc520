/*
 * Gives the two flow directions their stored codes, "1" and "-1", which TicketActionFlowHelper
 * writes into a flow's option field.
 */
package kd.occ.ocbase.common.enums;

/**
 * 流水方向
 */
public enum OptionDirectEnum {

    OPTIONDIRECT_RIGHT("1"),
    OPTIONDIRECT_NEG("-1");

    private final String value;

    OptionDirectEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
