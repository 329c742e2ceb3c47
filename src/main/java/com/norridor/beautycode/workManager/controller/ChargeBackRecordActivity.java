/*
 * Shows a paged list of refund records that can be filtered by staff member and by date range.
 * initView builds the staff and record lists, fires the staff request and the first record
 * request, then wires clicks and the two date pickers. The filter panel's state lives in
 * isFilterState, and the applied filter lives in staff_id, stateChooseDate and
 * date_start/date_end. Every applied change resets pageNum to 1 and re-requests. Both requests run
 * through the shared doInBackground/onSuccess/onFailure callbacks and are told apart by request
 * code.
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
import com.norridor.beautycode.workManager.model.ChargeBackRecordModel;
import com.norridor.beautycode.workManager.model.StaffListModel;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_summary_list)
public class ChargeBackRecordActivity extends BaseListRefreshActivity implements View.OnClickListener {

    @ViewInject(R.id.llSummary_choose_mine)
    private LinearLayout llSummary_choose_mine;
    @ViewInject(R.id.tvSummary_cancel)
    private TextView tvSummary_cancel;
    @ViewInject(R.id.tvSummary_start)
    private TextView tvSummary_start;
    @ViewInject(R.id.tvSummary_end)
    private TextView tvSummary_end;
    @ViewInject(R.id.tvSummary_confirm)
    private TextView tvSummary_confirm;

    private CustomDatePicker startPicker, endPicker;//开始日期，结束日期
    /**
     * Both picker handlers overwrite this too, so each picker opens at the last date picked in
     * either one.
     */
    private String timeNow;//当前的日期

    @ViewInject(R.id.llSummary_staff)
    public LinearLayout llSummary_staff;
    @ViewInject(R.id.llSummary_date)
    public LinearLayout llSummary_date;
    @ViewInject(R.id.llSummary_filter)
    public LinearLayout llSummary_filter;
    @ViewInject(R.id.llSummary_bottom)
    public LinearLayout llSummary_bottom;
    @ViewInject(R.id.ivSummary_staff)
    public ImageView ivSummary_staff;
    @ViewInject(R.id.ivSummary_date)
    public ImageView ivSummary_date;
    @ViewInject(R.id.rvSummary_staff)
    public RecyclerView rvSummary_staff;
    @ViewInject(R.id.llSummary_dates)
    public LinearLayout llSummary_dates;

    @ViewInject(R.id.tvSummary_staff)
    public TextView tvSummary_staff;
    @ViewInject(R.id.tvSummary_date)
    public TextView tvSummary_date;
    @ViewInject(R.id.tvSummary_all)
    public TextView tvSummary_all;
    @ViewInject(R.id.tvSummary_today)
    public TextView tvSummary_today;
    @ViewInject(R.id.tvSummary_week)
    public TextView tvSummary_week;
    @ViewInject(R.id.tvSummary_choose)
    public TextView tvSummary_choose;
    /**
     * Indexed in the same order as stateChooseDate: all, today, week, custom. This lets a state
     * number pick its button directly.
     */
    private TextView[] chooseDates;

    private CommonAdapter adapterStaff, adapterSummary;
    private List<StaffListModel.DataBean> listStaff = new ArrayList<>();
    private List<ChargeBackRecordModel.DataBean> listRecord = new ArrayList<>();

    private int isFilterState = 0;//0所有都隐藏，1只显示员工列表，2只显示时间范围列表
    private int stateChooseDate = 0;//0所有，1TODAY，2WEEK，3SELF
    private String date_start = "", date_end = "";//自定义日期
    /**
     * An empty string means no staff filter; it is sent as StuffId.
     */
    private String staff_id = "";
    /**
     * Request body for the staff list only, kept apart from the inherited requestMap.
     */
    private HashMap<String, String> staffRequestMap;

    @Override
    public void initView(String title) {
        // The title argument is ignored and replaced by a fixed one.
        super.initView("退款记录");

        tvEmpty_bg.setText("暂无退款记录");

        // The staff adapter is attached before the request so that returned staff are appended to
        // the list it already shows.
        initStaffListView();
        requestStaffListApi();

        // The record adapter must exist before the first refresh, because the response path calls
        // notifyDataSetChanged on it.
        initChargeBackRecordView();
        onLoadDataRefresh();

        // chooseDates is built here, and updateFilterViews and updateChooseDateViews index into
        // it.
        initViewListener();
        initDatePicker();
    }

    private void initViewListener() {
        chooseDates = new TextView[]{tvSummary_all, tvSummary_today, tvSummary_week, tvSummary_choose};
        View[] onClickViews = {llSummary_staff, llSummary_date, llSummary_filter, llSummary_bottom,
                tvSummary_all, tvSummary_today, tvSummary_week, tvSummary_choose,
                tvSummary_start, tvSummary_end, tvSummary_cancel, tvSummary_confirm};
        for (View onClickView : onClickViews) {
            onClickView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSummary_staff:
                // Entry 0 is always the "all staff" item, so the panel opens only once at least
                // one real staff member has loaded.
                if (listStaff.size() > 1) {
                    updateFilterViews(1);
                }
                break;
            case R.id.llSummary_date:
                updateFilterViews(2);
                break;
            case R.id.llSummary_filter:
                // Gives the panel its own listener so a tap inside it is handled there and does
                // nothing, instead of closing the panel.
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
                startPicker.show(timeNow);
                break;
            case R.id.tvSummary_end:
                // An end date is only offered after a start date has been picked.
                if (TextUtils.isEmpty(tvSummary_start.getText().toString())) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else {
                    endPicker.show(timeNow);
                }
                break;
            case R.id.tvSummary_cancel:
                updateFilterViews(0);
                break;
            case R.id.tvSummary_confirm:
                String start = tvSummary_start.getText().toString();
                String end = tvSummary_end.getText().toString();
                // Both dates are required. The pickers fill these fields with just the date, which
                // is why " 00:00" is appended before comparing.
                if (start.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else if (end.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择结束日期");
                } else {
                    // A result of 1 is taken as start after end and rejected. Equal dates pass, so
                    // a one-day range is allowed.
                    if (TimeUtils.getTimeCompareSize(start + " 00:00", end + " 00:00") == 1) {
                        ToastUtils.showAnimErrorToast("开始日期不能大于结束日期哟");
                    } else {
                        // Stored only after validation, so a rejected range leaves the applied one.
                        date_start = start;
                        date_end = end;
                        tvSummary_date.setText(date_start + "至\n" + date_end);
                        // Closes the panel, records state 3 and reloads from page 1, which sends
                        // date_start and date_end.
                        updateChooseDateStates(3);
                    }
                }
                break;
        }
    }

    /**
     * Opens or closes the filter panel. Asking for the section already shown, or for 0, closes it.
     * For example, with the staff list open (1), tapping the staff header again passes 1 == 1 and
     * the panel hides.
     */
    private void updateFilterViews(int state) {
        if (state == isFilterState || state == 0) {
            llSummary_filter.setVisibility(View.GONE);//隐藏上部的选择控件
            isFilterState = 0;
            ivSummary_staff.setImageResource(R.drawable.sj_down);
            ivSummary_date.setImageResource(R.drawable.sj_down);
            return;
        } else if (state == 1) {//显示staff lists
            llSummary_filter.setVisibility(View.VISIBLE);
            rvSummary_staff.setVisibility(View.VISIBLE);
            llSummary_dates.setVisibility(View.GONE);
            isFilterState = 1;

            ivSummary_staff.setImageResource(R.drawable.sj_up);
            ivSummary_date.setImageResource(R.drawable.sj_down);

        } else if (state == 2) {//显示date views
            llSummary_filter.setVisibility(View.VISIBLE);
            rvSummary_staff.setVisibility(View.GONE);
            llSummary_dates.setVisibility(View.VISIBLE);
            isFilterState = 2;

            ivSummary_staff.setImageResource(R.drawable.sj_down);
            ivSummary_date.setImageResource(R.drawable.sj_up);
            // The highlight is repainted from stateChooseDate, the applied choice. A tap on
            // "custom" that was never confirmed therefore does not stay highlighted after the
            // panel is reopened.
            for (int i = 0; i < chooseDates.length; i++) {
                TextView tvChooseView = chooseDates[i];
                if (i == stateChooseDate) {
                    tvChooseView.setTextColor(getResources().getColor(R.color.text_black));
                    tvChooseView.setBackgroundColor(getResources().getColor(R.color.hint_gray));
                } else {
                    tvChooseView.setTextColor(getResources().getColor(R.color.text_gray));
                    tvChooseView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            // The custom range row shows only when the applied choice is custom.
            if (stateChooseDate == 3) {
                llSummary_choose_mine.setVisibility(View.VISIBLE);
            } else {
                llSummary_choose_mine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights the tapped date option. All, today and week are applied at once. Custom only
     * reveals the start/end row and waits for confirm.
     */
    private void updateChooseDateViews(int state) {
        for (int i = 0; i < chooseDates.length; i++) {
            TextView textView = chooseDates[i];
            if (i == state) {
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setBackgroundColor(getResources().getColor(R.color.hint_gray));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray));
                textView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        // State 3 leaves stateChooseDate unchanged, so the list keeps its old filter until a range
        // is confirmed.
        if (state == 3) {
            llSummary_choose_mine.setVisibility(View.VISIBLE);
        } else {
            llSummary_choose_mine.setVisibility(View.GONE);
            if (state == 0) {
                tvSummary_date.setText("所有时间");
            } else {
                // For today and week, the header shows the button's own label.
                tvSummary_date.setText(chooseDates[state].getText());
            }
            updateChooseDateStates(state);
        }
    }

    /**
     * Closes the panel first, then stores the applied date choice and reloads from page 1.
     * requestChargeBackRecordApi reads stateChooseDate, so it must be set before the refresh.
     */
    private void updateChooseDateStates(int state) {
        updateFilterViews(0);
        stateChooseDate = state;

        //刷新退款记录列表
        onLoadDataRefresh();
    }

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Sets the initial picker position and also the upper bound of both pickers' range.
        timeNow = sdf.format(new Date());//当前日期

        startPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                // The picker returns "date time"; only the part before the space is kept, because
                // the hour and minute are hidden.
                tvSummary_start.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        startPicker.showHourMinuteTime(false);
        startPicker.setIsLoop(false);
        startPicker.setTittle("开始日期");

        endPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                tvSummary_end.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        endPicker.showHourMinuteTime(false);
        endPicker.setIsLoop(false);
        endPicker.setTittle("结束日期");
    }

    /*员工列表*/
    public void initStaffListView() {
        // Each row shows a staff member's name; row 0 is the "all staff" entry.
        adapterStaff = new CommonAdapter<StaffListModel.DataBean>(mContext, R.layout.item_customer_source, listStaff) {
            @Override
            public void convert(final BaseViewHolder viewHolder, int position) {
                viewHolder.setTitleText(R.id.tvCustomerS_name, listStaff.get(position).getF_RealName());
            }
        };
        adapterStaff.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                StaffListModel.DataBean bean = listStaff.get(position);
                // Picking "all staff" sets the empty id, which clears the staff filter.
                staff_id = bean.getF_UserId();
                tvSummary_staff.setText(bean.getF_RealName());
                // Reloads from page 1 with the new staff id and then closes the panel.
                onLoadDataRefresh();
                updateFilterViews(0);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvSummary_staff.setLayoutManager(layoutManager);
        rvSummary_staff.setAdapter(adapterStaff);
        adapterStaff.notifyDataSetChanged();
    }

    /*退款记录*/
    private void initChargeBackRecordView() {
        adapterSummary = new CommonAdapter<ChargeBackRecordModel.DataBean>(mContext, R.layout.item_charge_back, listRecord) {
            @Override
            public void convert(BaseViewHolder viewHolder, int position) {
                // Only the first row shows the top block, so it appears once above the list.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llChargeBack_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llChargeBack_top, View.GONE);
                }

                ChargeBackRecordModel.DataBean bean = listRecord.get(position);

                viewHolder.setTitleText(R.id.tvChargeBack_name, bean.getCustName());
                viewHolder.setTitleText(R.id.tvChargeBack_time, bean.getF_CreateDate());
                viewHolder.setTitleText(R.id.tvChargeBack_project, bean.getMainTitle());
                viewHolder.setTitleText(R.id.tvChargeBack_therapist, bean.getMeiliaoshiName());
                viewHolder.setTitleText(R.id.tvChargeBack_money, bean.getTuiMoney());
                viewHolder.setTitleText(R.id.tvChargeBack_count, bean.getTuiTimes());

                // The deduction shown depends on the user type. Type 4 shows getKouGuwen, type 5
                // shows getKouMeiliaoshi, and any other type keeps getKouDianzhang.
                String sKou = bean.getKouDianzhang();
                if (commonPreferences.getUserType() == 4) {
                    sKou = bean.getKouGuwen();
                } else if (commonPreferences.getUserType() == 5) {
                    sKou = bean.getKouMeiliaoshi();
                }
                viewHolder.setTitleText(R.id.tvChargeBack_kou, sKou);
            }
        };
        adapterSummary.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ChargeBackRecordModel.DataBean bean = listRecord.get(position);

                // Opens the tapped record in ChargeBackActivity and passes the whole bean with
                // TypeFrom 1.
                Intent intent = new Intent(mContext, ChargeBackActivity.class);
                intent.putExtra("TypeFrom", 1);
                intent.putExtra("ChargeBean", bean);
                startActivity(intent);
            }
        });
        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapterSummary);
        adapterSummary.notifyDataSetChanged();
    }

    /**
     * Builds the record request from the shop, the user, the staff filter, the page and the date
     * filter, then posts it through the shared request path.
     */
    public void requestChargeBackRecordApi() {
        Map<String, String> map = new HashMap<>();
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("CustID", "");
        map.put("StuffId", staff_id);
        map.put("PageIndex", pageNum + "");
        // Only the custom state sends a range. For example, stateChooseDate 2 sends dateType "2"
        // with no dateStart or dateEnd, while 0 sends an empty dateType.
        if (stateChooseDate == 3) {
            map.put("dateType", stateChooseDate + "");
            map.put("dateStart", date_start + "");
            map.put("dateEnd", date_end + "");
        } else if (stateChooseDate == 0) {
            map.put("dateType", "");//0所有，1TODAY，2WEEK，3SELF
        } else {
            map.put("dateType", stateChooseDate + "");//0所有，1TODAY，2WEEK，3SELF
        }

        HashMap<String, String> body = new HashMap<>();
        body.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // doInBackground reads the inherited requestMap for this request code, so it has to be
        // assigned before request() is called.
        requestMap = body;
        request(CommonCode.REQUEST_CHARGE_BACK, true);
    }

    /**
     * Rebuilds the staff list, starting with a local "all staff" entry whose id is empty, and then
     * requests the real staff to append after it.
     */
    public void requestStaffListApi() {
        // Clearing first keeps the "all staff" entry from being added twice if this is called
        // again.
        listStaff.clear();
        StaffListModel.DataBean bean = new StaffListModel.DataBean();
        bean.setF_RealName("所有员工");
        bean.setF_UserId("");
        listStaff.add(bean);

        Map<String, String> map = new HashMap<>();
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());

        // The staff request posts its own map: the list request sent right after it replaces the
        // shared requestMap before this one may have read it.
        staffRequestMap = new HashMap<>();
        staffRequestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_STAFF_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Chooses the URL and the body by request code. Staff uses its own map and records use
        // requestMap.
        if (requestCode == CommonCode.REQUEST_STAFF_LIST) {
            action.requestUrlPostHttpData(asyncResult, staffRequestMap, CommonUrl.requestGetYuangongListUrl);
        } else if (requestCode == CommonCode.REQUEST_CHARGE_BACK) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestProjectListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_STAFF_LIST) {
            getStaffListBeanData(result.toString());
        } else if (requestCode == CommonCode.REQUEST_CHARGE_BACK) {
            getChargeBackRecordBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the record request has a loading state to end, but both failures show the network
        // error toast.
        if (requestCode == CommonCode.REQUEST_CHARGE_BACK) updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /*返回员工列表数据*/
    public void getStaffListBeanData(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StaffListModel BeanInfo = JsonMananger.jsonToBean(resultInfo, StaffListModel.class);
                if (BeanInfo != null && BeanInfo.getStatus() == 1) {
                    List<StaffListModel.DataBean> BeanList = BeanInfo.getData();
                    for (StaffListModel.DataBean bean : BeanList) {
                        listStaff.add(bean);
                    }
                }
            }
        } catch (HttpException e) {

        }
    }

    /*返回退款记录列表数据*/
    public void getChargeBackRecordBeanData(String resultInfo) {
        // Page 1 clears the old records and updates the empty view before parsing. If the first
        // page then fails, the list shows as empty rather than keeping stale rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // Runs for every response, successful or not, so the loading indicator always ends.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                ChargeBackRecordModel BeanInfo = JsonMananger.jsonToBean(resultInfo, ChargeBackRecordModel.class);
                if (BeanInfo != null) {
                    // A status of 1 means success, and its rows are appended to any earlier pages.
                    // Any other status shows the server's message.
                    if (BeanInfo.getStatus() == 1) {
                        List<ChargeBackRecordModel.DataBean> BeanList = BeanInfo.getData();
                        for (ChargeBackRecordModel.DataBean bean : BeanList) {
                            listRecord.add(bean);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(BeanInfo.getMessage());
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

    //刷新界面
    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapterSummary.notifyDataSetChanged();
    }

    /**
     * Used by every filter change and by a successful activity result. It shows the progress
     * dialog and sets page 1 before loading.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestChargeBackRecordApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads from page 1 only when the returning activity reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
