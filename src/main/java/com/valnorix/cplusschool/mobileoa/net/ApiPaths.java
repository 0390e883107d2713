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

    /* ---------------- OA service (AppConfig.oaServiceUrl) ---------------- */
    /* functions of the OA home */
    public static String functionPath = "function/list";
    public static String functionListPath = "function/list";
    public static String topFunctionPath = "function/topList";
    public static String topFunctionListPath = "function/topList";
    /* workflow types and instance lists (mine, to approve, managed) */
    public static String flowTypes = "flow/types";
    public static String FLOW_LIST_PATH = "flow/types";
    public static String formList = "flow/formList";
    public static String formListPath = "flow/formList";
    public static String FORM_LIST_PATH = "flow/formList";
    public static String DELETE_FORM_PATH = "flow/delete";
    public static String NOTE_LIST_PATH = "flow/recallNodes";
    public static String RECALL_PATH = "flow/recall";
    public static String REPORT_ABSENCE_LIST = "flow/absenceList";
    /* one instance: detail, attachments, history, monitor */
    public static String flowDetail = "flow/detail";
    public static String filesList = "flow/attachments";
    public static String attachmentsPath = "flow/attachments";
    public static String totalFlow = "flow/history";
    public static String monitorList = "flow/monitor";
    /* filling a form (release) */
    public static String releaseInfo = "release/formInfo";
    public static String releaseInfoUrl = "release/formInfo";
    public static String RELEASE_FORM_INFO = "release/formInfo";
    public static String RELEASE_FORM_SAVE = "release/save";
    public static String meetingListQuery = "release/meetingRooms";
    public static String meetingListUrl = "release/meetingRooms";
    public static String editPath = "release/checkMail";
    /* approving */
    public static String NODE_BUTTONS = "approve/buttons";
    public static String QUICK_MESSAGES = "approve/quickMessages";
    public static String IS_NOTE = "approve/isNote";
    public static String SIGN_PHOTO = "approve/signPhoto";
    public static String signPhotoPath = "approve/signPhoto";
    public static String AGREE = "approve/saveForm";
    public static String SUBMIT_FLOW = "approve/submit";
    public static String submitPath = "approve/submit";
    public static String REJECT_NODE = "approve/reject";
    public static String NODE_LIST = "approve/nodes";
    public static String INSTANCE_NODE_LIST = "approve/instanceNodes";
    public static String NODE_USERS = "approve/nodeUsers";
    public static String SEND_COPY = "approve/sendCopy";
    /* people and departments */
    public static String DEPARTMENT_LIST = "org/departments";
    public static String DEPARTMENT_PERSON_LIST = "org/departmentPersons";
    public static String PERSON_INFO = "org/personInfo";
    public static String DEPART_AND_RANK = "org/departAndRank";
    public static String DEPARTMENTS = "org/nodeDepartments";
    public static String departListPath = "org/nodeDepartments";
    public static String departPersonListPath = "org/nodeDepartmentPersons";
    public static String USERS = "org/nodeUsers";
    public static String GROUP_LIST = "org/groups";
    public static String GROUP_MEMBER_LIST = "org/groupMembers";
    /* meeting issues and documents */
    public static String issueList = "issue/list";
    public static String issueDetailList = "issue/detailList";
    public static String issueRead = "issue/read";
    public static String passageList = "passage/list";
    public static String passageRead = "passage/read";
    public static String GET_PASSAGE_LIST = "passage/dispatchList";
    public static String SET_PASSAGE_READ = "passage/read";
    /* leaders' week schedule and day schedule */
    public static String WEEK_SCHEDULE_LIST = "schedule/weekList";
    public static String WEEK_SCHEDULE_PATH = "schedule/weekDetail";
    public static String scheduleListPath = "schedule/dayList";
    public static String scheduleDetailPath = "schedule/dayDetail";
    public static String scheduleSavePath = "schedule/daySave";
    public static String scheduleDeletePath = "schedule/dayDelete";
    /* week meetings (WeekMeeting.WeekMeetingListActivity, brought in by its part) */
    public static String weekMeetingList = "meeting/weekList";
    /* week meeting detail (WeekMeeting.WeekMeetingDetailActivity) */
    public static String weekMeetingDetail = "meeting/weekDetail";
}
