/*
 * Shows the "me" tab: nickname, role title and avatar from stored preferences, plus rows that open
 * the profile, feedback, password and settings screens. Taps are handled only when
 * MlmmApp.isCanClick() allows them. The profile screen is opened for a result, and a RESULT_OK
 * with the matching request code reloads the shown user data.
 */
package com.norridor.beautycode.mainManager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.beautycode.BaseViewManager.BaseFragment;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.mineManager.controller.FeedbackListActivity;
import com.norridor.beautycode.mineManager.controller.PersonalActivity;
import com.norridor.beautycode.mineManager.controller.PwdEditActivity;
import com.norridor.beautycode.mineManager.controller.SettingActivity;

import org.xutils.view.annotation.ViewInject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;

    @ViewInject(R.id.llMine_head)
    private LinearLayout llMine_head;
    @ViewInject(R.id.ivMine_head)
    private ImageView ivMine_head;
    @ViewInject(R.id.tvMine_name)
    private TextView tvMine_name;
    @ViewInject(R.id.tvMine_title)
    private TextView tvMine_title;
    @ViewInject(R.id.llMine_service)
    private LinearLayout llMine_service;
    @ViewInject(R.id.llMine_pwd)
    private LinearLayout llMine_pwd;
    @ViewInject(R.id.llMine_setting)
    private LinearLayout llMine_setting;

    private Intent intent = null;
    /**
     * The starting value is replaced by the stored user type each time showUserInformation() runs.
     */
    private int userRoleId = 1;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        tvTopM_tittle.setText("个人中心");

        showUserInformation();

        initViewListener();
    }

    /**
     * 数据对应
     */
    private void showUserInformation() {

        String name = commonPreferences.getUserNickName();
        // An empty or missing nickname falls back to the app's default display name.
        if (TextUtils.isEmpty(name)) {
            tvMine_name.setText("美丽密码");
        } else {
            tvMine_name.setText(name);
        }

        userRoleId = commonPreferences.getUserType();

        // Only user types 2 to 5 have titles. Any other value, including 1, leaves the title with
        // whatever text it already had.
        if (userRoleId == 2) {
            tvMine_title.setText("片总");
        } else if (userRoleId == 3) {
            tvMine_title.setText("店长");
        } else if (userRoleId == 4) {
            tvMine_title.setText("顾问");
        } else if (userRoleId == 5) {//美疗师
            tvMine_title.setText("美疗师");
        }

        // The placeholder is shown while the image loads.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_head);

        // With no stored avatar URL Glide is not called, so the ImageView keeps its current image.
        if (!TextUtils.isEmpty(commonPreferences.getUserHeaderImg())) {
            Glide.with(mContext).load(commonPreferences.getUserHeaderImg()).apply(options).into(ivMine_head);
        }

    }

    private void initViewListener() {
        llMine_head.setOnClickListener(this);
        llMine_service.setOnClickListener(this);
        llMine_pwd.setOnClickListener(this);
        llMine_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every row tap is checked here first; if it is refused, nothing opens.
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.llMine_head://个人信息
                    intent = new Intent(mContext, PersonalActivity.class);
                    // The request code is matched in onActivityResult to decide whether to reload
                    // the user data.
                    startActivityForResult(intent, CommonCode.REQUESTCODE_Personal);
                    break;
                case R.id.llMine_service://意见与反馈
                    startActivity(new Intent(mContext, FeedbackListActivity.class));
                    break;
                case R.id.llMine_pwd://修改密码
                    startActivity(new Intent(mContext, PwdEditActivity.class));
                    break;
                case R.id.llMine_setting://设置
                    startActivity(new Intent(mContext, SettingActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both conditions must hold. A cancelled return from the profile screen, or a result for
        // another request code, leaves the shown data as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == CommonCode.REQUESTCODE_Personal) {
            showUserInformation();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

}
