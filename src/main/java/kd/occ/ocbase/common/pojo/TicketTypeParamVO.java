/*
 * Holds one string code, the online-invitation incentive type, passed along to ticket type
 * queries.
 */
package kd.occ.ocbase.common.pojo;

/**
 * 券类型查询参数
 */
public class TicketTypeParamVO {

    private String invitationType; // 在线邀约的券激励类型

    public String getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(String invitationType) {
        this.invitationType = invitationType;
    }
}
