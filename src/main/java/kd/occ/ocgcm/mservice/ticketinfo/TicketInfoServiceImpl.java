/*
 * Serves electronic ticket operations as JSON in, JSON out: queries, gift, pay, refund, distribute
 * and publish, item and gift lookups, and activation. Most methods convert the parameter to a VO,
 * delegate to a ticket helper, and wrap the result or any caught message with
 * TicketInfoServiceResult. The gift, pay and refund paths also collect ticket ids and write
 * "billinfoids" and "billsource" (refund also "option" and "opertype") into the caller's own
 * jsonParam. They then validate it with checkData, build a TicketFlowParamVO with
 * getTicketFlowParamVO, and save action flows. That order matters, because getTicketFlowParamVO
 * assumes the values checkData accepts.
 */
package kd.occ.ocgcm.mservice.ticketinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.enums.OptionDirectEnum;
import kd.occ.ocbase.common.enums.TicketFlowOperTypeEnum;
import kd.occ.ocbase.common.pojo.TicketActionFlowVO;
import kd.occ.ocbase.common.pojo.TicketDistributeParamVo;
import kd.occ.ocbase.common.pojo.TicketFlowParamVO;
import kd.occ.ocbase.common.pojo.TicketInfoParamVO;
import kd.occ.ocbase.common.pojo.TicketPublishParamVo;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;
import kd.occ.ocdbd.business.helper.TicketActionFlowHelper;
import kd.occ.ocdbd.business.helper.ticket.TicketDistributeHelper;
import kd.occ.ocdbd.business.helper.ticket.TicketPublishHelper;
import kd.occ.ocdbd.business.helper.ticket.TicketsInfoHelper;
import kd.occ.ocgcm.common.result.TicketInfoServiceResult;
import kd.occ.ocgcm.meservice.api.ticketinfo.ITicketInfoService;

/**
 * 此类介绍信息：电子券服务接口实现类
 */
public class TicketInfoServiceImpl implements ITicketInfoService {

    /**
     * Messages checkData reports: ERR_01 for a blank billsource, ERR_02 for an option outside the
     * two directions, ERR_03 for an opertype outside the three handled flow types.
     */
    private static final String ERR_01 = "单据标识不能为空";
    private static final String ERR_02 = "流水方向有误，请检查";
    private static final String ERR_03 = "流水类型有误，请检查";
    private static final String KEY_TICKET_INFO = "gcm_ticketsinfo";

    /**
     * 赠送电子券
     */
    @Override
    public JSONObject ticketInfoGift(JSONObject jsonParam) {
        // 1.校验参数
        // 2.构造流水
        try {
            // A rejected parameter returns a fail result before any conversion or helper call.
            if (ObjectUtils.isEmpty(jsonParam)) {
                return TicketInfoServiceResult.fail("请输入参数");
            }
            TicketInfoParamVO ticketInfoParamVo = JSONObject.toJavaObject(jsonParam, TicketInfoParamVO.class);
            // The helper's ticket list is both the returned payload and the source of flow ids;
            // when it is empty no flow is written and success is still returned with that empty
            // list.
            List<TicketsInfoVO> ticketsInfoVOS = TicketsInfoHelper.doHelp(ticketInfoParamVo);
            if (!CollectionUtils.isEmpty(ticketsInfoVOS)) {
                // Only ids above zero are kept, e.g. ids [5, 0, 9] give billinfoids [5, 9].
                List<Long> billIds = ticketsInfoVOS.stream().filter(ticketsInfoVO -> ticketsInfoVO.getId() > 0).map(TicketsInfoVO::getId).collect(Collectors.toList());
                // These keys are written into the caller's jsonParam, which checkData and
                // getTicketFlowParamVO then read; option and opertype stay whatever the caller
                // sent.
                jsonParam.put("billinfoids", billIds);
                jsonParam.put("billsource", "salesorder_send");
                String msg = checkData(jsonParam);
                if (StringUtils.isNotBlank(msg)) {
                    return TicketInfoServiceResult.fail(msg);
                }
                // Runs only after checkData passes, because getTicketFlowParamVO leaves operType
                // unset for an opertype it does not recognise.
                TicketFlowParamVO ticketFlowParamVO = getTicketFlowParamVO(jsonParam);
                List<TicketActionFlowVO> flowVOList = TicketActionFlowHelper.saveTicketActionFLow(ticketFlowParamVO);
                if (CollectionUtils.isEmpty(flowVOList)) {
                    // An empty saved-flow list counts as failure even though the tickets were
                    // already returned by the helper.
                    return TicketInfoServiceResult.fail("生成礼券流水失败，请稍后再试");
                }
            }
            return TicketInfoServiceResult.success(ticketsInfoVOS);
        } catch (Exception e) {
            // Any exception from conversion, the helper or the flow save becomes a fail result
            // carrying its message instead of propagating.
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * Only a string equal to OPTIONDIRECT_NEG's value selects NEG; anything else, including a
     * missing option, gives RIGHT. The three opertype checks run independently, so the last match
     * wins and no match leaves operType at the new object's default.
     */
    private TicketFlowParamVO getTicketFlowParamVO(JSONObject jsonParam) {
        TicketFlowParamVO ticketFlowParamVO = new TicketFlowParamVO();
        if (OptionDirectEnum.OPTIONDIRECT_NEG.getValue().equals(jsonParam.getString("option"))) {
            ticketFlowParamVO.setOption(OptionDirectEnum.OPTIONDIRECT_NEG);
        } else {
            ticketFlowParamVO.setOption(OptionDirectEnum.OPTIONDIRECT_RIGHT);
        }
        if (TicketFlowOperTypeEnum.TICKET_SALE_GIVE.getValue().equals(jsonParam.getString("opertype"))) {
            ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_SALE_GIVE);
        }
        if (TicketFlowOperTypeEnum.TICKET_CANCEL.getValue().equals(jsonParam.getString("opertype"))) {
            ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_CANCEL);
        }
        if (TicketFlowOperTypeEnum.TICKET_REFUND.getValue().equals(jsonParam.getString("opertype"))) {
            ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_REFUND);
        }
        ticketFlowParamVO.setBillFormId(jsonParam.getString("billsource"));
        // entityname is optional; without it the entity name stays as constructed.
        if (jsonParam.containsKey("entityname")) {
            ticketFlowParamVO.setEntityName(jsonParam.getString("entityname"));
        }
        // Serialising billinfoids and reparsing it as Long turns the array's numbers into a
        // List<Long>; callers must set billinfoids first, since a missing key leaves getJSONArray
        // returning null and toJSONString then throws.
        ticketFlowParamVO.setBillIdList(JSON.parseArray(jsonParam.getJSONArray("billinfoids").toJSONString(), Long.class));
        return ticketFlowParamVO;
    }

    /**
     * 使用电子券
     */
    @Override
    public JSONObject ticketInfoPay(JSONObject jsonParam) {
        // 1.校验参数
        // 2.构造使用流水
        try {
            if (ObjectUtils.isEmpty(jsonParam)) {
                return TicketInfoServiceResult.fail("请输入参数");
            }
            TicketInfoParamVO ticketInfoParamVo = JSONObject.toJavaObject(jsonParam, TicketInfoParamVO.class);
            // The query result is returned to the caller whether or not a flow is written.
            List<TicketsInfoVO> ticketsInfoVOS = TicketsInfoHelper.doHelp(ticketInfoParamVo);
            // A flow is written only when ticket numbers were supplied and at least one matches an
            // ocdbd_ticketinfo record; otherwise the call succeeds with just the query result.
            if (!CollectionUtils.isEmpty(ticketInfoParamVo.getNumbers())) {
                // Loads only id and number for tickets whose number is in the list; numbers with
                // no match simply contribute no id.
                DynamicObject[] ticketInfoDyns = BusinessDataServiceHelper.load("ocdbd_ticketinfo", "id,number", new QFilter[]{new QFilter("number", "in", ticketInfoParamVo.getNumbers().toArray())});
                if (ticketInfoDyns != null && ticketInfoDyns.length > 0) {
                    List<Long> billIds = new ArrayList<>(ticketInfoDyns.length);
                    for (DynamicObject ticketInfoDyn : ticketInfoDyns) {
                        // Primary keys are cast to Long, so this relies on the ticket entity
                        // having Long keys.
                        billIds.add((Long) ticketInfoDyn.getPkValue());
                    }
                    jsonParam.put("billinfoids", billIds);
                    jsonParam.put("billsource", "salesorder_cancel");
                    String msg = checkData(jsonParam);
                    if (StringUtils.isNotBlank(msg)) {
                        return TicketInfoServiceResult.fail(msg);
                    }
                    TicketFlowParamVO ticketFlowParamVO = getTicketFlowParamVO(jsonParam);
                    // The consuming document's id comes from consumebillid and is set after the
                    // common fields are built.
                    ticketFlowParamVO.setSourceBillId(jsonParam.getString("consumebillid"));
                    List<TicketActionFlowVO> flowVOList = TicketActionFlowHelper.saveTicketActionFLow(ticketFlowParamVO);
                    if (CollectionUtils.isEmpty(flowVOList)) {
                        return TicketInfoServiceResult.fail("生成礼券流水失败，请稍后再试");
                    }
                }
            }
            return TicketInfoServiceResult.success(ticketsInfoVOS);
        } catch (Exception e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 查询电子券详细
     */
    @Override
    public JSONObject queryTicketInfoDetail(JSONObject jsonParam) {
        if (ObjectUtils.isEmpty(jsonParam)) {
            return TicketInfoServiceResult.fail("请输入参数");
        }
        try {
            TicketInfoParamVO ticketInfoParamVo = JSONObject.toJavaObject(jsonParam, TicketInfoParamVO.class);
            List<TicketsInfoVO> ticketsInfoVOS = TicketsInfoHelper.doHelp(ticketInfoParamVo);
            return TicketInfoServiceResult.success(ticketsInfoVOS);
        } catch (Exception e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 查询电子券列表
     */
    @Override
    public JSONObject queryTicketInfoList(JSONObject jsonParam) {
        if (ObjectUtils.isEmpty(jsonParam)) {
            return TicketInfoServiceResult.fail("请输入参数");
        }
        try {
            TicketInfoParamVO ticketInfoParamVo = JSONObject.toJavaObject(jsonParam, TicketInfoParamVO.class);
            List<TicketsInfoVO> ticketsInfoVOS = TicketsInfoHelper.doHelp(ticketInfoParamVo);
            return TicketInfoServiceResult.success(ticketsInfoVOS);
        } catch (Exception e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 电子券退货
     */
    @Override
    public JSONObject ticketInfoRefund(JSONObject jsonParam) {
        // 1.校验参数
        // 2.构造退货流水
        if (ObjectUtils.isEmpty(jsonParam)) {
            return TicketInfoServiceResult.fail("请输入参数");
        }
        try {
            TicketInfoParamVO ticketInfoParamVo = JSONObject.toJavaObject(jsonParam, TicketInfoParamVO.class);
            List<TicketsInfoVO> ticketsInfoVOS = TicketsInfoHelper.doHelp(ticketInfoParamVo);
            if (!CollectionUtils.isEmpty(ticketInfoParamVo.getNumbers())) {
                DynamicObject[] ticketInfoDyns = BusinessDataServiceHelper.load("ocdbd_ticketinfo", "id,number", new QFilter[]{new QFilter("number", "in", ticketInfoParamVo.getNumbers().toArray())});
                if (ticketInfoDyns != null && ticketInfoDyns.length > 0) {
                    List<Long> billIds = new ArrayList<>(ticketInfoDyns.length);
                    for (DynamicObject ticketInfoDyn : ticketInfoDyns) {
                        billIds.add((Long) ticketInfoDyn.getPkValue());
                    }
                    jsonParam.put("billinfoids", billIds);
                    jsonParam.put("billsource", "salesorder_refund");
                    // Unlike pay, refund fixes direction and type itself, so checkData can only
                    // fail here on billsource, never on the caller's option or opertype.
                    jsonParam.put("option", OptionDirectEnum.OPTIONDIRECT_NEG.getValue());
                    jsonParam.put("opertype", TicketFlowOperTypeEnum.TICKET_REFUND.getValue());
                    String msg = checkData(jsonParam);
                    if (StringUtils.isNotBlank(msg)) {
                        return TicketInfoServiceResult.fail(msg);
                    }
                    TicketFlowParamVO ticketFlowParamVO = getTicketFlowParamVO(jsonParam);
                    // Refund also carries the source document id and number, branch, organisation
                    // and operator from the request into the flow.
                    ticketFlowParamVO.setSourceBillId(jsonParam.getString("sourcebillid"));
                    ticketFlowParamVO.setSourceBillNo(jsonParam.getString("sourcebillno"));
                    ticketFlowParamVO.setBranchId(jsonParam.getLong("branchid"));
                    ticketFlowParamVO.setOrgId(jsonParam.getLong("orgid"));
                    ticketFlowParamVO.setOperatorId(jsonParam.getLong("operatorid"));
                    // A refund flow is always of the refund type.
                    ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_REFUND);
                    List<TicketActionFlowVO> flowVOList = TicketActionFlowHelper.saveTicketActionFLow(ticketFlowParamVO);
                    if (CollectionUtils.isEmpty(flowVOList)) {
                        return TicketInfoServiceResult.fail("生成礼券流水失败，请稍后再试");
                    }
                }
            }
            return TicketInfoServiceResult.success(ticketsInfoVOS);
        } catch (Exception e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 派发发布礼券
     */
    @Override
    public JSONObject distributeAndPublish(JSONObject jsonParam) {
        try {
            TicketDistributeParamVo ticketDistributeParamVo = JSONObject.toJavaObject(jsonParam, TicketDistributeParamVo.class);
            // Distribution runs first and its saved tickets feed the publish step, so publishing
            // covers only the tickets this call distributed.
            ticketDistributeParamVo.setBillSource("distribute");
            // 派发电子券，发放电子券并且审核
            List<TicketsInfoVO> distributeTicketVos = TicketDistributeHelper.saveSubmitAudit(ticketDistributeParamVo);
            // The same vip and ticket type are stamped on every publish row.
            long vipId = ticketDistributeParamVo.getVipId();
            long ticketTypeId = ticketDistributeParamVo.getTicketTypeId();

            // 发布电子券
            List<HashMap<String, Object>> ticketInfoList = new ArrayList<>(distributeTicketVos.size());
            for (TicketsInfoVO ticketInfo : distributeTicketVos) {
                // Each row holds the ticket id with the vip and ticket type ids, and reaches the
                // publish helper through setTicketInfoList.
                HashMap<String, Object> map = new HashMap<>(16);
                map.put("ticketid", ticketInfo.getId());
                map.put("vipid", vipId);
                map.put("tickettypeid", ticketTypeId);
                ticketInfoList.add(map);
            }
            // Publish parameters are read from the same JSON as distribution, then given their own
            // bill source and the rows built above.
            TicketPublishParamVo ticketPublishParamVo = JSONObject.toJavaObject(jsonParam, TicketPublishParamVo.class);
            ticketPublishParamVo.setBillSource("publish");
            ticketPublishParamVo.setTicketInfoList(ticketInfoList);
            List<TicketsInfoVO> publishTicketVos = TicketPublishHelper.saveSubmitAudit(ticketPublishParamVo);
            if (!CollectionUtils.isEmpty(publishTicketVos)) {
                // The bill number is taken from the first returned ticket only; with no tickets it
                // stays as converted from the input.
                ticketPublishParamVo.setBillNo(publishTicketVos.get(0).getPublishBillNO());
            }
            // The success payload is the publish parameter object, not a ticket list.
            return TicketInfoServiceResult.success(ticketPublishParamVo);
        } catch (Throwable e) {
            // Catches Throwable, so errors as well as exceptions become fail results.
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 查询可用匹配商品
     */
    @Override
    public JSONObject queryItemListForTicket(JSONObject jsonParam) {
        try {
            TicketInfoParamVO ticketInfoParamVO = JSONObject.toJavaObject(jsonParam, TicketInfoParamVO.class);
            JSONObject jsonRes = TicketsInfoHelper.queryItemListForTicket(ticketInfoParamVO);
            // SUCCESS_CODE is the helper's success code. Any other code is thrown and then caught below,
            // so it comes back through the same fail path as exceptions.
            if (!TicketInfoServiceResult.SUCCESS_CODE.equals(jsonRes.getString("code"))) {
                throw new KDBizException(jsonRes.getString("msg"));
            }
            // Only the helper's data part is passed on; its code and msg are replaced by the
            // wrapper's own.
            return TicketInfoServiceResult.success(jsonRes.get("data"));
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 礼券发放
     */
    @Override
    public JSONObject gift(Map<String, Map<String, Object>> map) {
        try {
            // Tickets are built from the map first, and every id, with no filter on its value,
            // goes into billinfoids, unlike ticketInfoGift which keeps only ids above zero.
            List<TicketsInfoVO> ticketsInfoVoList = TicketsInfoHelper.buildTicketInfo(map);
            List<Long> ticketInfoIds = ticketsInfoVoList.stream().map(ticketsInfoVO -> ticketsInfoVO.getId()).collect(Collectors.toList());

            JSONObject jsonObjectParam = new JSONObject();
            jsonObjectParam.put("billinfoids", ticketInfoIds);
            jsonObjectParam.put("billsource", "salesorder_send");
            // option and opertype are stored as integers; checkData and getTicketFlowParamVO read
            // them with getString, so they are compared as the strings "1" and "8".
            jsonObjectParam.put("option", 1);
            jsonObjectParam.put("opertype", 8);
            String msg = checkData(jsonObjectParam);
            if (StringUtils.isNotBlank(msg)) {
                return TicketInfoServiceResult.fail(msg);
            }
            TicketFlowParamVO ticketFlowParamVO = getTicketFlowParamVO(jsonObjectParam);
            List<TicketActionFlowVO> flowVOList = TicketActionFlowHelper.saveTicketActionFLow(ticketFlowParamVO);
            if (CollectionUtils.isEmpty(flowVOList)) {
                return TicketInfoServiceResult.fail("生成礼券流水失败，请稍后再试");
            }

            // The success payload is the parameter JSON built here, not the tickets.
            return TicketInfoServiceResult.success(jsonObjectParam);
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 构建电子券信息
     */
    @Override
    public JSONObject buildTicketInfo(Map<String, Map<String, Object>> map) {
        try {
            // Builds tickets only; unlike gift, no action flow is written.
            List<TicketsInfoVO> ticketInfoVoList = TicketsInfoHelper.buildTicketInfo(map);
            return TicketInfoServiceResult.success(ticketInfoVoList);
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }

    }

    /**
     * 激活礼券
     */
    @Override
    public JSONObject activateByPosSaleOrder(JSONObject jsonParam) {
        try {
            // A missing possaleorderid gives null, which is handed to the helper as is.
            Long posSaleOrderID = jsonParam.getLong("possaleorderid");
            TicketsInfoVO ticketsInfoVO = TicketsInfoHelper.activateTicketInfo(posSaleOrderID);
            return TicketInfoServiceResult.success(ticketsInfoVO);
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 查询券赠送商品
     */
    @Override
    public JSONObject queryGiftListForTicket(JSONObject jsonParam) {
        try {
            TicketInfoParamVO ticketInfoParamVO = JSONObject.toJavaObject(jsonParam, TicketInfoParamVO.class);
            JSONObject jsonRes = TicketsInfoHelper.queryGiftListForTicket(ticketInfoParamVO);
            // Same code check as queryItemListForTicket: a non-success code is rethrown and
            // reported through the catch.
            if (!TicketInfoServiceResult.SUCCESS_CODE.equals(jsonRes.getString("code"))) {
                throw new KDBizException(jsonRes.getString("msg"));
            }
            return TicketInfoServiceResult.success(jsonRes.get("data"));
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * Builds a comma-joined error text, or "" when all checks pass. A non-blank result means
     * failure. A comma goes only between messages, so a bad option alone gives "流水方向有误，请检查".
     */
    private String checkData(JSONObject jsonObject) {
        String msg = "";
        // Checks run in the order billsource, option, opertype, so a blank billsource with an
        // unknown opertype yields ERR_01 + "," + ERR_03.
        if (StringUtils.isBlank(jsonObject.getString("billsource"))) {
            msg = ERR_01;
        }
        // Option must be non-blank and equal the string value of one of the two directions.
        if (StringUtils.isBlank(jsonObject.getString("option")) ||
                (!OptionDirectEnum.OPTIONDIRECT_NEG.getValue().equals(jsonObject.getString("option"))
                        && !OptionDirectEnum.OPTIONDIRECT_RIGHT.getValue().equals(jsonObject.getString("option")))
        ) {
            msg += (msg.isEmpty() ? "" : ",") + ERR_02;
        }
        // Opertype must match one of the three flow types getTicketFlowParamVO maps, which is why
        // that method can assume a match.
        if (StringUtils.isBlank(jsonObject.getString("opertype")) ||
                (!TicketFlowOperTypeEnum.TICKET_SALE_GIVE.getValue().equals(jsonObject.getString("opertype"))
                        && !TicketFlowOperTypeEnum.TICKET_CANCEL.getValue().equals(jsonObject.getString("opertype"))
                        && !TicketFlowOperTypeEnum.TICKET_REFUND.getValue().equals(jsonObject.getString("opertype")))
        ) {
            msg += (msg.isEmpty() ? "" : ",") + ERR_03;
        }
        return msg;
    }
}
