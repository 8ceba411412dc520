/*
 * Checks a JSON request and saves ticket action flow records for the bills it lists, then wraps
 * the outcome in a TicketApiResult. checkData gathers every failed check into a single
 * comma-joined message. saveTicketActionFlow returns that message as a failure if it is not blank.
 * Otherwise it turns the "option" and "opertype" strings into enum constants, copies "billsource"
 * and the "billinfoids" array into a TicketFlowParamVO, and passes it to
 * TicketActionFlowHelper.saveTicketActionFLow.
 */
package kd.occ.ocgcm.mservice.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.occ.ocbase.common.enums.OptionDirectEnum;
import kd.occ.ocbase.common.enums.TicketFlowOperTypeEnum;
import kd.occ.ocbase.common.pojo.TicketActionFlowVO;
import kd.occ.ocbase.common.pojo.TicketFlowParamVO;
import kd.occ.ocdbd.business.helper.TicketActionFlowHelper;
import kd.occ.ocgcm.common.result.TicketApiResult;
import kd.occ.ocgcm.meservice.api.flow.TicketActionFlowService;

/**
 * 添加流水详情的API
 *
 */
public class TicketActionFlowServiceImpl implements TicketActionFlowService {

    /**
     * Validation messages; checkData can join several of these with commas into one reply.
     */
    private static final String ERR_01 = "单据标识不能为空";
    private static final String ERR_02 = "流水方向有误，请检查";
    private static final String ERR_03 = "流水类型有误，请检查";
    private static final String ERR_04 = "礼券资料id不能为空";
    private static final String ERR_05 = "参数不能为空";


    @Override
    public JSONObject saveTicketActionFlow(JSONObject jsonObject) {

        // A null or empty request is rejected here, before checkData reads any keys from it.
        if (ObjectUtils.isEmpty(jsonObject)) {
            return TicketApiResult.fail(ERR_05);
        }

        try {
            String msg = this.checkData(jsonObject);
            if (StringUtils.isNotBlank(msg)) {
                return TicketApiResult.fail(msg);
            }

            TicketFlowParamVO ticketFlowParamVO = new TicketFlowParamVO();
            // checkData accepts only the two direction values, so every request that is not NEG
            // maps to RIGHT.
            if (OptionDirectEnum.OPTIONDIRECT_NEG.getValue().equals(jsonObject.getString("option"))) {
                ticketFlowParamVO.setOption(OptionDirectEnum.OPTIONDIRECT_NEG);
            }else {
                ticketFlowParamVO.setOption(OptionDirectEnum.OPTIONDIRECT_RIGHT);
            }

            // At most one of these three checks can match; checkData has already rejected any
            // other opertype, so exactly one of them sets the operation type.
            if (TicketFlowOperTypeEnum.TICKET_SALE_GIVE.getValue().equals(jsonObject.getString("opertype"))) {
                ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_SALE_GIVE);
            }
            if (TicketFlowOperTypeEnum.TICKET_CANCEL.getValue().equals(jsonObject.getString("opertype"))) {
                ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_CANCEL);
            }
            if (TicketFlowOperTypeEnum.TICKET_REFUND.getValue().equals(jsonObject.getString("opertype"))) {
                ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_REFUND);
            }

            ticketFlowParamVO.setBillFormId(jsonObject.getString("billsource"));

            // The array goes through JSON text so that each element is parsed as a Long; checkData
            // has already made sure the array exists and has at least one element.
            ticketFlowParamVO.setBillIdList(JSON.parseArray(jsonObject.getJSONArray("billinfoids").toJSONString(), Long.class));

            List<TicketActionFlowVO> flowVOList= TicketActionFlowHelper.saveTicketActionFLow(ticketFlowParamVO);

            return TicketApiResult.success(flowVOList);

        }catch (Exception e) {
            // Any exception from parsing or saving is turned into this fixed message; the
            // exception text is not passed back to the caller.
            return TicketApiResult.fail("请求失败，请稍后再试");
        }

    }

    /**
     * Returns "" when every check passes; otherwise each failed check appends its message, with a
     * comma before all but the first. Example: blank billsource and opertype "X" give ERR_01 + ","
     * + ERR_03.
     */
    private String checkData(JSONObject jsonObject){
        String msg = "";
        if (StringUtils.isBlank(jsonObject.getString("billsource"))) {
            msg = ERR_01;
        }

        if (StringUtils.isBlank(jsonObject.getString("option"))
                || (!OptionDirectEnum.OPTIONDIRECT_NEG.getValue().equals(jsonObject.getString("option"))
                    &&!OptionDirectEnum.OPTIONDIRECT_RIGHT.getValue().equals(jsonObject.getString("option")))) {
            msg += (msg.isEmpty() ? "" : ",") + ERR_02;
        }

        if (StringUtils.isBlank(jsonObject.getString("opertype"))
                || (!TicketFlowOperTypeEnum.TICKET_SALE_GIVE.getValue().equals(jsonObject.getString("opertype"))
                    && !TicketFlowOperTypeEnum.TICKET_CANCEL.getValue().equals(jsonObject.getString("opertype"))
                    && !TicketFlowOperTypeEnum.TICKET_REFUND.getValue().equals(jsonObject.getString("opertype")))) {
            msg += (msg.isEmpty() ? "" : ",") + ERR_03;
        }

        if (jsonObject.getJSONArray("billinfoids") == null|| jsonObject.getJSONArray("billinfoids").size() < 1) {
            msg += (msg.isEmpty() ? "" : ",") + ERR_04;
        }

        return msg;
    }

}
