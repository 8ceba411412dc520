/*
 * Input for TicketPublishHelper: billNo narrows queryList, id selects the bill in queryDetail, and
 * billSource with ticketInfoList drive saveSubmitAudit.
 */
package kd.occ.ocbase.common.pojo;

import java.util.HashMap;
import java.util.List;

/**
 * 礼券发布参数
 */
public class TicketPublishParamVo {

    private Long id; // 发布单id
    private String billNo; // 发布单号
    private String billSource; // 单据来源
    /**
     * Each map needs the keys ticketid, vipid and tickettypeid; one entry row is made per map, in
     * list order.
     */
    private List<HashMap<String, Object>> ticketInfoList; // 发布的礼券：ticketid, vipid, tickettypeid

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public List<HashMap<String, Object>> getTicketInfoList() {
        return ticketInfoList;
    }

    public void setTicketInfoList(List<HashMap<String, Object>> ticketInfoList) {
        this.ticketInfoList = ticketInfoList;
    }
}
