/*
 * Collects the server endpoint paths the app requests, as public static strings grouped by screen:
 * account and login, then customer records and appointments, then reports and the pages under
 * More. Each value is a path with no scheme or host, so it must be joined to a base address before
 * it can be requested. Most point at .ashx handlers under folders such as User, Cust, Other,
 * Report and Target. The two agreement pages are bare .html names, and the user-edit entry is a
 * lowercase path with no extension, so code that builds addresses cannot assume one suffix or one
 * casing. There are no methods and no instance state; callers read the fields directly.
 */
package com.norridor.beautycode.Utils;

/**
 * Holds only static fields and declares no constructor, so the implicit public constructor allows
 * instances, but they carry no state of their own. None of the fields is final. An assignment
 * anywhere in the process replaces that path for every later reader, and nothing here synchronizes
 * such writes across threads. Two fields can also hold the same path without any error, because
 * each value is only a string and is checked by nothing here.
 */
public class CommonUrl {

    /** 注册协议网址 */
    public static String mlmmxieyiUrl = "zhuce.html";

    /** 隐私政策网址 */
    public static String mlmmYinSi = "yinsi.html";

    /** 获取网络方式接口地址 */

    /** 检查版本号 */
    public static String updateAndroidVersionCodeUrl = "AppApk/GetNewAndriod.ashx";

    /** 发送验证码 */
    public static String requestSendMsgCodeUrl = "GetVerificationCode.ashx";

    /** 手机号是否已经存在 */
    public static String requestPhoneHasExist = "User/IsExistUserTel.ashx";

    /** 注册更换手机号 */
    public static String changeAccountPhoneUrl = "User/EditAccount.ashx";

    /** 登录--使用手机号 */
    public static String requestLoginMesUrl = "User/UserLoginByPhone.ashx";

    /** 获取 mac ID */
    public static String requestGetLoginMacIdUrl = "User/GetMacID.ashx";

    /** 忘记密码 */
    public static String requestForgetPasswordUrl = "User/resetPassword.ashx";

    /** 获取用户门店列表 */
    public static String requestGetShopListUrl = "User/GetShopList.ashx";

    /** 新储值卡余额 */
    public static String requestGetShopYuEUrl = "NewOther/GetShopYuE.ashx";

    /** 修改密码 */
    public static String requestEditPasswordUrl = "User/EditPassword.ashx";

    /** 删除登录账号 */
    public static String requestUserDeleteUrl = "User/CancelUser.ashx";

    /** 获取用户信息 */
    public static String requestLoginInfoUrl = "User/UserLogin.ashx";

    /** 修改用户昵称 */
    public static String requestEditUserNameUrl = "User/EditRealName.ashx";

    /** 更换头像 */
    public static String requestEditAvatarUrl = "User/EditUserAvatar.ashx";

    /** 编辑用户信息 */
    public static String requestEditUserInformationUrl = "user/updateUser";

    /** ---- 客户页面相关接口 */

    /** 意向客户列表 */
    public static String requestConsultantListUrl = "Cust/GetGuWenList.ashx";

    /** 修改编辑顾客信息 */
    public static String requestEditInfoUrl = "Cust/EditInfo.ashx";

    /** 意向客户详情 */
    public static String requestGetOneYuyueInfoUrl = "Cust/GetOneYuyueInfo.ashx";

    /** 客户列表 */
    public static String requestGetCustomerListUrl = "Cust/GetCustList.ashx";

    /** 客户标签列表 */
    public static String requestGetCustomerTagsListUrl = "Cust/GetCustTags.ashx";

    /** 删除标签 */
    public static String requestDeleteTagUrl = "Cust/DelCustTag.ashx";

    /** 添加标签 */
    public static String requestAddTagUrl = "Cust/AddTag.ashx";

    /** 标签添加项目 */
    public static String requestGetProjectByShopIDUrl = "Cust/GetProjectByShopID.ashx";

    /** 标签添加的项目列表 */
    public static String requestGetCustomerProjectsUrl = "Cust/GetCustProjects.ashx";

    /** 获取单个顾客 */
    public static String requestCustomerInformationUrl = "Cust/GetOneCustInfo.ashx";

    /** 交易记录 */
    public static String requestJiaoYiListUrl = "Cust/GetCustJiaoYiList.ashx";

    /** 获取跟进详情 */
    public static String requestGetFollowUpListUrl = "Cust/GetFollowUpList.ashx";

    /** 添加跟进信息 */
    public static String requestAddFollowUpUrl = "Cust/AddFollowUp.ashx";

    /** 邀约列表 */
    public static String requestGetYuyueListUrl = "Cust/GetYuyueList.ashx";

    /** 更改邀约信息 */
    public static String requestEditYuyueUrl = "Cust/EditYuyue.ashx";

    /** 增加邀约信息 */
    public static String requestAddYuyueUrl = "Cust/AddYuyue.ashx";

    /** 邀约跟进，到店，取消，过期 */
    public static String requestDoRemindYuyueUrl = "Cust/DoRemindYuyue.ashx";
    /**
     * The comment above names four appointment actions: follow-up, arrival, cancel and expiry. It
     * documents only the field directly under it. This field is the arrival action, the second in
     * that list, and like its neighbours it sits in the Cust folder.
     */
    public static String requestDoArrivalYuyueUrl = "Cust/DoArrivalYuyue.ashx";
    /**
     * This is the cancel action, third in the same list. The four paths differ only in the word
     * between Do and Yuyue. A typo in that part still compiles, since the value is a plain string,
     * so it can only be caught when the request is made.
     */
    public static String requestDoCancelYuyueUrl = "Cust/DoCancelYuyue.ashx";
    /**
     * This is the expiry action, the last of the four named in the shared comment. The fields
     * after it go back to single-purpose entries, each with its own comment.
     */
    public static String requestDoOverYuyueUrl = "Cust/DoOverYuyue.ashx";

    /** 获取单个邀约描述 */
    public static String requestGetOneYuyueDetailsUrl = "Cust/GetSmallYuyueDetail.ashx";

    /** 获取回访列表 */
    public static String requestGetOneReturnVisitUrl = "Cust/GetOneReturnVisit.ashx";

    /** 添加回访 */
    public static String requestAddReturnVisitUrl = "Cust/AddReturnVisit.ashx";

    /** 获取顾客通过手机号码 */
    public static String requestUserInfoByPhoneUrl = "Cust/GetInfoByPhone.ashx";

    /** 开单 */
    public static String requestAddOrderUrl = "Cust/AddOrder.ashx";

    /** 充值基础值 */
    public static String requestTopUpBaseListUrl = "Cust/GetChongzhiBaseList.ashx";

    /** 充值金额 */
    public static String requestTopUpMoneyUrl = "Cust/AddChongZhi.ashx";
    /** ---- 更多页面接口 */

    /** 更多咨询页面 */
    public static String requestgetJingYingRanksUrl = "Report/getJingYingRanks.ashx";

    /** 排行榜---员工数据 */
    public static String requestGetYuangongListUrl = "Other/GetYuangongList.ashx";
    /** 目标及完成率 */
    public static String requestGetTargetListUrl = "Target/GetTargetList.ashx";

    /** 反馈列表 */
    public static String requestFeedbackListUrl = "Other/GetFeedBackList.ashx";

    /** 增加反馈信息 */
    public static String requestAddFeedBackUrl = "Other/AddFeedBack.ashx";

    /** 考勤列表 */
    public static String requestGetAttendListUrl = "Other/GetAttendList.ashx";

    /** 增加考勤信息 */
    public static String requestAddAttendUrl = "Other/AddAttend.ashx";

    /** 我的资产 */
    public static String requestGetMyZiChanUrl = "Other/GetMyZiChan.ashx";

    /** 获取日志列表 */
    public static String requestGetRiZhiListUrl = "Other/GetRiZhiList.ashx";

    /** 新增日志记录 */
    public static String requestAddRiZhiUrl = "Other/AddRiZhi.ashx";

    /** 项目列表部分 */
    public static String requestProjectListUrl = "Cust/GetTuiProjectList.ashx";

    /** 添加推广项目 */
    public static String requestTuiProjectsUrl = "Cust/AddTuiProjects.ashx";

    /** 推广美疗师 */
    public static String requestTherapistListUrl = "Cust/GetMeiLiaoShiList.ashx";

    /** 员工业绩-首页 */
    public static String requestGetYuangongYeJiUrl = "Report/GetYuangongYeJi.ashx";

    /** 顾客分析-首页 */
    public static String requestGetCustFenXiUrl = "Report/GetCustFenXi.ashx";

    /** 营业数据汇总-首页 */
    public static String requestGetOperatingDataSumUrl = "Report/GetOperatingDataSum.ashx";

    /** 员工业绩排名 */
    public static String requestGetYuangongYeJiRankUrl = "Report/GetYuangongYeJiRank.ashx";

    /** 员工个人排名 */
    public static String requestGetYuanGongGeRenRanksUrl = "Report/GetYuanGongGeRenRanks.ashx";

    /** 顾客分析-排名 */
    public static String requestGetCustFenXiRankUrl = "Report/GetCustFenXiRank.ashx";

    /** 员工店长报表（员工首页） */
    public static String requestGetYuangongDianZhangReportUrl = "Report/GetYuangongDianZhangReport.ashx";

    /** 服务报表（收入-服务业绩） */
    public static String requestGetFuwuReportUrl = "Report/GetFuwuReport.ashx";

    /** 商品报表（收入-商品业绩） */
    public static String requestGetShangpinReportUrl = "Report/GetShangpinReport.ashx";

    /** 充值报表（收入-充值业绩） */
    public static String requestGetChongZhiReportUrl = "Report/GetChongZhiReport.ashx";

    /** 退款报表（收入-退款） */
    public static String requestGetTuiKuanReportUrl = "Report/GetTuiKuanReport.ashx";

    /** 现金/pos机报表（收入-现金/pos机） */
    public static String requestGetSJShoukuanReportUrl = "Report/GetSJShoukuanReport.ashx";

    /** 预约业绩（预约列表页面） */
    public static String requestGetYuyueReportUrl = "Report/GetYuyueReport.ashx";

}
