/*
 * Loading-state, network-error and end-of-data callbacks for list views.
 */
package com.norridor.beautycode.BaseViewManager;

public interface IBaseListView<T> extends IBaseView<T> {

    //隐藏加载状态
    @Override
    void onHideLoading();

    //显示加载状态
    @Override
    void onShowLoading();

    void onShowNetError();

    void onShowNoMore();

}
