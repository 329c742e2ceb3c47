/*
 * Shows one tab of follow-up records as a paged list. The tab index is sent to the server as
 * IsOver, together with a date mode, an optional custom range and a staff id. newInstance stores
 * these in the arguments, initData reads them back and starts the first load, and
 * updateFollowListFilters later replaces them and reloads from page 1. Requests go through the
 * base class's request, doInBackground and onSuccess routing, and getRecordListInfo adds each
 * parsed page to listRecord, which the adapter renders.
 */
package com.norridor.beautycode.workManager.followController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseListFragment;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.model.FollowRecordModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentFollowList extends BaseListFragment {

    private List<FollowRecordModel.DataBean> listRecord = new ArrayList<>();
    private CommonAdapter commonAdapter;
    private String member_id = "";
    /**
     * Tab index from the activity. It is sent unchanged as IsOver and decides whether the first
     * load shows the dialog.
     */
    private int titleType = 0;
    /**
     * Lets only the first initData of tab 0 take the dialog-showing refresh path.
     */
    private boolean isFirst = true;

    /**
     * Date mode from the activity: 0 all, 1 today, 2 this week, 3 custom range.
     */
    private int dateState = 0;
    private String date_start = "", date_end = "";
    private String staff_id = "";

    /**
     * The filters travel in the argument bundle, and initData reads them back with the same keys.
     * Those keys must stay in step.
     */
    public static FragmentFollowList newInstance(int status, int dateState, String dateStart, String dateEnd, String staff_id) {
        FragmentFollowList sf = new FragmentFollowList();
        Bundle bundle = new Bundle();
        bundle.putInt("TitleType", status);
        bundle.putInt("DateState", dateState);
        bundle.putString("DateStart", dateStart);
        bundle.putString("DateEnd", dateEnd);
        bundle.putString("StaffId", staff_id);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        tvEmpty_bg.setText("暂无跟进任务");

        Bundle bundle = getArguments();
        titleType = bundle.getInt("TitleType");
        dateState = bundle.getInt("DateState");
        date_start = bundle.getString("DateStart");
        date_end = bundle.getString("DateEnd");
        staff_id = bundle.getString("StaffId");

        //渲染列表
        initRecordListView();

        // On its first initData, tab 0 resets to page 1 and shows the loading dialog. Other tabs
        // call onLoadData directly and request whatever page pageNum holds.
        if (isFirst && titleType == 0) {
            isFirst = false;
            onLoadDataRefresh();
        } else {
            onLoadData();
        }
    }

    /**
     * 渲染列表
     */
    public void initRecordListView() {
        commonAdapter = new CommonAdapter<FollowRecordModel.DataBean>(mContext, R.layout.item_follow_list, listRecord) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                // Only the first row shows the top block.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llFollowL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llFollowL_top, View.GONE);
                }
                FollowRecordModel.DataBean bean = listRecord.get(position);

                viewHolder.setTitleText(R.id.tvFollowL_name, bean.getCustName());
                viewHolder.setTitleText(R.id.tvFollowL_state, bean.getOverName());
                viewHolder.setTitleText(R.id.tvFollowL_type, bean.getFollowUpType());
                viewHolder.setTitleText(R.id.tvFollowL_person, bean.getFollowUpRen());

                // An IsOver of "1" marks a visited record, which shows the return-visit date and
                // memo. Any other value shows the follow-up date and remark instead.
                if (bean.getIsOver().equals("1")) {   //已回访
                    viewHolder.setTitleText(R.id.tvFollowL_date_title, "回访日期：");
                    viewHolder.setTitleText(R.id.tvFollowL_date, bean.getReturnVisitDate());
                    viewHolder.setVisibility(R.id.llFollowL_remark, View.GONE);
                    viewHolder.setVisibility(R.id.llFollowL_content, View.VISIBLE);
                    viewHolder.setTitleText(R.id.tvFollowL_content, bean.getReturnVisitMemo());
                } else {
                    viewHolder.setTitleText(R.id.tvFollowL_date_title, "跟进日期：");
                    viewHolder.setTitleText(R.id.tvFollowL_date, bean.getFollowUpDate());
                    viewHolder.setVisibility(R.id.llFollowL_remark, View.VISIBLE);
                    viewHolder.setVisibility(R.id.llFollowL_content, View.GONE);
                    viewHolder.setTitleText(R.id.tvFollowL_remark, bean.getFollowUpMemo());
                }
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                FollowRecordModel.DataBean bean = listRecord.get(position);
                Intent intent = new Intent(mContext, FollowDetailActivity.class);
                intent.putExtra("FollowId", bean.getID());
                // Any RESULT_OK from the detail screen reloads from page 1.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Follow_Edit);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 获取列表数据
     */
    private void requestRecordListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("searchType", "1");
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("CustID", "");
        // IsOver is the tab index as text, e.g. tab 1 sends "1".
        map.put("IsOver", titleType + "");
        map.put("PageIndex", pageNum + "");

        // Custom mode sends dateType "3" with both range ends, and mode 0 sends an empty dateType
        // for all dates. Modes 1 and 2 send only their number, so a stored range is ignored unless
        // the mode is 3.
        if (dateState == 3) {
            map.put("dateType", dateState + "");
            map.put("dateStart", date_start + "");
            map.put("dateEnd", date_end + "");
        } else if (dateState == 0) {
            map.put("dateType", "");
        } else {
            map.put("dateType", dateState + "");
        }

        // An empty staff id goes out as is and selects all staff.
        map.put("YuangongID", staff_id);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetFollowUpListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_RECORD_LIST) {
            getRecordListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRecordListInfo(String resultInfo) {
        // A first-page result clears the old rows and updates the empty view before parsing, so
        // stale rows disappear even if this response then fails.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                FollowRecordModel mModel = JsonMananger.jsonToBean(resultInfo, FollowRecordModel.class);
                if (mModel != null) {
                    if (mModel.getStatus() == 1) {
                        List<FollowRecordModel.DataBean> sourceList = mModel.getData();
                        // An empty page marks no more data on the refresh layout. Any non-empty
                        // page clears that mark, so loading more stays possible.
                        if (sourceList.size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (FollowRecordModel.DataBean sourceBean : sourceList) {
                            listRecord.add(sourceBean);
                        }
                        updateListViews();
                    } else {
                        // A status other than 1 shows the server's message and leaves the list as
                        // it was.
                        ToastUtils.showAnimErrorToast(mModel.getMessage());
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
     * 下拉刷新
     */
    public void onLoadDataRefresh() {
        // Starts over: shows the dialog, resets to page 1, then requests.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    /**
     * 上提加载
     */
    @Override
    public void onLoadData() {
        // Sends the request for the current pageNum. Nothing here advances it.
        requestRecordListDataApi();
    }

    /**
     * Shows or hides the empty view based on the list size, then redraws all rows.
     */
    private void updateListViews() {
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * The activity calls this on every tab after a committed filter change. All four values are
     * replaced together, and the list reloads from page 1.
     */
    public void updateFollowListFilters(int dateState, String dateStart, String dateEnd, String staff_id) {
        this.dateState = dateState;
        this.date_start = dateStart;
        this.date_end = dateEnd;
        this.staff_id = staff_id;
        onLoadDataRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from any activity this fragment started
        // also reloads.
        if (resultCode == Activity.RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
