package com.norridor.beautycode.BaseViewManager;

/**
 * ViewPager中的Fragment基类。
 * The subclasses already load in initData when their view is built, so fetchData is only their
 * load hook; nothing here calls it again on visibility, which would send the first request twice.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * 加载数据
     */
    public abstract void fetchData();
}
