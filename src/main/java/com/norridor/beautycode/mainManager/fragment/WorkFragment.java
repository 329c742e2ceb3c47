/*
 * Builds a workbench screen of entry tiles and a four-column grid of common shortcuts, and starts
 * the matching activity when one is tapped. initView sets the title, adjusts tile visibility from
 * the user type in commonPreferences, fills the grid from CommonCode.tittleUsed and then attaches
 * click listeners. The order, customer management, assets and summary tiles go through
 * gotoShopChoose, which opens a shop list first when no shop id is stored. The other tiles open
 * their activity directly. The tiles and gotoShopChoose are linked only by title strings, so those
 * literals must match exactly.
 */
package com.norridor.beautycode.mainManager.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseFragment;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.homeManager.controller.AppointmentAddActivity;
import com.norridor.beautycode.homeManager.controller.ShopListActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.workManager.controller.AssetsActivity;
import com.norridor.beautycode.workManager.controller.AttendanceListActivity;
import com.norridor.beautycode.workManager.controller.ChargeBackRecordActivity;
import com.norridor.beautycode.workManager.controller.CustomerListActivity;
import com.norridor.beautycode.workManager.controller.SummaryListActivity;
import com.norridor.beautycode.workManager.followController.FollowListActivity;
import com.norridor.beautycode.workManager.orderController.OrderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class WorkFragment extends BaseFragment implements View.OnClickListener {

    /** 工作台-视图  */
    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;   //标题

    @ViewInject(R.id.llWork_main)
    private LinearLayout llWork_main;   //主视图

    @ViewInject(R.id.rv_work)
    private RecyclerView rv_work;     //常用

    @ViewInject(R.id.llWork_common)
    private LinearLayout llWork_common;   //常用功能-主视图
    @ViewInject(R.id.llWork_appointment)
    private LinearLayout llWork_appointment;  //预约
    @ViewInject(R.id.llWork_chargeback)
    private LinearLayout llWork_chargeback;  //充值欠款
    @ViewInject(R.id.llWork_chargeback_record)
    private LinearLayout llWork_chargeback_record;  //欠款记录
    @ViewInject(R.id.llWork_zhan_wei1)
    private LinearLayout llWork_zhan_wei1;  //占位图
    @ViewInject(R.id.llWork_zhan_wei3)
    private LinearLayout llWork_zhan_wei3;  //占位图

    @ViewInject(R.id.llWork_order)
    private LinearLayout llWork_order;      //订单
    @ViewInject(R.id.llWork_assets)
    private LinearLayout llWork_assets;     //资产
    @ViewInject(R.id.llWork_summary)
    private LinearLayout llWork_summary;    //工作总结
    @ViewInject(R.id.llWork_manager)
    private LinearLayout llWork_manager;    //客户管理
    @ViewInject(R.id.llWork_follow)
    private LinearLayout llWork_follow;     //客户跟进
    @ViewInject(R.id.llWork_attendance)
    private LinearLayout llWork_attendance;     //考勤
    @ViewInject(R.id.llWork_zhan_wei2)
    private LinearLayout llWork_zhan_wei2;  //占位图

    /** 常用功能 */
    private CommonAdapter adapterUsed;
    private List<String> list = new ArrayList<>();
    /**
     * Icons for the common grid, indexed by adapter position in step with CommonCode.tittleUsed.
     * That list must hold no more than these four entries, or convert reads past the end of this
     * array.
     */
    private int [] imgUsed = {R.drawable.work_order, R.drawable.work_appointment, R.drawable.work_manager, R.drawable.work_follow_up};

    /** 业务逻辑 */
    private int userRoleId = 1;
    private Intent intent = null;


    //--------------------------------------业务逻辑-------------------------------------------
    @Override
    public int attachLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    public void initView(View rootView) {
        tvTopM_tittle.setText("工作台");

        getUserRoleType();
        initUsedViews();
        initViewListener();
    }

    /*** 获取用户的角色类型，进行更新主视图 */
    private void getUserRoleType() {
        // Role 2 loses the common section and the appointment and follow tiles, which are replaced
        // by placeholders. Its attendance tile becomes INVISIBLE rather than GONE, so the row
        // keeps its width. Role 3 gains the chargeback tile in place of placeholder 3, and roles 4
        // and 5 blank out assets. Any other value keeps the layout defaults.
        userRoleId = commonPreferences.getUserType();
        if (userRoleId == 2) {
            llWork_common.setVisibility(View.GONE);
            llWork_appointment.setVisibility(View.GONE);
            llWork_zhan_wei1.setVisibility(View.VISIBLE);
            llWork_follow.setVisibility(View.GONE);
            llWork_zhan_wei2.setVisibility(View.VISIBLE);
            llWork_attendance.setVisibility(View.INVISIBLE);
        } else if (userRoleId == 3) {
            llWork_chargeback.setVisibility(View.VISIBLE);
            llWork_zhan_wei3.setVisibility(View.GONE);
        } else if (userRoleId == 4 || userRoleId == 5) {
            llWork_assets.setVisibility(View.INVISIBLE);
        }
        // The main container is shown only after the role adjustments, so tiles meant to be hidden
        // are not drawn first.
        llWork_main.setVisibility(View.VISIBLE);
    }

    private void initViewListener() {
        View[] viewArrays = {llWork_order, llWork_appointment, llWork_assets, llWork_manager,
            llWork_follow, llWork_chargeback, llWork_chargeback_record, llWork_summary, llWork_attendance};
        for (View view:viewArrays) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile click is dropped while MlmmApp.isCanClick() returns false.
        if (!MlmmApp.isCanClick()) return;

        switch (v.getId()) {
            case R.id.llWork_order:
            case R.id.llWork_manager:
            case R.id.llWork_assets:
            case R.id.llWork_summary:
                // Order is the default title, and the three checks below override it for the other
                // shared tiles. Each value must equal a branch in gotoShopChoose, or the click
                // starts nothing.
                String tittleString = "订单";
                if (v.getId() == R.id.llWork_manager) tittleString = "客户管理";
                if (v.getId() == R.id.llWork_assets) tittleString = "资产";
                if (v.getId() == R.id.llWork_summary) tittleString = "工作总结";
                gotoShopChoose(tittleString);
                break;
            case R.id.llWork_appointment:
                intent = new Intent(mContext, AppointmentAddActivity.class);
                // TypeFrom 1 is the same extra that the common-grid appointment entry sends, so
                // both paths open the add screen with the same input.
                intent.putExtra("TypeFrom", 1);
                startActivity(intent);
                break;
            case R.id.llWork_follow: //客户跟进
                startActivity(new Intent(mContext, FollowListActivity.class));
                break;
            case R.id.llWork_attendance:
                startActivity(new Intent(mContext, AttendanceListActivity.class));
                break;
            case R.id.llWork_chargeback: //充值欠款
                // The chargeback tile reuses CustomerListActivity with TypeFrom 1, while the
                // customer-management entries open it with no extra.
                intent = new Intent(mContext, CustomerListActivity.class);
                intent.putExtra("TypeFrom", 1);
                startActivity(intent);
                break;
            case R.id.llWork_chargeback_record: //欠款记录
                startActivity(new Intent(mContext, ChargeBackRecordActivity.class));
                break;
            default:
                break;
        }
    }


    /** 初始化常用视图 */
    private void initUsedViews() {
        // Arrays.asList gives a fixed-size list backed by the shared CommonCode array. Here it is
        // only read, by position, in convert and the click handler.
        list = Arrays.asList(CommonCode.tittleUsed);
        adapterUsed = new CommonAdapter<String>(mContext, R.layout.item_work_used, list) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivWork_used, imgUsed[position]);
                holder.setTitleText(R.id.tvWork_used, list.get(position));
            }
        };

        adapterUsed.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Routing is by label text, so a label without a case does nothing. These
                // shortcuts also skip the shop-id check that the matching tiles go through.
                switch (list.get(position)) {
                    case "订单":
                        startActivity(new Intent(mContext, OrderActivity.class));
                        break;
                    case "预约":
                        intent = new Intent(mContext, AppointmentAddActivity.class);
                        intent.putExtra("TypeFrom",1);
                        startActivity(intent);
                        break;
                    case "客户管理":
                        startActivity(new Intent(mContext, CustomerListActivity.class));
                        break;
                    case "客户跟进":
                        startActivity(new Intent(mContext, FollowListActivity.class));
                        break;
                }
            }
        });

        // Four columns fit the four icons in a single row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rv_work.setLayoutManager(manager);
        rv_work.setAdapter(adapterUsed);
        adapterUsed.notifyDataSetChanged();
    }

    /**
     * 选择店铺-然后跳转到对应页面
     */
    private void gotoShopChoose(String tittle) {
        // An empty stored shop id sends the user to ShopListActivity, with the title under
        // TypeTitle and REQUESTCODE_Shop_List as the request code. Otherwise the title picks the
        // activity directly, and an unknown title starts nothing.
        if (commonPreferences.getShopId().equals("")) {
            intent = new Intent(mContext, ShopListActivity.class);
            intent.putExtra("TypeTitle", tittle);
            startActivityForResult(intent, CommonCode.REQUESTCODE_Shop_List);
        } else {
            if (tittle.equals("订单")) {
                startActivity(new Intent(mContext, OrderActivity.class));
            } else if (tittle.equals("客户管理")) {
                startActivity(new Intent(mContext, CustomerListActivity.class));
            } else if (tittle.equals("资产")) {
                startActivity(new Intent(mContext, AssetsActivity.class));
            } else if (tittle.equals("工作总结")) {
                startActivity(new Intent(mContext, SummaryListActivity.class));
            }
        }
    }

    /**
     * Both lifecycle overrides only call through to the superclass and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
