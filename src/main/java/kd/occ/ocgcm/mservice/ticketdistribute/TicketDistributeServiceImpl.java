/*
 * Handles issue-scheme ticket distribution to members: claiming tickets from a scheme, and listing
 * or showing schemes with their claim counts. distribute checks member eligibility and quantity
 * limits, issues tickets through TicketDistributeHelper, then records a TICKET_DISTRIBUTE action
 * flow for the new ticket ids. The two query methods count ocgcm_ticketactionflow rows whose
 * billno equals the scheme number, once in total and once for the given vip. They merge scheme
 * fields with ticket type fields, taking validity settings from the scheme when it has a
 * validperiodtype and from the ticket type otherwise. Every method catches Throwable and returns a
 * failure result carrying the message.
 */
package kd.occ.ocgcm.mservice.ticketdistribute;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.occ.ocbase.common.enums.TicketFlowOperTypeEnum;
import kd.occ.ocbase.common.pojo.TicketDistributeParamVo;
import kd.occ.ocbase.common.pojo.TicketDistributeResVO;
import kd.occ.ocbase.common.pojo.TicketFlowParamVO;
import kd.occ.ocbase.common.pojo.TicketInfoParamVO;
import kd.occ.ocbase.common.pojo.TicketsInfoVO;
import kd.occ.ocbase.common.util.DateUtil;
import kd.occ.ocbase.common.util.DynamicObjectUtils;
import kd.occ.ocbase.common.util.ORMUtil;
import kd.occ.ocdbd.business.dispatch.UserServiceDispatcher;
import kd.occ.ocdbd.business.helper.TicketActionFlowHelper;
import kd.occ.ocdbd.business.helper.ticket.TicketDistributeHelper;
import kd.occ.ocgcm.common.enums.TicketApplyTerminalEnum;
import kd.occ.ocgcm.common.enums.TicketConditionEnum;
import kd.occ.ocgcm.common.result.TicketInfoServiceResult;
import kd.occ.ocgcm.meservice.api.ticketdistribute.ITicketDistributeService;

public class TicketDistributeServiceImpl implements ITicketDistributeService {
    private static Log logger = LogFactory.getLog(TicketDistributeServiceImpl.class);

    /**
     * The steps run in a fixed order: the member and branch filters first, then the total and
     * per-member limits, then issuing, then writing the flow. Each rejection throws a
     * KDBizException whose message the catch at the end returns as the failure result.
     */
    @Override
    public JSONObject distribute(JSONObject jsonParam) {
        try {
            // getLong returns a boxed value; a missing key unboxes null into long and throws, and
            // the catch turns that into a failure result.
            long ticketDistributeId = jsonParam.getLong("ticketdistributeid");
            long vipID = jsonParam.getLong("vipid");
            long branchId = jsonParam.getLong("branchId");
            DynamicObject distributeDyn = BusinessDataServiceHelper.loadSingle(ticketDistributeId, "ocdbd_issuescheme");
            // The whole request is also mapped onto TicketDistributeParamVo, which the filter and
            // limit helpers read.
            TicketDistributeParamVo distributeParamVo = JSONObject.toJavaObject(jsonParam, TicketDistributeParamVo.class);
            // The member record is looked up by vip id and branch, and filterByMember then
            // receives it.
            JSONObject vipJsonRes = UserServiceDispatcher.queryUserByCondition(String.valueOf(vipID), branchId);
            boolean isVisible = TicketDistributeHelper.filterByMember(distributeDyn, distributeParamVo, vipJsonRes);
            boolean matchBranch = TicketDistributeHelper.filterByBranch(distributeDyn, distributeParamVo);
            // The request is rejected unless both the member filter and the branch filter pass.
            if (!isVisible || !matchBranch) {
                throw new KDBizException("您不在当前礼券领取范围内");
            }
            //判断发放数量是否达到上限
            boolean isExceedTotalQty = TicketDistributeHelper.isExceedTotalQty(distributeDyn, distributeParamVo);
            if (isExceedTotalQty) {
                throw new KDBizException("领取数量已达到上限");
            }
            boolean isExceedVipGetMaxQty = TicketDistributeHelper.isExceedVipGetMaxQty(distributeDyn, distributeParamVo);
            if (isExceedVipGetMaxQty) {
                throw new KDBizException("单个会员领取数量已达到上限");
            }
            // The issuing helper takes a list of bill ids; here the list holds only this scheme's
            // id, with form id "ocdbd_issuescheme".
            List<Long> billIdList = new ArrayList<>(1);
            billIdList.add(ticketDistributeId);
            TicketInfoParamVO ticketInfoParamVO = new TicketInfoParamVO(billIdList, "ocdbd_issuescheme", "");
            ticketInfoParamVO.setMemberId(vipID);
            ticketInfoParamVO.setBranchId(branchId);

            List<TicketsInfoVO> ticketsInfoVos = TicketDistributeHelper.distribute(ticketInfoParamVO);
            // The flow is recorded against the ids of the tickets just issued rather than the
            // scheme id, while the form id stays "ocdbd_issuescheme".
            List<Long> ticketIds = new ArrayList<>(ticketsInfoVos.size());
            for (TicketsInfoVO ticketsInfoVO : ticketsInfoVos) {
                ticketIds.add(ticketsInfoVO.getId());
            }

            //插入流水

            TicketFlowParamVO ticketFlowParamVO = new TicketFlowParamVO();
            ticketFlowParamVO.setVipId(vipID);
            ticketFlowParamVO.setBranchId(branchId);
            ticketFlowParamVO.setBillIdList(ticketIds);
            ticketFlowParamVO.setOperType(TicketFlowOperTypeEnum.TICKET_DISTRIBUTE);
            ticketFlowParamVO.setBillFormId("ocdbd_issuescheme");

            // The returned flow list is not used; the response carries the issued tickets.
            TicketActionFlowHelper.saveTicketActionFLow(ticketFlowParamVO);
            return TicketInfoServiceResult.success(ticketsInfoVos);
        } catch (Throwable e) {
            // Catching Throwable sends every error, business rejections included, back as a
            // failure result with the message.
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

    /**
     * Avoids one query per scheme by loading three batches up front: every flow row for the listed
     * scheme numbers, the same rows limited to this vip, and the referenced ticket types. It then
     * groups them into maps keyed by billno or id. Each load is timed and logged together with its
     * row count.
     */
    @Override
    public JSONObject queryListFromOnLineStore(JSONObject jsonParam) {
        try {
            TicketDistributeParamVo distributeParamVo = JSONObject.toJavaObject(jsonParam, TicketDistributeParamVo.class);
            long start = System.currentTimeMillis();
            // The helper decides which schemes appear in the list, based on the request
            // parameters.
            DynamicObject[] dynamicObjectArr = TicketDistributeHelper.queryList(distributeParamVo);
            logger.info("获取领取礼券列表耗时统计1  this.queryListFromOnLineStore consumes " + (System.currentTimeMillis() - start) + " 毫秒。" + dynamicObjectArr.length);
            long vipID = distributeParamVo.getVipId();
            List<TicketDistributeResVO> distributeResList = new ArrayList<>(dynamicObjectArr.length);
            List<String> distributeNumberList = new ArrayList<>(dynamicObjectArr.length);
            List<Long> ticketTypeIdList = new ArrayList<>(dynamicObjectArr.length);
            // 查询已经领取了多少张   流水单据 标识：ocgcm_ticketactionflow   字段：billno 对应方案编号

            for (DynamicObject distributeDyn : dynamicObjectArr) {
                // Scheme numbers and ticket type ids are collected first so that each batch load
                // can use a single "in" filter.
                String distributeNumber = distributeDyn.getString("number");
                distributeNumberList.add(distributeNumber);
                ticketTypeIdList.add(DynamicObjectUtils.getPkValue(distributeDyn, "tickettypeid"));
            }
            // 查询ticketactionflow全量数据，根据单据编号组装成map(billno,List<DynamicObject>)
            QFilter filter = new QFilter("billno", "in", distributeNumberList.toArray());
            start = System.currentTimeMillis();
            DynamicObject[] totalDistributeActionFlowArrAll = BusinessDataServiceHelper.load("ocgcm_ticketactionflow", "id,billno", filter.toArray());
            logger.info("获取领取礼券列表耗时统计2  this.queryListFromOnLineStore consumes " + (System.currentTimeMillis() - start) + " 毫秒。" + totalDistributeActionFlowArrAll.length);
            // Groups the rows by billno, so each list's size is the number of flow rows for that
            // scheme. Example: three rows with billno S1 give a list of size 3, which becomes
            // hasDistributeTotalQty 3.
            Map<String, List<DynamicObject>> totalDistributeActionFlowArrMap = Arrays.asList(totalDistributeActionFlowArrAll).stream().collect(Collectors.groupingBy(p -> p.getString("billno")));

            // 查询ticketactionflow当前vipid的数据，根据单据编号将该数据集合组装成map(billno,List<DynamicObject>)
            filter.and("vipid", "=", vipID);
            // The filter was narrowed in place by the and() call above, so this load returns only
            // the current vip's rows among those just counted.
            start = System.currentTimeMillis();
            DynamicObject[] vipDistributeActionFlowArrAll = BusinessDataServiceHelper.load("ocgcm_ticketactionflow", "id,billno", filter.toArray());
            logger.info("获取领取礼券列表耗时统计3  this.queryListFromOnLineStore consumes " + (System.currentTimeMillis() - start) + " 毫秒。" + vipDistributeActionFlowArrAll.length);
            Map<String, List<DynamicObject>> vipDistributeActionFlowArrMap = Arrays.asList(vipDistributeActionFlowArrAll).stream().collect(Collectors.groupingBy(p -> p.getString("billno")));

            // 查询ticketstype的数据，根据id将该集合组装成map，避免遍历时查询数据库
            QFilter qFilter = new QFilter("id", "in", ticketTypeIdList.toArray());
            String selectFields = queryTicketTypeSelectFields();
            start = System.currentTimeMillis();
            DynamicObject[] ticketTypeDynAll = BusinessDataServiceHelper.load("ocdbd_ticketstype", selectFields, qFilter.toArray());
            logger.info("获取领取礼券列表耗时统计4  this.queryListFromOnLineStore consumes " + (System.currentTimeMillis() - start) + " 毫秒。" + ticketTypeDynAll.length);
            // Several schemes that share a ticket type all read the same map entry; a type that
            // was not loaded yields null at lookup.
            Map<Long, DynamicObject> ticketTypeDynMap = Arrays.asList(ticketTypeDynAll).stream().collect(Collectors.toMap(r -> r.getLong("id"), r -> r));

            //  遍历发放方案从map内取数组装
            for (DynamicObject distributeDyn : dynamicObjectArr) {
                TicketDistributeResVO distributeResVo = new TicketDistributeResVO();
                String distributeNumber = distributeDyn.getString("number");
                // A scheme with no flow rows is missing from these maps, so get returns null and
                // its counts fall back to 0 below.
                List<DynamicObject> totalDistributeActionFlowArr = totalDistributeActionFlowArrMap.get(distributeNumber);
                List<DynamicObject> vipDistributeActionFlowArr = vipDistributeActionFlowArrMap.get(distributeNumber);
                DynamicObject ticketTypeDyn = ticketTypeDynMap.get(DynamicObjectUtils.getPkValue(distributeDyn, "tickettypeid"));
                distributeResVo.setVipId(vipID);
                distributeResVo.setVipGetMaxQty(distributeDyn.getInt("vipgetmaxqty"));
                distributeResVo.setVipHasReceiveQty(vipDistributeActionFlowArr == null ? 0 : vipDistributeActionFlowArr.size());
                distributeResVo.setTotalQty(distributeDyn.getInt("totalqty"));
                distributeResVo.setHasDistributeTotalQty(totalDistributeActionFlowArr == null ? 0 : totalDistributeActionFlowArr.size());
                // The cast assumes the scheme's primary key is a Long.
                distributeResVo.setSchemeID((Long) distributeDyn.getPkValue());
                distributeResVo.setSchemeNumber(distributeDyn.getString("number"));
                distributeResVo.setSchemeName(distributeDyn.getString("name"));

                // 礼券id
                if (ticketTypeDyn != null) {
                    // If no ticket type was found for the scheme, the result keeps only the scheme
                    // and count fields.
                    distributeResVo.setTicketTypeID((Long) ticketTypeDyn.getPkValue());
                    distributeResVo.setTicketTypeNumber(ticketTypeDyn.getString("number"));
                    // 礼券面值
                    distributeResVo.setTicketValue(ticketTypeDyn.getBigDecimal("ticketvalue"));
                    // 售卖金额
                    distributeResVo.setSaleAmount(ticketTypeDyn.getBigDecimal("saleamount"));
                    // 礼券类型
                    distributeResVo.setTicketStyle(ticketTypeDyn.getString("ticketstyle"));
                    // 礼券名称
                    distributeResVo.setTicketName(ticketTypeDyn.getString("name"));
                    // 最低消费金额
                    distributeResVo.setMinConsumeAmount(ticketTypeDyn.getBigDecimal("minconsumeamount"));
                    // 适用条件
                    distributeResVo.setCondition(TicketConditionEnum.getValue(ticketTypeDyn.getString("condition")));
                    // 折扣率
                    distributeResVo.setDiscountrate(ticketTypeDyn.getBigDecimal("discountrate"));
                    // 使用方式
                    distributeResVo.setUsagemode(ticketTypeDyn.getString("usagemode"));
                    // 有效期 有效期类型字段在方案中则优先使用方案内的， 若方案中没有则使用礼券数据内的
                    String startDateStr = "";
                    String endDateStr = "";
                    Date startDate;
                    Date endDate;
                    // A non-empty validperiodtype on the scheme wins; in that case the day count
                    // comes from the scheme's "relativedays", otherwise both type and day count
                    // come from the ticket type.
                    String validPeriodType = DynamicObjectUtils.getString(distributeDyn, "validperiodtype");
                    int validityDays;
                    if (StringUtils.isEmpty(validPeriodType)) {
                        //有效期类型
                        validPeriodType = DynamicObjectUtils.getString(ticketTypeDyn, "validperiodtype");
                        //有效期天数
                        validityDays = DynamicObjectUtils.getInt(ticketTypeDyn, "validitydays");
                        // For type "A" the window starts at the service's current time and ends
                        // validityDays later; with 30 days it ends 30 days from now. Any other
                        // type uses the stored startdate and enddate of the same source.
                        if ("A".equals(validPeriodType)) {
                            startDate = TimeServiceHelper.now();
                            endDate = DateUtil.dayAdd(startDate,validityDays);
                        } else {
                            startDate = DynamicObjectUtils.getDate(ticketTypeDyn, "startdate");
                            endDate = DynamicObjectUtils.getDate(ticketTypeDyn, "enddate");
                        }
                    } else {
                        validityDays = DynamicObjectUtils.getInt(distributeDyn, "relativedays");
                        // Same rule, but reading the scheme's own relative days and dates.
                        if ("A".equals(validPeriodType)) {
                            startDate = TimeServiceHelper.now();
                            endDate = DateUtil.dayAdd(startDate,validityDays);
                        } else {
                            startDate = DynamicObjectUtils.getDate(distributeDyn, "startdate");
                            endDate = DynamicObjectUtils.getDate(distributeDyn, "enddate");
                        }
                    }
                    // A missing date is returned as an empty string instead of null.
                    if (startDate != null) {
                        startDateStr = DateUtil.getDateFormat(startDate);
                    }
                    if (endDate != null) {
                        endDateStr = DateUtil.getDateFormat(endDate);
                    }
                    distributeResVo.setValidPeriodType(validPeriodType);
                    distributeResVo.setValidityDays(validityDays);
                    distributeResVo.setStartDate(startDateStr);
                    distributeResVo.setEndDate(endDateStr);
                }

                distributeResList.add(distributeResVo);
            }
            return TicketInfoServiceResult.success(distributeResList);
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }

    }

    /**
     * The field list for the batch ticket type load must include every field the list loop reads,
     * plus "id", which keys the lookup map.
     */
    private String queryTicketTypeSelectFields() {
        return ORMUtil.appendFieldsToStr("id", "number", "ticketvalue",// 礼券面值
                "saleamount",// 售卖金额
                "ticketstyle",//礼券类型
                "minconsumeamount",//最低消费金额
                "condition",//适用条件
                "discountrate",//折扣率
                "usagemode",// 使用方式
                "validperiodtype",//有效期类型
                "validitydays",//有效期天数
                "startdate",//开始日期
                "enddate",//结束日期
                "name"//礼券名称
        );
    }

    /**
     * Builds the same result shape for a single scheme, but loads its flow counts and ticket type
     * one by one. It also fills the terminal field, which the list does not. Validity follows the
     * same rule as the list: the scheme first, then the ticket type.
     */
    @Override
    public JSONObject queryDetailFromOnLineStore(JSONObject jsonParam) {
        try {
            TicketDistributeParamVo distributeParamVo = JSONObject.toJavaObject(jsonParam, TicketDistributeParamVo.class);
            DynamicObject distributeDyn = TicketDistributeHelper.queryDetail(distributeParamVo);
            long vipID = distributeParamVo.getVipId();
            TicketDistributeResVO distributeResVo = new TicketDistributeResVO();
            // The scheme number is the billno that flow rows are matched on.
            String distributeNumber = distributeDyn.getString("number");
            QFilter filter = new QFilter("billno", "=", distributeNumber);
            // Only ids are loaded, because the array length is the only thing used.
            DynamicObject[] totalDistributeActionFlowArr = BusinessDataServiceHelper.load("ocgcm_ticketactionflow", "id", filter.toArray());
            // Narrowing the same filter in place makes the second count this vip's subset of the
            // first.
            filter.and("vipid", "=", vipID);
            DynamicObject[] vipDistributeActionFlowArr = BusinessDataServiceHelper.load("ocgcm_ticketactionflow", "id", filter.toArray());
            distributeResVo.setVipId(vipID);
            distributeResVo.setVipGetMaxQty(distributeDyn.getInt("vipgetmaxqty"));
            distributeResVo.setVipHasReceiveQty(vipDistributeActionFlowArr.length);
            distributeResVo.setTotalQty(distributeDyn.getInt("totalqty"));
            distributeResVo.setHasDistributeTotalQty(totalDistributeActionFlowArr.length);
            distributeResVo.setSchemeID((Long) distributeDyn.getPkValue());
            distributeResVo.setSchemeNumber(distributeDyn.getString("number"));
            distributeResVo.setSchemeName(distributeDyn.getString("name"));
            // 礼券id
            long ticketTypeId = DynamicObjectUtils.getPkValue(distributeDyn, "tickettypeid");
            DynamicObject ticketTypeDyn = BusinessDataServiceHelper.loadSingle(ticketTypeId, "ocdbd_ticketstype");
            distributeResVo.setTicketTypeID(ticketTypeId);
            distributeResVo.setTicketTypeNumber(ticketTypeDyn.getString("number"));
            // 礼券面值
            distributeResVo.setTicketValue(ticketTypeDyn.getBigDecimal("ticketvalue"));
            // 售卖金额
            distributeResVo.setSaleAmount(ticketTypeDyn.getBigDecimal("saleamount"));
            // 礼券类型
            distributeResVo.setTicketStyle(ticketTypeDyn.getString("ticketstyle"));
            // 礼券名称
            distributeResVo.setTicketName(ticketTypeDyn.getString("name"));
            // 最低消费金额
            distributeResVo.setMinConsumeAmount(ticketTypeDyn.getBigDecimal("minconsumeamount"));
            // 适用条件
            distributeResVo.setCondition(TicketConditionEnum.getValue(ticketTypeDyn.getString("condition")));
            // 折扣率
            distributeResVo.setDiscountrate(ticketTypeDyn.getBigDecimal("discountrate"));
            // 使用方式
            distributeResVo.setUsagemode(ticketTypeDyn.getString("usagemode"));
            // 终端
            distributeResVo.setTicketApplyTerminal(TicketApplyTerminalEnum.getValue(ticketTypeDyn.getString("ticketapplyterminal")));
            // 有效期 有效期类型字段在方案中则优先使用方案内的， 若方案中没有则使用礼券数据内的
            String startDateStr = "";
            String endDateStr = "";
            Date startDate;
            Date endDate;
            String validPeriodType = DynamicObjectUtils.getString(distributeDyn, "validperiodtype");
            int validityDays;
            if (StringUtils.isEmpty(validPeriodType)) {
                //有效期类型
                validPeriodType = DynamicObjectUtils.getString(ticketTypeDyn, "validperiodtype");
                //有效期天数
                validityDays = DynamicObjectUtils.getInt(ticketTypeDyn, "validitydays");
                if ("A".equals(validPeriodType)) {
                    startDate = TimeServiceHelper.now();
                    endDate = DateUtil.dayAdd(startDate,validityDays);
                } else {
                    startDate = DynamicObjectUtils.getDate(ticketTypeDyn, "startdate");
                    endDate = DynamicObjectUtils.getDate(ticketTypeDyn, "enddate");
                }
            } else {
                // When the scheme sets its own validity type, its "relativedays" replaces the
                // ticket type's day count.
                validityDays = DynamicObjectUtils.getInt(distributeDyn, "relativedays");
                if ("A".equals(validPeriodType)) {
                    // Type "A" gives a rolling window from now; for example, 7 days runs from now
                    // until 7 days later.
                    startDate = TimeServiceHelper.now();
                    endDate = DateUtil.dayAdd(startDate,validityDays);
                } else {
                    startDate = DynamicObjectUtils.getDate(distributeDyn, "startdate");
                    endDate = DynamicObjectUtils.getDate(distributeDyn, "enddate");
                }
            }
            // Null dates stay as empty strings in the result.
            if (startDate != null) {
                startDateStr = DateUtil.getDateFormat(startDate);
            }
            if (endDate != null) {
                endDateStr = DateUtil.getDateFormat(endDate);
            }
            distributeResVo.setValidPeriodType(validPeriodType);
            distributeResVo.setValidityDays(validityDays);
            distributeResVo.setStartDate(startDateStr);
            distributeResVo.setEndDate(endDateStr);
            return TicketInfoServiceResult.success(distributeResVo);
        } catch (Throwable e) {
            return TicketInfoServiceResult.fail(e.getMessage());
        }
    }

}
