/*
 * Loads ticket-info rows filtered by member id or by branch id and returns them keyed by primary
 * key. Both public methods share one loader that builds an equality filter on the property it is
 * given.
 */
package kd.occ.ocgcm.business.helper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocdbd.business.helper.ticket.TicketsInfoHelper;

/**
 * 会员、门店的礼券，以礼券id为key
 */
public class TicketServiceHelper {

    public static Map<Object, DynamicObject> getTicketInfo(long memberid) {
        return getTicketInfoBy("memberid", memberid);
    }

    public static Map<Object, DynamicObject> getTicketInfoByBranchid(long branchid) {
        return getTicketInfoBy("branchid", branchid);
    }

    private static Map<Object, DynamicObject> getTicketInfoBy(String property, long id) {
        DynamicObject[] tickets = BusinessDataServiceHelper.load(TicketsInfoHelper.TICKET_INFO, TicketsInfoHelper.TICKET_FIELDS, new QFilter(property, "=", id).toArray());
        // LinkedHashMap keeps the load order, and on a duplicate key the first row is kept. An
        // empty load gives an empty map.
        return Arrays.stream(tickets).collect(Collectors.toMap(DynamicObject::getPkValue, ticket -> ticket, (a, b) -> a, LinkedHashMap::new));
    }
}
