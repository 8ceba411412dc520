/*
 * Exposes ticket publish bills as a JSON service: every method converts the incoming JSON into a
 * TicketPublishParamVo and passes it to TicketPublishHelper. The two query methods return the
 * helper's DynamicObject results directly. The publish method tags the request's bill source
 * before saving and instead wraps its outcome in a TicketInfoServiceResult JSON.
 */
package kd.occ.ocgcm.mservice.ticketpublish;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocbase.common.pojo.TicketPublishParamVo;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;
import kd.occ.ocdbd.business.helper.ticket.TicketPublishHelper;
import kd.occ.ocgcm.common.result.TicketInfoServiceResult;
import kd.occ.ocgcm.meservice.api.ticketpublish.ITicketPublishService;

public class TicketPublishServiceImpl implements ITicketPublishService {


    @Override
    public DynamicObject[] queryList(JSONObject jsonParam) {
        // The keys in jsonParam are mapped by fastjson onto TicketPublishParamVo properties, so a
        // key with no matching property is dropped without an error.
        TicketPublishParamVo ticketPublishParamVo = JSONObject.toJavaObject(jsonParam, TicketPublishParamVo.class);
        return TicketPublishHelper.queryList(ticketPublishParamVo);
    }

    @Override
    public DynamicObject queryDetail(JSONObject jsonParam) {
        TicketPublishParamVo ticketPublishParamVo = JSONObject.toJavaObject(jsonParam, TicketPublishParamVo.class);
        return TicketPublishHelper.queryDetail(ticketPublishParamVo);
    }

    @Override
    public JSONObject publish(JSONObject jsonParam) {
        try {
            TicketPublishParamVo ticketPublishParamVo = JSONObject.toJavaObject(jsonParam, TicketPublishParamVo.class);
            // The bill source is set after conversion, so any billSource value sent in jsonParam
            // is replaced with "publish".
            ticketPublishParamVo.setBillSource("publish");
            // One helper call performs the save, submit and audit steps and returns the resulting
            // ticket information list, which becomes the success payload.
            List<TicketsInfoVO> publishTicketVos = TicketPublishHelper.saveSubmitAudit(ticketPublishParamVo);
            return TicketInfoServiceResult.success(publishTicketVos);
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

}
