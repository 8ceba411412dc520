/*
 * Tests publishing tickets to members, querying publish bills, recycling a publish bill, and
 * distributing and publishing a new ticket in one call. After each call it checks the stored
 * ticket and bill rows. Bill counts start from the reseeded data.
 */
package kd.occ.ocgcm.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

import host.HostRunner;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocgcm.meservice.api.ticketinfo.ITicketInfoService;
import kd.occ.ocgcm.meservice.api.ticketpublish.ITicketPublishService;
import kd.occ.ocgcm.meservice.api.ticketrecycle.ITicketRecycleService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TicketPublishServiceTest {

    private final ITicketPublishService service = (ITicketPublishService) ServiceFactory.getService("ITicketPublishService");

    @BeforeEach
    void seed() throws IOException {
        HostRunner.seed("stubs/data.json");
    }

    private static DynamicObject ticket(Object id) {
        // Loads the ticket by primary key on every call, so assertions see what the service
        // stored.
        return BusinessDataServiceHelper.loadSingle(id, "ocdbd_ticketinfo");
    }

    @Test
    void publishGivesEachTicketToItsMember() {
        // Publishing ticket 4 to member 1 sets its member, status 1, and the publish bill number
        // returned in data.
        JSONObject res = JSON.parseObject(JSON.toJSONString(service.publish(JSON.parseObject("{\"ticketInfoList\":[{\"ticketid\":4,\"vipid\":1,\"tickettypeid\":2}]}"))));
        String billNo = res.getJSONArray("data").getJSONObject(0).getString("publishBillNO");
        assertEquals(List.of(1L, "1", billNo), List.of(ticket(4).getLong("memberid"), ticket(4).getString("status"), ticket(4).getString("publishbillno")));
        assertEquals(4L, service.queryList(JSON.parseObject("{\"billNo\":\"" + billNo + "\"}"))[0].getDynamicObjectCollection("entryentity").get(0).getLong("ticketid"));

        // Missing ticket 404 fails with 9999, and no bill is added. Two bills remain: TP1 and the
        // one published above.
        res = service.publish(JSON.parseObject("{\"ticketInfoList\":[{\"ticketid\":404,\"vipid\":1,\"tickettypeid\":2}]}"));
        assertEquals("9999", res.getString("code"));
        assertEquals(2, service.queryList(new JSONObject()).length);
    }

    @Test
    void queryDetailGivesTheBillWithItsEntries() {
        // Bill 1 is TP1, whose first entry holds ticket 3.
        DynamicObject bill = service.queryDetail(JSON.parseObject("{\"id\":1}"));
        assertEquals("TP1", bill.getString("billno"));
        assertEquals(3L, bill.getDynamicObjectCollection("entryentity").get(0).getLong("ticketid"));
    }

    @Test
    void recycleTakesThePublishedTicketsBack() {
        ITicketRecycleService recycleService = (ITicketRecycleService) ServiceFactory.getService("ITicketRecycleService");
        // Recycling publish bill 1 saves a recycle bill with status C that names TP1, and clears
        // ticket 3's member and publish bill number.
        JSONObject recycleBill = JSON.parseObject(JSON.toJSONString(recycleService.recycle(JSON.parseObject("{\"publishbillid\":1}")))).getJSONObject("data");
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(recycleBill.get("id"), "ocgcm_ticketsrecycle");
        assertEquals(List.of(recycleBill.getString("number"), "TP1", "C"), List.of(saved.getString("billno"), saved.getString("publishbillno"), saved.getString("billstatus")));
        assertNull(ticket(3).get("memberid"));
        assertNull(ticket(3).get("publishbillno"));
        // A request without publishbillid fails with 9999.
        assertEquals("9999", recycleService.recycle(new JSONObject()).getString("code"));
    }

    @Test
    void distributeAndPublishIssuesANewTicketToTheMember() {
        ITicketInfoService infoService = (ITicketInfoService) ServiceFactory.getService("ITicketInfoService");
        // data carries the new publish bill's billNo. Its first entry leads to a ticket for member
        // 2, of type 1, with status 1.
        JSONObject params = JSON.parseObject(JSON.toJSONString(infoService.distributeAndPublish(JSON.parseObject("{\"vipId\":2,\"ticketTypeId\":1}")))).getJSONObject("data");
        DynamicObject bill = service.queryList(JSON.parseObject("{\"billNo\":\"" + params.getString("billNo") + "\"}"))[0];
        DynamicObject ticket = ticket(bill.getDynamicObjectCollection("entryentity").get(0).get("ticketid"));
        assertEquals(List.of(2L, 1L, "1"), List.of(ticket.getLong("memberid"), ticket.getLong("tickettypeid"), ticket.getString("status")));
        // The ticket's sourcebillno names a distribution bill that is stored with billstatus C.
        assertEquals("C", BusinessDataServiceHelper.load("ocgcm_ticketsdistribute", "billstatus", new QFilter("billno", "=", ticket.getString("sourcebillno")).toArray())[0].getString("billstatus"));
    }
}
