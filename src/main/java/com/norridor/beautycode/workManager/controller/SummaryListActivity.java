/*
 * Shows a shop's work summaries page by page, filtered by two dropdown panels: one picks a staff
 * member, the other picks all time, today, this week or a custom date range. The filter state
 * lives in staff_id, stateChooseDate, date_start and date_end, and every change goes through
 * onLoadDataRefresh, which resets pageNum to 1 and rebuilds the list request in
 * requestSummaryListApi. Two requests share the base-class pipeline: the staff list posts
 * staffRequestMap and the summary list posts requestMap, and doInBackground and onSuccess route
 * each by request id. Tapping a summary opens SummaryAddActivity read-only, the top-right button
 * opens it for writing, and a RESULT_OK return reloads the first page.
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
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.workManager.model.StaffListModel;
import com.norridor.beautycode.workManager.model.SummaryListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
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
 * 工作总结列表
 */
@ContentView(R.layout.activity_summary_list)
public class SummaryListActivity extends BaseListRefreshActivity implements View.OnClickListener {

    /**
     * Index 0 is the all-staff entry with an empty user id added by requestStaffListApi, and
     * server entries follow it. A size above 1 therefore means the server returned at least one
     * staff member.
     */
    private List<StaffListModel.DataBean> listStaff = new ArrayList<>();
    private CommonAdapter adapterStaff;
    private List<SummaryListModel.DataBean> listSummary = new ArrayList<>();
    private CommonAdapter adapterSummary;

    @ViewInject(R.id.llSummary_filter)
    public LinearLayout llSummary_filter;
    @ViewInject(R.id.llSummary_bottom)
    public LinearLayout llSummary_bottom;

    @ViewInject(R.id.llSummary_staff)
    public LinearLayout llSummary_staff;
    @ViewInject(R.id.rvSummary_staff)
    public RecyclerView rvSummary_staff;
    @ViewInject(R.id.tvSummary_staff)
    public TextView tvSummary_staff;
    @ViewInject(R.id.ivSummary_staff)
    public ImageView ivSummary_staff;

    @ViewInject(R.id.llSummary_date)
    public LinearLayout llSummary_date;
    @ViewInject(R.id.llSummary_dates)
    public LinearLayout llSummary_dates;
    @ViewInject(R.id.tvSummary_date)
    public TextView tvSummary_date;
    @ViewInject(R.id.ivSummary_date)
    public ImageView ivSummary_date;
    @ViewInject(R.id.tvSummary_all)
    public TextView tvSummary_all;
    @ViewInject(R.id.tvSummary_today)
    public TextView tvSummary_today;
    @ViewInject(R.id.tvSummary_week)
    public TextView tvSummary_week;
    @ViewInject(R.id.tvSummary_choose)
    public TextView tvSummary_choose;
    @ViewInject(R.id.llSummary_choose_mine)
    private LinearLayout llSummary_choose_mine;
    @ViewInject(R.id.tvSummary_start)
    private TextView tvSummary_start;
    @ViewInject(R.id.tvSummary_end)
    private TextView tvSummary_end;
    @ViewInject(R.id.tvSummary_cancel)
    private TextView tvSummary_cancel;
    @ViewInject(R.id.tvSummary_confirm)
    private TextView tvSummary_confirm;

    private CustomDatePicker startPicker;
    private CustomDatePicker endPicker;
    private String timeNow;
    /**
     * Records which panel is open. updateFilterViews treats a request for the already-open panel
     * as a close, so the header taps act as toggles.
     */
    private int isFilterState = 0;//0关 1员工 2时间
    /**
     * Indexes chooseDates and the request's dateType: 0 all time, 1 today, 2 week, 3 custom range.
     * It changes only when a choice is applied, not when option 3 is merely tapped.
     */
    private int stateChooseDate = 0;//0-3
    /**
     * date_start and date_end hold the date-only strings from the pickers and are sent only while
     * stateChooseDate is 3.
     */
    private String date_start = "";
    private String date_end = "";
    /**
     * An empty value means no staff filter; choosing the all-staff entry sets it back to empty.
     */
    private String staff_id = "";
    private String shop_id = "";
    private HashMap<String, String> staffRequestMap;

    @Override
    public void initView(String showTitle) {

        super.initView("工作总结");

        tvEmpty_bg.setText("暂无工作总结");

        // Prefers the user's own shop id and falls back to the chosen shop when that is empty.
        shop_id = commonPreferences.getShopId();
        if (shop_id.equals("")) {
            shop_id = commonPreferences.getShopIdChoose();
        }

        // The staff request is sent before the first list refresh; it posts its own map, since the
        // list request replaces the shared requestMap before the staff one may have read it.
        initStaffListView();
        requestStaffListApi();
        initSummaryListView();
        onLoadDataRefresh();
        initViewListener();
        initDatePicker();
    }

    private void initViewListener() {

        // The add button is shown only for user types above 2; for other users it stays hidden and
        // cannot be tapped.
        if (commonPreferences.getUserType() > 2) {
            tv_top_right.setText("新增");
            tv_top_right.setVisibility(View.VISIBLE);
        }

        View[] listener = {tv_top_right,
                llSummary_staff, llSummary_date, llSummary_filter, llSummary_bottom,
                tvSummary_all, tvSummary_today, tvSummary_week, tvSummary_choose,
                tvSummary_start, tvSummary_end, tvSummary_cancel, tvSummary_confirm
        };
        for (View view : listener) {
            view.setOnClickListener(this);
        }

        // The order of this array must match the 0–3 indexes used by onClick, updateFilterViews
        // and requestSummaryListApi.
        chooseDates = new TextView[]{
                tvSummary_all, tvSummary_today, tvSummary_week, tvSummary_choose
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_right:
                if (MlmmApp.isCanClick()) {
                    Intent intent = new Intent(mContext, SummaryAddActivity.class);
                    intent.putExtra("TypeFrom", 0);
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Add_Summary);
                }
                break;
            case R.id.llSummary_staff:
                // With only the all-staff entry there is nothing to choose, so the staff panel
                // does not open.
                if (listStaff.size() > 1) {
                    updateFilterViews(1);
                }
                break;
            case R.id.llSummary_date:
                updateFilterViews(2);
                break;
            case R.id.llSummary_bottom:
                updateFilterViews(0);
                break;
            case R.id.tvSummary_all:
                updateChooseDateViews(0);
                break;
            case R.id.tvSummary_today:
                updateChooseDateViews(1);
                break;
            case R.id.tvSummary_week:
                updateChooseDateViews(2);
                break;
            case R.id.tvSummary_choose:
                updateChooseDateViews(3);
                break;
            case R.id.tvSummary_start:
                // Both pickers open at timeNow, which each picker callback overwrites, so either
                // picker starts at the date last chosen in the other.
                startPicker.show(timeNow);
                break;
            case R.id.tvSummary_end:
                // The end picker opens only after a start date has been picked.
                if (!TextUtils.isEmpty(tvSummary_start.getText().toString())) {
                    endPicker.show(timeNow);
                } else {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                }
                break;
            case R.id.tvSummary_cancel:
                updateFilterViews(0);
                break;
            case R.id.tvSummary_confirm:
                String start = tvSummary_start.getText().toString();
                String end = tvSummary_end.getText().toString();

                if (start.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else if (end.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择结束日期");
                } else {
                    // " 00:00" is appended so both strings match the yyyy-MM-dd HH:mm form, and a
                    // result of 1 is treated as the start date being later than the end date.
                    if (TimeUtils.getTimeCompareSize(start + " 00:00", end + " 00:00") == 1) {
                        ToastUtils.showAnimErrorToast("开始日期不能大于结束日期哟");
                    } else {
                        // Stored only after validation, so a rejected range leaves the applied one.
                        date_start = start;
                        date_end = end;
                        tvSummary_date.setText(date_start + "至\n" + date_end);
                        // Closes the panel, stores 3 as the applied choice and reloads the first
                        // page with the new range.
                        updateChooseDateStates(3);
                    }
                }
                break;
        }
    }

    /**
     * 0, or the number of the open panel, closes everything; 1 opens the staff list; 2 opens the
     * date options. Every other value changes nothing.
     */
    private void updateFilterViews(int choose) {
        if (choose == isFilterState || choose == 0) {
            llSummary_filter.setVisibility(View.GONE);
            isFilterState = 0;
            ivSummary_staff.setImageResource(R.drawable.sj_down);
            ivSummary_date.setImageResource(R.drawable.sj_down);
        } else if (choose == 1) {
            llSummary_filter.setVisibility(View.VISIBLE);
            rvSummary_staff.setVisibility(View.VISIBLE);
            llSummary_dates.setVisibility(View.GONE);
            isFilterState = 1;
            ivSummary_staff.setImageResource(R.drawable.sj_up);
            ivSummary_date.setImageResource(R.drawable.sj_down);
        } else if (choose == 2) {
            llSummary_filter.setVisibility(View.VISIBLE);
            rvSummary_staff.setVisibility(View.GONE);
            llSummary_dates.setVisibility(View.VISIBLE);
            isFilterState = 2;
            ivSummary_staff.setImageResource(R.drawable.sj_down);
            ivSummary_date.setImageResource(R.drawable.sj_up);
            // The highlight is redrawn from the applied stateChooseDate, so tapping "custom"
            // without confirming is forgotten once the panel is closed and reopened.
            for (int i = 0; i < chooseDates.length; i++) {
                TextView textView = chooseDates[i];
                if (i == stateChooseDate) {
                    textView.setTextColor(getResources().getColor(R.color.text_black));
                    textView.setBackgroundColor(getResources().getColor(R.color.hint_gray));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.text_gray));
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            // The start/end row reappears only when the applied choice is the custom range.
            if (stateChooseDate == 3) {
                llSummary_choose_mine.setVisibility(View.VISIBLE);
            } else {
                llSummary_choose_mine.setVisibility(View.GONE);
            }
        }
    }

    private TextView[] chooseDates;

    /**
     * Options 0–2 apply at once and reload. Option 3 only reveals the start/end row and waits for
     * the confirm button, leaving stateChooseDate unchanged.
     */
    private void updateChooseDateViews(int typeChoose) {

        for (int i = 0; i < chooseDates.length; i++) {
            TextView textView = chooseDates[i];
            if (i == typeChoose) {
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setBackgroundColor(getResources().getColor(R.color.hint_gray));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray));
                textView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        if (typeChoose == 3) {
            llSummary_choose_mine.setVisibility(View.VISIBLE);
        } else {
            llSummary_choose_mine.setVisibility(View.GONE);

            if (typeChoose == 0) {
                tvSummary_date.setText("所有时间");
            } else {
                // For today and week, the header label copies the option's own text.
                tvSummary_date.setText(chooseDates[typeChoose].getText());
            }
            updateChooseDateStates(typeChoose);
        }
    }

    private void updateChooseDateStates(int typeChoose) {
        // The panel is closed and the state stored before the reload, because
        // requestSummaryListApi reads stateChooseDate when it builds the request.
        updateFilterViews(0);
        stateChooseDate = typeChoose;
        onLoadDataRefresh();
    }

    private void initDatePicker() {
        // The format is the yyyy-MM-dd HH:mm form the pickers take as their initial and bounding
        // times.
        timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // 通过日期字符串初始化日期，格式请用：yyyy-MM-dd HH:mm
        startPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timeNow = time;
                // Only the part before the space is kept, so "yyyy-MM-dd HH:mm" becomes
                // "yyyy-MM-dd" in the label.
                tvSummary_start.setText(timeNow.split(" ")[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        startPicker.showHourMinuteTime(false); // 不显示时和分
        startPicker.setIsLoop(false); // 不允许循环滚动
        startPicker.setTittle("开始日期");

        endPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timeNow = time;
                tvSummary_end.setText(timeNow.split(" ")[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        endPicker.showHourMinuteTime(false); // 不显示时和分
        endPicker.setIsLoop(false); // 不允许循环滚动
        endPicker.setTittle("结束日期");
    }

    public void initStaffListView() {
        (adapterStaff = new CommonAdapter<StaffListModel.DataBean>(mContext, R.layout.item_customer_source, listStaff) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {

                viewHolder.setTitleText(R.id.tvCustomerS_name, listStaff.get(position).getF_RealName());
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int layoutPosition) {
                StaffListModel.DataBean staffModel = listStaff.get(layoutPosition);
                // The all-staff entry yields an empty id, which clears the staff filter. The
                // reload starts before the panel is closed.
                staff_id = staffModel.getF_UserId();
                tvSummary_staff.setText(staffModel.getF_RealName());
                onLoadDataRefresh();
                updateFilterViews(0);
            }
        });
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        rvSummary_staff.setLayoutManager(llManager);
        rvSummary_staff.setAdapter(adapterStaff);
        adapterStaff.notifyDataSetChanged();
    }

    private void initSummaryListView() {

        (adapterSummary = new CommonAdapter<SummaryListModel.DataBean>(mContext, R.layout.item_summary_list, listSummary) {
            @Override
            public void convert(BaseViewHolder viewHolder, final int position) {
                // The llSummaryL_top header is shown only above the first row. The else branch
                // matters because recycled holders may carry the visible state.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llSummaryL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llSummaryL_top, View.GONE);
                }
                SummaryListModel.DataBean dataModel = listSummary.get(position);
                viewHolder.setTitleText(R.id.tvSummaryL_title, dataModel.getCustName());
                viewHolder.setTitleText(R.id.tvSummaryL_time, dataModel.getF_CreateDate());
                viewHolder.setTitleText(R.id.tvSummaryL_content, dataModel.getContentText());
            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int layoutPosition) {
                SummaryListModel.DataBean dataModel = listSummary.get(layoutPosition);
                Intent intent = new Intent(mContext, SummaryAddActivity.class);
                // TypeFrom 1 makes the add screen read-only with this text. It is started without
                // a result because nothing is saved from it.
                intent.putExtra("TypeFrom", 1);
                intent.putExtra("Content", dataModel.getContentText());
                startActivity(intent);
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapterSummary);
        adapterSummary.notifyDataSetChanged();
    }

    /**
     * 工作总结列表
     */
    public void requestSummaryListApi() {

        HashMap<String, String> map = new HashMap<>();
        map.put("ShopID", shop_id);
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("StuffId", staff_id);
        // pageNum comes from the base class and is 1 after onLoadDataRefresh.
        map.put("PageIndex", pageNum + "");
        // The custom range sends dateType 3 plus both dates. All time sends an empty dateType and
        // no dates. Today and week send 1 or 2 only.
        if (stateChooseDate == 3) {
            map.put("dateType", stateChooseDate + "");
            map.put("dateStart", date_start + "");
            map.put("dateEnd", date_end + "");
        } else if (stateChooseDate == 0) {
            map.put("dateType", "");
        } else {
            map.put("dateType", stateChooseDate + "");
        }
        HashMap<String, String> body = new HashMap<>();
        body.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // requestMap is replaced as a whole rather than cleared and refilled.
        requestMap = body;
        request(CommonCode.REQUEST_SUMMARY_LIST, true);
    }

    /**
     * 员工列表
     */
    public void requestStaffListApi() {

        // The list is reset to the single all-staff entry before each request, and
        // getStaffListBeanData appends the server's staff after it.
        listStaff.clear();
        StaffListModel.DataBean dataBeans = new StaffListModel.DataBean();
        dataBeans.setF_RealName("所有员工");
        dataBeans.setF_UserId("");
        listStaff.add(dataBeans);
        HashMap<String, String> map = new HashMap<>();
        map.put("ShopID", shop_id);
        map.put("F_UserId", commonPreferences.getUserId());
        staffRequestMap = new HashMap<>();
        staffRequestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_STAFF_LIST, true);
    }

    @SuppressWarnings("AlibabaSwitchStatement")
    @Override
    public void doInBackground(int requestId, AsyncResult asyncResult) throws HttpException {
        switch (requestId) {
            case CommonCode.REQUEST_STAFF_LIST:
                // Each request id posts its own map, so the staff call is unaffected by a list
                // request that replaces requestMap.
                action.requestUrlPostHttpData(asyncResult, staffRequestMap, CommonUrl.requestGetYuangongListUrl);
                break;
            case CommonCode.REQUEST_SUMMARY_LIST:
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetRiZhiListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        switch (requestId) {
            case CommonCode.REQUEST_STAFF_LIST:
                getStaffListBeanData(result.toString());
                break;
            case CommonCode.REQUEST_SUMMARY_LIST:
                getSummaryListBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestId, int error, Object msg) {
        // Only a failed list request updates the loading status; a failed staff request just shows
        // the toast.
        if (requestId == CommonCode.REQUEST_SUMMARY_LIST) updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Server staff are appended only when the status is 1. Any other status, a null or empty
     * reply, or a parse error leaves just the all-staff entry and shows no message.
     */
    public void getStaffListBeanData(String result) {

        try {
            if (!TextUtils.isEmpty(result)) {
                StaffListModel resultModel = JsonMananger.jsonToBean(result, StaffListModel.class);
                if (resultModel != null) {
                    if (resultModel.getStatus() == 1) {
                        List<StaffListModel.DataBean> dataList = resultModel.getData();
                        for (StaffListModel.DataBean mData : dataList) {
                            listStaff.add(mData);
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getSummaryListBeanData(String result) {

        // On page 1 the old rows are cleared before parsing, so a failed refresh shows the empty
        // view instead of stale rows. Later pages are appended to what is already listed.
        if (pageNum == 1) {
            listSummary.clear();
            updateListViews();
        }
        // Runs for every reply, before parsing, so it is reached whether or not the body is valid.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                SummaryListModel resultModel = JsonMananger.jsonToBean(result, SummaryListModel.class);
                if (resultModel != null) {
                    if (resultModel.getStatus() == 1) {
                        List<SummaryListModel.DataBean> dataList = resultModel.getData();
                        for (SummaryListModel.DataBean mData : dataList) {
                            listSummary.add(mData);
                        }
                        updateListViews();
                    } else {
                        // A status other than 1 shows the server's message and adds no rows.
                        ToastUtils.showAnimErrorToast(resultModel.getMessage());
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

    private void updateListViews() {

        // The empty view is toggled from the current list size, so it follows both clears and
        // appends.
        if (listSummary.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterSummary.notifyDataSetChanged();
    }

    public void onLoadDataRefresh() {
        // Resets to page 1 and shows the progress dialog. Filters, the add-screen result and the
        // first load all reload through this method.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // Both this hook and onLoadDataRefresh end in requestSummaryListApi, which reads the
        // current pageNum.
        requestSummaryListApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reloads the first page, whatever the request code; SummaryAddActivity
        // returns it after a successful save.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
