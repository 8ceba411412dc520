/*
 * Maps each online-invitation coupon incentive type to the string code stored for it, returned by
 * getValue.
 */
package kd.occ.ocbase.common.enums;

/**
 * 在线邀约的券激励类型
 */
public enum ActivityTypeEnum {

    CASHTICKET("1"),
    GIFTTICKET("2"),
    CASHTICKETORASSIGNGIFT("3"),
    CASHORGIFTTICKET("4");

    private final String value;

    ActivityTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
