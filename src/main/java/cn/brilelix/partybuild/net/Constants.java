/*
 * Holds the absolute URL of each server endpoint the app calls, each built by appending a relative
 * path to one shared host prefix. Interface fields are implicitly public, static and final, so
 * callers read them as Constants.login and so on, and RetrofitUtil also uses HOST_API as its
 * Retrofit base URL. HOST_API comes from a runtime call, so none of these strings are compile-time
 * constants. They are computed once, in declaration order, when the interface is first
 * initialized, and later changes to the system property do not alter them.
 */
package cn.brilelix.partybuild.net;

public interface Constants {

    String HOST_API = System.getProperty("partybuild.host", "http://party.example:8087/");

    String login = HOST_API + "mobile/uc/loginPost";

    String logoff = HOST_API + "mobile/uc/logOut";  //退出登录

    String updatePwd = HOST_API + "mobile/uc/updatePwd";  //修改密码

    //首页获取首页栏目板块接口
    String home = HOST_API + "mobile/frontIndex/getAppIndex?isIndex=0&pid=9828717&isParent=1";

    /**
     * Both query parameters are fixed inside the string, so the request is the same for every
     * caller; any extra parameter a caller appends must begin with & rather than ?.
     */
    String home222 = HOST_API + "mobile/frontIndex/getAppIndex3?partyMemberId=10324018&pid=9828717";


    String getNavigationByColumn = HOST_API + "mobile/cms/getNavigationByColumn?pid=9828717";

    /**
     * Ends with the parameter name and an equals sign, so callers append the search text directly,
     * e.g. searchKey + "abc" gives ...getMobilePage?searchKey=abc; nothing here encodes the text,
     * so any URL encoding has to happen before it is appended.
     */
    String searchKey = HOST_API + "mobile/cms/getMobilePage?searchKey=";

    String getServiceList = HOST_API + "mobile/miniMicroService/getServiceList";

    String getServiceCode = HOST_API + "mobile/volunteer/getServiceCode";

    String saveMobileVolApply = HOST_API + "mobile/volunteer/saveMobileVolApply";

    String approveMobileVol = HOST_API + "mobile/volunteer/approveMobileVol";

    String getVolLoveList = HOST_API + "mobile/volunteer/getVolLoveList";

    String getMySuggestListPage = HOST_API + "mobile/suggest/getMySuggestListPage";

    String addSuggest = HOST_API + "mobile/suggest/addSuggest";

    String delSuggest = HOST_API + "mobile/suggest/deleteSuggestInfo";

    /**
     * Same endpoint as getZYDictData; the two differ only in the code query value, which is what
     * selects the dictionary the server returns.
     */
    String getDictData = HOST_API + "mobile/datadict/getDictData?code=WTLB"; // 问题类别

    String getZYDictData = HOST_API + "mobile/datadict/getDictData?code=ZY"; // 职业

    String getRoomReceptionHome = HOST_API + "mobile/receive/getReceiveIndex";  //获取约接待信息

    String saveRoomReception = HOST_API + "mobile/receive/save";  //我要预约

    String delRoomReception = HOST_API + "mobile/receive/del";  //开放日预约删除

    //获取意见建议详情接口
    String getSuggestInfo = HOST_API + "mobile/suggest/getSuggestInfo";

    String getWishList = HOST_API + "mobile/miniMicroWish/getWishList";  // 微心愿列表

    String getWishNums = HOST_API + "mobile/miniMicroWish/getWishNums";  // 微心愿数量

    String getVolActiNums = HOST_API + "mobile/miniMicroService/getVolActiNums";  //志愿服务数量

    String getVolTime = HOST_API + "mobile/miniMicroService/getVolTime";  //我的志愿时长

    String getServiceRanking = HOST_API + "mobile/miniMicroService/getServiceRanking";  //志愿服务排行榜

    String getSuggestPage = HOST_API + "mobile/suggest/getSuggestPage";//建议列表

    String delHelpRecord = HOST_API + "mobile/help/delHelpRecord";

    String delVisitRecord = HOST_API + "mobile/visit/delVisitRecord";

    /**
     * Unlike the mobile/ endpoints, this points at a text file path under app/apk rather than a
     * service method.
     */
    String update = HOST_API + "app/apk/version.txt";

    String getMicroWish = HOST_API + "mobile/microWish/getMicroWishPage";  //获取微心愿列表

    String approveMicroWish = HOST_API + "mobile/microWish/approveMicroWish";  //微心愿认领

    String saveMicroWish = HOST_API + "mobile/microWish/saveMicroWish";  //微心愿提交

    String updateMicroWish = HOST_API + "mobile/microWish/updateMicroWish";  //微心愿 取消 完成

    String getSuggestCenterPage = HOST_API + "mobile/suggest/getSuggestCenterPage";  //意见建议中心

    String getPartyGuidePage = HOST_API + "mobile/partyGuide/getPartyGuidePage";  // 党员指南列表

    /**
     * Like searchKey, this ends in id= and expects the caller to append the record id, e.g.
     * partyGuideDetail + 42 gives ...partyGuideDetail?id=42.
     */
    String partyGuideDetail = HOST_API + "mobile/partyGuide/partyGuideDetail?id=";  // 党员指南详情

    String editService = HOST_API + "mobile/miniMicroService/editService";

    String getPartyGuideObjectList = HOST_API + "mobile/partyGuide/getPartyGuideObjectList";  // 党员指南 选择接收人列表

    /**
     * The field name save is generic; only the path ties it to the partyGuide endpoints, unlike
     * saveMeeting or saveMicroWish, which name their module.
     */
    String save = HOST_API + "mobile/partyGuide/save";  // 党员指南 发起

    String getPartyGuideRecordPage = HOST_API + "mobile/partyGuide/getPartyGuideRecordPage";  // 获取发起记录

    String getPartyGuideObjectPage = HOST_API + "mobile/partyGuide/getPartyGuideObjectPage";  // 党员指南 根据发起获取回复人

    String getPartyMemberList = HOST_API + "mobile/organLife/getPartyMemberList";  //获取当前登录人所在组织下的党员信息

    String getMobilePage = HOST_API + "mobile/organLife/getMobilePage";  //获取三会一课分页列表

    String getMobilePage2 = HOST_API + "mobile/organLife/getMobilePage2";  //获取三会一课详情

    String getMetingTypeList = HOST_API + "mobile/organLife/getMetingTypeList";  //获取会议类型列表

    String saveMeeting = HOST_API + "mobile/organLife/saveMeeting";  //新建

    String saveMeetingContent = HOST_API + "mobile/organLife/saveMeetingContent";  //新建详情 会议记录和会议决议

    String getOnlineClassList = HOST_API + "mobile/onlineClass/getOnlineClassList";  //网络党课列表

    String onlineClassDetail = HOST_API + "mobile/onlineClass/onlineClassDetail";  //网络党课详情

    String detail = HOST_API + "mobile/partyMemberSa/detail";

    String getMorePage = HOST_API + "mobile/onlineClass/getPage";  // 发现更多

    String getPointSortList = HOST_API + "mobile/onlineClass/getMemberPointSort"; //组织成员积分列表

    String getFinishCount = HOST_API + "mobile/onlineClass/getOnlineClassCount";  //获取在线课程完成情况

    String changeStatus = HOST_API + "mobile/onlineClass/changeStatus"; //网络课程,状态修改,参加考试

    String getPage = HOST_API + "mobile/studyExam/getPage";  //考试试题

    String getRankingPage = HOST_API + "mobile/point/getRankingPage";  //积分排行

    String getHelpRecordPage = HOST_API + "mobile/help/getHelpRecordPage";  //结对帮扶记录列表

    String getHelpRecordById = HOST_API + "mobile/help/getHelpRecordById";  //获取结对帮扶记录详情

    String getHelpBaseInfo = HOST_API + "mobile/help/getHelpBaseInfo";  //结对帮扶新增 获取结对帮扶单位等基本信息

    String getPatryHelpObjects = HOST_API + "mobile/help/getPatryHelpObjects";  //结对帮扶新增 获取结对帮扶列表

    String updateHelpRecord = HOST_API + "mobile/help/updateHelpRecord";  //结对帮扶修改

    String getVisitBaseInfo = HOST_API + "mobile/visit/getVisitBaseInfo";  //党员接访新建 获取接访单位等基础信息

    String getPatryVisitObjects = HOST_API + "mobile/visit/getPatryVisitObjects";  //党员接访新建 获取某个部门的接访对象信息

    String updateVisitRecord = HOST_API + "mobile/visit/updateVisitRecord";  //党员接访记录修改

    String getVisitRecordPage = HOST_API + "mobile/visit/getVisitRecordPage";  //党员接访记录列表

    String getVisitRecordById = HOST_API + "mobile/visit/getVisitRecordById";  //获取党员接访记录详情

    String getUserInfo = HOST_API + "mobile/uc/getUserInfo";  //获取党员信息

    String updateUser = HOST_API + "mobile/partyMember/updateUser";  //编辑用户信息

    String deletePicture = HOST_API + "mobile/fileUpload/delete";  //删除云存储图片

    String adddForum = HOST_API + "mobile/bbs/savePost"; //论坛添加帖子

    String getForumPage = HOST_API + "mobile/bbs/getPostPage"; //论坛列表分页

    String educationHome = HOST_API + "mobile/onlineClass/getStudyCenterPage";//教育培训及系列视频获取

    String educationInfo = HOST_API + "mobile/educationInfo/getPage";

    String getVolActivityPage = HOST_API + "mobile/volActivity/getVolActivityPage"; //志愿者活动列表

    String getTotalStatis = HOST_API + "mobile/partyorgan/statis/getTotalStatis"; //组织概况

    String getOrgan = HOST_API + "mobile/partyOrgan/getOrgan"; //获取所有组织及每个组织上面党员数

    String getMarkOrganList = HOST_API + "mobile/partyMap/getMarkOrganList"; //组织地图

    String getVolIndex = HOST_API + "mobile/volIndex/getVolIndex"; //获取志愿者服务等信息

    String getVolNums4System = HOST_API + "mobile/volIndex/getVolNums4System"; //获取全市志愿者信息

    String getVolunteerPage = HOST_API + "mobile/volunteer/getVolunteerPage"; // 机关单位志愿者 获取某个志愿队所有队员

    String getVolunteerInfo = HOST_API + "mobile/volunteer/getVolunteerInfo"; // 机关单位志愿者 获取某个志愿队详情

    String getVolSearchCode = HOST_API + "mobile/volActivity/getVolSearchCode"; // 志愿者活动详情 是否已报名

    String uploadFile = HOST_API + "mobile/fileUpload/uploadFile"; //图片上传

    String promiseDetail = HOST_API + "mobile/promise/getDetail";// 承诺详情

    String promiseMyData = HOST_API + "mobile/promise/getMyData"; // 我的承诺

    String promiseAdd = HOST_API + "mobile/promise/saveOrUpdate4Mem";// 保存承诺新增

    String promiseHome = HOST_API + "mobile/promise/getHomeData";// 承诺首页，承诺标准

    String promiseDict = HOST_API + "mobile/promise/getDict";

    String promiseDelete = HOST_API + "mobile/promise/deleteItems";

    String promiseDelImpl = HOST_API + "mobile/promise/delImpl";

    String promiseExcuteAdd = HOST_API + "mobile/promise/updImplStatus";


    /**
     * The RDJN_ and BLESS_ constants, despite their two name prefixes, all share the
     * mobile/blessing/ path.
     */
    String RDJN_HOME_URL = HOST_API + "mobile/blessing/getBlessingList";

    String RDJN_MYHOME_URL = HOST_API + "mobile/blessing/getPersonalBlessingList";

    String RDJN_SEND_URL = HOST_API + "mobile/blessing/sendBlessingMessage";

    String RDJN_READ_URL = HOST_API + "mobile/blessing/changeReadStatus";

    String BLESS_HOME_URL = HOST_API + "mobile/blessing/getPartyMemberInfo";



}
