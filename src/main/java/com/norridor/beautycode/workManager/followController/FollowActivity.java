/*
 * Shows one customer's follow-up records in a pull-to-refresh list that the server returns page by
 * page. initView reads the customer and therapist from the starting Intent, sets up the top-right
 * button that opens the add screen, builds the adapter and starts a first-page load.
 * onLoadDataRefresh sets pageNum to 1 and calls onLoadData, which builds the request map and calls
 * request; the base class then calls doInBackground to post it, and later onSuccess or onFailure.
 * getRecordListInfo parses the reply into listRecord, the list the adapter reads from. When the
 * add or detail screen returns RESULT_OK, the list reloads from page one.
 */
package com.norridor.beautycode.workManager.followController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseListRefreshActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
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

import org.xutils.view.annotation.ContentView;

/**
 * 跟进记录的列表
 */
@ContentView(R.layout.activity_refresh_list)
public class FollowActivity extends BaseListRefreshActivity {

    /**
     * Built in initRecordListView over listRecord itself, so the list must be changed in place and
     * then announced with notifyDataSetChanged.
     */
    private CommonAdapter commonAdapter;
    /**
     * Cleared when a page-one reply arrives and appended to for every page, so its order is the
     * server's order, page after page.
     */
    private List<FollowRecordModel.DataBean> listRecord = new ArrayList<>();

    /**
     * Filled from the Intent in initView, where getStringExtra gives null for a missing extra; the
     * value is passed on as is to the add screen and to the request.
     */
    private String member_id = "";
    private String therapist_id = "", therapist_name = "";

    @Override
    public void initView(String title) {

        // The title argument is replaced by the fixed list title.
        super.initView("跟进记录");
        member_id = getIntent().getStringExtra("CustomerId");
        therapist_id = getIntent().getStringExtra("TherapistId");
        therapist_name = getIntent().getStringExtra("TherapistName");

        tv_top_right.setText("新增");
        tv_top_right.setVisibility(View.VISIBLE);

        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, FollowAddActivity.class);
                intent.putExtra("TypeFrom", 1);
                intent.putExtra("CustomerId", member_id);
                intent.putExtra("TherapistId", therapist_id);
                intent.putExtra("TherapistName", therapist_name);
                // The add screen answers in onActivityResult, and a RESULT_OK there reloads the
                // list.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Follow_Add);
            }
        });
        // The adapter must exist before the first load, because handling the reply ends in
        // updateListViews, which calls commonAdapter.notifyDataSetChanged.
        initRecordListView();
        onLoadDataRefresh();
    }

    public void initRecordListView() {

        commonAdapter = new CommonAdapter<FollowRecordModel.DataBean>(mContext, R.layout.item_follow_list, listRecord) {

            @Override
            public void convert(final BaseViewHolder viewHolder, int position) {

                // Only the first row shows the top block. Every other row hides it, and the else
                // branch is needed because recycled holders keep their old visibility.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llFollowL_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llFollowL_top, View.GONE);
                }

                FollowRecordModel.DataBean bean = listRecord.get(position);

                //用户信息
                viewHolder.setTitleText(R.id.tvFollowL_name, bean.getCustName());
                //跟进进度
                viewHolder.setTitleText(R.id.tvFollowL_state, bean.getOverName());
                //跟进方式
                viewHolder.setTitleText(R.id.tvFollowL_type, bean.getFollowUpType());
                //跟进负责人
                viewHolder.setTitleText(R.id.tvFollowL_person, bean.getFollowUpRen());

                // An IsOver of "1" shows the return-visit date and memo and hides the remark. Any
                // other value shows the follow-up date and remark and hides the content block.
                // Both branches set both blocks, so a recycled row never keeps the other state.
                if (bean.getIsOver().equals("1")) {
                    //完成状态的
                    viewHolder.setTitleText(R.id.tvFollowL_date_title, "回访日期：");
                    viewHolder.setTitleText(R.id.tvFollowL_date, bean.getReturnVisitDate());
                    viewHolder.setVisibility(R.id.llFollowL_remark, View.GONE);
                    viewHolder.setVisibility(R.id.llFollowL_content, View.VISIBLE);
                    viewHolder.setTitleText(R.id.tvFollowL_content, bean.getReturnVisitMemo());
                } else {
                    //未完成状态的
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
            public void onItemClick(RecyclerView.ViewHolder holder, final int position) {

                // position indexes listRecord directly, which holds because the adapter was built
                // on this same list.
                FollowRecordModel.DataBean bean = listRecord.get(position);
                Intent intent = new Intent(mContext, FollowDetailActivity.class);
                intent.putExtra("FollowId", bean.getID());
                startActivityForResult(intent, CommonCode.REQUESTCODE_Follow_Edit);
            }
        });

        LinearLayoutManager mLeManager = new LinearLayoutManager(mContext);
        recycler_View.setLayoutManager(mLeManager);

        recycler_View.setAdapter(commonAdapter);
        commonAdapter.notifyDataSetChanged();
    }

    //请求跟进记录列表
    private void requestRecordListDataApi() {

        HashMap<String, String> map = new HashMap<>();
        map.put("searchType", "2");
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("CustID", member_id);
        map.put("IsOver", "");
        // The page is sent as text, so the first page is "1".
        map.put("PageIndex", pageNum + "");

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));

        // The request code must match the checks in doInBackground and onSuccess, or the response
        // is dropped.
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
        // Every failure ends the loading state and shows the same toast. The list and page state
        // are left as they were.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getRecordListInfo(String resultInfo) {

        // On page one the list is emptied before the reply is checked, so a failed or empty first
        // page leaves the empty view showing and no stale rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }

        // Runs before parsing, so the loading state ends for every reply, valid or not.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                FollowRecordModel mModel = JsonMananger.jsonToBean(resultInfo, FollowRecordModel.class);
                if (mModel != null) {
                    if (mModel.getStatus() == 1) {
                        // An empty page marks that there is no more data, which stops further
                        // loading. A non-empty page turns loading back on.
                        if (mModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (FollowRecordModel.DataBean bean : mModel.getData()) {
                            listRecord.add(bean);
                        }
                        updateListViews();
                    } else {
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

    public void onLoadDataRefresh() {
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    @Override
    public void onLoadData() {

        requestRecordListDataApi();
    }

    private void updateListViews() {
        // The empty view follows the list size after each change, so it shows only when no records
        // are held.
        if (listRecord.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        commonAdapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen that reports RESULT_OK, whether add or detail, reloads the list
        // from page one.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
