/*
 * Looks up ticket types that can be offered through online invitations. The request JSON becomes a
 * TicketTypeParamVO, which goes to TicketTypeHelper together with a filter. The filter always
 * requires electronic, sell-category, online-invitation types and narrows usage mode by invitation
 * type.
 */
package kd.occ.ocgcm.mservice.tickettype;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.occ.ocbase.common.enums.ActivityTypeEnum;
import kd.occ.ocbase.common.enums.ticket.TicketCategoryEnum;
import kd.occ.ocbase.common.enums.ticket.TicketMediumEnum;
import kd.occ.ocbase.common.enums.ticket.TicketUsageModeEnum;
import kd.occ.ocbase.common.pojo.TicketTypeParamVO;
import kd.occ.ocdbd.business.helper.ticket.TicketTypeHelper;
import kd.occ.ocgcm.meservice.api.tickettype.ITicketTypeService;

/**
 * 描述：券类型mservice实现类
 */
public class TicketTypeServiceImpl implements ITicketTypeService {

	/**
	 * 根据在线邀约类型获取券类型数据
	 */
	public DynamicObject[] queryFromOnlineInvitation(JSONObject jsonParam) {
		try {
			// The same VO is both the query parameter and the source of the filter's invitation
			// type.
			TicketTypeParamVO ticketTypeParamVo = JSONObject.toJavaObject(jsonParam, TicketTypeParamVO.class);
			return TicketTypeHelper.queryList(ticketTypeParamVo, buildFilter(ticketTypeParamVo));
		} catch (Throwable e) {
			// On any failure an empty array is returned, so callers cannot tell an error apart
			// from no matching ticket types.
			return new DynamicObjectCollection().toArray(new DynamicObject[0]);
		}
	}

	private static QFilter buildFilter(TicketTypeParamVO ticketTypeParamVo) {
		// These three conditions apply to every invitation type.
		QFilter filter = new QFilter("isonlineinvitation", "=", Boolean.TRUE);
		filter.and("medium", "=", TicketMediumEnum.ELECTRONIC.getName());
		filter.and("category", "=", TicketCategoryEnum.SELL.getName());
		String invitationType = ticketTypeParamVo.getInvitationType();
		// The enum value is the receiver of equals, so a null invitation type is safe and just
		// matches no branch.
		if (ActivityTypeEnum.CASHTICKET.getValue().equals(invitationType)) {
			// 券激励类型为券时
			filter.and("usagemode", "=", TicketUsageModeEnum.CASH.getName());
		} else if (ActivityTypeEnum.GIFTTICKET.getValue().equals(invitationType)) {
			// 券激励类型为兑换券时
			filter.and("usagemode", "=", TicketUsageModeEnum.ITEM_CONVERT.getName());
		} else if (ActivityTypeEnum.CASHTICKETORASSIGNGIFT.getValue().equals(invitationType)) {
			// 券激励类型为券或赠品时
			filter.and("usagemode", "=", TicketUsageModeEnum.CASH.getName());
		} else if (ActivityTypeEnum.CASHORGIFTTICKET.getValue().equals(invitationType)) {
			// 券激励类型为券或兑换券
			filter.and("usagemode", "in", new String[]{TicketUsageModeEnum.CASH.getName(), TicketUsageModeEnum.ITEM_CONVERT.getName()});
		}
		// An invitation type that matches none of the four branches leaves usage mode
		// unrestricted, returning only the three base conditions.
		return filter;
	}

}
