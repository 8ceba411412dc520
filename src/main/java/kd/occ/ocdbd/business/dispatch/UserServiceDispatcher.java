/*
 * Loads a member by id and wraps the first match in a TicketInfoServiceResult.
 */
package kd.occ.ocdbd.business.dispatch;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocgcm.common.result.TicketInfoServiceResult;

/**
 * 会员服务
 */
public class UserServiceDispatcher {

    /**
     * 查询会员：{"code":"0000","data":会员}，会员不存在时为失败结果
     */
    public static JSONObject queryUserByCondition(String vipId, long branchId) {
        // vipId must parse as a long, or Long.valueOf throws NumberFormatException.
        DynamicObject[] members = BusinessDataServiceHelper.load("ocdbd_member", "number,name,level", new QFilter("id", "=", Long.valueOf(vipId)).toArray());
        // Only number, name and level are loaded; filterByMember reads level from this result's
        // data.
        return members.length == 0 ? TicketInfoServiceResult.fail("会员不存在") : TicketInfoServiceResult.success(members[0]);
    }
}
