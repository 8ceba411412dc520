/*
 * Maps a stored applicable-terminal code to the display text the API returns. The lookup scans
 * every constant for an equal code, and a null or unknown code gives an empty string.
 */
package kd.occ.ocgcm.common.enums;

import java.util.Arrays;

/**
 * 礼券适用终端：保存值 -> API 返回的文字
 */
public enum TicketApplyTerminalEnum {

    ALL("1", "全渠道"),
    ONLINE("2", "线上商城"),
    OFFLINE("3", "线下门店");

    private final String value;
    private final String name;

    TicketApplyTerminalEnum(String value, String name) {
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
