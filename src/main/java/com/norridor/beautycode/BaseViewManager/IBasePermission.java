/*
 * Callback pair reporting whether a permission request was granted or denied.
 */
package com.norridor.beautycode.BaseViewManager;

public interface IBasePermission {

    /**
     * 授权成功方法回调
     */
    void granted();

    /**
     * 授权失败方法回调
     */
    void denied();

}
