/*
 * Builds the home screen: this month's money figures in three switchable tabs, a grid of shortcut
 * entries, and a list of open follow-up records, all shaped by the user role read from
 * preferences. initView picks the role layout, wires both adapters, stamps the current time, then
 * shows the loading dialog and starts the requests. Each request code goes through request(), is
 * posted in doInBackground with informationMap or requestMap, and is routed by onSuccess to a
 * parser. The parsers fill the paired whole-number and cents text views and close the loading
 * dialog or the pull-to-refresh. Child screens that return RESULT_OK trigger reloads through
 * onActivityResult.
 */
package com.norridor.beautycode.mainManager.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norridor.beautycode.BaseViewManager.BaseFragment;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.homeManager.controller.AppointmentAddActivity;
import com.norridor.beautycode.homeManager.controller.ChooseShopActivity;
import com.norridor.beautycode.homeManager.controller.CollectionActivity;
import com.norridor.beautycode.homeManager.controller.CustomerAddActivity;
import com.norridor.beautycode.homeManager.controller.CustomerSearchActivity;
import com.norridor.beautycode.homeManager.controller.ShopListActivity;
import com.norridor.beautycode.homeManager.controller.TopUpActivity;
import com.norridor.beautycode.mainManager.controller.MainActivity;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.summaryManager.model.JingYingModel;
import com.norridor.beautycode.summaryManager.model.YeJiModel;
import com.norridor.beautycode.workManager.controller.AssetsActivity;
import com.norridor.beautycode.workManager.controller.AttendanceListActivity;
import com.norridor.beautycode.workManager.controller.CustomerListActivity;
import com.norridor.beautycode.workManager.controller.SummaryListActivity;
import com.norridor.beautycode.workManager.followController.FollowDetailActivity;
import com.norridor.beautycode.workManager.model.FollowRecordModel;
import com.norridor.beautycode.workManager.orderController.OrderActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.TextUtils.AsteriskPasswordTransformationMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.refresh_layout_home)
    private RefreshLayout refresh_layout;
    @ViewInject(R.id.ivTopM_right)
    private ImageView ivTopM_right;
    @ViewInject(R.id.ivTopM_next)
    private ImageView ivTopM_next;
    @ViewInject(R.id.llHome_banner)
    private LinearLayout llHome_banner;

    @ViewInject(R.id.llTopM_left)
    private LinearLayout llTopM_left;
    @ViewInject(R.id.ivTopM_left)
    private ImageView ivTopM_left;
    @ViewInject(R.id.tvTopM_left)
    private TextView tvTopM_left;
    @ViewInject(R.id.bg_line)
    private View bg_line;

    @ViewInject(R.id.llHomeShop)
    private LinearLayout llHomeShop;
    @ViewInject(R.id.tvHomeShop)
    private TextView tvHomeShop;
    @ViewInject(R.id.tvHomeShop_line)
    private TextView tvHomeShop_line;

    @ViewInject(R.id.llHomeStaff)
    private LinearLayout llHomeStaff;
    @ViewInject(R.id.tvHomeStaff)
    private TextView tvHomeStaff;
    @ViewInject(R.id.tvHomeStaff_line)
    private TextView tvHomeStaff_line;

    @ViewInject(R.id.llHomeCommission)
    private LinearLayout llHomeCommission;
    @ViewInject(R.id.tvHomeCommission)
    private TextView tvHomeCommission;
    @ViewInject(R.id.tvHomeCommission_line)
    private TextView tvHomeCommission_line;

    @ViewInject(R.id.llHome_type)
    private LinearLayout llHome_type;
    @ViewInject(R.id.rvHome_type)
    private RecyclerView rvHome_type;
    @ViewInject(R.id.llHome_dai_ban)
    private LinearLayout llHome_dai_ban;
    @ViewInject(R.id.tvHomeShop_collection)
    private TextView tvHomeShop_collection;
    @ViewInject(R.id.tvHomeShop_consume)
    private TextView tvHomeShop_consume;
    @ViewInject(R.id.tvHomeShop_topUp)
    private TextView tvHomeShop_topUp;
    @ViewInject(R.id.tvHomeStaff_performance)
    private TextView tvHomeStaff_performance;
    @ViewInject(R.id.tvHomeStaff_commission)
    private TextView tvHomeStaff_commission;
    @ViewInject(R.id.tvHomeCommission_my)
    private TextView tvHomeCommission_my;

    @ViewInject(R.id.ivHome_eye)
    private ImageView ivHome_eye;
    @ViewInject(R.id.tvHomeShop_collection1)
    private TextView tvHomeShop_collection1;
    @ViewInject(R.id.tvHomeShop_consume1)
    private TextView tvHomeShop_consume1;
    @ViewInject(R.id.tvHomeShop_topUp1)
    private TextView tvHomeShop_topUp1;
    @ViewInject(R.id.tvHomeStaff_performance1)
    private TextView tvHomeStaff_performance1;
    @ViewInject(R.id.tvHomeStaff_commission1)
    private TextView tvHomeStaff_commission1;
    @ViewInject(R.id.tvHomeCommission_my1)
    private TextView tvHomeCommission_my1;

    @ViewInject(R.id.llHomeStaff_3)
    private LinearLayout llHomeStaff_3;
    @ViewInject(R.id.llHomeStaff_performance)
    private LinearLayout llHomeStaff_performance;
    @ViewInject(R.id.llHomeShop_3)
    private LinearLayout llHomeShop_3;
    @ViewInject(R.id.llHomeCommission_3)
    private LinearLayout llHomeCommission_3;
    @ViewInject(R.id.llHomeCommission_my)
    private LinearLayout llHomeCommission_my;

    @ViewInject(R.id.rvHome_record)
    private RecyclerView rvHome_record;
    @ViewInject(R.id.llEmpty_small)
    private LinearLayout llEmpty_small;


    /**
     * Set only when a pull-to-refresh starts a load while no loading dialog is up, so
     * updateLoadingStatus knows to stop the refresh animation rather than dismiss a dialog.
     */
    private boolean isRefreshing = false;
    /**
     * Toggled by ivHome_eye; true means the figures are shown in full, false means whole parts are
     * hidden and cents are masked.
     */
    private boolean isEyeOpen = true;
    /**
     * Whole-number parts of the six figures; onClick hides these when the eye is closed.
     */
    private View[] bannerEyeViews;
    /**
     * Cents parts in the same index order as bannerEyeViews; onClick walks both arrays with one
     * index, so the two must keep equal length and matching order.
     */
    private View[] bannerEyeViews1;

    /**
     * Captured once in initView as "yyyy-MM-dd HH:mm"; requestInformationDataApi sends its first
     * seven characters, the "yyyy-MM" month.
     */
    private String timeNow;
    private MainActivity mainActivity;
    private CommonAdapter adapterRecord;
    private List<FollowRecordModel.DataBean> listRecord = new ArrayList<>();

    private CommonAdapter adapterPart;
    /**
     * Grid titles; the item click handler compares these exact strings, so each title must stay
     * aligned by index with imgType.
     */
    private List<String> listTitle = new ArrayList<>();
    /**
     * Entries for role 2; gotoShopChoose opens screens by position 0 to 3 in exactly this order.
     */
    private String[] tittleType2 = new String[]{"预约订单", "客户管理", "资产", "工作总结"};
    private String[] tittleType3 = new String[]{"扫码", "开单收银", "开卡充值", "新增预约", "添加客户", "查找客户", "考勤打卡"};
    private String[] tittleType5 = new String[]{"新增预约", "添加客户", "查找客户", "考勤打卡"};
    /**
     * Icons parallel to listTitle; convert indexes it by the same position, so both arrays need
     * the same length.
     */
    private int[] imgType;

    /**
     * Starts at 1 and is replaced from preferences in getUserRoleType; roles 2, 3, 4 and 5 each
     * get their own tabs and grid.
     */
    private int userRoleId = 1;
    /**
     * Cents text shown when an amount has no decimal point, e.g. "300" displays as "300" and
     * ".00".
     */
    private String zeroCents = ".00";
    /**
     * Escaped because String.split takes a regular expression, where a bare "." would match every
     * character and leave no parts.
     */
    private String decimalSplitRegex = "\\.";
    private Dialog cashDialog;
    /**
     * Reused for each screen launch from the grid, the header and the cash dialog.
     */
    private Intent intent = null;
    private int isHomeShopType = 1;
    // The figures' own parameters: requestMap is replaced by the follow-up request before they are sent.
    private HashMap<String, String> informationMap;


    @Override
    public int attachLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        getUserRoleType();
        initPartTypeViews();
        initRecordListView();

        initViewListener();
        timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        onLoadDataRefresh();
    }

    /**
     * Role 2 keeps only the shop tab, shows the next arrow and hides the pending area. Role 3
     * keeps all three tabs with shop selected. Role 5 opens on the staff tab and role 4 on the
     * commission tab, each hiding the other tabs. Any other role leaves listTitle as the initial
     * empty list and imgType unset.
     */
    private void getUserRoleType() {
        userRoleId = commonPreferences.getUserType();
        if (userRoleId == 2) {
            ivTopM_next.setVisibility(View.VISIBLE);
            showHomeShopViews(1);
            //底部入口
            llHomeStaff.setVisibility(View.GONE);
            llHomeCommission.setVisibility(View.GONE);
            llHome_dai_ban.setVisibility(View.GONE);
            listTitle = Arrays.asList(tittleType2);
            imgType = new int[]{R.drawable.work_order, R.drawable.work_manager,
                    R.drawable.work_assets, R.drawable.work_attendance};
        } else if (userRoleId == 3) {
            showHomeShopViews(1);
            listTitle = Arrays.asList(tittleType3);
            imgType = new int[]{R.drawable.home_sao_ma, R.drawable.home_kai_dan, R.drawable.home_kai_ka, R.drawable.home_yu_yue,
                    R.drawable.home_customer_add, R.drawable.home_customer_search, R.drawable.home_kao_qin};

        } else if (userRoleId == 4 || userRoleId == 5) {
            if (userRoleId == 5) {
                showHomeShopViews(2);
                llHomeShop.setVisibility(View.GONE);
                llHomeCommission.setVisibility(View.GONE);
            } else if (userRoleId == 4) {
                showHomeShopViews(3);
                llHomeShop.setVisibility(View.GONE);
                llHomeStaff.setVisibility(View.GONE);
            }
            listTitle = Arrays.asList(tittleType5);
            imgType = new int[]{R.drawable.home_yu_yue,
                    R.drawable.home_customer_add, R.drawable.home_customer_search, R.drawable.home_kao_qin};
        }
        // The header text depends on the role, so it is set only after userRoleId is known.
        setShopInformation();
        llHome_banner.setVisibility(View.VISIBLE);
    }

    // 监听函数的注册
    private void initViewListener() {
        // mainActivity stays null when the host is any other activity.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        llTopM_left.setVisibility(View.VISIBLE);
        bg_line.setVisibility(View.GONE);
        //将需要替换的view放到同一个数组保存
        bannerEyeViews = new View[]{tvHomeShop_collection, tvHomeShop_consume, tvHomeShop_topUp, tvHomeStaff_performance, tvHomeStaff_commission, tvHomeCommission_my};
        bannerEyeViews1 = new View[]{tvHomeShop_collection1, tvHomeShop_consume1, tvHomeShop_topUp1, tvHomeStaff_performance1, tvHomeStaff_commission1, tvHomeCommission_my1};

        //将需要添加事件的view放到同一个数组，
        View[] viewArr = new View[]{llTopM_left, ivTopM_right, llHomeShop, llHomeStaff, llHomeCommission, ivHome_eye};
        for (View view : viewArr) {
            view.setOnClickListener(this);
        }
        //刷新控件监听
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A showing dialog means a load is already in flight and its first reply will
                // dismiss the dialog, so a second load is not started.
                if (!dialog.isShowing()) {
                    isRefreshing = true;
                    onLoadData();
                }
                // Schedules the spinner to stop after 8000 ms even if no reply arrives; a reply
                // stops it sooner through updateLoadingStatus.
                refreshlayout.finishRefresh(8000);
            }
        });
        // The follow-up list is loaded as a single page, so pulling up does nothing.
        refresh_layout.setEnableLoadMore(false);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTopM_left: {
                // Only role 2 can switch shops, and only when MlmmApp.isCanClick() allows it; the
                // result comes back with REQUESTCODE_Choose_Shop.
                if (userRoleId == 2) {
                    if (MlmmApp.isCanClick()) {
                        intent = new Intent(mContext, ChooseShopActivity.class);
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Choose_Shop);
                    }
                }
                break;
            }
            case R.id.ivHome_eye: {
                // Closing the eye removes the whole parts and shows the cents as asterisks.
                // Opening it restores both, because HideReturnsTransformationMethod displays the
                // text unmasked.
                if (isEyeOpen) {
                    isEyeOpen = false;
                    ivHome_eye.setImageResource(R.drawable.pwd_close);
                    for (int i = 0; i < bannerEyeViews.length; i++) {
                        bannerEyeViews[i].setVisibility(View.GONE);
                        ((TextView) bannerEyeViews1[i]).setTransformationMethod(new AsteriskPasswordTransformationMethod());
                    }
                } else {
                    isEyeOpen = true;
                    ivHome_eye.setImageResource(R.drawable.pwd_open);
                    for (int j = 0; j < bannerEyeViews.length; j++) {
                        bannerEyeViews[j].setVisibility(View.VISIBLE);
                        ((TextView) bannerEyeViews1[j]).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
                break;
            }
            // The three tabs switch only which figure block is visible; no data is reloaded.
            case R.id.llHomeShop: {
                showHomeShopViews(1);
                break;
            }
            case R.id.llHomeStaff: {
                showHomeShopViews(2);
                break;
            }
            case R.id.llHomeCommission: {
                showHomeShopViews(3);
                break;
            }
        }
    }

    /**
     * types 1, 2 and 3 select the shop, staff and commission tabs. The selected tab gets 14sp
     * text, a visible underline and a visible block. The others get 12sp text, an underline set to
     * INVISIBLE so the row keeps its height, and their blocks GONE. Any other value changes
     * nothing.
     */
    private void showHomeShopViews(int types) {
        if (types == 1) {
            tvHomeShop.setTextSize(14);
            tvHomeShop_line.setVisibility(View.VISIBLE);
            llHomeShop_3.setVisibility(View.VISIBLE);

            tvHomeStaff.setTextSize(12);
            tvHomeStaff_line.setVisibility(View.INVISIBLE);
            llHomeStaff_3.setVisibility(View.GONE);

            tvHomeCommission.setTextSize(12);
            tvHomeCommission_line.setVisibility(View.INVISIBLE);
            llHomeCommission_3.setVisibility(View.GONE);
        } else if (types == 2) {
            tvHomeShop.setTextSize(12);
            tvHomeShop_line.setVisibility(View.INVISIBLE);
            llHomeShop_3.setVisibility(View.GONE);

            tvHomeStaff.setTextSize(14);
            tvHomeStaff_line.setVisibility(View.VISIBLE);
            llHomeStaff_3.setVisibility(View.VISIBLE);

            tvHomeCommission.setTextSize(12);
            tvHomeCommission_line.setVisibility(View.INVISIBLE);
            llHomeCommission_3.setVisibility(View.GONE);
        } else if (types == 3) {
            tvHomeShop.setTextSize(12);
            tvHomeShop_line.setVisibility(View.INVISIBLE);
            llHomeShop_3.setVisibility(View.GONE);

            tvHomeStaff.setTextSize(12);
            tvHomeStaff_line.setVisibility(View.INVISIBLE);
            llHomeStaff_3.setVisibility(View.GONE);

            tvHomeCommission.setTextSize(14);
            tvHomeCommission_line.setVisibility(View.VISIBLE);
            llHomeCommission_3.setVisibility(View.VISIBLE);
        }
    }


    private void showCashDialog() {
        // A fresh layout is inflated on every call but is used only when the dialog is first
        // created; later calls reshow that first dialog with its original listeners.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_cash, null);
        if (cashDialog == null) {
            cashDialog = new Dialog(mContext, R.style.BottomDialog);
            cashDialog.setContentView(view);
            // setContentView gave the view layout params, which are widened here to the full
            // screen width so the bottom sheet spans the display.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            cashDialog.setCanceledOnTouchOutside(true);
            cashDialog.getWindow().setGravity(Gravity.BOTTOM);
            cashDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);

            // 监听只注册在对话框实际显示的布局上
            view.findViewById(R.id.tvCash_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cashDialog.dismiss();
                }
            });
            view.findViewById(R.id.tvCash_service).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCollectionActivity(1);
                }
            });
            view.findViewById(R.id.tvCash_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCollectionActivity(2);
                }
            });
        }
        cashDialog.show();
    }

    /**
     * typeOrder is 1 from the service button and 2 from the goods button. Request code 4034 makes
     * onActivityResult reload everything on RESULT_OK.
     */
    private void gotoCollectionActivity(int typeOrder) {
        cashDialog.dismiss();
        intent = new Intent(mContext, CollectionActivity.class);
        intent.putExtra("TypeFrom", 1);
        intent.putExtra("TypeOrder", typeOrder);
        startActivityForResult(intent, 4034);
    }

    private void initPartTypeViews() {
        // convert reads listTitle and imgType at the same position, so both must come from the
        // same branch of getUserRoleType.
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_home_type, listTitle) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivHomeType_img, imgType[position]);
                holder.setTitleText(R.id.tvHomeType_tittle, listTitle.get(position));
            }
        };
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                String title = listTitle.get(position);
                // Role 2 entries are dispatched by position. Other roles are matched by title
                // text, so renaming an entry in tittleType3 or tittleType5 also needs the matching
                // string changed here. A title with no branch does nothing.
                if (userRoleId == 2) {
                    gotoShopChoose(position, title);
                } else {
                    if (title.equals("添加客户")) {
                        intent = new Intent(mContext, CustomerAddActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        startActivity(intent);
                    } else if (title.equals("查找客户")) {
                        intent = new Intent(mContext, CustomerSearchActivity.class);
                        intent.putExtra("TypeFrom", 0);
                        startActivity(intent);
                    } else if (title.equals("新增预约")) {
                        intent = new Intent(mContext, AppointmentAddActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        startActivity(intent);
                    } else if (title.equals("开单收银")) {
                        showCashDialog();
                    } else if (title.equals("开卡充值")) {
                        intent = new Intent(mContext, TopUpActivity.class);
                        intent.putExtra("TypeFrom", 1);
                        // Uses REQUESTCODE_Top_Up so a successful top-up reloads the figures and
                        // the list.
                        startActivityForResult(intent, CommonCode.REQUESTCODE_Top_Up);
                    } else if (title.equals("考勤打卡")) {
                        startActivity(new Intent(mContext, AttendanceListActivity.class));
                    }
                }
            }
        });
        // Four columns, so for example the seven role 3 entries fill one row of four and one of
        // three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvHome_type.setLayoutManager(gridLayoutManager);
        rvHome_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    private void gotoShopChoose(int position, String title) {
        // With no shop chosen yet, the user is sent to ShopListActivity with the tapped title
        // instead of opening the screen directly.
        if (commonPreferences.getShopId().equals("")) {
            intent = new Intent(mContext, ShopListActivity.class);
            intent.putExtra("TypeTitle", title);
            startActivityForResult(intent, CommonCode.REQUESTCODE_Shop_List);
        } else {
            // Positions follow tittleType2: order list, customer list, assets and summary list;
            // any other position does nothing.
            switch (position) {
                case 0:
                    startActivity(new Intent(mContext, OrderActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(mContext, CustomerListActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(mContext, AssetsActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(mContext, SummaryListActivity.class));
                    break;
            }
        }
    }

    //初始化跟进记录列表
    public void initRecordListView() {
        //初始化适配器
        adapterRecord = new CommonAdapter<FollowRecordModel.DataBean>(mContext, R.layout.item_follow_list, listRecord) {
            @Override
            public void convert(final BaseViewHolder holder, int position) {
                // Only the first row shows the llFollowL_top block, so it appears once above the
                // whole list.
                if (position == 0) {
                    holder.setVisibility(R.id.llFollowL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llFollowL_top, View.GONE);
                }

                FollowRecordModel.DataBean item = listRecord.get(position);
                holder.setTitleText(R.id.tvFollowL_name, item.getCustName());
                holder.setTitleText(R.id.tvFollowL_state, item.getOverName());
                holder.setTitleText(R.id.tvFollowL_type, item.getFollowUpType());
                holder.setTitleText(R.id.tvFollowL_person, item.getFollowUpRen());

                // A record whose IsOver is "1" shows its return-visit date and memo; any other
                // value shows the follow-up date and remark, with the other block hidden.
                if (item.getIsOver().equals("1")) {
                    holder.setTitleText(R.id.tvFollowL_date_title, "回访日期：");
                    holder.setTitleText(R.id.tvFollowL_date, item.getReturnVisitDate());
                    holder.setVisibility(R.id.llFollowL_remark, View.GONE);
                    holder.setVisibility(R.id.llFollowL_content, View.VISIBLE);
                    holder.setTitleText(R.id.tvFollowL_content, item.getReturnVisitMemo());
                } else {
                    holder.setTitleText(R.id.tvFollowL_date_title, "跟进日期：");
                    holder.setTitleText(R.id.tvFollowL_date, item.getFollowUpDate());
                    holder.setVisibility(R.id.llFollowL_remark, View.VISIBLE);
                    holder.setVisibility(R.id.llFollowL_content, View.GONE);
                    holder.setTitleText(R.id.tvFollowL_remark, item.getFollowUpMemo());
                }
            }
        };
        adapterRecord.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                FollowRecordModel.DataBean model = listRecord.get(position);
                Intent intent = new Intent(mContext, FollowDetailActivity.class);
                // This request code reloads only the record list on success, not the amounts.
                intent.putExtra("FollowId", model.getID());
                startActivityForResult(intent, CommonCode.REQUESTCODE_Follow_Edit);
            }
        });
        //创建布局管理
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //设置布局管理
        rvHome_record.setLayoutManager(manager);
        //设置适配器
        rvHome_record.setAdapter(adapterRecord);
        adapterRecord.notifyDataSetChanged();
    }

    //请求营业数据和员工业绩
    private void requestInformationDataApi() {
        // Asks for monthly figures: dateType "2", dateStart the "yyyy-MM" prefix of timeNow, and
        // an empty dateEnd.
        HashMap<String, String> map = new HashMap<>();
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("ShopID", commonPreferences.getShopId());
        map.put("dateType", "2");//按月
        map.put("dateStart", timeNow.substring(0, 7));
        map.put("dateEnd", "");
        // Stored in its own field so that requestRecordListDataApi, which replaces requestMap,
        // cannot change what the figure requests send.
        informationMap = new HashMap<>();
        informationMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Role 2 gets only the shop summary, role 3 gets both the summary and the staff figures
        // (1035), and roles 4 and 5 get only the staff figures.
        if (userRoleId == 2 || userRoleId == 3) {
            request(CommonCode.REQUEST_SUMMARY_DATA, true);
        }
        if (userRoleId > 2) {
            request(1035, true);
        }
    }

    //请求跟进记录列表
    private void requestRecordListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // searchType "1" and IsOver "0" select which follow-up records the server returns for this
        // shop and user.
        map.put("searchType", "1");
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());
        map.put("IsOver", "0");
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // Replaces requestMap; the statistics requests are sent from informationMap.
        request(CommonCode.REQUEST_RECORD_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult arg) throws HttpException {
        // Both figure requests post informationMap and the record list posts requestMap; an
        // unknown code posts nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_SUMMARY_DATA:
                action.requestUrlPostHttpData(arg, informationMap, CommonUrl.requestGetOperatingDataSumUrl);
                break;
            case 1035:
                action.requestUrlPostHttpData(arg, informationMap, CommonUrl.requestGetYuangongYeJiUrl);
                break;
            case CommonCode.REQUEST_RECORD_LIST:
                action.requestUrlPostHttpData(arg, requestMap, CommonUrl.requestGetFollowUpListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each reply is turned into a string and passed to the parser for its code; every parser
        // begins by calling updateLoadingStatus.
        switch (requestCode) {
            case CommonCode.REQUEST_SUMMARY_DATA:
                getInformationDataToBean(result.toString());
                break;
            case 1035:
                getYuanGongInformationDataToBean(result.toString());
                break;
            case CommonCode.REQUEST_RECORD_LIST:
                getRecordListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failure retries the full load after 10000 ms, but only while the loading dialog is
        // still up. The failed requests of one load share one retry: each failure replaces the
        // retry pending. Failures during a pull-to-refresh are not retried.
        T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
        // The fragment itself is the token, so only this fragment's pending retry is removed
        // before a new one is posted.
        MlmmApp.getInstance().getOrderHandler().removeCallbacksAndMessages(this);
        // postAtTime takes a time on the SystemClock.uptimeMillis clock, so the deadline is built
        // from that clock.
        MlmmApp.getInstance().getOrderHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    onLoadData();
                }
            }
        }, this, SystemClock.uptimeMillis() + 10000);
    }

    //门店管理--营业数据汇总
    private void getInformationDataToBean(String resultInfo) {
        // Called before parsing so the dialog or refresh closes even when the reply is empty,
        // unparsable or reports an error.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                JingYingModel picModel = JsonMananger.jsonToBean(resultInfo, JingYingModel.class);
                if (picModel != null) {
                    // Only the first data entry is shown. A status other than 1 or an empty data
                    // list shows the server message, and the old figures stay.
                    if (picModel.getStatus() == 1 && picModel.getData().size() > 0) {
                        JingYingModel.DataBean bean = picModel.getData().get(0);
                        String custshoukuan = bean.getCustshoukuan();
                        // Each amount is split at the decimal point into whole and cents views.
                        // "1234.5" becomes "1234" and ".50" because a one-digit fraction gets a
                        // trailing zero. "1234.56" becomes "1234" and ".56". "1234" becomes "1234"
                        // and ".00".
                        if (custshoukuan.contains(".")) {
                            String[] amount = custshoukuan.split(decimalSplitRegex);
                            tvHomeShop_collection.setText(amount[0]);
                            if (amount[1].length() == 1) {
                                tvHomeShop_collection1.setText("." + amount[1] + "0");
                            } else {
                                tvHomeShop_collection1.setText("." + amount[1]);
                            }
                        } else {
                            tvHomeShop_collection.setText(custshoukuan);
                            tvHomeShop_collection1.setText(zeroCents);
                        }

                        // The custYuyue amount fills the consume views, using the same split and
                        // padding.
                        String custYuyue = bean.getCustYuyue();
                        if (custYuyue.contains(".")) {
                            String[] amount = custYuyue.split(decimalSplitRegex);
                            tvHomeShop_consume.setText(amount[0]);
                            tvHomeShop_consume1.setText("." + amount[1]);
                            if (amount[1].length() == 1) {
                                tvHomeShop_consume1.setText("." + amount[1] + "0");
                            } else {
                                tvHomeShop_consume1.setText("." + amount[1]);
                            }
                        } else {
                            tvHomeShop_consume.setText(custYuyue);
                            tvHomeShop_consume1.setText(zeroCents);
                        }
                        // The custChongzhi amount fills the top-up views, using the same split and
                        // padding.
                        String custChongzhi = bean.getCustChongzhi();
                        if (custChongzhi.contains(".")) {
                            String[] amount = custChongzhi.split(decimalSplitRegex);
                            tvHomeShop_topUp.setText(amount[0]);
                            tvHomeShop_topUp1.setText("." + amount[1]);
                            if (amount[1].length() == 1) {
                                tvHomeShop_topUp1.setText("." + amount[1] + "0");
                            } else {
                                tvHomeShop_topUp1.setText("." + amount[1]);
                            }
                        } else {
                            tvHomeShop_topUp.setText(custChongzhi);
                            tvHomeShop_topUp1.setText(zeroCents);
                        }
                    } else {
                        T.showAnimErrorToast(mContext, picModel.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    //门店管理--员工业绩
    private void getYuanGongInformationDataToBean(String resultInfo) {
        // Like the shop summary parser, this closes the loading state first and shows only the
        // first data entry.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                YeJiModel picModel = JsonMananger.jsonToBean(resultInfo, YeJiModel.class);
                if (picModel != null) {
                    if (picModel.getStatus() == 1 && picModel.getData().size() > 0) {
                        YeJiModel.DataBean bean = picModel.getData().get(0);
                        // Yeji fills the staff performance views; a one-digit fraction such as
                        // "88.5" displays as "88" and ".50".
                        String yeJi = bean.getYeji();
                        if (yeJi.contains(".")) {
                            String[] amount = yeJi.split(decimalSplitRegex);
                            tvHomeStaff_performance.setText(amount[0]);
                            tvHomeStaff_performance1.setText("." + amount[1]);
                            if (amount[1].length() == 1) {
                                tvHomeStaff_performance1.setText("." + amount[1] + "0");
                            } else {
                                tvHomeStaff_performance1.setText("." + amount[1]);
                            }
                        } else {
                            tvHomeStaff_performance.setText(yeJi);
                            tvHomeStaff_performance1.setText(zeroCents);
                        }

                        // Ticheng fills the staff commission views, using the same split and
                        // padding.
                        String tiCheng = bean.getTicheng();
                        if (tiCheng.contains(".")) {
                            String[] amount = tiCheng.split(decimalSplitRegex);
                            tvHomeStaff_commission.setText(amount[0]);
                            tvHomeStaff_commission1.setText("." + amount[1]);
                            if (amount[1].length() == 1) {
                                tvHomeStaff_commission1.setText("." + amount[1] + "0");
                            } else {
                                tvHomeStaff_commission1.setText("." + amount[1]);
                            }
                        } else {
                            tvHomeStaff_commission.setText(tiCheng);
                            tvHomeStaff_commission1.setText(zeroCents);
                        }
                        // Myticheng fills the commission tab rather than the staff tab, so roles
                        // that see only the commission tab still get their figure from this
                        // request.
                        String myTiCheng = bean.getMyticheng();
                        if (myTiCheng.contains(".")) {
                            String[] amount = myTiCheng.split(decimalSplitRegex);
                            tvHomeCommission_my.setText(amount[0]);
                            tvHomeCommission_my1.setText("." + amount[1]);
                            if (amount[1].length() == 1) {
                                tvHomeCommission_my1.setText("." + amount[1] + "0");
                            } else {
                                tvHomeCommission_my1.setText("." + amount[1]);
                            }
                        } else {
                            tvHomeCommission_my.setText(myTiCheng);
                            tvHomeCommission_my1.setText(zeroCents);
                        }
                    } else {
                        T.showAnimErrorToast(mContext, picModel.getMessage());
                    }
                }
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Several replies can arrive from one load. The first closes the dialog, or finishes the
     * refresh and clears isRefreshing, and later replies find neither state and do nothing.
     */
    public void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            isRefreshing = false;
            refresh_layout.finishRefresh();
        }
    }

    //解析跟进记录列表
    public void getRecordListInfo(String result) {
        // The list is emptied and the empty placeholder shown before parsing, so a failed or error
        // reply leaves no stale records behind.
        listRecord.clear();
        updateListViews();
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                FollowRecordModel picModel = JsonMananger.jsonToBean(result, FollowRecordModel.class);
                if (picModel != null) {
                    if (picModel.getStatus() == 1) {
                        List<FollowRecordModel.DataBean> data = picModel.getData();
                        // The no-more-data flag tracks whether any rows came back, e.g. zero rows
                        // sets it to true.
                        if (picModel.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }
                        for (FollowRecordModel.DataBean item : data) {
                            listRecord.add(item);
                        }
                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(picModel.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //更新列表状态
    private void updateListViews() {
        // The empty placeholder and the list are shown in turn, never both, and the adapter is
        // refreshed either way.
        if (listRecord.size() > 0) {
            llEmpty_small.setVisibility(View.GONE);
            rvHome_record.setVisibility(View.VISIBLE);
        } else {
            llEmpty_small.setVisibility(View.VISIBLE);
            rvHome_record.setVisibility(View.GONE);
        }
        adapterRecord.notifyDataSetChanged();
    }

    //显示加载框并加载数据
    private void onLoadDataRefresh() {
        // The dialog is shown before loading because the refresh listener, the retry in onFailure
        // and updateLoadingStatus all test dialog.isShowing().
        dialog.show();
        onLoadData();
    }

    private void onLoadData() {
        requestInformationDataApi();
        // Role 2 and any role of 2 or below never request the follow-up list.
        if (userRoleId > 2) {
            requestRecordListDataApi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing. 4034 comes from collection and 4012
        // from top-up; both reload everything. 4008 is a shop change, so the header is updated
        // before reloading. The follow-up edit code comes back from a record detail.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4034 || requestCode == CommonCode.REQUESTCODE_Top_Up) {
                onLoadDataRefresh();
            } else if (requestCode == CommonCode.REQUESTCODE_Choose_Shop) {
                // The header is updated first so it shows the newly chosen shop while the figures
                // for that shop reload.
                setShopInformation();
                onLoadDataRefresh();
            } else if (requestCode == CommonCode.REQUESTCODE_Follow_Edit) {
                requestRecordListDataApi();
            }
        }
    }

    private void setShopInformation() {
        // Role 2 sees only the shop name; every other role sees the shop name and the user's
        // nickname joined by "-".
        if (userRoleId == 2) {
            tvTopM_left.setText(commonPreferences.getShopName());
        } else {
            tvTopM_left.setText(commonPreferences.getShopName() + "-" + commonPreferences.getUserNickName());
        }
    }
}
