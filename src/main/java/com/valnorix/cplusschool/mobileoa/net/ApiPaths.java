package com.valnorix.cplusschool.mobileoa.net;

/**
 * Paths of the OA and repair services, appended to their base URLs (AppConfig.oaServiceUrl,
 * AppConfig.repairServiceUrl).
 */
public class ApiPaths {
    /* ---------------- repair service: reporter side ---------------- */
    public static String REPAIR_STATUS_LIST = "repair/statusList";
    public static String REPAIR_LIST = "repair/myList";
    public static String REPAIR_UNPROCESS_COUNT = "repair/unprocessCount";
    public static String REPAIR_MANAGER_LOGIN = "repair/managerLogin";
    public static String REPAIR_CANCEL = "repair/cancel";
    public static String RELEASE_REPAIR = "repair/release";
    public static String REPAIR_TIME_RANGES = "repair/timeRanges";
    public static String REPAIR_TYPES = "repair/types";
    public static String REPAIR_AREAS = "repair/areas";
    public static String GET_REPAIR_DETAIL = "repair/detail";
    public static String SAVE_REPAIR_EVALUATE = "repair/evaluate";

    /* ---------------- repair service: staff side ---------------- */
    public static String GET_REPAIR_TYPES = "manager/repairTypes";
    public static String GET_AREA_TYPES = "manager/areaTypes";
    public static String GET_REPAIR_LIST = "manager/repairList";
    public static String GET_REPAIR_TYPES_BY_FLAG = "manager/handlerTypes";
    public static String DISPATCH_REPAIR = "manager/dispatch";
    public static String MANAGER_REPAIR_LIST = "manager/repairList";
    public static String HANDLER_TYPE_LIST = "manager/handlerTypes";
    public static String TRANSFER_REPAIR = "manager/dispatch";
    public static String REPAIR_TYPE_LIST = "manager/repairTypes";
    public static String repairFinishedList = "manager/repairList";
    public static String REPAIR_DETAIL = "manager/detail";
    public static String repairTimeLine = "manager/timeLine";
    public static String repairCommentList = "manager/commentList";
    public static String repairReplyTemplateUrl = "manager/replyTemplates";
    public static String repairReplySubmitUrl = "manager/replySubmit";
    public static String repairReplyListUrl = "manager/replyList";
    public static String helpOneKeyPath = "help/Helponekey.html";

    /* ---------------- principal's mailbox (repair service) ---------------- */
    public static String headMasterMailListPath = "headmaster/mailList";
    public static String headMasterMailReleasePath = "headmaster/mailRelease";
    /* week meeting detail (WeekMeeting.WeekMeetingDetailActivity) */
    public static String weekMeetingDetail = "meeting/weekDetail";
}
