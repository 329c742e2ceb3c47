/*
 * Shows one summary page whose sections depend on the summary type and user type passed in the
 * arguments: a two-column grid of titled value cells, an optional ranking section of child list
 * fragments in a tabbed pager, and an optional row for the user's own performance. initView reads
 * the arguments, chooses the visible sections and the cell titles, builds the grid adapter, builds
 * the ranking pager when needed, and then issues request 1035. doInBackground posts that request
 * to one of three URLs chosen by typeSummary. onSuccess parses the reply with the matching model
 * and writes the values into listPartMoney, which the grid reads by position.
 * refreshDataInformation lets a host reload the grid and the current ranking page for a new date
 * range, while a scroll listener moves the tab bar between two containers so it stays pinned.
 */
package com.norridor.beautycode.summaryManager.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.beautycode.BaseViewManager.BaseFragment;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.TabUtils.FragmentInfo;
import com.norridor.beautycode.Utils.TabUtils.TablayoutAdapter;
import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.beautycode.summaryManager.jingYingShuJu.BusinessActivity;
import com.norridor.beautycode.summaryManager.jingYingShuJu.ChongZhiActivity;
import com.norridor.beautycode.summaryManager.jingYingShuJu.ShouKuanActivity;
import com.norridor.beautycode.summaryManager.jingYingShuJu.TuiKuanActivity;
import com.norridor.beautycode.summaryManager.jingYingShuJu.XiaoHaoActivity;
import com.norridor.beautycode.summaryManager.model.FenXiModel;
import com.norridor.beautycode.summaryManager.model.JingYingModel;
import com.norridor.beautycode.summaryManager.model.YeJiModel;
import com.norridor.beautycode.summaryManager.yuanGongYeJi.MyPerformanceActivity;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.T;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.ViewPagerUtils.MyScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * listPartTitle and listPartMoney are parallel lists: cell i shows title i and value i, so the two
 * lists must keep the same size and order.
 */
public class FragmentJingYing extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.llJingYing_title) private LinearLayout llJingYing_title;
    @ViewInject(R.id.tvJingYing_title) private TextView tvJingYing_title;
    @ViewInject(R.id.rv_jing_ying) private RecyclerView rv_jing_ying;

    @ViewInject(R.id.llJingYing_rank_title) private LinearLayout llJingYing_rank_title;
    @ViewInject(R.id.tvJingYing_rank_title) private TextView tvJingYing_rank_title;
    @ViewInject(R.id.llJingYing_rank_content) private LinearLayout llJingYing_rank_content;

    @ViewInject(R.id.llJingYing_my) private LinearLayout llJingYing_my;
    @ViewInject(R.id.llJingYing_performance) private LinearLayout llJingYing_performance;
    @ViewInject(R.id.tvJingYing_performance) private TextView tvJingYing_performance;

    /**
     * tabParent and tabParentInside are the two containers the tab bar is moved between by the
     * scroll listener in initScrollView.
     */
    @ViewInject(R.id.llJingYing_tab_parent) private LinearLayout tabParent;
    @ViewInject(R.id.tab_jing_ying) private XTabLayout tab_layout;
    @ViewInject(R.id.vp_jing_ying) private ViewPager view_pager;
    @ViewInject(R.id.sv_jing_ying) private MyScrollView sv_jing_ying;
    @ViewInject(R.id.llJingYing_tab_parent_inside) private LinearLayout tabParentInside;

    @ViewInject(R.id.llEmpty_bg) private LinearLayout llEmpty_bg;
    @ViewInject(R.id.tvEmpty_bg) private TextView tvEmpty_bg;
    @ViewInject(R.id.llJingYing_top) private LinearLayout llJingYing_top;

    /**
     * Created in initInformationViews and notified after each change to listPartMoney.
     */
    private CommonAdapter adapterPart;
    private List<String> listPartTitle = new ArrayList<>();
    /**
     * Holds one display string per title; it starts as empty strings and is overwritten by the
     * server values.
     */
    private List<String> listPartMoney = new ArrayList<>();
    /**
     * Built once by getItemList; its index equals the pager position and typeRank.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private int typeSummary = 0;//0-经营概况；2-客户概况；3-员工业绩概况
    /**
     * Date type forwarded as dateType to the request and to every ranking page.
     */
    private int dateState = 0;
    private String dateStart = "";
    private String dateEnd = "";

    /**
     * Lets onLoadDataRefresh show the loading dialog only on the first load of type 0.
     */
    private boolean isFirst = true;
    private Intent intent = null;
    /**
     * Selected ranking page; the rank type sent to a child fragment is typeRank + 1.
     */
    private int typeRank = 0;

    /**
     * Stores the values under the keys that initView reads back, so the keys in both places must
     * match.
     */
    public static FragmentJingYing newInstance(int typeSummary, int dateType, String dateStart, String dateEnd) {
        FragmentJingYing fragment = new FragmentJingYing();
        Bundle bundle = new Bundle();
        bundle.putInt("TitleType", typeSummary);
        bundle.putInt("DateType", dateType);
        bundle.putString("DateStart", dateStart);
        bundle.putString("DateEnd", dateEnd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_jing_ying;
    }

    @Override
    public void initView(View rootView) {

        // Expects arguments written by newInstance; the keys here mirror those in newInstance.
        Bundle bundle = getArguments();
        typeSummary = bundle.getInt("TitleType");
        dateState = bundle.getInt("DateType");
        dateStart = bundle.getString("DateStart");
        dateEnd = bundle.getString("DateEnd");

        // Everything starts hidden with the empty background shown, and each branch below turns on
        // only what its type uses. Type 1, and type 0 for user type 4 or higher, therefore show
        // only the empty background and an empty grid.
        llJingYing_title.setVisibility(View.GONE);
        llEmpty_bg.setVisibility(View.VISIBLE);
        llJingYing_rank_title.setVisibility(View.GONE);
        llJingYing_rank_content.setVisibility(View.GONE);
        llJingYing_my.setVisibility(View.GONE);

        if (typeSummary == 0) {

            if (commonPreferences.getUserType() < 4) {
                tvJingYing_title.setText("经营概况");
                llEmpty_bg.setVisibility(View.GONE);
                llJingYing_title.setVisibility(View.VISIBLE);
                // Arrays.asList returns a fixed-size list backed by the array, so later code may
                // only set elements of listPartTitle, never add or remove them.
                listPartTitle = Arrays.asList(CommonCode.tittleSummaryTab1);
            }

        } else if (typeSummary == 1) {

        } else if (typeSummary == 2) {

            tvJingYing_title.setText("客户概况");
            llEmpty_bg.setVisibility(View.GONE);
            llJingYing_title.setVisibility(View.VISIBLE);
            listPartTitle = Arrays.asList(CommonCode.tittleSummaryTab3);

        } else if (typeSummary == 3) {

            tvJingYing_title.setText("员工业绩概况");
            llEmpty_bg.setVisibility(View.GONE);
            llJingYing_title.setVisibility(View.VISIBLE);
            listPartTitle = Arrays.asList(CommonCode.tittleSummaryTab4);

            // User types 3 and 4 get the own-performance row and a ranking section here; user type
            // 2 gets its ranking section from the check after initInformationViews. showRankList
            // therefore runs once either way.
            if (commonPreferences.getUserType() == 3 || commonPreferences.getUserType() == 4) {
                llJingYing_my.setVisibility(View.VISIBLE);
                showRankList();
                tvJingYing_rank_title.setText("员工排行");
            }
        }

        // Must run after listPartTitle is chosen, because it sizes listPartMoney from that list
        // and hands it to the adapter.
        initInformationViews();

        // For user type 2 the ranking section appears on every type except 1. For types other than
        // 3 its pages reuse listPartTitle, which is already set at this point.
        if (commonPreferences.getUserType() == 2 && typeSummary != 1) {
            showRankList();
        }

        // Runs after the adapter exists, because every success handler calls
        // adapterPart.notifyDataSetChanged.
        onLoadDataRefresh();

        initViewListener();
    }

    /**
     * Shows the ranking area, installs the pinning scroll listener and builds the pager pages from
     * getItemList.
     */
    private void showRankList() {
        llJingYing_rank_title.setVisibility(View.VISIBLE);
        llJingYing_rank_content.setVisibility(View.VISIBLE);
        initScrollView();
        initViewPager();
    }

    private void initViewListener() {
        llJingYing_performance.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (MlmmApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.llJingYing_performance:
                    intent = new Intent(mContext, MyPerformanceActivity.class);
                    // TypeFrom is fixed at 0 here, while a grid click passes the cell position
                    // instead.
                    intent.putExtra("TypeFrom", 0);
                    intent.putExtra("DateState", dateState);
                    intent.putExtra("DateStart", dateStart);
                    intent.putExtra("DateEnd", dateEnd);
                    startActivity(intent);
                    break;
            }
        }
    }

    private void initInformationViews() {
        // Adds one empty string per title so that indexes line up; six titles give six blank
        // values until the reply arrives.
        listPartMoney.clear();
        for (String title : listPartTitle) {
            listPartMoney.add("");
        }

        // The adapter is given listPartTitle itself, and convert reads both lists at the same
        // position.
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_summsry_type, listPartTitle) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Only type 0 cells show the next arrow, which matches the click listener below:
                // only type 0 cells open a detail screen.
                if (typeSummary == 0) {
                    holder.setVisibility(R.id.ivSummaryType_next, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.ivSummaryType_next, View.GONE);
                }

                if (typeSummary == 0) {
                    // Types 0 and 3 append a unit suffix to the title, type 2 shows the plain
                    // title, and type 1 sets no title.
                    holder.setTitleText(R.id.tvSummaryType_title, listPartTitle.get(position) + "(元)");
                } else if (typeSummary == 1) {
                } else if (typeSummary == 2) {
                    holder.setTitleText(R.id.tvSummaryType_title, listPartTitle.get(position));
                } else if (typeSummary == 3) {
                    holder.setTitleText(R.id.tvSummaryType_title, listPartTitle.get(position) + "(元)");
                }
                holder.setTitleText(R.id.tvSummaryType_yuan, listPartMoney.get(position));
            }
        };

        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {

                // The detail screen is chosen by comparing the title text with fixed strings, so
                // these literals must match the entries of the type 0 title array. Two of the
                // titles open the same activity and are told apart by the TypeTitle and TypeFrom
                // extras.
                if (typeSummary == 0) {

                    String infoTitle = listPartTitle.get(position);
                    if (infoTitle.equals("实际收款金额")) {
                        intent = new Intent(mContext, BusinessActivity.class);
                    } else if (infoTitle.equals("客户消耗金额")) {
                        intent = new Intent(mContext, XiaoHaoActivity.class);
                    } else if (infoTitle.equals("开卡充值金额")) {
                        intent = new Intent(mContext, ChongZhiActivity.class);
                    } else if (infoTitle.equals("服务项目收款")) {
                        intent = new Intent(mContext, ShouKuanActivity.class);
                    } else if (infoTitle.equals("商品收款")) {
                        intent = new Intent(mContext, ShouKuanActivity.class);
                    } else if (infoTitle.equals("退款")) {
                        intent = new Intent(mContext, TuiKuanActivity.class);
                    }
                    intent.putExtra("TypeTitle", infoTitle);
                    // TypeFrom is the cell position; for example, the fourth cell sends 3.
                    intent.putExtra("TypeFrom", position);
                    intent.putExtra("DateState", dateState);
                    intent.putExtra("DateStart", dateStart);
                    intent.putExtra("DateEnd", dateEnd);
                    startActivity(intent);
                }
            }
        });

        // Uses two columns, so six titles fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_jing_ying.setLayoutManager(gridLayoutManager);

        rv_jing_ying.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    private void requestInformationDataApi() {

        // Request parameters for every summary type; dateType is sent as the decimal string of
        // dateState.
        Map<String, String> informationMap = new HashMap<String, String>();
        informationMap.put("F_UserId", commonPreferences.getUserId());
        informationMap.put("ShopID", commonPreferences.getShopId());
        informationMap.put("dateType", "" + dateState);
        informationMap.put("dateStart", dateStart);
        informationMap.put("dateEnd", dateEnd);

        // requestMap is replaced on each call and is read later by doInBackground when it posts
        // the request.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(informationMap));
        // Request code 1035 ties this call to the matching branches in doInBackground and
        // onSuccess.
        request(1035, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        // The endpoint depends on typeSummary. Type 1 posts nothing and only closes the dialog if
        // it is showing.
        if (requestCode == 1035) {
            if (typeSummary == 0) {

                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetOperatingDataSumUrl);
            } else if (typeSummary == 1) {

                if (dialog.isShowing()) dialog.dismiss();

            } else if (typeSummary == 2) {

                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetCustFenXiUrl);
            } else if (typeSummary == 3) {

                action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetYuangongYeJiUrl);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Each summary type parses the reply with its own model and fills its own cell positions.
        if (requestCode == 1035) {
            if (typeSummary == 0) {

                getInformationDataToBean(result.toString());
            } else if (typeSummary == 1) {

            } else if (typeSummary == 2) {

                getKeHuInformationDataToBean(result.toString());
            } else if (typeSummary == 3) {

                getYuanGongInformationDataToBean(result.toString());
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure shows the same network error toast, whatever the request code, and closes
        // the loading dialog.
        T.showAnimErrorToast(mContext, getResources().getString(R.string.network_error));
        dialog.dismiss();
    }

    private void getInformationDataToBean(String result) {
        // Closes the dialog first, so it closes on every outcome below, including the caught parse
        // exception.
        dialog.dismiss();
        try {

            if (!TextUtils.isEmpty(result)) {
                JingYingModel baseModel = JsonMananger.jsonToBean(result, JingYingModel.class);
                if (baseModel != null) {
                    // A reply counts as success only when status is 1 and data has at least one
                    // row. Only the first row is read; otherwise the server's message is shown.
                    if (baseModel.getStatus() == 1 && baseModel.getData().size() > 0) {

                        JingYingModel.DataBean dataBean = baseModel.getData().get(0);

                        // These fixed indices assume the six operating titles appear in this
                        // order; changing the title array requires changing this mapping too.
                        // Users of type 4 and above have no operating cells to fill.
                        if (listPartMoney.isEmpty()) return;
                        listPartMoney.set(0, dataBean.getCustshoukuan());
                        listPartMoney.set(1, dataBean.getCustYuyue());
                        listPartMoney.set(2, dataBean.getCustChongzhi());
                        listPartMoney.set(3, dataBean.getCustFuwu());
                        listPartMoney.set(4, dataBean.getCustShangpin());
                        listPartMoney.set(5, dataBean.getCustTuikuan());

                        adapterPart.notifyDataSetChanged();
                    } else {
                        T.showAnimErrorToast(mContext, baseModel.getMessage());
                    }
                } else {
                    T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void getKeHuInformationDataToBean(String result) {
        dialog.dismiss();
        try {

            if (!TextUtils.isEmpty(result)) {
                FenXiModel baseModel = JsonMananger.jsonToBean(result, FenXiModel.class);
                if (baseModel != null) {
                    if (baseModel.getStatus() == 1 && baseModel.getData().size() > 0) {

                        FenXiModel.DataBean dataBean = baseModel.getData().get(0);

                        // Writes four values and so needs at least four customer titles, in the
                        // order of these getters.
                        listPartMoney.set(0, dataBean.getNewcust());
                        listPartMoney.set(1, dataBean.getOrders());
                        listPartMoney.set(2, dataBean.getChongzhis());
                        listPartMoney.set(3, dataBean.getYuyues());

                        adapterPart.notifyDataSetChanged();
                    } else {
                        T.showAnimErrorToast(mContext, baseModel.getMessage());
                    }
                } else {
                    T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    private void getYuanGongInformationDataToBean(String result) {
        dialog.dismiss();
        try {

            if (!TextUtils.isEmpty(result)) {
                YeJiModel baseModel = JsonMananger.jsonToBean(result, YeJiModel.class);
                if (baseModel != null) {
                    if (baseModel.getStatus() == 1 && baseModel.getData().size() > 0) {

                        YeJiModel.DataBean dataBean = baseModel.getData().get(0);

                        // Writes two values, the first two cells, and also sets the
                        // own-performance row text from the same row whether or not that row is
                        // visible.
                        listPartMoney.set(0, dataBean.getYeji());
                        listPartMoney.set(1, dataBean.getTicheng());

                        adapterPart.notifyDataSetChanged();

                        tvJingYing_performance.setText(dataBean.getMyticheng());
                    } else {
                        T.showAnimErrorToast(mContext, baseModel.getMessage());
                    }
                } else {
                    T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
                }
            } else {
                T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            T.showAnimErrorToast(mContext, getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Only the first load of type 0 shows the dialog here; later loads and other types don't call
     * dialog.show from this method.
     */
    private void onLoadDataRefresh() {

        if (typeSummary == 0 && isFirst) {

            isFirst = false;
            dialog.show();
        }
        onLoadData();
    }

    /**
     * Public so a host can reload the grid with the dates already stored.
     */
    public void onLoadData() {
        requestInformationDataApi();
    }

    /**
     * Stores the new range first, because onLoadData and the pager's page listener both read these
     * fields. The grid reloads, then only the selected ranking page is refreshed; other pages get
     * the new dates when they are selected. The size check skips the refresh when no ranking
     * section was built. For example, with typeRank 1 the page gets rank type 2.
     */
    public void refreshDataInformation(int dateType, String dateStart, String dateEnd) {

        this.dateState = dateType;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        onLoadData();

        if (fragmentInfos.size() > 0) {
            FragmentRankList fragment = (FragmentRankList) fragmentInfos.get(typeRank).fragment;
            fragment.refreshDataList(typeRank+1, dateType, dateStart, dateEnd, typeSummary);
        }
    }

    /**
     * Measured lazily on the first scroll event; 0 means the height has not been read yet.
     */
    private int topHeight;
    public void getTopTitleHeight() {
        topHeight = llJingYing_top.getHeight();
    }

    private void initScrollView() {

        // Pin the tab bar to the outer parent once the top section is scrolled past
        sv_jing_ying.setScrollChangeListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChangedListener(int l, int t, int oldl, int oldt) {

                if (topHeight == 0) {
                    getTopTitleHeight();
                }

                // For example, with a 300-pixel top section, a scroll of 300 or more puts the tab
                // bar into tabParent, and less puts it back into tabParentInside. The parent
                // checks stop the view from being moved on every scroll event.
                if (t >= topHeight) {

                    if (tab_layout.getParent() != tabParent) {
                        tabParentInside.removeView(tab_layout);
                        tabParent.addView(tab_layout);
                    }
                } else {

                    if (tab_layout.getParent() != tabParentInside) {
                        tabParent.removeView(tab_layout);
                        tabParentInside.addView(tab_layout);
                    }
                }

            }
        });

    }

    /**
     * Builds the pages only once. Type 3 uses its own rank title array, and other types reuse the
     * grid titles, giving one page per cell. Page i gets rank type i + 1 and the dates current
     * when it is built.
     */
    public List<FragmentInfo> getItemList() {
        if (fragmentInfos.size() == 0) {

            if (typeSummary == 3) {

                for (int i = 0; i< CommonCode.tittleSummaryRank4.length; i++) {
                    fragmentInfos.add(new FragmentInfo(CommonCode.tittleSummaryRank4[i], FragmentRankList.newInstance(i+1, dateState, dateStart, dateEnd, typeSummary)));
                }
            } else {

                for (int i = 0; i< listPartTitle.size(); i++) {
                    fragmentInfos.add(new FragmentInfo(listPartTitle.get(i), FragmentRankList.newInstance(i+1, dateState, dateStart, dateEnd, typeSummary)));
                }
            }
        }
        return fragmentInfos;
    }

    private void initViewPager() {

        // Uses the child fragment manager because the pages are nested inside this fragment.
        view_pager.setAdapter(new TablayoutAdapter(getChildFragmentManager(), getItemList()));
        tab_layout.setupWithViewPager(view_pager);

        // Type 3 uses fixed tabs; every other type uses scrollable tabs.
        if (typeSummary == 3) {
            tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        } else {
            tab_layout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        }

        // Restores the stored page, 0 on first build. The listener is added afterwards, so this
        // initial selection is not reported to it.
        view_pager.setCurrentItem(typeRank);
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // typeRank is updated before the refresh so that a later refreshDataInformation
                // targets this page; the page gets rank type position + 1.
                typeRank = position;
                FragmentRankList fragment = (FragmentRankList) fragmentInfos.get(typeRank).fragment;
                fragment.refreshDataList(position+1, dateState, dateStart, dateEnd, typeSummary);
            }
        });
    }
}
