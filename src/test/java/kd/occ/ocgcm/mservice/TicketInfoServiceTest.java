/*
 * Tests the e-ticket service: querying by numbers or by member, and gifting, paying and refunding
 * along with the flow row each writes. It also covers building and gifting tickets from a
 * number-keyed map, activation by POS sale order, and the item and gift lists of a ticket's type.
 * Flows are read with the shared flows helper.
 */
package kd.occ.ocgcm.mservice;

import static kd.occ.ocgcm.mservice.TicketFlowAndTypeServiceTest.flows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import host.HostRunner;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocgcm.meservice.api.ticketinfo.ITicketInfoService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TicketInfoServiceTest {

    private final ITicketInfoService service = (ITicketInfoService) ServiceFactory.getService("ITicketInfoService");

    @BeforeEach
    void seed() throws IOException {
        HostRunner.seed("stubs/data.json");
    }

    private static List<Object> ids(JSONObject res) {
        // Converts each data element to JSON first, so entities and maps alike can be read by the
        // id key, in the service's order.
        return res.getJSONArray("data").stream().map(vo -> JSON.toJSON(vo)).map(vo -> ((JSONObject) vo).get("id")).toList();
    }

    @Test
    void queryTicketInfoByNumbersOrMember() {
        // Numbers pick tickets 1 and 3. A member id instead returns member 1's tickets 1 and 2
        // through the detail query.
        assertEquals(List.of(1L, 3L), ids(service.queryTicketInfoList(JSON.parseObject("{\"numbers\":[\"Q001\",\"Q003\"]}"))));
        assertEquals(List.of(1L, 2L), ids(service.queryTicketInfoDetail(JSON.parseObject("{\"memberId\":1}"))));
        assertEquals("请输入参数", service.queryTicketInfoList(new JSONObject()).getString("msg"));
    }

    @Test
    void ticketInfoGiftWritesASendFlow() {
        // Gifting returns the gifted tickets and writes one flow per ticket under billformid
        // salesorder_send.
        JSONObject res = service.ticketInfoGift(JSON.parseObject("{\"numbers\":[\"Q001\",\"Q002\"],\"option\":\"1\",\"opertype\":\"8\"}"));
        assertEquals(List.of(1L, 2L), ids(res));
        assertEquals(2, flows("billformid", "salesorder_send").length);
        // Option 0 is rejected as a wrong flow direction.
        res = service.ticketInfoGift(JSON.parseObject("{\"numbers\":[\"Q001\"],\"option\":\"0\",\"opertype\":\"8\"}"));
        assertEquals("流水方向有误，请检查", res.getString("msg"));
    }

    @Test
    void ticketInfoPayWritesAUseFlowWithTheConsumeBill() {
        // consumebillid is stored as the flow's sourcebillid, and billformid is set to
        // salesorder_cancel.
        service.ticketInfoPay(JSON.parseObject("{\"numbers\":[\"Q002\"],\"option\":\"1\",\"opertype\":\"2\",\"consumebillid\":\"XS9\"}"));
        DynamicObject[] saved = flows("sourcebillid", "XS9");
        assertEquals(2L, saved[0].getLong("ticketid"));
        assertEquals("2", saved[0].getString("opertype"));
        assertEquals("salesorder_cancel", saved[0].getString("billformid"));
        service.ticketInfoPay(JSON.parseObject("{\"numbers\":[\"Q003\"],\"option\":\"-1\",\"opertype\":\"3\",\"consumebillid\":\"XS10\"}"));
        assertEquals("3", flows("sourcebillid", "XS10")[0].getString("opertype"));
    }

    @Test
    void ticketInfoRefundWritesANegativeRefundFlow() {
        // The request sends option 1, yet the saved refund flow has option -1 and opertype 3. The
        // source bill, branch, org and operator are copied from the request.
        service.ticketInfoRefund(JSON.parseObject("{\"numbers\":[\"Q001\"],\"option\":\"1\",\"sourcebillid\":\"TH1\",\"sourcebillno\":\"TH-001\",\"branchid\":10,\"orgid\":3,\"operatorid\":7}"));
        DynamicObject saved = flows("sourcebillid", "TH1")[0];
        assertEquals(List.of("-1", "3", "TH-001", 10L, 3L, 7L), List.of(saved.getString("option"), saved.getString("opertype"),
                saved.getString("sourcebillno"), saved.getLong("branchid"), saved.getLong("orgid"), saved.getLong("operatorid")));
    }

    @Test
    void buildGiftAndActivateTickets() {
        // Ticket N1 is built for member 2 with POS sale order 600 and starts with status 0 until
        // the activation below sets it to 1.
        Map<String, Map<String, Object>> map = Map.of("N1", Map.of("tickettypeid", 1, "memberid", 2, "possaleorderid", 600));
        assertEquals("0", service.buildTicketInfo(map).getJSONArray("data").getJSONObject(0).getString("status"));
        // Gifting N2 returns the new ticket ids under data.billinfoids and writes a flow with
        // opertype 8.
        JSONObject res = service.gift(Map.of("N2", Map.of("tickettypeid", 1, "memberid", 2)));
        Long giftId = res.getJSONObject("data").getJSONArray("billinfoids").getLong(0);
        assertEquals("8", flows("ticketid", giftId)[0].getString("opertype"));

        service.activateByPosSaleOrder(JSON.parseObject("{\"possaleorderid\":600}"));
        assertEquals("1", BusinessDataServiceHelper.load("ocdbd_ticketinfo", "status", new QFilter("number", "=", "N1").toArray())[0].getString("status"));
        // An order with no tickets, 999, returns code 9999.
        assertEquals("9999", service.activateByPosSaleOrder(JSON.parseObject("{\"possaleorderid\":999}")).getString("code"));
    }

    @Test
    void itemAndGiftListsOfATicketsType() {
        // Ticket Q001's type lists item SP001 and gift ZP001. An unknown number gives the
        // not-found message.
        JSONObject items = service.queryItemListForTicket(JSON.parseObject("{\"numbers\":[\"Q001\"]}"));
        assertEquals("SP001", items.getJSONArray("data").getJSONObject(0).getString("itemnumber"));
        JSONObject gifts = service.queryGiftListForTicket(JSON.parseObject("{\"numbers\":[\"Q001\"]}"));
        assertEquals("ZP001", gifts.getJSONArray("data").getJSONObject(0).getString("itemnumber"));
        assertEquals("礼券不存在", service.queryItemListForTicket(JSON.parseObject("{\"numbers\":[\"NOPE\"]}")).getString("msg"));
    }
}
