/*
 * Describes one online-mall issue scheme as it is shown to a member: the claim limits and counts,
 * the identity of the scheme and its ticket type, the coupon's value, price, conditions and usage,
 * and the period in which it is valid. It holds data only; each getter returns what the matching
 * setter stored. The quantity fields and validityDays are primitive ints, so they read 0 when
 * never set. The id and amount fields are objects and read null when never set.
 */
package kd.occ.ocbase.common.pojo;

import java.math.BigDecimal;

/**
 * 线上商城的发放方案
 */
public class TicketDistributeResVO {

    private Long vipId;
    /**
     * Per-member claim limit; as an int it is 0 when unset, never null.
     */
    private int vipGetMaxQty; // 单个会员领取上限
    /**
     * Count of coupons this member has already received under the scheme.
     */
    private int vipHasReceiveQty; // 会员已领数量
    /**
     * Total number of coupons the scheme may issue; 0 when unset.
     */
    private int totalQty; // 发放总量
    /**
     * Number of coupons already issued under the scheme across all members.
     */
    private int hasDistributeTotalQty; // 已发放数量
    /**
     * Scheme identity fields; the Long id can be null, unlike the int counts above.
     */
    private Long schemeID;
    private String schemeNumber;
    private String schemeName;
    private Long ticketTypeID;
    private String ticketTypeNumber;
    /**
     * Monetary fields are BigDecimal to keep exact decimal amounts; null when unset.
     */
    private BigDecimal ticketValue; // 礼券面值
    private BigDecimal saleAmount; // 售卖金额
    private String ticketStyle; // 礼券类型
    private String ticketName; // 礼券名称
    private BigDecimal minConsumeAmount; // 最低消费金额
    private String condition; // 适用条件
    /**
     * Discount rate as a BigDecimal; the scale is whatever the caller stores.
     */
    private BigDecimal discountrate; // 折扣率
    private String usagemode; // 使用方式
    private String ticketApplyTerminal; // 适用终端
    private String validPeriodType; // 有效期类型
    /**
     * Day count used with validPeriodType; as an int it is 0 when unset.
     */
    private int validityDays; // 有效期天数
    /**
     * Dates are kept as text in yyyy-MM-dd form, the pattern DateUtil.getDateFormat produces.
     */
    private String startDate; // yyyy-MM-dd
    private String endDate; // yyyy-MM-dd

    public Long getVipId() {
        return vipId;
    }

    public void setVipId(Long vipId) {
        this.vipId = vipId;
    }

    public int getVipGetMaxQty() {
        return vipGetMaxQty;
    }

    public void setVipGetMaxQty(int vipGetMaxQty) {
        this.vipGetMaxQty = vipGetMaxQty;
    }

    public int getVipHasReceiveQty() {
        return vipHasReceiveQty;
    }

    public void setVipHasReceiveQty(int vipHasReceiveQty) {
        this.vipHasReceiveQty = vipHasReceiveQty;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public int getHasDistributeTotalQty() {
        return hasDistributeTotalQty;
    }

    public void setHasDistributeTotalQty(int hasDistributeTotalQty) {
        this.hasDistributeTotalQty = hasDistributeTotalQty;
    }

    public Long getSchemeID() {
        return schemeID;
    }

    public void setSchemeID(Long schemeID) {
        this.schemeID = schemeID;
    }

    public String getSchemeNumber() {
        return schemeNumber;
    }

    public void setSchemeNumber(String schemeNumber) {
        this.schemeNumber = schemeNumber;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public Long getTicketTypeID() {
        return ticketTypeID;
    }

    public void setTicketTypeID(Long ticketTypeID) {
        this.ticketTypeID = ticketTypeID;
    }

    public String getTicketTypeNumber() {
        return ticketTypeNumber;
    }

    public void setTicketTypeNumber(String ticketTypeNumber) {
        this.ticketTypeNumber = ticketTypeNumber;
    }

    public BigDecimal getTicketValue() {
        return ticketValue;
    }

    public void setTicketValue(BigDecimal ticketValue) {
        this.ticketValue = ticketValue;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getTicketStyle() {
        return ticketStyle;
    }

    public void setTicketStyle(String ticketStyle) {
        this.ticketStyle = ticketStyle;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public BigDecimal getMinConsumeAmount() {
        return minConsumeAmount;
    }

    public void setMinConsumeAmount(BigDecimal minConsumeAmount) {
        this.minConsumeAmount = minConsumeAmount;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public BigDecimal getDiscountrate() {
        return discountrate;
    }

    public void setDiscountrate(BigDecimal discountrate) {
        this.discountrate = discountrate;
    }

    public String getUsagemode() {
        return usagemode;
    }

    public void setUsagemode(String usagemode) {
        this.usagemode = usagemode;
    }

    public String getTicketApplyTerminal() {
        return ticketApplyTerminal;
    }

    public void setTicketApplyTerminal(String ticketApplyTerminal) {
        this.ticketApplyTerminal = ticketApplyTerminal;
    }

    public String getValidPeriodType() {
        return validPeriodType;
    }

    public void setValidPeriodType(String validPeriodType) {
        this.validPeriodType = validPeriodType;
    }

    public int getValidityDays() {
        return validityDays;
    }

    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
