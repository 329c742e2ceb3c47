/*
 * Shows one feedback item that the list screen passes in as the serializable extra FeedBean. The
 * content text is always set. The reply block is made visible and filled with the reply text and
 * date only when the item's isReply equals the string 1.
 */
package com.norridor.beautycode.mineManager.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.R;
import com.norridor.beautycode.mineManager.model.FeedListModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//单个反馈详情
@ContentView(R.layout.activity_feedback_details)
public class FeedbackDetailsActivity extends BaseActivity {

    @ViewInject(R.id.tvFeedback_title)
    private TextView tvFeedback_title;
    @ViewInject(R.id.tvFeedback_content)
    private TextView tvFeedback_content;
    @ViewInject(R.id.llFeedback_reply)
    private LinearLayout llFeedback_reply;
    @ViewInject(R.id.tvFeedback_reply_time)
    private TextView tvFeedback_reply_time;
    @ViewInject(R.id.tvFeedback_reply)
    private TextView tvFeedback_reply;

    @Override
    public void initView(String title) {
        super.initView("反馈详情");

        // The key must match the one put by FeedbackListActivity when an item is tapped.
        FeedListModel.DataBean dataBean = (FeedListModel.DataBean) getIntent().getSerializableExtra("FeedBean");
        tvFeedback_content.setText(dataBean.getContentText());
        // isReply is compared as text, so any other value leaves the reply block as the layout
        // defines it.
        if (dataBean.getIsReply().equals("1")) {
            llFeedback_reply.setVisibility(View.VISIBLE);
            tvFeedback_reply.setText(dataBean.getReplyContent());
            tvFeedback_reply_time.setText(dataBean.getReplyDate());
        }
    }
}
