/*
 * Paged list of the user's feedback, with a top-right button that opens the add screen. initView
 * sets up the adapter and calls onLoadDataRefresh. That method resets pageNum to 1 and shows the
 * progress dialog before onLoadData posts a request for the page pageNum names. getFeedBeanData
 * appends each returned page to the shared list, clearing it first on page one. Tapping a row
 * opens FeedbackDetailsActivity with that item, and a RESULT_OK from the add screen reloads from
 * page one.
 */
package com.norridor.beautycode.mineManager.controller;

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
import com.norridor.beautycode.mineManager.model.FeedListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

//我的反馈列表
@ContentView(R.layout.activity_refresh_list)
public class FeedbackListActivity extends BaseListRefreshActivity {

    private CommonAdapter adapter;
    /**
     * The adapter holds this same list instance, so rows change by adding to or clearing it and
     * then calling notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<FeedListModel.DataBean> list = new ArrayList<>();

    @Override
    public void initView(String title) {
        super.initView("我的客服");
        tvEmpty_bg.setText("还没有反馈哟~");
        iv_top_right.setImageResource(R.drawable.ic_add_black);
        iv_top_right.setVisibility(View.VISIBLE);

        iv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, FeedbackAddActivity.class);
                // REQUESTCODE_Feedback is not checked in onActivityResult, which reacts to any
                // RESULT_OK.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Feedback);
            }
        });

        initListView();
        onLoadDataRefresh();    //加载数据
    }

    //初始化列表
    private void initListView() {
        adapter = new CommonAdapter<FeedListModel.DataBean>(mContext, R.layout.item_feedback_list, list) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Only the first row shows the top header block.
                if (position == 0) {
                    holder.setVisibility(R.id.llFeedback_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llFeedback_top, View.GONE);
                }
                // Rows hide the title and show the reply status in its place.
                holder.setVisibility(R.id.tvFeedback_title, View.GONE);
                holder.setVisibility(R.id.tvFeedback_status, View.VISIBLE);
                FeedListModel.DataBean model = list.get(position);
                holder.setTitleText(R.id.tvFeedback_status, model.getIsReplyStr());
                holder.setTitleText(R.id.tvFeedback_time, model.getF_CreateDate());
                holder.setTitleText(R.id.tvFeedback_content, model.getContentText());
            }
        };
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The position indexes the shared list, which is the same data the adapter draws.
                FeedListModel.DataBean dataBean = list.get(position);
                Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
                intent.putExtra("FeedBean", dataBean);
                startActivity(intent);
            }
        });

        recycler_View.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_View.setAdapter(adapter);     //为列表设置数据适配器
        adapter.notifyDataSetChanged();
    }

    public void requestFeedListApi() {
        Map<String, String> pamsMap = new HashMap<>();
        pamsMap.put("F_UserId", commonPreferences.getUserId());
        // PageIndex is sent as text; for example, pageNum 2 becomes "2".
        pamsMap.put("PageIndex", "" + pageNum);
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(pamsMap));
        request(CommonCode.REQUEST_FEEDBACK_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_FEEDBACK_LIST) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestFeedbackListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_FEEDBACK_LIST) {
            getFeedBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Ends the dialog shown in onLoadDataRefresh, or the refresh or load-more.
        updateLoadingStatus();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getFeedBeanData(String result) {
        // On page one the old rows are cleared before the reply is parsed, so a failed refresh
        // leaves the empty view showing. Later pages only append.
        if (pageNum == 1) {
            list.clear();   //清除列表中上一次的数据
            updateListViews();
        }
        // The loading state ends whatever the outcome of the parse.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                FeedListModel pb = JsonMananger.jsonToBean(result, FeedListModel.class);
                if (pb != null) {
                    if (pb.getStatus() == 1) {
                        // Each page appends its rows. For example, 10 rows on page 1 and 10 on
                        // page 2 give 20 rows.
                        for (FeedListModel.DataBean model : pb.getData()) {
                            list.add(model);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(pb.getMessage());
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
        // The empty view follows the list size: 0 rows shows it, and any rows hide it.
        if (list.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    //列表加载数据刷新
    public void onLoadDataRefresh() {
        // Resets to page one, so getFeedBeanData clears the list when the reply arrives.
        pageNum = 1;
        dialog.show();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        requestFeedListApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page one so that newly added feedback appears at once.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
