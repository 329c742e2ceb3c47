/*
 * Callbacks a view implements to show or hide loading and to report network errors.
 */
package com.norridor.beautycode.BaseViewManager;

public interface IBaseView<T> {

    //隐藏加载状态
    void onHideLoading();

    //显示加载状态
    void onShowLoading();

    void onShowNetError();

}
