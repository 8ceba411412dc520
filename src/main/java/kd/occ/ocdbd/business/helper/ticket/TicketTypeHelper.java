/*
 * Loads ticket types that match a QFilter built by the caller, with a fixed field list.
 */
package kd.occ.ocdbd.business.helper.ticket;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.TicketTypeParamVO;

/**
 * 券类型帮助类
 */
public class TicketTypeHelper {

    /**
     * 满足条件的券类型
     */
    public static DynamicObject[] queryList(TicketTypeParamVO ticketTypeParamVo, QFilter filter) {
        // filter must not be null, because toArray is called on it.
        return BusinessDataServiceHelper.load("ocdbd_ticketstype", "id,number,name,ticketvalue,usagemode,medium,category,isonlineinvitation", filter.toArray());
    }
}
