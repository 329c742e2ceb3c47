/*
 * Holds app-wide constants and a small amount of shared state. The instance from getInstance
 * carries a click gate, an order pay-back model and a province list; the rest is static: tab and
 * title label arrays, builders that return new customer-filter and bank-name lists on each call,
 * and integer codes. Activity request codes are written as 4000 plus an offset and request
 * identifiers as 1000 plus an offset, so the two families stay apart while offsets stay below
 * 3000; the settings, gallery and camera codes sit below 1000.
 */
package com.norridor.beautycode.Utils;

import com.norridor.beautycode.homeManager.model.CityListModel;
import com.norridor.beautycode.mainManager.model.OrderPayBackModel;
import com.norridor.beautycode.workManager.model.CustomerFilterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonCode
 * 公共字典
 */

public class CommonCode {
    /**
     * Time of the last call that isFastDoubleClick let through; it starts at 0, so the first call
     * sees a huge gap and returns false.
     */
    private long lastClickTime;
    /**
     * Returns true while fewer than 5000 ms have passed since the last let-through call, and only
     * a false result stores the new time, so rejected calls do not extend the window. Example: let
     * through at t=0, calls at 3000 and 4999 return true, and the call at 5000 returns false and
     * becomes the new start.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The 0 <= check makes a clock that moved backwards count as an accepted call that resets
        // the stamp, rather than a blocked one.
        if (0 <= timeD && timeD < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Null until the first getInstance call, then holds the shared instance; being public, it can
     * also be assigned from outside getInstance.
     */
    public static CommonCode code;
    /**
     * Creates the instance on the first call and returns that same one afterwards, so
     * lastClickTime, orderPayModel and listProvince are shared by every caller that goes through
     * it.
     */
    public static CommonCode getInstance() {
        if (code == null) {
            code = new CommonCode();
        }
        return code;
    }

    /**
     * Starts null; readers going through getInstance see whatever was last assigned.
     */
    public OrderPayBackModel orderPayModel;

    /**
     * 系统设置进入GPS界面
     */
    public static final int SETTINGS_LOCATION_SOURCE = 11;
    /**
     * 系统设置 APP详情页面 最后的int 大于10为 一个界面的标识
     */
    public static final int SETTINGS_APPLICATION_DETAILS = 10 + 2;

    /**
     * 相册   Request
     */
    public static final int REQUEST_CODE_GALLERY = 160;
    /**
     * 相机   Request
     */
    public static final int REQUEST_CODE_CAMERA = 161;

    /**
     * 订单支付流水   分类   Tittle
     */
    public static String[] tittleDeal = new String[]{"全部", "消费", "充值"};

    /**
     * 订单状态   分类   Tittle
     */
    public static String[] tittleOrder = new String[]{"全部", "待服务", "服务中", "已服务", "已取消"};
    /**
     * 顾客订单状态   分类   Tittle
     */
    public static String[] tittleOrderCustomer = new String[]{"待服务", "服务中", "已服务", "已取消"};
    /**
     * 订单提醒状态   分类   Tittle
     */
    public static String[] tittleOrderRemind = new String[]{"待提醒", "已提醒", "已过期"};

    /**
     * 常用功能   tittle
     */
    public static String[] tittleUsed = new String[]{"订单", "预约", "客户管理", "客户跟进"};

    /**
     * 客户  创建   来源
     */
    public static String[] tittleCustomerSource = new String[]{"线上顾客", "线下顾客", "手工录入", "外部导入", "无来源"};
    /**
     * 客户  创建   来源
     */
    public static final int REQUESTCODE_Customer_Source = 4000 + 31;

    /**
     * 汇总  顶部  Tittle（全部）
     */
    public static String[] tittleSummaryTop = new String[]{"经营数据", "目标管理", "客户分析", "员工业绩"};
    /**
     * 汇总  顶部  Tittle（客户分析、员工业绩）
     */
    public static String[] tittleSummaryTop2 = new String[]{"客户分析", "员工业绩"};
    /**
     * 汇总  Tab1
     */
    public static String[] tittleSummaryTab1 = new String[]{"实际收款金额", "客户消耗金额", "开卡充值金额", "服务项目收款", "商品收款", "退款"};
    /**
     * 汇总  Tab3
     */
    public static String[] tittleSummaryTab3 = new String[]{"新增会员数", "服务商品订单数", "充值单数", "预约完成单数"};
    /**
     * 员工绩效  Tittle
     */
    public static String[] tittleSummaryTab4 = new String[]{"业绩", "提成"};
    /**
     * 员工绩效  Rank4
     */
    public static String[] tittleSummaryRank4 = new String[]{"劳动业绩", "劳动提成", "销售业绩", "销售提成"};

    /**
     * 经营数据  客户消耗  Tittle
     */
    public static String[] tittleKeHuXiaoHao = new String[]{"本金金额", "赠送金额", "次卡权益", "会员导入权益", "积分兑换权益", "组合卡权益", "兑换卷权益"};
    /**
     * 经营数据  开卡充值  Tittle
     */
    public static String[] tittleKaiKaChongZhi = new String[]{"次卡", "组合卡", "充值卡", "余额充值", "折扣卡"};
    /**
     * 经营数据  服务产品收款  Tittle
     */
    public static String[] tittleFuWuChanPin = new String[]{"服务消费金额", "产品销售金额"};
    /**
     * 经营数据  其他收款  Tittle
     */
    public static String[] tittleQiTaShouKuan = new String[]{"直接收款", "二维码收款"};
    /**
     * 经营数据  退款  Tittle
     */
    public static String[] tittleTuiKuan = new String[]{"实际退款金额", "客户消耗回退金额"};

    /**
     * 目标管理  Tittle
     */
    public static String[] tittleMuBiao = new String[]{"实际收款金额(元)", "客户消耗金额(元)", "预约次数(次)", "开卡充值次数(次)", "开卡充值金额(元)", "服务次数(次)"};

    /**
     * 员工绩效  Tittle
     */
    public static String[] tittlePerformance = new String[]{"业绩", "提成"};

    /**
     * 客户跟进  Tittle
     */
    public static String[] tittleFollow = new String[]{"未完成", "已完成"};


    /**
     * 省份列表
     */
    public List<CityListModel.DataBean> listProvince = new ArrayList<>();


    /**
     * 顾客筛选条件列表
     */
    public static List<CustomerFilterModel> getCustomerFilterList() {
        // Builds new objects on every call, so a caller can change selectState on its copy without
        // affecting lists handed to others.
        List<CustomerFilterModel> mFilterList = new ArrayList<>();
        CustomerFilterModel cfModel1 = new CustomerFilterModel();
        // Type ids restart at "1" inside each group, so a type is identified by its group id plus
        // its type id; for example, group "2" with type "1" is the "近7天生日" option.
        List<CustomerFilterModel.TypeListBean> mTypeList1 = new ArrayList<>();
        CustomerFilterModel.TypeListBean typeModel1 = new CustomerFilterModel.TypeListBean();
        typeModel1.setTypeID("1");
        typeModel1.setTypeName("1个月未到店");
        mTypeList1.add(typeModel1);
        CustomerFilterModel.TypeListBean typeModel2 = new CustomerFilterModel.TypeListBean();
        typeModel2.setTypeID("2");
        typeModel2.setTypeName("2个月未到店");
        mTypeList1.add(typeModel2);
        CustomerFilterModel.TypeListBean typeModel3 = new CustomerFilterModel.TypeListBean();
        typeModel3.setTypeID("3");
        typeModel3.setTypeName("3个月未到店");
        mTypeList1.add(typeModel3);
        cfModel1.setID("1");
        // Each group starts with selectState 0.
        cfModel1.setSelectState(0);
        cfModel1.setName("睡眠时长");
        cfModel1.setTypeList(mTypeList1);
        // Groups are added in id order "1", "2", "3", so a group's list index equals its id minus
        // one.
        mFilterList.add(cfModel1);

        // Second group, with two birthday windows.
        CustomerFilterModel cfModel2 = new CustomerFilterModel();
        List<CustomerFilterModel.TypeListBean> mTypeList2 = new ArrayList<>();
        CustomerFilterModel.TypeListBean typeModel4 = new CustomerFilterModel.TypeListBean();
        typeModel4.setTypeID("1");
        typeModel4.setTypeName("近7天生日");
        mTypeList2.add(typeModel4);
        CustomerFilterModel.TypeListBean typeModel5 = new CustomerFilterModel.TypeListBean();
        typeModel5.setTypeID("2");
        typeModel5.setTypeName("近30天生日");
        mTypeList2.add(typeModel5);
        cfModel2.setID("2");
        cfModel2.setSelectState(0);
        cfModel2.setName("生日");
        cfModel2.setTypeList(mTypeList2);
        mFilterList.add(cfModel2);

        // Third group, with three visit-count options, the last covering three or more.
        CustomerFilterModel cfModel3 = new CustomerFilterModel();
        List<CustomerFilterModel.TypeListBean> mTypeList3 = new ArrayList<>();
        CustomerFilterModel.TypeListBean typeModel6 = new CustomerFilterModel.TypeListBean();
        typeModel6.setTypeID("1");
        typeModel6.setTypeName("1次");
        mTypeList3.add(typeModel6);
        CustomerFilterModel.TypeListBean typeModel7 = new CustomerFilterModel.TypeListBean();
        typeModel7.setTypeID("2");
        typeModel7.setTypeName("2次");
        mTypeList3.add(typeModel7);
        CustomerFilterModel.TypeListBean typeModel8 = new CustomerFilterModel.TypeListBean();
        typeModel8.setTypeID("3");
        typeModel8.setTypeName("3次及以上");
        mTypeList3.add(typeModel8);
        cfModel3.setID("3");
        cfModel3.setSelectState(0);
        cfModel3.setName("到店频率");
        cfModel3.setTypeList(mTypeList3);
        mFilterList.add(cfModel3);
        // The result holds three groups with 3, 2 and 3 options.
        return mFilterList;
    }

    /**
     * 开户行 列表
     */
    public static ArrayList<String> getBankNameList() {
        // Returns a new list of 18 bank names in a fixed order on every call, so a caller may sort
        // or edit its copy freely.
        ArrayList<String> bankList = new ArrayList<>();
        bankList.add("中国银行");
        bankList.add("建设银行");
        bankList.add("交通银行");
        bankList.add("农业银行");
        bankList.add("邮政银行");
        bankList.add("招商银行");
        bankList.add("工商银行");
        bankList.add("华夏银行");
        bankList.add("民生银行");
        bankList.add("兴业银行");
        bankList.add("平安银行");
        bankList.add("浦发银行");
        bankList.add("青岛银行");
        bankList.add("北京银行");
        bankList.add("上海银行");
        bankList.add("广州银行");
        bankList.add("光大银行");
        bankList.add("中信银行");
        return bankList;
    }

    /**
     * 用户注册页面   Request
     */
    public static final int REQUESTCODE_Register = 4000 + 2;

    /**
     * 选择城市、店铺    Request
     */
    public static final int REQUESTCODE_City_Choose = 4000 + 8;
    /**
     * 4000 + 8 gives 4008; the 选择城市、店铺 comment above covers both this and the city constant.
     */
    public static final int REQUESTCODE_Choose_Shop = 4000 + 8;
    /**
     * 店铺列表    Request
     */
    public static final int REQUESTCODE_Shop_List = 4000 + 9;

    /**
     * 反馈  Request
     */
    public static final int REQUESTCODE_Feedback = 4000 + 9;


    /**
     * 返回、添加汇总   Request
     */
    public static final int REQUESTCODE_Change_Back = 4000 + 43;
    /**
     * 4000 + 43 gives 4043; the comment above covers both this and REQUESTCODE_Change_Back.
     */
    public static final int REQUESTCODE_Add_Summary = 4000 + 43;


    /**
     * 修改预约   Request    13
     */
    public static final int REQUESTCODE_Appointment_Edit = 4000 + 13;
    /**
     * 收藏   Request
     */
    public static final int REQUESTCODE_Collection = 4000 + 13;

    /**
     * 选择顾问    32
     */
    public static final int REQUESTCODE_Consultant = 4000 + 32;
    /**
     * 选择美容师      33
     */
    public static final int REQUESTCODE_Therapist = 4000 + 33;
    /**
     * 选择服务      34
     */
    public static final int REQUESTCODE_Service = 4000 + 34;
    /**
     * 备注      35
     */
    public static final int REQUESTCODE_Remark = 4000 + 35;


    /**
     * 顾客    36
     */
    public static final int REQUESTCODE_Customer = 4000 + 36;

    /**
     * 创建   顾客    37
     */
    public static final int REQUESTCODE_Customer_Add = 4000 + 37;

    /**
     * 编辑   顾客    38
     */
    public static final int REQUESTCODE_Customer_Edit = 4000 + 38;

    /**
     * 选择   顾客标签    39
     */
    public static final int REQUESTCODE_Customer_Tags = 4000 + 39;

    /**
     * 顾客详情    40
     */
    public static final int REQUESTCODE_Customer_Details = 4000 + 40;

    /**
     * 添加客户跟进    41
     */
    public static final int REQUESTCODE_Follow_Add = 4000 + 41;

    /**
     * 编辑客户跟进    42
     */
    public static final int REQUESTCODE_Follow_Edit = 4000 + 42;


    /**
     * 订单提醒   Request
     */
    public static final int REQUESTCODE_Order_Remind = 4000 + 16;

    /**
     * 订单详情   Request
     */
    public static final int REQUESTCODE_Order_Details = 4000 + 15;

    /**
     * 用户登录页面   Request
     */
    public static final int REQUESTCODE_Login = 4000 + 1;
    /**
     * 短信验证码登录   Request
     */
    public static final int REQUESTCODE_MesLogin = 4000 + 3;
    /**
     * 找回密码页面   Request
     */
    public static final int REQUESTCODE_PwdReset = 4000 + 4;
    /**
     * 设置页面   Request
     */
    public static final int REQUESTCODE_Setting = 4000 + 5;
    /**
     * 个人详情   Request
     */
    public static final int REQUESTCODE_Personal = 4000 + 6;
    /**
     * 修改昵称   Request
     */
    public static final int REQUESTCODE_Nick_Name = 4000 + 7;
    /**
     * 会员编辑   Request
     */
    public static final int REQUESTCODE_Member_Edit = 4000 + 11;
    /**
     * 充值   Request
     */
    public static final int REQUESTCODE_Top_Up = 4000 + 12;

    /**
     * 短信验证   Code
     */
    public static final int REQUEST_SEND_CODE = 1000 + 2;
    /**
     * 是否注册   Code
     */
    public static final int REQUEST_IS_REGISTER = 1000 + 1;
    /**
     * 用户反馈   Code
     */
    public static final int REQUEST_ADD_FEEDBACK = 1000 + 12;

    /**
     * 用户注册   Code
     */
    public static final int REQUEST_REGISTER = 1000 + 3;
    /**
     * 用户登录   Code
     */
    public static final int REQUEST_LOGIN = 1000 + 4;
    /**
     * 短信登录   Code
     */
    public static final int REQUEST_LOGIN_MES = 1000 + 5;
    /**
     * 更新头像   Code
     */
    public static final int REQUEST_EDIT_HEAD_PHOTO = 1000 + 6;
    /**
     * 获取信息   Code
     */
    public static final int REQUEST_PERSONAL_GET = 1000 + 7;
    /**
     * 修改昵称   Code
     */
    public static final int REQUEST_NICK_NAME = 1000 + 8;
    /**
     * 修改密码   Code
     */
    public static final int REQUEST_EDIT_PWD = 1000 + 9;
    /**
     * 注销用户   Code
     */
    public static final int REQUEST_USER_DELETE = 1000 + 11;

    /**
     * 轮播图   Code
     */
    public static final int REQUEST_BANNER_INFO = 1000 + 21;
    /**
     * 广告详情   Code
     */
    public static final int REQUEST_ADV_INFO = 1000 + 22;
    /**
     * 服务分类   Code
     */
    public static final int REQUEST_TYPE_LIST = 1000 + 23;
    /**
     * 创建会员   Code
     */
    public static final int REQUEST_MEMBER_ADD = 1000 + 24;
    /**
     * 会员信息   Code
     */
    public static final int REQUEST_MEMBER_INFORMATION = 1000 + 26;
    /**
     * 会员列表   Code
     */
    public static final int REQUEST_MEMBER_LIST = 1000 + 27;
    /**
     * 全部客户   Code   客户页面
     */
    public static final int REQUEST_MEMBER_ALL = 1000 + 28;
    /**
     * 顾客标签列表   Code
     */
    public static final int REQUEST_TAG_LIST = 1000 + 27;
    /**
     * 添加顾客标签   Code
     */
    public static final int REQUEST_TAG_ADD = 1000 + 28;
    /**
     * 删除顾客标签   Code
     */
    public static final int REQUEST_TAG_DELETE = 1000 + 29;

    /**
     * 充值列表   Code
     */
    public static final int REQUEST_TOPUP_LIST = 1000 + 29;
    /**
     * 门店列表   Code
     */
    public static final int REQUEST_SHOP_LIST = 1000 + 31;
    /**
     * 项目列表   Code
     */
    public static final int REQUEST_PROJECT_LIST = 1000 + 32;
    /**
     * 员工列表   Code
     */
    public static final int REQUEST_STAFF_LIST = 1000 + 33;
    /**
     * 跟进详情   Code
     */
    public static final int REQUEST_FOLLOW_DETAILS = 1000 + 34;
    /**
     * 资讯详情   Code
     */
    public static final int REQUEST_INFORMATION = 1000 + 35;
    /**
     * 排行列表   Code
     */
    public static final int REQUEST_RANK_LIST = 1000 + 36;
    /**
     * 经营数据   Code
     */
    public static final int REQUEST_SUMMARY_DATA = 1000 + 37;
    /**
     * 汇总列表   Code
     */
    public static final int REQUEST_SUMMARY_LIST = 1000 + 38;
    /**
     * 考勤列表   Code
     */
    public static final int REQUEST_ATTENDANCE_LIST = 1000 + 38;

    /**
     * 记录列表   Code
     */
    public static final int REQUEST_RECORD_LIST = 1000 + 29;
    /**
     * 充值金额   Code
     */
    public static final int REQUEST_TOPUP_MONEY = 1000 + 30;

    /**
     * 城市的列表   Code
     */
    public static final int REQUEST_CITY_LIST = 1000 + 16;
    /**
     * 更新   Code
     */
    public static final int REQUEST_UPDATE_CODE = 1000 + 15;
    /**
     * 反馈列表   Code
     */
    public static final int REQUEST_FEEDBACK_LIST = 1000 + 13;
    /**
     * 反馈详情   Code
     */
    public static final int REQUEST_FEEDBACK_DETAIL = 1000 + 14;
    /**
     * 公告列表   Code
     */
    public static final int REQUEST_NOTICE_LIST = 1000 + 20;

    /**
     * 任务上传    Code
     */
    public static final int REQUEST_TASK_UPLOAD = 1000 + 33;

    /**
     * 添加汇总    Code
     */
    public static final int REQUEST_ADD_SUMMARY = 1000 + 42;

    /**
     * 添加考勤    Code
     */
    public static final int REQUEST_ATTENDANCE_ADD = 1000 + 39;
    /**
     * 退款    Code
     */
    public static final int REQUEST_CHARGE_BACK = 1000 + 40;
    /**
     * 我的资产    Code
     */
    public static final int REQUEST_MY_ASSETS = 1000 + 41;

    /**
     * 添加预约   Code
     */
    public static final int REQUEST_APPOINTMENT_ADD = 1000 + 31;
    /**
     * 编辑预约   Code
     */
    public static final int REQUEST_APPOINTMENT_EDIT = 1000 + 32;

    /**
     * 订单添加    Code
     */
    public static final int REQUEST_ORDER_Add = 1000 + 61;
    /**
     * 订单列表    Code
     */
    public static final int REQUEST_ORDER_LIST = 1000 + 61;
    /**
     * 订单详情    Code
     */
    public static final int REQUEST_ORDER_DETAILS = 1000 + 62;
    /**
     * 订单取消    Code
     */
    public static final int REQUEST_ORDER_CANCEL = 1000 + 63;
    /**
     * 订单提醒    Code
     */
    public static final int REQUEST_ORDER_REMIND = 1000 + 64;
    /**
     * 订单到店    Code
     */
    public static final int REQUEST_ORDER_ARRIVE = 1000 + 65;
    /**
     * 订单完成    Code
     */
    public static final int REQUEST_ORDER_FINISH = 1000 + 66;
    /**
     * 订单删除    Code
     */
    public static final int REQUEST_ORDER_DELETE = 1000 + 68;
    /**
     * 微信支付参数    Code
     */
    public static final int REQUEST_WXCHAT_KEY = 1000 + 62;
    /**
     * 支付宝支付参数    Code
     */
    public static final int REQUEST_ALIPAY_KEY = 1000 + 63;

}
