/*
 * Base screen for the app's activities: onCreate injects the layout and annotated views, builds
 * the task manager, presenter, preferences and wait dialog, finds the optional title-bar views,
 * registers with the app-wide activity list and then calls initView. Subclasses override initView,
 * the three request callbacks and granted/denied, and start network calls through request. A
 * permission check starts in requestPermissions and ends in granted or denied, either there or in
 * onRequestPermissionsResult.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norridor.beautycode.R;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;

import org.xutils.x;

import java.util.HashMap;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity implements BaseDataListener, IBasePermission {

    /**
     * Request code of every permission request from this activity; other results are ignored.
     */
    private final int mRequestCode = 0x400;

    /**
     * Both hold this same activity, so anonymous listeners can reach it directly.
     */
    protected Activity mActivity;
    protected Context mContext;
    protected HashMap<String, String> requestMap;

    public AsyncTaskManager mAsyncTaskManager;
    protected BasePresenter action;
    protected CommonPreferences commonPreferences;
    public SelfOneButtonDialog oneDialog;
    protected SweetAlertDialog dialog;

    //标题栏，布局中没有标题栏时为null
    protected TextView tv_top_center;
    protected TextView tv_top_right;
    protected ImageView iv_top_right;
    protected View ll_top_back;
    protected View ll_top_left;
    protected View bg_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the layout from the nearest @ContentView and fills the @ViewInject fields of this
        // class and its superclasses, so subclasses can use them from initView on.
        x.view().inject(this);

        this.mActivity = this;
        this.mContext = this;
        this.mAsyncTaskManager = AsyncTaskManager.getInstance(this);
        this.action = new BasePresenter<BaseDataListener>(this);
        this.commonPreferences = new CommonPreferences(this);
        // Runs after mContext is set, because the wait dialog is built on it.
        initDialog();

        // These lookups come after the injection because the injection is what sets the layout;
        // each field stays null when the layout has no such view.
        tv_top_center = findViewById(R.id.tv_top_center);
        tv_top_right = findViewById(R.id.tv_top_right);
        iv_top_right = findViewById(R.id.iv_top_right);
        ll_top_back = findViewById(R.id.ll_top_back);
        ll_top_left = findViewById(R.id.ll_top_left);
        bg_line = findViewById(R.id.bg_line);

        // Registered in the app-wide activity list; onDestroy removes it again.
        MlmmApp.getInstance().appManager.addActivity(this);
        // Runs last with an empty title, so a subclass override already sees every field set
        // above.
        initView("");
    }

    /**
     * View设置：显示标题，左上角返回
     *
     * @param title 标题
     */
    public void initView(String title) {
        // Each title-bar view is used only when found, so screens without a title bar can call
        // this too.
        if (tv_top_center != null) {
            tv_top_center.setText(title);
        }
        if (ll_top_left != null) {
            ll_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the left area gets a listener here; ll_top_back is left as it is.
                    finish();
                }
            });
        }
    }

    /**
     * 发起网络请求
     *
     * @param requestCode    请求标识
     * @param isCheckNetwork 是否检查网络
     */
    public void request(int requestCode, boolean isCheckNetwork) {
        // Passes this activity as the listener; the empty callbacks below are for subclasses to
        // override, told apart by requestCode.
        mAsyncTaskManager.request(requestCode, isCheckNetwork, this);
    }

    /**
     * Empty default, so a subclass overrides only the callbacks it needs.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult data) throws HttpException {

    }

    @Override
    public void onSuccess(int requestCode, Object t) {

    }

    @Override
    public void onFailure(int requestCode, int code, Object exception) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MlmmApp.getInstance().appManager.removeActivity(this);
    }

    /****************************************
     * 权限控制相关
     ****************************************/

    /**
     * 授权成功，子类重写
     */
    @Override
    public void granted() {

    }

    /**
     * 授权失败，子类重写
     */
    @Override
    public void denied() {

    }

    /**
     * 检查和申请权限：都已授权时直接调用granted()，否则申请，结果在onRequestPermissionsResult中
     *
     * @param context     当前Activity
     * @param permissions 权限组
     */
    public void requestPermissions(final Context context, final String[] permissions) {
        // Stops at the first denied permission and then asks for the whole array at once, granted
        // ones included; granted() runs straight away only when none is denied.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                // The cast requires context to be an Activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {//用户之前拒绝过并且没有选择不再提示
                    // The explanation dialog is built on this activity and cannot be cancelled, so
                    // only 允许 leads on, to the request.
                    Button btPos = new AlertDialog.Builder(this)
                            .setTitle("权限许可提示")
                            .setMessage("您好！请允许该权限开通否则会影响正常功能的使用")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                }
                            })
                            .setCancelable(false)
                            .show()
                            .getButton(AlertDialog.BUTTON_POSITIVE);
                    // getButton is read after show(), since the button exists only once the dialog
                    // is shown.
                    btPos.setTextColor(Color.BLACK);
                } else {//第一次请求权限或者用户选择了不再提示
                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                }
                // No outcome yet: granted or denied comes later through
                // onRequestPermissionsResult.
                return;
            }
        }
        //已经授权
        granted();
    }

    /**
     * Only the first denied permission in the result is acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calling super keeps the framework's own forwarding of results, e.g. to fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != mRequestCode) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // After a denial, a missing rationale means the system will not show the request
                // again, so the settings screen is the only way left.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //用户选择了不再提示，只能到设置中手动授权
                    new AlertDialog.Builder(this)
                            .setTitle("权限许可提示")
                            .setMessage("需要手动授权否则会导致某些功能无法使用")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The package: Uri opens the app details settings screen for
                                    // this app.
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI));
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancelling counts as a denial.
                                    denied();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    //用户选择拒绝授权
                    denied();
                }
                // The remaining results are not looked at.
                return;
            }
        }
        // Reached only when no result is denied.
        granted();
    }

    /****************************************
     * 弹框公共配置
     ****************************************/

    public void showOneDialog(String message) {
        // A single dialog is reused; only its message changes.
        if (this.oneDialog == null) {
            this.oneDialog = new SelfOneButtonDialog(mContext);
        }
        this.oneDialog.setMessage(message);
        // The listener is set again on each call, replacing the previous one; 确定 only dismisses.
        this.oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
            }
        });
        this.oneDialog.show();
    }

    public void initDialog() {
        // Built once in onCreate with the wait text as its title; it is not shown here.
        this.dialog = new SweetAlertDialog(mContext);
        this.dialog.setTitleText(getResources().getString(R.string.dialog_wait));
    }

}
