package kd.occ.ocgcm.common.result;

/**
 * 礼券API的返回结果，与 TicketInfoServiceResult 同一格式
 */
public class TicketApiResult extends TicketInfoServiceResult {
}
