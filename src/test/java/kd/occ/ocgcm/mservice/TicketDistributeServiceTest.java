/*
 * Tests the distribution service against data reseeded before each test. It covers claiming a
 * ticket under a scheme, the scope and quantity checks and the order they run in, and the
 * online-store list and detail queries. Results are round-tripped through JSON text so they can be
 * read as plain JSONObjects.
 */
package kd.occ.ocgcm.mservice;

import static kd.occ.ocgcm.mservice.TicketFlowAndTypeServiceTest.flows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import host.HostRunner;
import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocgcm.meservice.api.ticketdistribute.ITicketDistributeService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TicketDistributeServiceTest {

    /**
     * JUnit 5 creates a test instance per test by default, so each test gets its own
     * implementation object.
     */
    private final ITicketDistributeService service = (ITicketDistributeService) ServiceFactory.getService("ITicketDistributeService");

    @BeforeEach
    void seed() throws IOException {
        HostRunner.seed("stubs/data.json");
    }

    private String distribute(long schemeId, long vipId, long branchId) {
        // Returns only the reply message, so callers compare "success" or a refusal text.
        return service.distribute(JSON.parseObject("{\"ticketdistributeid\":" + schemeId + ",\"vipid\":" + vipId + ",\"branchId\":" + branchId + "}")).getString("msg");
    }

    @Test
    void distributeGivesTheMemberAnActiveTicketAndAFlowOfTheScheme() {
        JSONObject ticket = JSON.parseObject(JSON.toJSONString(service.distribute(JSON.parseObject("{\"ticketdistributeid\":1,\"vipid\":1,\"branchId\":10}"))))
                .getJSONArray("data").getJSONObject(0);
        // Expects the claimed ticket to belong to member 1, have scheme 1's ticket type 1, and
        // status 1.
        assertEquals(List.of(1L, 1L, "1"), List.of(ticket.getLong("memberId"), ticket.getLong("ticketTypeId"), ticket.getString("status")));
        DynamicObject flow = flows("ticketid", ticket.getLong("id"))[0];
        assertEquals(List.of("FA001", 1L, "1"), List.of(flow.getString("billno"), flow.getLong("vipid"), flow.getString("opertype")));
    }

    @Test
    void distributeChecksScopeThenCaps() {
        String outOfScope = "您不在当前礼券领取范围内";
        // Scope depends on both branch and member: member 1 at branch 20, and members 2 and 9 at
        // branch 10, are all refused.
        assertEquals(outOfScope, distribute(1, 1, 20));
        assertEquals(outOfScope, distribute(1, 2, 10));
        assertEquals(outOfScope, distribute(1, 9, 10));
        // Two claims fill scheme 1's per-member limit, so the third gets the per-member message
        // rather than the scope one.
        distribute(1, 1, 10);
        distribute(1, 1, 10);
        assertEquals("单个会员领取数量已达到上限", distribute(1, 1, 10));
        // Scheme 2 allows one claim in total. Member 2 takes it, so member 1, who is in scope,
        // hits the total cap.
        assertEquals("success", distribute(2, 2, 20));
        assertEquals("领取数量已达到上限", distribute(2, 1, 20));
    }

    @Test
    void queryListFromOnLineStoreCountsClaimsAndGivesValidity() {
        // This claim by member 2 counts in scheme 2's total but not in member 1's own count.
        distribute(2, 2, 20);
        JSONArray schemes = JSON.parseObject(JSON.toJSONString(service.queryListFromOnLineStore(JSON.parseObject("{\"vipId\":1,\"branchId\":20}")))).getJSONArray("data");
        JSONObject limited = schemes.getJSONObject(0);
        JSONObject fixed = schemes.getJSONObject(1);
        assertEquals(List.of("FA002", "FA003"), List.of(limited.getString("schemeNumber"), fixed.getString("schemeNumber")));
        assertEquals(List.of(1, 0), List.of(limited.getInteger("hasDistributeTotalQty"), limited.getInteger("vipHasReceiveQty")));
        // Relative validity starts today and ends seven days later, so the expected dates come
        // from LocalDate.now().
        assertEquals(List.of(LocalDate.now().toString(), LocalDate.now().plusDays(7).toString()), List.of(limited.getString("startDate"), limited.getString("endDate")));
        assertEquals(List.of("B", "2026-01-01", "2026-12-31"), List.of(fixed.getString("validPeriodType"), fixed.getString("startDate"), fixed.getString("endDate")));
    }

    @Test
    void queryDetailFromOnLineStoreFallsBackToTheTicketType() {
        distribute(1, 1, 10);
        JSONObject detail = JSON.parseObject(JSON.toJSONString(service.queryDetailFromOnLineStore(JSON.parseObject("{\"ticketDistributeId\":1,\"vipId\":1}")))).getJSONObject("data");
        // Expects validity type A with 30 days, with the terminal and condition codes rendered as
        // display text by the two enums.
        assertEquals(List.of(1, 1, "A", 30, "全渠道", "满额可用"), List.of(detail.getInteger("hasDistributeTotalQty"), detail.getInteger("vipHasReceiveQty"),
                detail.getString("validPeriodType"), detail.getInteger("validityDays"), detail.getString("ticketApplyTerminal"), detail.getString("condition")));
        assertEquals(LocalDate.now().plusDays(30).toString(), detail.getString("endDate"));
    }
}
