/*
 * Tests saving ticket flow rows, the member and branch ticket lookups, and the online-invitation
 * type query against reseeded data. The static flows helper loads flow rows by one property. The
 * other service tests share it to check which flows a call wrote.
 */
package kd.occ.ocgcm.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import host.HostRunner;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocgcm.meservice.api.flow.TicketActionFlowService;
import kd.occ.ocgcm.meservice.api.ticketinfo.TicketService;
import kd.occ.ocgcm.meservice.api.tickettype.ITicketTypeService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TicketFlowAndTypeServiceTest {

    private final TicketActionFlowService flowService = (TicketActionFlowService) ServiceFactory.getService("TicketActionFlowService");

    @BeforeEach
    void seed() throws IOException {
        HostRunner.seed("stubs/data.json");
    }

    static DynamicObject[] flows(String property, Object value) {
        // Lists every flow field that the tests read from these rows.
        return BusinessDataServiceHelper.load("ocgcm_ticketactionflow", "ticketid,vipid,opertype,option,billformid,billno,sourcebillid,sourcebillno,branchid,orgid,operatorid",
                new QFilter(property, "=", value).toArray());
    }

    @Test
    void saveTicketActionFlowSavesARowPerTicket() {
        // billinfoids holds ticket ids. One flow row is saved per id, and data has one item per
        // saved row.
        JSONObject res = flowService.saveTicketActionFlow(JSON.parseObject("{\"billsource\":\"x\",\"option\":\"1\",\"opertype\":\"8\",\"billinfoids\":[1,2]}"));
        assertEquals("0000", res.getString("code"));
        assertEquals(2, res.getJSONArray("data").size());
        DynamicObject[] saved = flows("billformid", "x");
        // Rows come back in billinfoids order. vipid is filled in as 1 although the request
        // carries no vipid.
        assertEquals(List.of(1L, 2L), Arrays.stream(saved).map(flow -> flow.getLong("ticketid")).collect(Collectors.toList()));
        assertEquals("8", saved[0].getString("opertype"));
        assertEquals(1L, saved[0].getLong("vipid"));
    }

    @Test
    void saveTicketActionFlowMapsRefund() {
        // Option -1 and opertype 3 are stored as given, so a refund keeps its negative direction.
        flowService.saveTicketActionFlow(JSON.parseObject("{\"billsource\":\"r\",\"option\":\"-1\",\"opertype\":\"3\",\"billinfoids\":[1]}"));
        DynamicObject[] saved = flows("billformid", "r");
        assertEquals("3", saved[0].getString("opertype"));
        assertEquals("-1", saved[0].getString("option"));
    }

    @Test
    void saveTicketActionFlowRejectsBadInput() {
        // All invalid fields are reported at once, their messages joined by commas in field order:
        // blank billsource, option 5, opertype 9 and an empty id list.
        JSONObject res = flowService.saveTicketActionFlow(JSON.parseObject("{\"billsource\":\" \",\"option\":\"5\",\"opertype\":\"9\",\"billinfoids\":[]}"));
        assertEquals("单据标识不能为空,流水方向有误，请检查,流水类型有误，请检查,礼券资料id不能为空", res.getString("msg"));
        // Ticket 404 does not exist, so the call fails with the generic message. No row for ticket
        // 1 is kept either, because none has billformid x afterwards.
        res = flowService.saveTicketActionFlow(JSON.parseObject("{\"billsource\":\"x\",\"option\":\"1\",\"opertype\":\"8\",\"billinfoids\":[1,404]}"));
        assertEquals("请求失败，请稍后再试", res.getString("msg"));
        assertEquals(0, flows("billformid", "x").length);
    }

    @Test
    void ticketsOfAMemberOrBranchAreKeyedById() {
        TicketService service = (TicketService) ServiceFactory.getService("TicketService");
        // Keys are Long primary keys; member 1 owns tickets 1 and 2.
        assertEquals(Set.of(1L, 2L), service.queryrTicketInfoByMemberId(1).keySet());
        assertEquals("Q004", service.getTicketInfoByBranchid(20).get(4L).getString("number"));
        // An unknown branch yields an empty map, not null.
        assertTrue(service.getTicketInfoByBranchid(99).isEmpty());
    }

    @Test
    void onlineInvitationTypesKeepTheBaseConditions() {
        ITicketTypeService service = (ITicketTypeService) ServiceFactory.getService("ITicketTypeService");
        // TT003 is item-convert but not for online invitation
        assertEquals(List.of("TT001", "TT002"), numbers(service.queryFromOnlineInvitation(JSON.parseObject("{\"invitationType\":\"4\"}"))));
        // Invitation type 2 narrows the result to TT002 alone.
        assertEquals(List.of("TT002"), numbers(service.queryFromOnlineInvitation(JSON.parseObject("{\"invitationType\":\"2\"}"))));
    }

    private static List<String> numbers(DynamicObject[] rows) {
        return Arrays.stream(rows).map(row -> row.getString("number")).collect(Collectors.toList());
    }
}
