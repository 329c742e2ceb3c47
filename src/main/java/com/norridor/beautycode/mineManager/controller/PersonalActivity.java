/*
 * Shows the signed-in user's avatar and nickname from commonPreferences and lets the user change
 * both. Tapping the avatar asks for camera and storage permissions, and granted() opens a bottom
 * sheet that starts either the camera, which writes to fileUri, or the gallery. onActivityResult
 * routes each result by request code. Camera and gallery results go to PhotoUtils to be cropped
 * into fileCropUri. The crop result is read as a bitmap, turned into a string and posted through
 * request, doInBackground and onSuccess. The nickname row opens PersonalNameActivity and reloads
 * the stored nickname when that screen returns RESULT_OK; a successful avatar or nickname change
 * sets RESULT_OK for this screen's own caller.
 */
package com.norridor.beautycode.mineManager.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All three permissions are asked for together when the avatar is tapped; the picker dialog is
     * opened only from granted, so it never appears before that callback.
     */
    private String permissions[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @ViewInject(R.id.ivPersonal_photo)
    private ImageView ivPersonal_photo;
    @ViewInject(R.id.ivPersonal_invite)
    private ImageView ivPersonal_invite;
    @ViewInject(R.id.tvPersonal_name)
    private TextView tvPersonal_name;
    @ViewInject(R.id.tvPersonal_nick)
    private TextView tvPersonal_nick;
    @ViewInject(R.id.tvPersonal_sex)
    private TextView tvPersonal_sex;
    @ViewInject(R.id.tvPersonal_invite)
    private TextView tvPersonal_invite;
    @ViewInject(R.id.llPersonal_name)
    private LinearLayout llPersonal_name;
    @ViewInject(R.id.llPersonal_nick)
    private LinearLayout llPersonal_nick;
    @ViewInject(R.id.llPersonal_sex)
    private LinearLayout llPersonal_sex;
    @ViewInject(R.id.llPersonal_invite)
    private LinearLayout llPersonal_invite;

    /**
     * Cropped image read back from cropImageUri; it is used only when non-null, and is then
     * encoded into headerImgStringData.
     */
    private Bitmap bm;
    private Dialog photoDialog;
    private Dialog genderDialog;
    /**
     * imageUri is the camera photo as a file Uri. cropImageUri is the crop destination: it is set
     * in the camera and gallery branches and read in the crop branch, so a crop result relies on
     * one of those branches having run first in this instance.
     */
    private Uri imageUri;
    private Uri cropImageUri;
    /**
     * String forms of the crop and camera paths, built from the same external storage directory as
     * fileUri and fileCropUri; they are passed to PhotoUtils.updateFileFromDatabase once an upload
     * succeeds.
     */
    private String fileCropUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/cropphoto.jpg";
    private String fileUriPath = Environment.getExternalStorageDirectory().getPath() + "/image/photo.jpg";
    /**
     * File targets for the camera photo and the crop output. The same two file names are reused
     * for every photo taken in this screen.
     */
    private File fileUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/photo.jpg");
    private File fileCropUri = new File(PhotoUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image"), "/cropphoto.jpg");

    /**
     * Encoded avatar that fixPostImageDataInfo puts under Avatar. It must be set before request is
     * called, because the body is only built later in doInBackground.
     */
    private String headerImgStringData = "";

    private int typeGender = 0;
    private Intent intent = null;

    @Override
    public void initView(String tittle) {
        // The tittle argument is ignored; the base class always receives this fixed screen title.
        super.initView("个人信息");

        // The ic_head drawable shows until the stored avatar address loads; that stored value is
        // replaced after a successful upload.
        Glide.with(mContext)
                .load(commonPreferences.getUserHeaderImg())
                .apply(new RequestOptions().placeholder(R.drawable.ic_head))
                .into(ivPersonal_photo);

        // An empty stored nickname shows a not-set label instead of a blank row.
        if (commonPreferences.getUserNickName().equals("")) {
            tvPersonal_nick.setText("未设置");
        } else {
            tvPersonal_nick.setText(commonPreferences.getUserNickName());
        }

        initViewListener();
    }

    /**
     * 初始化View的监听事件
     */
    private void initViewListener() {
        // The avatar, the nickname row and the invite row all get this listener, but onClick
        // handles only the first two, so a tap on the invite row does nothing here.
        View[] clickViews = new View[]
                {
                        ivPersonal_photo, llPersonal_nick, llPersonal_invite
                };
        for (View v : clickViews) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPersonal_photo:
                // The picker dialog is not opened here; it appears from granted, and denied shows
                // a short toast instead.
                requestPermissions(mContext, permissions);
                break;
            case R.id.llPersonal_nick:
                intent = new Intent(mContext, PersonalNameActivity.class);
                // REQUESTCODE_Nick_Name is matched in onActivityResult; the nickname editor returns
                // RESULT_OK after saving.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Nick_Name);
                break;
        }

    }

    /**
     * 权限已授予
     */
    @Override
    public void granted() {
        showPhotoDialog();
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    private void showGenderDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_gender, null);
        if (genderDialog == null) {
            genderDialog = new Dialog(mContext, R.style.MyDialog);
            genderDialog.setContentView(view);

            // setContentView has to run first: the view is inflated with a null parent, so it has
            // no layout params until the dialog attaches it. The width is then stretched to the
            // full screen width.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);

            genderDialog.setCanceledOnTouchOutside(true);
            genderDialog.getWindow().setGravity(Gravity.CENTER);

        }
        genderDialog.show();

        view.findViewById(R.id.llGender_nan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The male option stores 1 and the female option stores 2; the displayed label and
                // the saved gender use the same text.
                typeGender = 1;
                tvPersonal_sex.setText("男");
                commonPreferences.saveUserGender("男");
                genderDialog.dismiss();
            }
        });

        view.findViewById(R.id.llGender_nv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typeGender = 2;
                tvPersonal_sex.setText("女");
                commonPreferences.saveUserGender("女");
                genderDialog.dismiss();
            }
        });


    }

    /**
     * 选择图片弹框
     */
    private void showPhotoDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_head_photo, null);
        // The dialog and its content view are created on the first call only; later calls show the
        // dialog that already exists.
        if (photoDialog == null) {
            photoDialog = new Dialog(mContext, R.style.BottomDialog);
            photoDialog.setContentView(view);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);

            photoDialog.setCanceledOnTouchOutside(true);
            // The dialog is anchored to the bottom with a slide-in animation style; touching
            // outside it closes it.
            photoDialog.getWindow().setGravity(Gravity.BOTTOM);
            photoDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        }
        photoDialog.show();

        view.findViewById(R.id.photo_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
            }
        });

        view.findViewById(R.id.photo_camera).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // REQUEST_CODE_CAMERA is matched in onActivityResult; the photo is written to
                // fileUri and cropped from there.
                PhotoUtils.takePicture(mActivity, fileUri, CommonCode.REQUEST_CODE_CAMERA);
            }
        });

        view.findViewById(R.id.photo_gallery).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                photoDialog.dismiss();
                // REQUEST_CODE_GALLERY is matched in onActivityResult; the picked image comes back
                // in the result Intent's data.
                PhotoUtils.openPic(mActivity, CommonCode.REQUEST_CODE_GALLERY);
            }
        });
    }

    /**
     * 是否有sd卡
     */
    public static boolean hasSdcard() {
        // True only when external storage reports MEDIA_MOUNTED; the gallery branch checks this
        // before starting a crop.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch matches the request code its screen was started with: the nickname editor,
        // the camera, the gallery, or the crop that the camera and gallery branches start.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Nickname editor result: reload the saved nickname and pass RESULT_OK on to this
            // screen's own caller.
            case CommonCode.REQUESTCODE_Nick_Name:
                if (resultCode == Activity.RESULT_OK) {
                    tvPersonal_nick.setText(commonPreferences.getUserNickName());
                    setResult(Activity.RESULT_OK);
                }
                break;
            case CommonCode.REQUEST_CODE_CAMERA:
                // When the camera returns, the photo is already in fileUri, so it is cropped from
                // there into fileCropUri.
                if (resultCode == Activity.RESULT_OK) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    imageUri = Uri.fromFile(fileUri);
                    PhotoUtils.cropImageUri(mActivity, imageUri, cropImageUri, 1, 1);
                }
                break;
            case CommonCode.REQUEST_CODE_GALLERY:
                // This branch does not look at resultCode; whether a crop starts depends only on
                // the storage, data and path checks below.
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    if (data != null && data.getData() != null) {
                        // The content Uri is turned into a path and back into a file Uri; an
                        // empty path stops here with no message.
                        String path = PhotoUtils.getPath(mActivity, data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            Uri uri = Uri.fromFile(new File(path));
                            if (uri != null) {
                                PhotoUtils.cropImageUri(mActivity, uri, cropImageUri, 1, 1);
                            }
                        }
                    }
                } else {
                    ToastUtils.showAnimToast("没有SD卡");
                }
                break;
            case PhotoUtils.REQUEST_CODE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // A null bitmap skips the upload entirely, so the progress dialog is shown
                    // only when a request is actually made.
                    bm = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
                    if (bm != null) {
                        headerImgStringData = PhotoUtils.bitmapStreamToBaseStringImg(bm);
                        // The progress dialog opened here is closed by onFailure or by
                        // jsonToHeaderAdvBeanData.
                        dialog.show();
                        request(CommonCode.REQUEST_EDIT_HEAD_PHOTO, true);
                    }
                }
                break;
        }
    }

    /**
     * 修改头像
     */
    public HashMap<String, String> fixPostImageDataInfo() {
        // Builds the avatar request body. RequestParamsModel turns the user id and the encoded
        // image into one string, which is sent under the single key data.
        HashMap<String, String> mapInfo = new HashMap<>();
        mapInfo.put("F_UserId", commonPreferences.getUserId());
        mapInfo.put("Avatar", headerImgStringData);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("data", RequestParamsModel.commonRequestParamsToJson(mapInfo));
        return map;
    }

    @Override
    public void doInBackground(int tag, AsyncResult result) throws HttpException {
        // The body is built here on the request path, so it uses whatever headerImgStringData
        // holds when the request runs.
        if (tag == CommonCode.REQUEST_EDIT_HEAD_PHOTO) {
            action.requestUrlPostHttpData(result, fixPostImageDataInfo(), CommonUrl.requestEditAvatarUrl);
        }
    }

    @Override
    public void onSuccess(int tag, Object obj) {
        // Only the avatar tag is handled; the string form of the result is parsed in
        // jsonToHeaderAdvBeanData.
        if (tag == CommonCode.REQUEST_EDIT_HEAD_PHOTO) {
            jsonToHeaderAdvBeanData(obj.toString());
        }
    }

    @Override
    public void onFailure(int tag, int errCode, Object error) {
        // Whatever the tag or error code, the progress dialog is closed and a generic network
        // error is shown.
        dialog.dismiss();
        T.showAnimErrorToast(this, getResources().getString(R.string.network_error));
    }

    /**
     * Parses the upload reply as a StatusMessage. Status 1 with a non-empty message is success,
     * and the message is a path to append to BaseHuiApp.APP_SERVER_SUO_URL. Status 1 with an empty
     * message is still reported as a failure. Any other status shows the server's message, an
     * empty reply or a null bean shows the generic failure text, and an HttpException from parsing
     * shows the unusual-request text.
     */
    public void jsonToHeaderAdvBeanData(String result) {
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage strBean = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (strBean != null) {
                    if (strBean.getStatus() == 1) {
                        if (!TextUtils.isEmpty(strBean.getMessage())) {

                            // Example: a message of img/a.jpg is stored as APP_SERVER_SUO_URL
                            // followed by img/a.jpg, and Glide then loads that stored address into
                            // the avatar view.
                            commonPreferences.saveUserHeaderImg(BaseHuiApp.APP_SERVER_SUO_URL + strBean.getMessage());

                            Glide.with(mContext)
                                    .load(commonPreferences.getUserHeaderImg())
                                    .into(ivPersonal_photo);

                            PhotoUtils.updateFileFromDatabase(mContext, fileCropUriPath);
                            PhotoUtils.updateFileFromDatabase(mContext, fileUriPath);
                            ToastUtils.showAnimSuccessToast("修改成功");
                            // RESULT_OK tells this screen's caller that the profile changed, while
                            // the screen itself stays open.
                            setResult(Activity.RESULT_OK);
                        } else {
                            ToastUtils.showAnimErrorToast("修改失败");
                        }
                    } else {
                        T.showAnimErrorToast(this, strBean.getMessage());
                    }
                } else {
                    T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(this, getResources().getString(R.string.toast_request_unusual));
        }
    }

}
