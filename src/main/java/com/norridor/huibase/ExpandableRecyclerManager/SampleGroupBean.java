/*
 * Implements the adapter's group contract over a kept list and a name. The child count and
 * children come straight from that list, so later changes to the list show up in them. A group is
 * expandable only while the list is non-empty.
 */
package com.norridor.huibase.ExpandableRecyclerManager;

import java.util.List;

/**
 * A named group holding its child beans; it can expand when it has children.
 */
public class SampleGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<SampleChildBean> {

    private List<SampleChildBean> mList;
    private String mName;

    public SampleGroupBean(List<SampleChildBean> list, String name) {
        mList = list;
        mName = name;
    }

    @Override
    public int getChildCount() {
        return mList.size();
    }

    @Override
    public SampleChildBean getChildAt(int index) {
        return mList.get(index);
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }

    public String getName() {
        return mName;
    }
}
