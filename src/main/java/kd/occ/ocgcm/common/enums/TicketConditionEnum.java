/*
 * Maps a stored use-condition code to its API display text by scanning the constants for an equal
 * code. A null or unknown code gives an empty string.
 */
package kd.occ.ocgcm.common.enums;

import java.util.Arrays;

/**
 * 礼券适用条件：保存值 -> API 返回的文字
 */
public enum TicketConditionEnum {

    UNLIMITED("1", "无门槛"),
    FULL_AMOUNT("2", "满额可用");

    private final String value;
    private final String name;

    TicketConditionEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * 保存值对应的文字，未知值为空串
     */
    public static String getValue(String value) {
        return Arrays.stream(values()).filter(e -> e.value.equals(value)).map(e -> e.name).findFirst().orElse("");
    }
}
