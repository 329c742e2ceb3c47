/*
 * Shows two amounts for a shop over a chosen period, and lets the user switch between all time,
 * one month or a custom range. Clicks go through onClick, which opens or hides the filter panel,
 * highlights the chosen mode through updateChooseDatesViews and opens one of three
 * CustomDatePicker dialogs. Each change that commits a filter ends in requestMyAssetsApi.
 * dateStart, dateEnd, stateChooseDate and timeNow are state written by the pickers and click
 * handlers and read when the request is built. The response returns through doInBackground and
 * onSuccess to getAssetsBeanData, which fills the two amount views.
 */
package com.norridor.beautycode.workManager.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.model.AssetInforModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资产概览
 */
@ContentView(R.layout.activity_assets)
public class AssetsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.llAssets_empty)
    private LinearLayout llAssets_empty;
    @ViewInject(R.id.llAssets_left)
    private LinearLayout llAssets_left;
    @ViewInject(R.id.tvAssets_left)
    private TextView tvAssets_left;
    @ViewInject(R.id.llAssets_choose)
    private LinearLayout llAssets_choose;
    @ViewInject(R.id.tvAssets_text)
    private TextView tvAssets_text;
    @ViewInject(R.id.tvAssets_all)
    private TextView tvAssets_all;
    @ViewInject(R.id.tvAssets_month)
    private TextView tvAssets_month;
    @ViewInject(R.id.tvAssets_defined)
    private TextView tvAssets_defined;
    @ViewInject(R.id.llSummary_choose_mine)
    private LinearLayout llSummary_choose_mine;
    @ViewInject(R.id.tvSummary_cancel)
    private TextView tvSummary_cancel;
    @ViewInject(R.id.tvSummary_confirm)
    private TextView tvSummary_confirm;
    @ViewInject(R.id.tvSummary_start)
    private TextView tvSummary_start;
    @ViewInject(R.id.tvSummary_end)
    private TextView tvSummary_end;

    @ViewInject(R.id.tvAssets_money)
    public TextView tvAssets_money;
    @ViewInject(R.id.tvAssets_balance)
    public TextView tvAssets_balance;

    private String dateStart = "";  //左侧选择开始日期
    private String dateEnd = "";    //左侧选择结束日期
    private int isFilterState = 0; //筛选状态
    /**
     * Mode 1 to 3; minus one it is the index into chooseDates. Mode 1 is sent as dateType 0, while
     * 2 and 3 are sent as they are.
     */
    private int stateChooseDate = 1;   //1-全部，2-月份，3-自定义
    private String shopId = "";

    /**
     * Picker preset in yyyy-MM-dd HH:mm; every picker's selection overwrites it, so the next
     * picker opens on the last picked time.
     */
    private String timeNow;
    private CustomDatePicker startPicker, endPicker, monthPicker;
    /**
     * Mode tabs in the order all, month, custom, matching stateChooseDate - 1 and the state
     * argument of updateChooseDatesViews.
     */
    private TextView[] chooseDates;

    @Override
    public void initView(String title) {
        super.initView("资产概览");

        shopId = commonPreferences.getShopId();
        // Falls back to the chosen shop id when the stored shop id is empty.
        if (shopId.equals(""))
            shopId = commonPreferences.getShopIdChoose();
        // Listeners and pickers are set up before the first request, which runs in the default all
        // mode.
        initViewListener();
        initDatePicker();
        requestMyAssetsApi();
    }

    private void initViewListener() {
        // The array order must match the mode indices used by updateChooseDatesViews.
        chooseDates = new TextView[]{tvAssets_all, tvAssets_month, tvAssets_defined};
        View[] views = new View[]{
                llAssets_left, llAssets_choose, llAssets_empty,
                tvAssets_all, tvAssets_month, tvAssets_defined,
                tvSummary_start, tvSummary_end, tvSummary_cancel, tvSummary_confirm
        };
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Only the all tab commits at once; month commits in the month picker's callback, and custom
     * commits only on confirm after its dates are checked.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAssets_left: //选择
                updateFilterViews(1);
                break;
            case R.id.llAssets_right: //筛选
                updateFilterViews(2);
                break;
            case R.id.llAssets_empty://隐藏日期选择
                llAssets_choose.setVisibility(View.GONE);
                break;
            case R.id.tvAssets_all: //全部
                updateFilterViews(0);
                tvAssets_text.setText("全部");
                tvAssets_left.setText("全部");
                stateChooseDate = 1;
                requestMyAssetsApi();
                break;
            case R.id.tvAssets_month:  //月份
                updateChooseDatesViews(1);
                break;
            case R.id.tvAssets_defined: //自定义
                updateChooseDatesViews(2);
                break;
            case R.id.tvSummary_start:  //选择开始日期
                startPicker.show(timeNow);
                break;
            case R.id.tvSummary_end:    //选择结束日期
                // The end picker opens only once a start date has been picked.
                if (TextUtils.isEmpty(tvSummary_start.getText().toString())) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else {
                    endPicker.show(timeNow);
                }
                break;
            case R.id.tvSummary_cancel://取消
                llAssets_choose.setVisibility(View.GONE);
                break;
            case R.id.tvSummary_confirm: //确定
                String start = tvSummary_start.getText().toString();
                String end = tvSummary_end.getText().toString();
                if (start.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else if (end.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择结束日期");
                } else {
                    // Both dates are padded with " 00:00" to the yyyy-MM-dd HH:mm form the pickers
                    // use; a result below 3 is rejected with the end-after-start toast.
                    int compareSize = TimeUtils.getTimeCompareSize(start + " 00:00", end + " 00:00");
                    if (compareSize < 3) {
                        ToastUtils.showAnimErrorToast("结束日期要大于开始日期哟");
                    } else {
                        // The range and mode are committed only after the dates pass the check, so
                        // cancelling leaves the previous filter in force.
                        dateStart = start;
                        dateEnd = end;
                        tvAssets_text.setText("自定义");
                        tvAssets_left.setText(dateStart + "至" + dateEnd);
                        llAssets_choose.setVisibility(View.GONE);
                        stateChooseDate = 3;
                        requestMyAssetsApi();
                    }
                }
                break;
        }
    }

    /**
     * State 0 only hides the panel; any other state opens it and highlights the tab of the current
     * mode, e.g. stateChooseDate 3 highlights chooseDates[2] and shows the custom range row.
     */
    private void updateFilterViews(int state) {
        if (state == 0) {
            llAssets_choose.setVisibility(View.GONE);
        } else {
            llAssets_choose.setVisibility(View.VISIBLE);
            updateChooseDatesViews(stateChooseDate - 1);
        }
        isFilterState = state;
    }

    private void updateChooseDatesViews(int state) {
        for (int i = 0; i < chooseDates.length; i++) {
            TextView tv = chooseDates[i];
            // Every tab is reset first, so only the tab at index state ends up highlighted.
            tv.setBackgroundResource(0);
            tv.setTextColor(getResources().getColor(R.color.text_black));
            if (i == state) {
                tv.setTextColor(getResources().getColor(R.color.white));
                if (state == 0) {
                    tv.setBackgroundResource(R.drawable.rounded_default_left_5);
                    llSummary_choose_mine.setVisibility(View.GONE);
                } else if (state == 1) {
                    tv.setBackgroundColor(getResources().getColor(R.color.default_color));
                    llSummary_choose_mine.setVisibility(View.GONE);
                    // Choosing month opens the month picker at once; the mode changes only when
                    // the picker returns a value.
                    monthPicker.show(timeNow);
                } else if (state == 2) {
                    tv.setBackgroundResource(R.drawable.rounded_default_right_5);
                    llSummary_choose_mine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //时间选择器
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());
        // Until a month is picked, dateStart holds today's date part.
        dateStart = timeNow.split(" ")[0];
        // Called with 0, which only hides the panel and never reaches updateChooseDatesViews, so
        // it can run before monthPicker is built.
        updateFilterViews(0);
        monthPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timeNow = time;
                // The first seven characters of yyyy-MM-dd HH:mm are yyyy-MM, the year-month that
                // month mode sends as dateStart.
                dateStart = time.substring(0, 7);
                tvAssets_text.setText("月");
                tvAssets_left.setText(dateStart);
                updateFilterViews(0);
                stateChooseDate = 2;
                requestMyAssetsApi();
            }
        }, "2000-01-01 00:00", timeNow); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // 只显示年和月
        monthPicker.showYearMonthOnly();
        // 不允许循环滚动
        monthPicker.setIsLoop(false);

        // The start and end pickers show dates only, and their handlers only fill the text views;
        // the range takes effect on confirm.
        startPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timeNow = time;
                tvSummary_start.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00", timeNow); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // 不显示时和分
        startPicker.showHourMinuteTime(false);
        // 不允许循环滚动
        startPicker.setIsLoop(false);
        startPicker.setTittle("开始日期");

        endPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                timeNow = time;
                tvSummary_end.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00", timeNow); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // 不显示时和分
        endPicker.showHourMinuteTime(false);
        // 不允许循环滚动
        endPicker.setIsLoop(false);
        endPicker.setTittle("结束日期");
    }

//-------------------------------------网络请求--------------------------------------------//

    /**
     * 我的资产
     */
    private void requestMyAssetsApi() {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("F_UserId", commonPreferences.getUserId());
        params.put("ShopID", shopId);
        // Whatever the mode, dateStart and dateEnd are both sent, holding whatever the last month
        // pick or confirmed range left in them.
        if (stateChooseDate == 1) {
            params.put("dateType", "0");
        } else {
            params.put("dateType", stateChooseDate + "");
        }
        params.put("dateStart", dateStart);
        params.put("dateEnd", dateEnd);

        // A fresh requestMap is built on each call because doInBackground posts whatever
        // requestMap holds when the background step runs.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(params));
        request(CommonCode.REQUEST_MY_ASSETS, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        switch (what) {
            case CommonCode.REQUEST_MY_ASSETS:
                action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestGetShopYuEUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object obj) {
        switch (what) {
            case CommonCode.REQUEST_MY_ASSETS:
                getAssetsBeanData(obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int what, int responseCode, Object obj) {
        // Closes the dialog opened by requestMyAssetsApi, since a failed request never reaches
        // getAssetsBeanData.
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 我的资产数据
     *
     * @param resultInfo
     */
    public void getAssetsBeanData(String resultInfo) {
        // Dismissed before parsing so the dialog closes on every outcome below.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                AssetInforModel model = JsonMananger.jsonToBean(resultInfo, AssetInforModel.class);
                if (model != null) {
                    // Only the first element is read; an empty data list is answered like a
                    // failed status, with the server's message.
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        List<AssetInforModel.DataBean> listData = model.getData();
                        AssetInforModel.DataBean data = listData.get(0);
                        tvAssets_balance.setText(data.getCustYuyue() + "元");
                        tvAssets_money.setText(data.getWeixiaohao() + "元");
                    } else
                        ToastUtils.showAnimErrorToast(model.getMessage());
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // Reached when JsonMananger.jsonToBean throws HttpException, and shown with a
            // different message from an empty or null result.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
}
