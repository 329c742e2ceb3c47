/*
 * Abstract base for the app's fragments. onCreateView inflates the subclass layout and builds the
 * shared helpers: the async request manager, presenter, preferences and wait dialog.
 * onActivityCreated then runs view injection and hands the view to initView. Network calls go
 * through request(), which passes this fragment as the listener, so subclasses receive results by
 * overriding doInBackground, onSuccess and onFailure. Permission requests keep one callback in a
 * field that onRequestPermissionsResult answers later, so requestPermissions must come first. A
 * single reused one-button dialog reports confirm and cancel through two overridable hooks.
 */
package com.norridor.beautycode.BaseViewManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norridor.beautycode.R;
import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.huibase.Utils.ViewInjectUtils;

import java.util.HashMap;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements BaseDataListener {

    /**
     * Request code sent with every permission request made here; onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private final int mRequestCode = 0x400;
    /**
     * Callback from the latest requestPermissions call; each call replaces it, so only the most
     * recent caller hears granted or denied.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;

    protected Activity mActivity;
    protected Context mContext;
    protected Bundle mSavedInstanceState;
    /**
     * Root view inflated in onCreateView; it stays null until then.
     */
    private View view;

    protected String requestParams;
    protected RequestParamsModel requestParamsModel;
    protected HashMap<String, String> requestMap;

    /**
     * Null until onCreateView runs, and the request methods do nothing while it is null.
     */
    public AsyncTaskManager mAsyncTaskManager;
    protected BasePresenter action;
    protected CommonPreferences commonPreferences;
    public SelfOneButtonDialog oneDialog;
    /**
     * Wait dialog built in initDialog; the list subclasses treat its showing state as busy.
     */
    protected SweetAlertDialog dialog;

    /**
     * Returns the stored root rather than asking the framework, so it is the same view passed to
     * initView, or null before onCreateView.
     */
    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself; passing true would attach it twice.
        this.view = inflater.inflate(attachLayoutId(), container, false);

        this.mActivity = getActivity();
        this.mContext = getActivity();
        this.mSavedInstanceState = savedInstanceState;
        this.mAsyncTaskManager = AsyncTaskManager.getInstance(getContext());
        this.action = new BasePresenter<BaseDataListener>(getActivity());
        this.commonPreferences = new CommonPreferences(getActivity());

        // Must follow the mContext assignment above, since initDialog builds the dialog from
        // mContext.
        initDialog();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Injection runs before initView so that any fields it fills are ready when subclasses
        // read them there.
        ViewInjectUtils.fragmentInject(this);
        initView(view);
    }

    /**
     * 页面中显示的布局id
     *
     * @return xml文件id
     */

    public abstract int attachLayoutId();

    /**
     * View设置
     *
     * @param view 当前View
     */
    public abstract void initView(View view);

    /**
     * 发起网络请求
     *
     * @param requestParams 请求参数
     * @param requestCode   请求标识
     */
    public void request(String requestParams, int requestCode) {
        // Sends the parameter string with a request code; the listener callbacks below take a
        // matching requestCode, letting one subclass tell several requests apart.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestParams, requestCode, BaseFragment.this);
        }
    }

    /**
     * 发起网络请求
     *
     * @param requestCode    请求标识
     * @param isCheckNetwork 是否检查网络
     */
    public void request(int requestCode, boolean isCheckNetwork) {
        // Variant without a parameter string; isCheckNetwork is passed through to the manager
        // unchanged.
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(requestCode, isCheckNetwork, BaseFragment.this);
    }

    /**
     * 发送cancel请求
     */
    public void cancelRequest() {
        if (mAsyncTaskManager != null) mAsyncTaskManager.cancelRequest();
    }

    /**
     * @param data         数据结果集合
     * @param requestCode  请求标识
     * @throws HttpException
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult data) throws HttpException {

    }

    /**
     * @param t           结果集合
     * @param requestCode 请求标识
     */
    @Override
    public void onSuccess(int requestCode, Object t) {

    }

    /**
     * @param exception   异常信息集合
     * @param requestCode 请求标识
     */
    @Override
    public void onFailure(int requestCode, int code, Object exception) {

    }

    /****************************************
     * 初始化数据
     ****************************************/
    public void initData() throws NullPointerException {

    }

    /****************************************
     * 页面生命周期
     ****************************************/
    @Override
    public void onResume() {
        super.onResume();
    }

    /****************************************
     * 权限控制相关
     ****************************************/
    /**
     * check permission的后续处理
     */
    public interface RequestPermissionCallBack {
        /**
         * 授权成功方法回调
         */
        void granted();

        /**
         * 授权失败方法回调
         */
        void denied();
    }

    /**
     * Results for other request codes are ignored. It scans grantResults in order and stops at the
     * first denied entry. If the system will no longer show a rationale for that entry, it offers
     * a dialog leading to the app's settings page; otherwise it calls denied(). granted() runs
     * only when no entry was denied, which includes an empty result array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean checkPermission = true;
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            builder.append(permission + "\r\n");
        }

        if (requestCode == mRequestCode) {

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    // No rationale for a denied permission means the user chose not to be asked
                    // again, so the system prompt will not appear and only the settings screen is
                    // left.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                        //用户手动关掉需要的弹窗
                        Activity activity = mActivity;
                        // Walks up to the outermost parent activity so the dialog is attached to
                        // the top-level window.
                        while (activity.getParent() != null) {
                            activity = activity.getParent();
                        }

                        new AlertDialog.Builder(activity)
                                .setTitle("权限许可提示")
                                .setMessage("需要手动授权否则会导致某些功能无法使用")
                                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A package: URI naming this app makes the settings screen
                                        // open on this app's details page.
                                        Uri packageURI = Uri.parse("package:"
                                                + mActivity.getApplicationContext().getPackageName());
                                        Intent intent = new Intent(
                                                "android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // setCancelable(false) below stops back presses and
                                        // outside taps from cancelling, so this listener fires
                                        // only if the dialog is cancelled in code.
                                        if (mRequestPermissionCallBack != null) {
                                            mRequestPermissionCallBack.granted();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        //用户选择拒绝授权
                        if (mRequestPermissionCallBack != null) {
                            mRequestPermissionCallBack.denied();
                        }
                    }
                    // Marks the batch as not granted and leaves the loop, so later entries are not
                    // checked and at most one dialog or callback results.
                    checkPermission = false;
                    break;
                } else {
                    checkPermission = true;
                }
            }

            if (checkPermission) {
                if (mRequestPermissionCallBack != null) {
                    mRequestPermissionCallBack.granted();
                }
            }
        }
    }

    /**
     * 检查和申请权限
     *
     * @param context         mainActivity
     * @param permissions     权限组（所有的权限）
     * @param callBack        授权成功的后续操作
     */
    public void requestPermissions(final Context context, final String[] permissions, RequestPermissionCallBack callBack) {
        // Checks each permission in order and stops at the first one not yet granted. If the user
        // refused it before without choosing not to be asked again, an explanation dialog appears
        // and its Allow button starts the system request. Otherwise the request starts at once.
        // Either way the answer arrives later in onRequestPermissionsResult. The context must be
        // an Activity, because it is cast for the rationale check.
        boolean needCheckPermission = true;
        mRequestPermissionCallBack = callBack;

        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            builder.append(permission + "\r\n");
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {//没有被授权

                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {//用户之前拒绝过并且没有选择不再提示
                    needCheckPermission = false;
                    Activity activity = mActivity;
                    while (activity.getParent() != null) {
                        activity = activity.getParent();
                    }
                    // The dialog has only an Allow button and cannot be cancelled, so the user can
                    // only go on to the system request.
                    Button btPos = new AlertDialog.Builder(activity)
                            .setTitle("权限许可提示")
                            .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(permissions, mRequestCode);
                                }
                            })
                            .setCancelable(false)
                            .show()
                            .getButton(AlertDialog.BUTTON_POSITIVE);
                    // getButton returns the button only once the dialog is shown, which is why it
                    // is fetched after show().
                    btPos.setTextColor(Color.BLACK);
                    break;
                } else {//第一次请求权限或者用户选择了不再提示
                    needCheckPermission = false;
                    // Requests the whole array, including permissions already granted; the fragment
                    // asks, so the result arrives in its onRequestPermissionsResult.
                    requestPermissions(permissions, mRequestCode);
                    break;
                }
            } else {//已经授权
                needCheckPermission = true;
            }
        }
        // Still true only if the loop finished without a break, meaning every permission was
        // already granted or the array was empty; granted() then runs directly with no system
        // prompt.
        if (needCheckPermission) {
            mRequestPermissionCallBack.granted();
        }
    }

    /****************************************
     * 弹框公共配置
     ****************************************/

    public void showOneDialog(String message) {
        // Created on first use and reused after that; each call replaces the message and both
        // listeners.
        if (this.oneDialog == null) {
            this.oneDialog = new SelfOneButtonDialog(mContext);
        }
        this.oneDialog.setMessage(message);
        this.oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Dismissing first means the confirm hook runs with the dialog already closed.
                oneDialog.dismiss();
                setConfirmByOneDialog();
            }
        });
        // dismiss() does not fire a cancel listener, so confirming never reaches
        // setCancelByOneDialog; only a real cancel does.
        this.oneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setCancelByOneDialog();
            }
        });
        this.oneDialog.show();
    }

    /**
     * Empty hook for subclasses, run after the confirm button of showOneDialog is tapped.
     */
    public void setConfirmByOneDialog() {

    }

    /**
     * Empty hook for subclasses, run when the one-button dialog is cancelled instead of confirmed.
     */
    public void setCancelByOneDialog() {

    }

    /**
     * Called from onCreateView, so a new wait dialog replaces the old one each time the view is
     * recreated.
     */
    public void initDialog() {
        this.dialog = new SweetAlertDialog(mContext);
        this.dialog.setTitleText(getResources().getString(R.string.dialog_wait));
    }

}
