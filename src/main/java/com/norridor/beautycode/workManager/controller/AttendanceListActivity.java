/*
 * Shows a paged list of check-in records for the shop and user held in preferences, lets the user
 * filter it by staff member and by date option, and sends a check-in for that user. initView
 * builds both lists, starts the staff request and the first page load, then wires clicks and the
 * date pickers. The applied filters live in staff_id, stateChooseDate, date_start and date_end.
 * Every reload funnels into requestAttendanceListApi, which reads those fields when it builds the
 * body. Replies come back through doInBackground and onSuccess keyed by request code, and each
 * code has its own parser.
 */
package com.norridor.beautycode.workManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseListRefreshActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.model.AttendanceListModel;
import com.norridor.beautycode.workManager.model.StaffListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 考勤打卡
 */
@ContentView(R.layout.activity_attendance_list)
public class AttendanceListActivity extends BaseListRefreshActivity implements View.OnClickListener {

    /**
     * The staff and date headers open their sections of llSummary_filter, the panel holding both;
     * tapping llSummary_bottom closes that panel.
     */
    @ViewInject(R.id.llSummary_staff)
    public LinearLayout llSummary_staff;
    @ViewInject(R.id.llSummary_date)
    public LinearLayout llSummary_date;
    @ViewInject(R.id.llSummary_filter)
    public LinearLayout llSummary_filter;
    @ViewInject(R.id.llSummary_bottom)
    public LinearLayout llSummary_bottom;

    @ViewInject(R.id.rvSummary_staff)
    public RecyclerView rvSummary_staff;

    @ViewInject(R.id.tvSummary_staff)
    public TextView tvSummary_staff;
    @ViewInject(R.id.ivSummary_staff)
    public ImageView ivSummary_staff;
    @ViewInject(R.id.tvSummary_date)
    public TextView tvSummary_date;
    @ViewInject(R.id.ivSummary_date)
    public ImageView ivSummary_date;

    /**
     * Row with the start and end fields plus cancel and confirm, visible only while the custom
     * option (index 3 of chooseDates) is highlighted.
     */
    @ViewInject(R.id.llSummary_choose_mine)
    private LinearLayout llSummary_choose_mine;
    @ViewInject(R.id.llSummary_dates)
    public LinearLayout llSummary_dates;
    @ViewInject(R.id.tvSummary_all)
    public TextView tvSummary_all;
    @ViewInject(R.id.tvSummary_today)
    public TextView tvSummary_today;
    @ViewInject(R.id.tvSummary_week)
    public TextView tvSummary_week;
    @ViewInject(R.id.tvSummary_choose)
    public TextView tvSummary_choose;
    @ViewInject(R.id.tvSummary_start)
    private TextView tvSummary_start;
    @ViewInject(R.id.tvSummary_end)
    private TextView tvSummary_end;
    @ViewInject(R.id.tvSummary_cancel)
    private TextView tvSummary_cancel;
    @ViewInject(R.id.tvSummary_confirm)
    private TextView tvSummary_confirm;

    /**
     * Both pickers open on timeNow, and each handler overwrites it with the picked time, so the
     * next picker opens where the last pick left off.
     */
    private CustomDatePicker startPicker, endPicker;
    private String timeNow;

    @ViewInject(R.id.tvAttendance_submit)
    private TextView tvAttendance_submit;

    /**
     * Index 0 is the all-staff placeholder added by requestStaffListApi; server entries are
     * appended after it.
     */
    private List<StaffListModel.DataBean> listStaff = new ArrayList<>();
    /**
     * Backing list of adapterSummary; a page-1 reply replaces its contents and later pages append
     * to it.
     */
    private List<AttendanceListModel.DataBean> listAttendance = new ArrayList<>();

    private CommonAdapter adapterStaff;
    private CommonAdapter adapterSummary;

    /**
     * The titleName argument is ignored in favour of a fixed title. adapterSummary must exist
     * before any list reply reaches updateListViews, so initAttendanceListView runs before
     * onLoadDataRefresh.
     */
    @Override
    public void initView(String titleName) {
        super.initView("考勤打卡");
        tvEmpty_bg.setText("暂无考勤打卡记录");
        initStaffListView();
        requestStaffListApi();
        initAttendanceListView();
        onLoadDataRefresh();
        initViewListener();
        initDatePicker();
    }

    /**
     * The index of each option in this array is the value kept in stateChooseDate and sent as
     * dateType.
     */
    private TextView[] chooseDates;

    private void initViewListener() {
        chooseDates = new TextView[]{tvSummary_all, tvSummary_today, tvSummary_week, tvSummary_choose};
        // llSummary_filter is registered here but has no case in onClick, so a tap on the panel
        // background is taken and does nothing.
        View[] dateViews = new View[]{llSummary_staff, llSummary_date, llSummary_filter, llSummary_bottom, tvSummary_all, tvSummary_today,
                tvSummary_week, tvSummary_choose, tvSummary_start, tvSummary_end, tvSummary_cancel, tvSummary_confirm, tvAttendance_submit};
        for (View view : dateViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSummary_staff: {
                // Opens the staff section only when the server added at least one entry after the
                // placeholder.
                if (listStaff.size() > 1) {
                    updateFilterViews(1);
                }
            }
            break;
            case R.id.llSummary_date: {
                // A second tap on the date header closes the section, because updateFilterViews
                // treats a repeat of the open state as a close.
                updateFilterViews(2);
            }
            break;
            case R.id.llSummary_bottom: {
                updateFilterViews(0);
            }
            break;
            case R.id.tvSummary_choose: {
                // Custom only highlights the option and reveals the picker row; the range takes
                // effect on confirm.
                updateChooseDateViews(3);
            }
            break;
            case R.id.tvSummary_all: {
                updateChooseDateViews(0);
            }
            break;
            case R.id.tvSummary_today: {
                updateChooseDateViews(1);
            }
            break;
            case R.id.tvSummary_week: {
                updateChooseDateViews(2);
            }
            break;
            case R.id.tvSummary_start: {
                startPicker.show(timeNow);
            }
            break;
            case R.id.tvSummary_end: {
                // An end date can be picked only once a start date is shown.
                if (!TextUtils.isEmpty(tvSummary_start.getText().toString())) {
                    endPicker.show(timeNow);
                } else {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                }
            }
            break;
            // Cancel closes the panel without changing the applied filter.
            case R.id.tvSummary_cancel: {
                updateFilterViews(0);
            }
            break;
            case R.id.tvSummary_confirm: {
                // Both values are the date parts the picker handlers wrote; the checks run in
                // order: start missing, end missing, start after end.
                String start = tvSummary_start.getText().toString();
                String end = tvSummary_end.getText().toString();
                if (start.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else if (end.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择结束日期");
                } else {
                    // A midnight time is appended to each date so both strings carry the same
                    // date-plus-time form the pickers use; the code rejects the range when the
                    // comparison returns 1.
                    int intervalTime = TimeUtils.getTimeCompareSize(start + " 00:00", end + " 00:00");
                    if (intervalTime == 1) {
                        ToastUtils.showAnimErrorToast("开始日期不能大于结束日期哟");
                    } else {
                        // The range is stored only after validation, so a rejected one leaves the
                        // applied range for later page loads.
                        date_start = start;
                        date_end = end;
                        // The header label shows the range on two lines, start then end.
                        tvSummary_date.setText(date_start + "至\n" + date_end);
                        // Records option 3, closes the panel and refetches page 1 with the new
                        // range.
                        updateChooseDateStates(3);
                    }
                }
            }
            break;
            case R.id.tvAttendance_submit: {//打卡
                // Posts a check-in for the user held in preferences; the list reloads only if the
                // reply reports success.
                requestAddAttendanceDataApi();
            }
            break;
        }
    }

    /**
     * Which filter section is open: 0 none, 1 staff, 2 dates.
     */
    private int isFilterState = 0;
    /**
     * Applied date option; only 3 makes requestAttendanceListApi send date_start and date_end.
     */
    private int stateChooseDate = 0;

    /**
     * Passing 0 or the state already open closes the panel and points both arrows down. Passing 1
     * or 2 opens that section, hides the other and flips the arrows. Opening the date section
     * redraws the highlight from the applied stateChooseDate rather than the last tapped option,
     * so a custom option tapped and then cancelled shows as unselected again.
     */
    private void updateFilterViews(int currentState) {
        if (currentState == isFilterState || currentState == 0) {
            llSummary_filter.setVisibility(View.GONE);
            isFilterState = 0;
            ivSummary_staff.setImageResource(R.drawable.sj_down);
            ivSummary_date.setImageResource(R.drawable.sj_down);
        } else {
            if (currentState == 1) {
                llSummary_filter.setVisibility(View.VISIBLE);
                rvSummary_staff.setVisibility(View.VISIBLE);
                llSummary_dates.setVisibility(View.GONE);
                isFilterState = 1;
                ivSummary_staff.setImageResource(R.drawable.sj_up);
                ivSummary_date.setImageResource(R.drawable.sj_down);
            } else if (currentState == 2) {
                llSummary_filter.setVisibility(View.VISIBLE);
                rvSummary_staff.setVisibility(View.GONE);
                llSummary_dates.setVisibility(View.VISIBLE);
                isFilterState = 2;
                ivSummary_staff.setImageResource(R.drawable.sj_down);
                ivSummary_date.setImageResource(R.drawable.sj_up);
                for (int i = 0; i < chooseDates.length; i++) {
                    TextView tvTemp = chooseDates[i];
                    if (i == stateChooseDate) {
                        tvTemp.setTextColor(getResources().getColor(R.color.text_black));
                        tvTemp.setBackgroundColor(getResources().getColor(R.color.hint_gray));
                    } else {
                        tvTemp.setTextColor(getResources().getColor(R.color.text_gray));
                        tvTemp.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                if (stateChooseDate == 3) {
                    llSummary_choose_mine.setVisibility(View.VISIBLE);
                } else {
                    llSummary_choose_mine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Highlights the tapped option. Options 0 to 2 apply at once: the header takes a fixed
     * all-time label for 0 or the option's own text otherwise, and the list reloads. Option 3
     * changes only the view until confirm.
     */
    private void updateChooseDateViews(int currentState) {
        for (int i = 0; i < chooseDates.length; i++) {
            TextView tvTemp = chooseDates[i];
            if (i == currentState) {
                tvTemp.setTextColor(getResources().getColor(R.color.text_black));
                tvTemp.setBackgroundColor(getResources().getColor(R.color.hint_gray));
            } else {
                tvTemp.setTextColor(getResources().getColor(R.color.text_gray));
                tvTemp.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        if (currentState == 3) {
            llSummary_choose_mine.setVisibility(View.VISIBLE);
        } else {
            llSummary_choose_mine.setVisibility(View.GONE);
            if (currentState == 0) {
                tvSummary_date.setText("所有时间");
            } else {
                tvSummary_date.setText(chooseDates[currentState].getText());
            }
            updateChooseDateStates(currentState);
        }
    }

    /**
     * Shared apply step for options 0 to 2 and for a confirmed custom range: closes the panel,
     * records the option, then reloads from page 1 so the new request reads the new state.
     */
    private void updateChooseDateStates(int currentState) {
        updateFilterViews(0);
        stateChooseDate = currentState;
        onLoadDataRefresh();
    }

    /**
     * timeNow starts as the current moment in the same date-plus-time pattern the pickers are
     * given.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        startPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                // Only the part before the space is shown, since the hour and minute columns are
                // hidden.
                String[] temp = time.split(" ");
                tvSummary_start.setText(temp[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        startPicker.showHourMinuteTime(false);
        startPicker.setIsLoop(false);
        startPicker.setTittle("开始日期");

        // Mirrors the start picker but writes to the end field; it shares timeNow, so it opens on
        // the chosen start date.
        endPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                String[] temp = time.split(" ");
                tvSummary_end.setText(temp[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        endPicker.showHourMinuteTime(false);
        endPicker.setIsLoop(false);
        endPicker.setTittle("结束日期");
    }

    /********************************************************************************************************************/
    /********************************初始化列表页 ↓↓↓↓↓*******************************/
    /********************************************************************************************************************/

    public void initStaffListView() {
        // Staff rows show only the real name; the placeholder row shows its all-staff label the
        // same way.
        adapterStaff = new CommonAdapter<StaffListModel.DataBean>(mContext, R.layout.item_customer_source, listStaff) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                StaffListModel.DataBean bean = listStaff.get(position);
                viewHolder.setTitleText(R.id.tvCustomerS_name, bean.getF_RealName());
            }
        };
        adapterStaff.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                StaffListModel.DataBean bean = listStaff.get(position);
                // Reloads only when a different staff member is picked. The placeholder's empty id
                // matches the initial staff_id, so picking all staff at first only closes the
                // panel.
                if (!bean.getF_UserId().equals(staff_id)) {
                    staff_id = bean.getF_UserId();
                    tvSummary_staff.setText(bean.getF_RealName());
                    onLoadDataRefresh();
                }
                // The panel closes on every pick, changed or not.
                updateFilterViews(0);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rvSummary_staff.setLayoutManager(manager);
        rvSummary_staff.setAdapter(adapterStaff);
        adapterStaff.notifyDataSetChanged();
    }

    private void initAttendanceListView() {
        adapterSummary = new CommonAdapter<AttendanceListModel.DataBean>(mContext, R.layout.item_attendance_list, listAttendance) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // The header block shows only above the first row; setting it both ways resets
                // rows the RecyclerView reuses.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llAttendance_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llAttendance_top, View.GONE);
                }
                AttendanceListModel.DataBean bean = listAttendance.get(position);
                viewHolder.setTitleText(R.id.tvAttendance_title, bean.getCustName());
                viewHolder.setTitleText(R.id.tvAttendance_time, bean.getF_CreateDate());
            }
        };
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapterSummary);
        adapterSummary.notifyDataSetChanged();
    }

    /**
     * 添加考勤打卡
     */
    private void requestAddAttendanceDataApi() {
        // The body carries only the user id. The dialog shown here is dismissed in
        // addAttendanceBeanData.
        dialog.show();
        HashMap<String, String> objectMap = new HashMap<String, String>();
        objectMap.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(objectMap));
        request(REQUEST_ADD_ATTENDANCE_CODE, true);
    }

    /**
     * Applied filters read by requestAttendanceListApi. An empty staff_id sends an empty
     * YuangongID, the same value the all-staff placeholder carries.
     */
    private String staff_id = "";
    private String date_start = "";
    private String date_end = "";

    public void requestAttendanceListApi() {
        HashMap<String, String> objectMap = new HashMap<String, String>();
        objectMap.put("ShopID", commonPreferences.getShopId());
        objectMap.put("F_UserId", commonPreferences.getUserId());
        // Refresh paths set pageNum to 1 before calling here; the value is sent as text.
        objectMap.put("PageIndex", pageNum + "");
        // dateType mapping: option 0 sends an empty string, options 1 and 2 send their index as
        // text, and option 3 sends "3" plus dateStart and dateEnd. For example, after a confirmed
        // range the body holds dateType "3" with the two date parts the pickers produced.
        if (stateChooseDate == 3) {
            objectMap.put("dateType", stateChooseDate + "");
            objectMap.put("dateStart", date_start + "");
            objectMap.put("dateEnd", date_end + "");
        } else if (stateChooseDate == 0) {
            objectMap.put("dateType", "");
        } else {
            objectMap.put("dateType", stateChooseDate + "");
        }
        objectMap.put("YuangongID", staff_id);
        HashMap<String, String> body = new HashMap<>();
        body.put("data", RequestParamsModel.commonRequestParamsToJson(objectMap));
        // requestMap is replaced right before request() so the list call posts this body and not
        // one left by a check-in.
        requestMap = body;
        request(REQUEST_ATTENDANCE_LIST_CODE, true);
    }

    public void requestStaffListApi() {
        // Clearing first keeps a repeat call from stacking a second placeholder ahead of stale
        // entries.
        listStaff.clear();
        // Placeholder with an empty id, so selecting it removes the staff filter.
        StaffListModel.DataBean tempBean = new StaffListModel.DataBean();
        tempBean.setF_RealName("所有员工");
        tempBean.setF_UserId("");
        listStaff.add(tempBean);

        HashMap<String, String> objectMap = new HashMap<String, String>();
        objectMap.put("ShopID", commonPreferences.getShopId());
        objectMap.put("F_UserId", commonPreferences.getUserId());
        staffRequestMap = new HashMap<>();
        staffRequestMap.put("data", RequestParamsModel.commonRequestParamsToJson(objectMap));
        request(REQUEST_STAFF_LIST_CODE, true);
    }

    /********************************************************************************************************************/
    /********************************网络请求+解析数据 ↓↓↓↓↓***************************/
    /********************************************************************************************************************/

    private static final int REQUEST_STAFF_LIST_CODE = 1033;
    /**
     * Only the staff request reads this map.
     */
    private HashMap<String, String> staffRequestMap;
    /**
     * Each request code picks its URL in doInBackground. That method posts whatever requestMap
     * holds when it runs, so every request method rebuilds requestMap just before calling
     * request(); the staff list, sent just before the first list load, posts its own map.
     */
    private static final int REQUEST_ADD_ATTENDANCE_CODE = 1039;
    private static final int REQUEST_ATTENDANCE_LIST_CODE = 1038;

    /**
     * Maps each request code to its endpoint and posts the matching body; a code not listed posts
     * nothing.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case REQUEST_STAFF_LIST_CODE:
                action.requestUrlPostHttpData(asyncResult, staffRequestMap, CommonUrl.requestGetYuangongListUrl);
                break;
            case REQUEST_ADD_ATTENDANCE_CODE:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddAttendUrl);
                break;
            case REQUEST_ATTENDANCE_LIST_CODE:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetAttendListUrl);
                break;
        }
    }

    /**
     * Each parser receives the result's string form and handles empty text itself.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_STAFF_LIST_CODE: {
                getStaffListBeanData(result.toString());
            }
            break;
            case REQUEST_ADD_ATTENDANCE_CODE: {
                addAttendanceBeanData(result.toString());
            }
            break;
            case REQUEST_ATTENDANCE_LIST_CODE: {
                getAttendanceListBeanData(result.toString());
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every request type gets the same network error toast; a failed check-in or list load
        // also ends its loading state, as its reply handler does.
        if (requestCode != REQUEST_STAFF_LIST_CODE) updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Appends server entries after the placeholder only on status 1. A different status, empty
     * text or an HttpException while parsing adds nothing and shows no toast, so the staff header
     * stays unopenable.
     */
    public void getStaffListBeanData(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StaffListModel bean = JsonMananger.jsonToBean(resultInfo, StaffListModel.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        List<StaffListModel.DataBean> arrList = bean.getData();
                        for (StaffListModel.DataBean entity : arrList) {
                            listStaff.add(entity);
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * On status 1 it sets page 1 and calls onLoadData directly, so the progress dialog just
     * dismissed is not shown again; every other outcome only shows a toast.
     */
    public void addAttendanceBeanData(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage bean = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(bean.getMessage());
                        pageNum = 1;
                        onLoadData();
                    } else {
                        ToastUtils.showAnimErrorToast(bean.getMessage());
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
     * On page 1 the old rows are cleared and the empty view updated before parsing, so a failed
     * first page leaves an empty list instead of stale rows; later pages append.
     */
    public void getAttendanceListBeanData(String resultInfo) {
        if (pageNum == 1) {
            listAttendance.clear();
            updateListViews();
        }
        //加载结束
        updateLoadingStatus();
        // The loading state has already ended above, so each branch below only adds rows or shows
        // a toast.
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                AttendanceListModel bean = JsonMananger.jsonToBean(resultInfo, AttendanceListModel.class);
                if (bean != null) {
                    // Only status 1 appends; a status-1 page with no rows leaves the list as it
                    // was and still refreshes the empty view.
                    if (bean.getStatus() == 1) {
                        List<AttendanceListModel.DataBean> arrList = bean.getData();
                        for (AttendanceListModel.DataBean entity : arrList) {
                            listAttendance.add(entity);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(bean.getMessage());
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
     * Shows the empty view when no rows remain, then redraws the whole list.
     */
    private void updateListViews() {
        if (listAttendance.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterSummary.notifyDataSetChanged();
    }

    /**
     * Full reload that shows the progress dialog and restarts paging at page 1; used at startup,
     * on every applied filter change and on a RESULT_OK return.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    /**
     * Sends the list request with whatever pageNum and filters are current, without touching the
     * dialog.
     */
    @Override
    public void onLoadData() {
        requestAttendanceListApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another screen with RESULT_OK reloads the list from page 1 with its current filters.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
