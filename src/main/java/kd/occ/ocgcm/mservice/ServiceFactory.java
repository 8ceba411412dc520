/*
 * Resolves a service from its interface's simple name and builds a new implementation object on
 * every call. Callers, such as the tests, cast the result to the interface they asked for.
 */
package kd.occ.ocgcm.mservice;

import kd.bos.exception.KDBizException;
import kd.occ.ocgcm.mservice.flow.TicketActionFlowServiceImpl;
import kd.occ.ocgcm.mservice.ticketdistribute.TicketDistributeServiceImpl;
import kd.occ.ocgcm.mservice.ticketinfo.TicketInfoServiceImpl;
import kd.occ.ocgcm.mservice.ticketinfo.TicketServiceImpl;
import kd.occ.ocgcm.mservice.ticketpublish.TicketPublishServiceImpl;
import kd.occ.ocgcm.mservice.ticketrecycle.TicketRecycleServiceImpl;
import kd.occ.ocgcm.mservice.tickettype.TicketTypeServiceImpl;

/**
 * 本模块的服务注册：宿主按接口简单名取服务，每次返回一个新的实现实例
 */
public class ServiceFactory {

    /**
     * The switch on the string is case-sensitive. A null name throws NullPointerException before
     * any case is tried, and an unknown name throws KDBizException carrying that name.
     */
    public static Object getService(String serviceName) {
        switch (serviceName) {
            case "TicketActionFlowService":
                return new TicketActionFlowServiceImpl();
            case "TicketService":
                return new TicketServiceImpl();
            case "ITicketInfoService":
                return new TicketInfoServiceImpl();
            case "ITicketDistributeService":
                return new TicketDistributeServiceImpl();
            case "ITicketPublishService":
                return new TicketPublishServiceImpl();
            case "ITicketRecycleService":
                return new TicketRecycleServiceImpl();
            case "ITicketTypeService":
                return new TicketTypeServiceImpl();
            default:
                throw new KDBizException("服务不存在：" + serviceName);
        }
    }
}
