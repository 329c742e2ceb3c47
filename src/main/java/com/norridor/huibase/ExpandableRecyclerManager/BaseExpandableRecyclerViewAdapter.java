/*
 * Flattens groups into one list of adapter positions: each group takes one row, followed by its
 * children only while its bean is in expandedGroups. locate walks the groups to turn a position
 * into a group and child index, and it backs both getItemViewType and onBindViewHolder.
 * getItemCount sums the same row counts. Subclasses supply the groups and create and bind the
 * holders. The click listener on each group row changes expandedGroups and reports the inserted or
 * removed child range, which keeps the set and the reported items in step.
 */
package com.norridor.huibase.ExpandableRecyclerManager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter over groups with children. A group row is followed by its children while
 * the group is expanded; tapping an expandable group row folds or expands it.
 */
public abstract class BaseExpandableRecyclerViewAdapter<G extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<C>, C,
        GVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only these two types exist, and onCreateViewHolder passes 0 to the subclass create methods
     * whichever one it chooses.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    // Expanded groups, kept by bean instance; new beans start folded
    private final Set<G> expandedGroups = new HashSet<>();

    public interface BaseGroupBean<C> {
        int getChildCount();

        C getChildAt(int childIndex);

        boolean isExpandable();
    }

    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        // Called when the user toggles the group, so the row can update without a rebind
        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    public abstract int getGroupCount();

    public abstract G getGroupItem(int groupIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(GVH holder, G groupBean, boolean isExpanding);

    public abstract void onBindChildViewHolder(CVH holder, G groupBean, C childBean);

    private int shownChildCount(G group) {
        return expandedGroups.contains(group) ? group.getChildCount() : 0;
    }

    /**
     * Maps an adapter position to {groupIndex, childIndex}; childIndex is -1 for the group row.
     */
    private int[] locate(int position) {
        // Take group 0 expanded with two children and group 1 folded: positions 0, 1 and 2 give
        // {0,-1}, {0,0} and {0,1}, and position 3 gives {1,-1}. Each call walks the groups from
        // the start.
        for (int i = 0; i < getGroupCount(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int children = shownChildCount(getGroupItem(i));
            if (position < children) {
                return new int[]{i, position};
            }
            position -= children;
        }
        // Reached for a position at or past getItemCount().
        throw new IndexOutOfBoundsException("no item at this position");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            // For the example above this gives (1 + 2) + (1 + 0) = 4.
            count += 1 + shownChildCount(getGroupItem(i));
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, 0) : onCreateChildViewHolder(parent, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] index = locate(position);
        final G group = getGroupItem(index[0]);
        if (index[1] >= 0) {
            onBindChildViewHolder((CVH) holder, group, group.getChildAt(index[1]));
            return;
        }
        final GVH groupHolder = (GVH) holder;
        onBindGroupViewHolder(groupHolder, group, expandedGroups.contains(group));
        // Set again on every bind, replacing the previous listener, and captures the bean bound
        // this time.
        groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!group.isExpandable()) {
                    return;
                }
                // Read at click time, because rows inserted or removed above this one since the
                // bind may have moved it.
                int groupPosition = groupHolder.getAdapterPosition();
                if (expandedGroups.remove(group)) {
                    // The child count must be the same as when the group was expanded, or the
                    // removed range will not match the rows the adapter shows.
                    notifyItemRangeRemoved(groupPosition + 1, group.getChildCount());
                    // Range notifications do not rebind the group row itself, so the holder is
                    // told directly.
                    groupHolder.onExpandStatusChanged(BaseExpandableRecyclerViewAdapter.this, false);
                } else {
                    expandedGroups.add(group);
                    notifyItemRangeInserted(groupPosition + 1, group.getChildCount());
                    groupHolder.onExpandStatusChanged(BaseExpandableRecyclerViewAdapter.this, true);
                }
            }
        });
    }
}
