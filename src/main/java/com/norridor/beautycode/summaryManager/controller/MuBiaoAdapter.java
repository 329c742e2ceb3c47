/*
 * Adapter for the expandable monthly target list. Each group row shows a month title with a fold
 * arrow, and each child row fills six progress rows of target, completed value and percent. The
 * adapter reads the fragment's own list directly for group count and items, so the fragment's
 * clear and add calls show up after the next notify. Expanding and folding go through the base
 * adapter, which calls GroupVH.onExpandStatusChanged to change the arrow.
 */
package com.norridor.beautycode.summaryManager.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.R;
import com.norridor.huibase.ExpandableRecyclerManager.BaseExpandableRecyclerViewAdapter;
import com.norridor.huibase.ExpandableRecyclerManager.SampleChildBean;
import com.norridor.huibase.ExpandableRecyclerManager.SampleGroupBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class MuBiaoAdapter extends BaseExpandableRecyclerViewAdapter<SampleGroupBean, SampleChildBean,
        MuBiaoAdapter.GroupVH, MuBiaoAdapter.ChildVH> {

    /**
     * This is a reference to the caller's list, not a copy, and no method here adds or removes
     * items.
     */
    private List<SampleGroupBean> mList;
    private Context contextActivity;
    private DecimalFormat df = new DecimalFormat("#.00");
    private String strBefore = "";

    /**
     * Only the context is stored here; layout inflation uses the parent view's context instead.
     */
    public MuBiaoAdapter(List<SampleGroupBean> list, Context context) {
        mList = list;
        contextActivity = context;
    }

    /**
     * Set through selectedOnTargetListener and null until then.
     */
    protected OnTargetListener onTargetListener;

    /**
     * Callback a host can register to receive the group list.
     */
    public interface OnTargetListener {
        void selectedTargetRecord(List<SampleGroupBean> list);
    }

    public void selectedOnTargetListener(OnTargetListener onTargetListener) {
        this.onTargetListener = onTargetListener;
    }

    @Override
    public int getGroupCount() {
        // The count is read from the shared list on each call, so it follows the fragment's
        // changes after a notify.
        return mList.size();
    }

    @Override
    public SampleGroupBean getGroupItem(int position) {
        return mList.get(position);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.secondary_group, parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        // Child rows are inflated from their own layout, separate from the group layout.
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.secondary_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, SampleGroupBean sampleGroupBean, boolean isExpanding) {

        // Adapter position 0 is always the first group because child rows only follow their group,
        // so only that group shows the top block.
        if (holder.getAdapterPosition() == 0) {
            holder.llGroup_top.setVisibility(View.VISIBLE);
        } else {
            holder.llGroup_top.setVisibility(View.GONE);
        }

        holder.nameTv.setText(sampleGroupBean.getName());

        // Groups that cannot expand hide the arrow with INVISIBLE, which keeps its space in the
        // row.
        if (sampleGroupBean.isExpandable()) {
            holder.foldIv.setVisibility(View.VISIBLE);
            // On bind, isExpanding picks the expanded or folded arrow;
            // GroupVH.onExpandStatusChanged updates it later without a rebind.
            holder.foldIv.setImageResource(isExpanding ? R.drawable.ic_arrow_expanding : R.drawable.ic_arrow_folding);
        } else {
            holder.foldIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each ratio is a decimal fraction turned into a whole percent and truncated toward zero, e.g.
     * "0.856" → 85.6 → 85 shown as "85%", in decimal so that "0.29" gives 29. Values above 1 give
     * progress above 100. A null or non-numeric ratio makes the parse throw during binding.
     */
    @Override
    public void onBindChildViewHolder(ChildVH holder, SampleGroupBean groupBean, SampleChildBean sampleChildBean) {
        // Rows follow the getter prefixes: 1 Shishou, 2 Xiaohao, 3 YueyueTimes, 4 ChongzhiTimes, 5
        // ChongzhiMoney, 6 FuwuTimes. The Fuwu values come fourth in the fragment's constructor
        // call but are bound to row 6.
        holder.tv_target1.setText(sampleChildBean.getShishouTarget());
        // Target and completed values are shown as the strings they arrive as; only the ratio is
        // converted.
        holder.tv_complete1.setText(sampleChildBean.getShishouOver());
        int bi01 = new BigDecimal(sampleChildBean.getShishouBiLi()).movePointRight(2).intValue();
        // The same integer drives both the bar and the label, so the two always match.
        holder.bar_child1.setProgress(bi01);
        holder.tv_percent1.setText(bi01 + "%");

        holder.tv_target2.setText(sampleChildBean.getXiaohaoTarget());
        holder.tv_complete2.setText(sampleChildBean.getXiaohaoOver());
        int bi02 = new BigDecimal(sampleChildBean.getXiaohaoBiLi()).movePointRight(2).intValue();
        holder.bar_child2.setProgress(bi02);
        holder.tv_percent2.setText(bi02 + "%");

        holder.tv_target3.setText(sampleChildBean.getYueyueTimesTarget());
        holder.tv_complete3.setText(sampleChildBean.getYueyueTimesOver());
        int bi03 = new BigDecimal(sampleChildBean.getYueyueTimesBiLi()).movePointRight(2).intValue();
        holder.bar_child3.setProgress(bi03);
        holder.tv_percent3.setText(bi03 + "%");

        holder.tv_target4.setText(sampleChildBean.getChongzhiTimesTarget());
        holder.tv_complete4.setText(sampleChildBean.getChongzhiTimesOver());
        int bi04 = new BigDecimal(sampleChildBean.getChongzhiTimesBiLi()).movePointRight(2).intValue();
        holder.bar_child4.setProgress(bi04);
        holder.tv_percent4.setText(bi04 + "%");

        holder.tv_target5.setText(sampleChildBean.getChongzhiMoneyTarget());
        holder.tv_complete5.setText(sampleChildBean.getChongzhiMoneyOver());
        int bi05 = new BigDecimal(sampleChildBean.getChongzhiMoneyBiLi()).movePointRight(2).intValue();
        holder.bar_child5.setProgress(bi05);
        holder.tv_percent5.setText(bi05 + "%");

        // Row 6 reads the Fuwu getters, so changes to the fourth constructor triple appear here
        // and not in row 4.
        holder.tv_target6.setText(sampleChildBean.getFuwuTimesTarget());
        holder.tv_complete6.setText(sampleChildBean.getFuwuTimesOver());
        int bi06 = new BigDecimal(sampleChildBean.getFuwuTimesBiLi()).movePointRight(2).intValue();
        holder.bar_child6.setProgress(bi06);
        holder.tv_percent6.setText(bi06 + "%");
    }

    /**
     * Holds the three views of a group row, looked up once when the holder is created.
     */
    static class GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {

        LinearLayout llGroup_top;
        TextView nameTv;
        ImageView foldIv;

        GroupVH(View itemView) {
            super(itemView);
            // Each cast must match the view type declared in secondary_group, or creating the
            // holder throws.
            llGroup_top = (LinearLayout) itemView.findViewById(R.id.llGroup_top);
            nameTv = (TextView) itemView.findViewById(R.id.tvGroup_name);
            foldIv = (ImageView) itemView.findViewById(R.id.ivGroup_indicator);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
            // Called when a group expands or folds, so the arrow changes without rebinding the
            // whole group.
            foldIv.setImageResource(isExpanding ? R.drawable.ic_arrow_expanding : R.drawable.ic_arrow_folding);
        }
    }

    /**
     * Six rows of four views each; the view IDs carry the row number 1 to 6, matching the field
     * suffixes.
     */
    static class ChildVH extends RecyclerView.ViewHolder {

        TextView tv_target1;
        TextView tv_complete1;
        TextView tv_percent1;
        ProgressBar bar_child1;

        TextView tv_target2;
        TextView tv_complete2;
        TextView tv_percent2;
        ProgressBar bar_child2;

        TextView tv_target3;
        TextView tv_complete3;
        TextView tv_percent3;
        ProgressBar bar_child3;

        TextView tv_target4;
        TextView tv_complete4;
        TextView tv_percent4;
        ProgressBar bar_child4;

        TextView tv_target5;
        TextView tv_complete5;
        TextView tv_percent5;
        ProgressBar bar_child5;

        TextView tv_target6;
        TextView tv_complete6;
        TextView tv_percent6;
        ProgressBar bar_child6;

        ChildVH(View itemView) {
            super(itemView);

            // findViewById returns null for an ID that is not in secondary_child, and binding that
            // row then fails.
            tv_target1 = (TextView) itemView.findViewById(R.id.tvChild_target1);
            tv_complete1 = (TextView) itemView.findViewById(R.id.tvChild_complete1);
            tv_percent1 = (TextView) itemView.findViewById(R.id.tvChild_percent1);
            bar_child1 = (ProgressBar) itemView.findViewById(R.id.bar_child1);

            tv_target2 = (TextView) itemView.findViewById(R.id.tvChild_target2);
            tv_complete2 = (TextView) itemView.findViewById(R.id.tvChild_complete2);
            tv_percent2 = (TextView) itemView.findViewById(R.id.tvChild_percent2);
            bar_child2 = (ProgressBar) itemView.findViewById(R.id.bar_child2);

            tv_target3 = (TextView) itemView.findViewById(R.id.tvChild_target3);
            tv_complete3 = (TextView) itemView.findViewById(R.id.tvChild_complete3);
            tv_percent3 = (TextView) itemView.findViewById(R.id.tvChild_percent3);
            bar_child3 = (ProgressBar) itemView.findViewById(R.id.bar_child3);

            tv_target4 = (TextView) itemView.findViewById(R.id.tvChild_target4);
            tv_complete4 = (TextView) itemView.findViewById(R.id.tvChild_complete4);
            tv_percent4 = (TextView) itemView.findViewById(R.id.tvChild_percent4);
            bar_child4 = (ProgressBar) itemView.findViewById(R.id.bar_child4);

            tv_target5 = (TextView) itemView.findViewById(R.id.tvChild_target5);
            tv_complete5 = (TextView) itemView.findViewById(R.id.tvChild_complete5);
            tv_percent5 = (TextView) itemView.findViewById(R.id.tvChild_percent5);
            bar_child5 = (ProgressBar) itemView.findViewById(R.id.bar_child5);

            tv_target6 = (TextView) itemView.findViewById(R.id.tvChild_target6);
            tv_complete6 = (TextView) itemView.findViewById(R.id.tvChild_complete6);
            tv_percent6 = (TextView) itemView.findViewById(R.id.tvChild_percent6);
            bar_child6 = (ProgressBar) itemView.findViewById(R.id.bar_child6);
        }
    }
}
