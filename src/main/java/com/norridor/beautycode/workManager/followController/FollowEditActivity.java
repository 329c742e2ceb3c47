/*
 * Lets the user write, or edit, the content and an optional photo for one follow-up record, then
 * submits it. initView reads the record id and state from the intent, and prefills the text and
 * image when the state is "1". Tapping the image asks for camera and storage permissions on API 23
 * and above. It then opens a bottom dialog whose camera or gallery choice comes back in
 * onActivityResult. The chosen image is compressed with Luban, decoded, and turned into a string
 * in headerImgStringData. Submit requires non-empty content, posts the id, content, operator id
 * and image string as request 1033, and on status 1 returns RESULT_OK and finishes.
 */
package com.norridor.beautycode.workManager.followController;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.OnMultiClickListener;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.PhotoUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.JsonMananger;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Description:填写回访记录
 */
@ContentView(R.layout.activity_follow_edit)
public class FollowEditActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ivFollowE_image)
    private ImageView ivFollowE_image;
    @ViewInject(R.id.etFollowE_content)
    private EditText etFollowE_content;
    @ViewInject(R.id.tvFollowE_submit)
    private TextView tvFollowE_submit;

    private Dialog photoDialog;
    /**
     * Luban's output directory for compressed images; it is also refreshed in the media database
     * after a successful submit.
     */
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image";
    /**
     * The path of the same file as fileUri, used only for the media database refresh after submit.
     */
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
    /**
     * The camera writes its photo here. checkDirPath runs when the activity object is constructed,
     * which happens before initView.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/photo.jpg");

    /**
     * Filled only when a compression succeeds and the bitmap decodes; otherwise an empty string is
     * sent as "img".
     */
    private String headerImgStringData = "";
    private String follow_id = "";
    private String follow_state = "", follow_content = "";
    Intent intent = null;


    //权限
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void initView(String titleName) {
        super.initView("填写回访记录");

        // FollowState "1" switches the screen into edit mode, with a different title and prefilled
        // content and image.
        follow_state = getIntent().getStringExtra("FollowState");
        follow_id = getIntent().getStringExtra("FollowId");
        if (follow_state.equals("1")) {
            // Replaces the default title that super.initView has just set.
            tv_top_center.setText("编辑回访记录");

            follow_content = getIntent().getStringExtra("FollowContent");
            etFollowE_content.setText(follow_content);
            // Moves the cursor to the end of the prefilled text.
            etFollowE_content.setSelection(follow_content.length());

            String followImg = getIntent().getStringExtra("FollowImg");
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_add_image);
            Glide.with(mContext)
                    .load(BaseHuiApp.APP_SERVER_SUO_URL + followImg)
                    .apply(options)
                    .into(ivFollowE_image);
        }

        initViewListener();
    }

    private void initViewListener() {

        for (View view : new View[]{ivFollowE_image, tvFollowE_submit}) {
            view.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFollowE_image:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断6.0以上请求权限
                    // granted() then opens the photo dialog; denied() shows a toast instead.
                    requestPermissions(mContext, permissions);
                } else {
                    //选择照片的逻辑
                    showPhotoDialog();
                }
                break;
            case R.id.tvFollowE_submit:
                // The content is read at submit time. Only an exactly empty string is rejected, so
                // whitespace-only text is submitted.
                follow_content = etFollowE_content.getText().toString();
                if (follow_content.equals("")) {
                    ToastUtils.showAnimToast("请填写回访内容");
                } else {
                    requestUploadFileDataApi();
                }
                break;
        }
    }

    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    //选择照片的逻辑
    private void showPhotoDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        // The dialog is built once and reused on later taps.
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(inflate);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            // Stretches the content to the full screen width so it spans the bottom of the window.
            params.width = getResources().getDisplayMetrics().widthPixels;
            inflate.setLayoutParams(params);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);//可以设置显示的位置
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation); //添加动画
        }
        photoDialog.show();

        inflate.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Each option dismisses the dialog before launching the next activity.
                photoDialog.dismiss();
                // The request code must match the camera case in onActivityResult, which reads the
                // photo back from fileUri.
                PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);//启动相机程序
            }
        });
        inflate.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                photoDialog.dismiss();
                // The request code must match the gallery case in onActivityResult.
                PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);//选择图片
            }
        });
    }

    // 判断sdcard是否被挂载
    public static boolean hasSdcard() {
        // Used only by the gallery branch of onActivityResult, which needs external storage to be
        // mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void compressImage(Uri uri) {
        // ignoreBy(100) leaves files under 100 KB uncompressed. Output goes to fileCropUriPath,
        // and the result arrives asynchronously through the listener below.
        Luban.with(this)
                .load(uri)
                .ignoreBy(100)
                .setTargetDir(fileCropUriPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns false for empty paths and for any path ending in ".gif"
                        // regardless of case, which keeps those out of compression. For example,
                        // "a.GIF" lowercases to "a.gif" and is excluded.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI

                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Uri uri = Uri.fromFile(file);
                        // The compressed file is decoded to a bitmap and converted to the string
                        // that is sent as "img" on submit. If decoding fails, the previous value
                        // is kept.
                        Bitmap bitmap = PhotoUtils.getBitmapFromUri(uri, mActivity);
                        if (bitmap != null) {
                            headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bitmap);
                            ivFollowE_image.setImageBitmap(bitmap);
                            // Clears the background so only the chosen bitmap shows.
                            ivFollowE_image.setBackgroundResource(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        ToastUtils.showAnimErrorToast("图片压缩失败");
                    }
                }).launch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the request codes passed to takePicture and openPic in the photo dialog.
        switch (requestCode) {
            case CommonCode.REQUEST_CODE_CAMERA:
                //调用相机返回
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(fileUri);
                    if (uri != null) {
                        compressImage(uri);
                    }
                }
                break;
            case CommonCode.REQUEST_CODE_GALLERY:
                //调用相册返回
                if (hasSdcard()) {
                    // A cancelled pick returns no data, and the method returns without any
                    // message.
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    // PhotoUtils converts the picked content Uri into a file path, and an empty
                    // path skips compression.
                    String path = PhotoUtils.getPath(mActivity, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        Uri uri = Uri.fromFile(new File(path));
                        if (uri != null) {
                            compressImage(uri);
                        }
                    }
                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
        }

    }

    /*******************************************接口请求*********************************************/

    // 提交回访记录
    private void requestUploadFileDataApi() {
        // Dismissed either in onFailure or at the start of goUploadFileInfo.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("followID", follow_id);
        hashMap.put("returnVisitMemo", follow_content);
        // The operator id is taken from stored preferences rather than from the intent.
        hashMap.put("returnVisitOperatorID", commonPreferences.getUserId());
        hashMap.put("img", headerImgStringData);

        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(hashMap));
        // Code 1033 links this request to the matching cases in doInBackground and onSuccess.
        request(1033, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case 1033: {
                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestAddReturnVisitUrl);
                break;
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1033:
                goUploadFileInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        dialog.dismiss();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**************************************处理数据**************************************/

    //添加/编辑 回访
    public void goUploadFileInfo(String resultInfo) {
        // The dialog is dismissed before any checks so that every return path leaves it closed.
        dialog.dismiss();
        StatusMessage bean;
        try {
            if (TextUtils.isEmpty(resultInfo)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            }
            bean = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
            if (bean == null) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                return;
            } else {
                if (bean.getStatus() == 1) {

                    // Setting RESULT_OK before finish() is what makes FollowDetailActivity reload
                    // the record.
                    setResult(RESULT_OK);

                    // Refreshes the media database entries for the camera photo path and the
                    // compressed-image directory.
                    PhotoUtils.updateFileFromDatabase(mContext, fileUriPath);
                    PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);

                    ToastUtils.showAnimSuccessToast(bean.getMessage());
                    finish();
                } else {
                    // On a non-1 status the screen stays open with its input kept, so the user can
                    // submit again.
                    ToastUtils.showAnimErrorToast(bean.getMessage());
                    return;
                }
            }
        } catch (HttpException e) {
            // Raised by JsonMananger.jsonToBean when the response cannot be parsed.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


}
