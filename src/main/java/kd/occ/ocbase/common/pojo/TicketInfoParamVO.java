/*
 * Query input for TicketsInfoHelper and TicketDistributeHelper.distribute. distribute walks
 * billIdList, which is set only through the three-argument constructor. numbers, memberId and
 * branchId become filters in doHelp, and numbers picks the coupon in the entry queries.
 */
package kd.occ.ocbase.common.pojo;

import java.util.List;

/**
 * 礼券资料查询参数
 */
public class TicketInfoParamVO {

    /**
     * In distribute these are issue-scheme ids, and one new coupon is made per id.
     */
    private List<Long> billIdList; // 来源单据id
    private String billFormId; // 来源单据标识
    private String entityName;
    private List<String> numbers; // 礼券编号
    private Long memberId; // 会员id
    private Long branchId; // 门店id

    public TicketInfoParamVO() {
    }

    public TicketInfoParamVO(List<Long> billIdList, String billFormId, String entityName) {
        this.billIdList = billIdList;
        this.billFormId = billFormId;
        this.entityName = entityName;
    }

    public List<Long> getBillIdList() {
        return billIdList;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }
}
