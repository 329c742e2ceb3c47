/*
 * Runs a form for creating or changing a customer's appointment: one customer, up to three service
 * rows (each a project and a therapist), an occupied duration, an arrival time and remarks.
 * initView reads the TypeFrom extra (1 pick a customer, 2 customer passed in by phone, 3 edit an
 * existing order), wires the clicks, builds the row adapter and the two pickers, then starts any
 * lookup the mode needs. A lookup by phone fills member_id, adviser_id and the default therapist.
 * Each row is edited in a child activity whose answer returns through onActivityResult to the row
 * in selectedIndex. Submit validates, turns the duration into minutes and posts it. Every network
 * call stores its parameters in the shared requestMap, which doInBackground sends to the URL
 * chosen by the request code; onSuccess routes each reply to its parser.
 */
package com.norridor.beautycode.homeManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.CommonUtils;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.model.MemberPhoneModel;
import com.norridor.beautycode.homeManager.model.ProjectTherapistModel;
import com.norridor.beautycode.homeManager.model.ServiceGoodsListModel;
import com.norridor.beautycode.workManager.model.OrderInformationModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.TextUtils.AndroidBug5497Workaround;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：新增预约
 */
@ContentView(R.layout.activity_appointment_add)
public class AppointmentAddActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rv_appointment_add)
    private RecyclerView rv_appointment_add;
    @ViewInject(R.id.tvAppointmentAdd_name)
    private TextView tvAppointmentAdd_name;
    @ViewInject(R.id.tvAppointmentAdd_time)
    private TextView tvAppointmentAdd_time;
    @ViewInject(R.id.tvAppointmentAdd_date)
    private TextView tvAppointmentAdd_date;
    @ViewInject(R.id.tvAppointmentAdd_project)
    private TextView tvAppointmentAdd_project;
    @ViewInject(R.id.tvAppointmentAdd_submit)
    private TextView tvAppointmentAdd_submit;
    @ViewInject(R.id.etAppointmentAdd_remarks)
    private EditText etAppointmentAdd_remarks;

    private List<ServiceGoodsListModel.DataBean> listData = new ArrayList<>();
    /**
     * Rows backing the adapter; the add button and order loading both hide the add button once
     * three rows exist, so the count stays at most three through the UI.
     */
    private List<ProjectTherapistModel> listProject = new ArrayList<>();
    /**
     * Created on the first delete and reused afterwards, with its message and confirm listener
     * replaced on each use.
     */
    private SelfTwoButtonDialog conformDialog;
    private CommonAdapter commonAdapter;
    /**
     * Position of the row whose service or therapist chooser was last opened; onActivityResult
     * writes the chosen value into that row.
     */
    private int selectedIndex = 0;
    /**
     * Holds a "yyyy-MM-dd HH:mm" string: the current time at start, then the picked or loaded
     * arrival time; it is the arrival picker's starting value and supplies the date part of time1.
     */
    private String timeNow;

    /**
     * customDatePicker1 edits the duration as hours and minutes, customDatePicker2 edits the
     * arrival date and time.
     */
    private CustomDatePicker customDatePicker1, customDatePicker2;

    /**
     * An empty member_id means no customer has been resolved, which blocks adding rows and
     * submitting; adviser_id is sent as the consultant when the current user type is not 2.
     */
    private String member_id = "", adviser_id = "";
    /**
     * Default therapist from the customer record, copied into a row when its project is chosen and
     * it has no therapist yet.
     */
    private String therapistId = "", therapistName = "";
    /**
     * projectIds is "projectId,therapistId|projectId,therapistId"; time_use briefly holds the
     * duration label text, then minutes; time_arrive is the arrival label text.
     */
    private String projectIds = "", time_use = "", time_arrive = "";

    //1是新增，2是带入顾客姓名和手机，3是修改预约订单
    private int typeFrom = 1;
    /**
     * Appointment id read only in edit mode and sent as YuyueID.
     */
    private String orderId = "";

    /**
     * Reused for every child activity launch.
     */
    private Intent intent = null;

    @Override
    public void initView(String title) {
        // The passed title is ignored; edit mode replaces the header text further down.
        super.initView("新增预约");
        AndroidBug5497Workaround.assistActivity(this);

        // Falls back to 1, a plain new appointment, when the extra is absent.
        typeFrom = getIntent().getIntExtra("TypeFrom", 1);
        initViewListener();
        // Shows the passed name and phone at once, then looks the customer up by phone to fill the
        // ids; a successful lookup rewrites the label from the server record.
        if (typeFrom == 2) {
            String CustomerPhone = getIntent().getStringExtra("CustomerPhone");
            String CustomerName = getIntent().getStringExtra("CustomerName");
            tvAppointmentAdd_name.setText(CustomerName + " " + CustomerPhone);
            requestUserInformationApi(CustomerPhone);
        }

        // Both run before the order request is made, so the adapter, timeNow and time1 already
        // exist when its reply updates them.
        initProjectViews();
        initDatePicker();
        // Edit mode: changes the header and loads the existing appointment into the form.
        if (typeFrom == 3) {
            tv_top_center.setText("修改预约订单");
            orderId = getIntent().getStringExtra("OrderId");
            requestOrderInformationApi();
        }
    }

    //监听
    private void initViewListener() {
        // Every view here is routed to onClick, which tells them apart by id.
        View[] views = new View[]{
                tvAppointmentAdd_name,
                tvAppointmentAdd_project,
                tvAppointmentAdd_time,
                tvAppointmentAdd_date,
                tvAppointmentAdd_submit,
        };
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    //Click
    public void onClick(View v) {
        switch (v.getId()) {
            /** 选择预约用户信息 */
            case R.id.tvAppointmentAdd_name: {
                // Only mode 1 lets the customer be changed. Once every row has a project,
                // getProjectIds yields a non-empty value and the change is refused; with no rows,
                // or with a row still lacking a project, the search opens.
                if (typeFrom == 1) {
                    getProjectIds();
                    if (projectIds.length() > 0) {
                        ToastUtils.showAnimToast("已选择预约服务项目");
                        return;
                    }
                    // The search screen answers through REQUESTCODE_Customer with a MemberPhone
                    // extra.
                    intent = new Intent(AppointmentAddActivity.this, CustomerSearchActivity.class);
                    intent.putExtra("TypeFrom", 1);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Customer);
                }
            }
            break;

            /** 增加项目 */
            case R.id.tvAppointmentAdd_project: {
                // A row needs the customer first, because the service chooser receives member_id
                // as CustomerId.
                if (member_id.equals("")) {
                    ToastUtils.showAnimErrorToast("预约客户信息有误");
                    return;
                }
                // The title uses the count at the moment of adding: with two rows the new one is
                // "预约服务3" and the add button is then hidden.
                if (listProject.size() < 3) {
                    String title = "预约服务" + (listProject.size() + 1);
                    listProject.add(new ProjectTherapistModel(title, "", "", "", ""));
                    if (listProject.size() == 3) {
                        tvAppointmentAdd_project.setVisibility(View.GONE);
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
            break;

            /** 选择占用时长 */
            case R.id.tvAppointmentAdd_time:
                // Opens at time1, whose part after the space is the current duration as HH:mm.
                customDatePicker1.show(time1);
                break;

            /** 选择到店时间 */
            case R.id.tvAppointmentAdd_date:
                // Opens at timeNow, the current or last chosen arrival time.
                customDatePicker2.show(timeNow);
                break;

            /** 提交预约 */
            case R.id.tvAppointmentAdd_submit: {
                // The labels are read here: time_use only needs to be non-empty for the check
                // below, and getTimeUse replaces it with minutes.
                String name = tvAppointmentAdd_name.getText().toString();
                time_use = tvAppointmentAdd_time.getText().toString();
                time_arrive = tvAppointmentAdd_date.getText().toString();
                // Refreshes projectIds from the rows before the checks, in the order customer,
                // services, duration, arrival.
                getProjectIds();

                if (member_id.equals("") || name.equals("")) {
                    if (typeFrom == 1)
                        ToastUtils.showAnimErrorToast("请选择客户");
                    else
                        ToastUtils.showAnimErrorToast("客户信息有误");
                    return;
                }

                if (projectIds.equals("")) {
                    ToastUtils.showAnimErrorToast("请添加预约服务");
                    return;
                }
                if (time_use.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择预约服务占用时长");
                    return;
                }
                if (time_arrive.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择预约到店时间");
                    return;
                }

                // Reached only after every check passes, so the duration label is known to be set.
                getTimeUse();
                // Mode 3 posts an edit of orderId; modes 1 and 2 create a new appointment.
                if (typeFrom == 3)
                    requestEditAppointmentDataApi();
                else
                    requestAddAppointmentDataApi();
            }
            break;

            default:
                break;
        }

    }

    /**
     * Reads the duration from time1 rather than the label: a time1 ending in " 01:35" gives 1 * 60
     * + 35 = 95 minutes. time1 always holds a space followed by HH:mm because initDatePicker, the
     * picker handler and showServiceTime all build it that way.
     */
    private void getTimeUse() {
        String time = time1.split(" ")[1];
        String[] timeArry = time.split(":");
        time_use = String.valueOf(Integer.parseInt(timeArry[0]) * 60 + Integer.parseInt(timeArry[1]));
    }

    /**
     * Joins each row as "projectId,therapistId|" and then drops the final bar, so rows A,x and B,y
     * give "A,x|B,y".
     */
    private void getProjectIds() {
        projectIds = "";
        if (listProject.size() > 0) {
            String ids = "";
            boolean isGoodToGo = true;
            for (ProjectTherapistModel bean : this.listProject) {
                ids = ids + bean.getProjectId() + "," + bean.getTherapistId() + "|";
                if (TextUtils.isEmpty(bean.getProjectId()))
                    isGoodToGo = false;
            }
            // If any row lacks a project, projectIds stays empty, which submit treats as "no
            // service added", as it does with no rows at all.
            if (isGoodToGo)
                projectIds = ids.substring(0, ids.length() - 1);
        }
    }

    /**
     * The duration is stored as a date-time string because the picker works on such values; only
     * the HH:mm after the space is read later. It starts as today's date with " 00:00".
     */
    private String time1 = "";

    private void initDatePicker() {
        // One format serves both pickers and the ranges passed to them, so every picker string
        // splits the same way on the space and the colon.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());
        time1 = timeNow.split(" ")[0] + " 00:00";

        // The handler keeps the full picked string in time1 and shows only its HH and mm parts,
        // e.g. "01小时35分钟".
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                time1 = time;
                String[] timeArry = time.split(" ")[1].split(":");
                tvAppointmentAdd_time.setText(timeArry[0] + "小时" + timeArry[1] + "分钟");
            }
        }, TimeUtils.setStringTimeDaysEdit(sdf, -1), TimeUtils.getStringTimeOneMoreDay(sdf));
        customDatePicker1.showHourMinuteOnly();
        customDatePicker1.setIsLoop(false);
        customDatePicker1.setTittle("占用时长");

        // The handler updates timeNow so the picker reopens on the chosen time, and the label text
        // becomes time_arrive on submit.
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                tvAppointmentAdd_date.setText(time);
            }
        }, timeNow, TimeUtils.getStringTimeOneMoreYear(sdf));
        customDatePicker2.showHourMinuteTime(true);
        customDatePicker2.setIsLoop(true);
        customDatePicker2.setTittle("到店时间");
    }

    /*
     * 初始化项目
     */
    private void initProjectViews() {
        // Binds one service row; the separator block is hidden on row 0 only. The listeners
        // capture the bound position, and notifyDataSetChanged after a delete rebinds every row,
        // so the positions are current again.
        commonAdapter = new CommonAdapter<ProjectTherapistModel>(mContext, R.layout.item_appointment_project, listProject) {
            @Override
            public void convert(BaseViewHolder helper, final int position) {

                if (position == 0) {
                    helper.setVisibility(R.id.llAppointmentAdd_top, View.GONE);
                } else {
                    helper.setVisibility(R.id.llAppointmentAdd_top, View.VISIBLE);
                }

                final ProjectTherapistModel itemBean = listProject.get(position);
                helper.setTitleText(R.id.tvAppointmentAdd_title, itemBean.getTitleName());
                helper.setTitleText(R.id.tvAppointmentAdd_service, itemBean.getProjectName());
                helper.setTitleText(R.id.tvAppointmentAdd_therapist, itemBean.getTherapistName());

                // Confirmation names the row by its title and deletes the row at this position.
                helper.setOnClickListener(R.id.tvAppointmentAdd_delete, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        showConformDialog(itemBean.getTitleName(), position);
                    }
                });

                helper.setOnClickListener(R.id.tvAppointmentAdd_service, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Records the row before launching so the returned project goes to it.
                        selectedIndex = position;
                        // TypeFrom 3 and CustomerId select the service list for this customer; the
                        // answer returns through REQUESTCODE_Service.
                        intent = new Intent(mContext, ServiceChooseActivity.class);
                        intent.putExtra("TypeFrom", 3);
                        intent.putExtra("CustomerId", member_id);
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Service);
                    }
                });
                helper.setOnClickListener(R.id.tvAppointmentAdd_therapist, new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        selectedIndex = position;
                        intent = new Intent(mContext, TherapistActivity.class);
                        // A user of type 2 passes their own id as ConsultantId, any other user
                        // passes the customer's adviser; TherapistId is always empty here.
                        if (commonPreferences.getUserType() == 2)
                            intent.putExtra("ConsultantId", commonPreferences.getUserId());
                        else
                            intent.putExtra("ConsultantId", adviser_id);
                        intent.putExtra("TherapistId", "");
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Therapist);
                    }
                });

            }
        };
        rv_appointment_add.setLayoutManager(new LinearLayoutManager(mContext));
        rv_appointment_add.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /*
     * 显示确定删除弹窗
     */
    private void showConformDialog(String title, final int index) {
        String strMessage = "确定要删除" + title + "吗？";
        // Only the first call builds the dialog and its cancel button; later calls just replace
        // the message text.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(strMessage);
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr(strMessage);
        }
        // The confirm listener is set on every call so that it removes the index passed this time,
        // not one captured by an earlier call.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                // After the removal the count is below three, so the add button is shown again.
                listProject.remove(index);
                commonAdapter.notifyDataSetChanged();
                tvAppointmentAdd_project.setVisibility(View.VISIBLE);
            }
        });
        conformDialog.show();
    }

    /*
     * 根据手机号获取客户信息
     */
    private void requestUserInformationApi(String phone) {
        // Looks the customer up by phone within the current shop; the reply goes to
        // getInformationBeanData.
        HashMap<String, String> map = new HashMap<>();
        map.put("Phone", phone);
        map.put("ShopID", commonPreferences.getShopId());
        // requestMap is replaced on each call and read by doInBackground for the matching request
        // code.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_MEMBER_INFORMATION, true);
    }

    /*
     * 新增预约
     */
    private void requestAddAppointmentDataApi() {
        // Shown here and dismissed in addAppointmentBeanData or onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", member_id);
        map.put("OrderCode", CommonUtils.getOrderIdByTime16());
        map.put("memo", etAppointmentAdd_remarks.getText().toString());
        map.put("projects", projectIds);//项目ID,技师ID|项目ID,技师ID
        map.put("duration", time_use);//占用时长
        map.put("yuyueArrivalTime", time_arrive);//到店时间
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_APPOINTMENT_ADD, true);
    }

    /*
     * 获取预约信息
     */
    private void requestOrderInformationApi() {
        // The loading dialog is closed by getOrderInformationBeanData or onFailure.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("YuyueID", orderId);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_ORDER_DETAILS, true);
    }

    /*
     * 修改预约情况
     */
    private void requestEditAppointmentDataApi() {
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        // An edit identifies the appointment by YuyueID and adds operatorID, where a new
        // appointment sends F_UserId and OrderCode.
        map.put("YuyueID", orderId);
        map.put("memo", etAppointmentAdd_remarks.getText().toString());
        map.put("projects", projectIds);//项目ID,技师ID|项目ID,技师ID
        map.put("duration", time_use);//占用时长
        map.put("yuyueArrivalTime", time_arrive);//到店时间
        map.put("operatorID", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_APPOINTMENT_EDIT, true);
    }

    /*
     * 请求服务器数据
     */
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each code posts the same requestMap to its own URL; any other code sends nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestUserInfoByPhoneUrl);
                break;
            case CommonCode.REQUEST_APPOINTMENT_ADD:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddYuyueUrl);
                break;
            case CommonCode.REQUEST_APPOINTMENT_EDIT:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestEditYuyueUrl);
                break;
            case CommonCode.REQUEST_ORDER_DETAILS:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetOneYuyueInfoUrl);
                break;
        }
    }

    /*
     * 在主线程跟新UI
     */
    public void onSuccess(int requestCode, Object result) {
        // Add and edit replies share one parser, since both carry only a status and a message.
        switch (requestCode) {
            case CommonCode.REQUEST_MEMBER_INFORMATION:
                getInformationBeanData(result.toString());
                break;
            case CommonCode.REQUEST_APPOINTMENT_ADD:
            case CommonCode.REQUEST_APPOINTMENT_EDIT:
                addAppointmentBeanData(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_DETAILS:
                getOrderInformationBeanData(result.toString());
                break;
        }
    }

    /*
     * 异常处理
     */
    public void onFailure(int requestCode, int state, Object result) {
        // Every failed request closes the loading dialog and shows the same network error.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 基本用户资料
     */
    public void getInformationBeanData(String resultInfo) {
        // Parse errors raised as HttpException become a toast; an empty reply or a null model
        // changes nothing and shows nothing.
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MemberPhoneModel dataListModel = JsonMananger.jsonToBean(resultInfo, MemberPhoneModel.class);
                if (dataListModel != null) {
                    // Status 1 with at least one record takes the first record; any other status
                    // shows the server message in a dialog.
                    if (dataListModel.getStatus() == 1 && dataListModel.getData().size() > 0) {
                        MemberPhoneModel.DataBean dataBean = dataListModel.getData().get(0);
                        // These values become the basis of submission, the consultant choice and
                        // default therapists for rows chosen later.
                        member_id = dataBean.getF_UserId();
                        adviser_id = dataBean.getAdviser_id();
                        therapistId = dataBean.getBeautician_id();
                        therapistName = dataBean.getBeautician_name();
                        tvAppointmentAdd_name.setText(dataBean.getF_RealName() + " " + dataBean.getF_Account());
                    } else {
                        showOneDialog(dataListModel.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 预约数据请求结果
     */
    public void addAppointmentBeanData(String resultInfo) {
        // The dialog closes first, whatever the outcome below.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (statusMessage != null) {
                    // On success the caller receives RESULT_OK and this screen closes; on failure
                    // the form stays for another try.
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 预约信息请求结果
     */
    public void getOrderInformationBeanData(String resultInfo) {
        // The dialog closes first, whatever the outcome below.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                OrderInformationModel model = JsonMananger.jsonToBean(resultInfo, OrderInformationModel.class);
                if (model != null) {
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        OrderInformationModel.DataBean data = model.getData().get(0);

                        // In edit mode member_id is filled only by this lookup, so submit and
                        // adding rows stay blocked until its reply arrives.
                        requestUserInformationApi(data.getF_Account());

                        // Shown at once; the lookup reply later rewrites it from the customer
                        // record.
                        tvAppointmentAdd_name.setText(data.getCustName() + " " + data.getF_Account());
                        // Rows are rebuilt from the server list with titles numbered from 1.
                        listProject.clear();
                        for (OrderInformationModel.DataBean.DetailListBean info : data.getDetailList()) {
                            String title = "预约服务" + (listProject.size() + 1);
                            ProjectTherapistModel bean = new ProjectTherapistModel(title, "", "", "", "");
                            bean.setProjectName(info.getMainTitle());
                            bean.setProjectId(info.getCustprojectID());
                            bean.setTherapistName(info.getSJ_beautician_name());
                            bean.setTherapistId(info.getSJ_beautician_id());
                            listProject.add(bean);
                        }
                        commonAdapter.notifyDataSetChanged();
                        // Hides the add button when the loaded appointment already has three rows.
                        if (listProject.size() == 3) {
                            tvAppointmentAdd_project.setVisibility(View.GONE);
                        }

                        int useTimeSum = data.getDuration();
                        // Runs before timeNow is replaced, so time1 takes its date from the
                        // earlier timeNow; only its HH:mm part is read later.
                        showServiceTime(useTimeSum);

                        tvAppointmentAdd_date.setText(data.getYuyueArrivalTime());
                        // Keeps the first 16 characters, the "yyyy-MM-dd HH:mm" part the arrival
                        // picker expects; the server value must be at least that long.
                        timeNow = data.getYuyueArrivalTime().substring(0, 16);
                        etAppointmentAdd_remarks.setText(data.getMemo());

                    } else {
                        ToastUtils.showAnimErrorToast(model.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Reverse of getTimeUse: splits a minute count into hours and minutes, e.g. 95 becomes
     * "01小时35分钟" on screen and time1 ends in " 01:35" so the duration picker reopens on that
     * value. Below 60 the hour part stays 0.
     */
    private void showServiceTime(int useTimeSum) {
        int hours = 0;
        if (useTimeSum >= 60) {
            hours = useTimeSum / 60;
            useTimeSum = useTimeSum % 60;
        }
        String useTimeStr = TimeUtils.appendZero(hours) + "小时" + TimeUtils.appendZero(useTimeSum) + "分钟";
        tvAppointmentAdd_time.setText(useTimeStr);
        useTimeStr = " " + TimeUtils.appendZero(hours) + ":" + TimeUtils.appendZero(useTimeSum);
        time1 = timeNow.split(" ")[0] + useTimeStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a cancelled child are ignored; with RESULT_OK the returned intent is read
        // without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CommonCode.REQUESTCODE_Therapist: {
                    String therapistId = data.getStringExtra("TherapistId");
                    String therapistName = data.getStringExtra("TherapistName");
                    // Writes into the row recorded in selectedIndex and refreshes only that item.
                    ProjectTherapistModel bean = listProject.get(selectedIndex);
                    bean.setTherapistId(therapistId);
                    bean.setTherapistName(therapistName);
                    commonAdapter.notifyItemChanged(selectedIndex);
                }
                break;
                case CommonCode.REQUESTCODE_Service: {
                    String projectId = data.getStringExtra("ProjectId");
                    String projectName = data.getStringExtra("ProjectName");
                    ProjectTherapistModel bean = listProject.get(selectedIndex);
                    bean.setProjectId(projectId);
                    bean.setProjectName(projectName);
                    // A row with no therapist yet receives the customer's default therapist along
                    // with the chosen service.
                    if (bean.getTherapistId().equals("")) {
                        bean.setTherapistId(therapistId);
                        bean.setTherapistName(therapistName);
                    }
                    commonAdapter.notifyItemChanged(selectedIndex);
                }
                break;
                case CommonCode.REQUESTCODE_Customer: {
                    // A new customer is resolved by phone, replacing member_id, adviser_id and the
                    // default therapist.
                    String MemberPhone = data.getStringExtra("MemberPhone");
                    requestUserInformationApi(MemberPhone);
                }
                break;
            }
        }
    }

}
