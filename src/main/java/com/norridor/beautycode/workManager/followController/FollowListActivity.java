/*
 * Runs the follow-up task screen: a tab pager of FragmentFollowList pages with a drop-down filter
 * panel for staff and date range. initView builds the staff list and starts its request, creates
 * the tab fragments with the default filters, wires the clicks and prepares two date pickers. The
 * filter choices live in staff_id, stateChooseDate, date_start and date_end. Each committed change
 * closes the panel and pushes all four values into every fragment through refreshFollowListViews.
 * The staff list starts with a fixed all-staff entry whose id is empty, and the server response
 * reached through doInBackground and onSuccess appends to it.
 */
package com.norridor.beautycode.workManager.followController;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.beautycode.BaseViewManager.BaseActivity;
import com.norridor.beautycode.CommonAdapter.BaseViewHolder;
import com.norridor.beautycode.CommonAdapter.CommonAdapter;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.CommonCode;
import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.TabUtils.FragmentInfo;
import com.norridor.beautycode.Utils.TabUtils.TablayoutAdapter;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.workManager.model.StaffListModel;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation, and xUtils fills each ViewInject field from
 * its view id rather than through findViewById calls.
 */
@ContentView(R.layout.activity_follow_list)
public class FollowListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Visible only while the custom-range option, index 3, is highlighted in the date panel.
     */
    @ViewInject(R.id.llSummary_choose_mine)
    private LinearLayout llSummary_choose_mine;
    @ViewInject(R.id.llSummary_bottom)
    public LinearLayout llSummary_bottom;
    @ViewInject(R.id.llSummary_filter)
    public LinearLayout llSummary_filter;
    @ViewInject(R.id.llSummary_staff)
    public LinearLayout llSummary_staff;
    @ViewInject(R.id.rvSummary_staff)
    public RecyclerView rvSummary_staff;
    @ViewInject(R.id.llSummary_dates)
    public LinearLayout llSummary_dates;
    @ViewInject(R.id.llSummary_date)
    public LinearLayout llSummary_date;
    @ViewInject(R.id.tvSummary_staff)
    public TextView tvSummary_staff;
    @ViewInject(R.id.tvSummary_date)
    public TextView tvSummary_date;
    @ViewInject(R.id.ivSummary_staff)
    public ImageView ivSummary_staff;
    @ViewInject(R.id.ivSummary_date)
    public ImageView ivSummary_date;
    @ViewInject(R.id.tvSummary_all)
    public TextView tvSummary_all;
    @ViewInject(R.id.tvSummary_today)
    public TextView tvSummary_today;
    @ViewInject(R.id.tvSummary_week)
    public TextView tvSummary_week;
    @ViewInject(R.id.tvSummary_choose)
    public TextView tvSummary_choose;
    @ViewInject(R.id.tvSummary_start)
    private TextView tvSummary_start;
    @ViewInject(R.id.tvSummary_end)
    private TextView tvSummary_end;
    @ViewInject(R.id.tvSummary_cancel)
    private TextView tvSummary_cancel;
    @ViewInject(R.id.tvSummary_confirm)
    private TextView tvSummary_confirm;

    /**
     * Backs the staff drop-down. After requestStaffListApi, index 0 is the all-staff entry, so a
     * size above 1 means at least one real staff member has loaded.
     */
    private List<StaffListModel.DataBean> listStaff = new ArrayList<>();
    private CommonAdapter adapterStaff;

    /**
     * Which drop-down is open: 0 none, 1 staff, 2 date. updateFilterViews compares against it to
     * decide between opening and closing.
     */
    private int isFilterState = 0;
    /**
     * The four date options in the order all, today, this week, custom. Their indices are the
     * values stored in stateChooseDate and sent to the fragments as the date mode.
     */
    private TextView[] chooseDates;
    /**
     * The committed date mode. It changes only in updateChooseDateStates, so highlighting the
     * custom option without confirming leaves it unchanged.
     */
    private int stateChooseDate = 0;
    /**
     * Starts as the current time in yyyy-MM-dd HH:mm and is replaced by each picked value. The
     * current value is passed to whichever picker is shown next.
     */
    private String timeNow;
    private CustomDatePicker startPicker, endPicker;
    /**
     * The committed custom range as date-only text. It is set only on confirm and is kept when a
     * different date mode is chosen later.
     */
    private String date_start = "", date_end = "";
    /**
     * Selected staff id. The empty string matches the all-staff entry, so it is also the starting
     * value.
     */
    private String staff_id = "";

    //分页
    @ViewInject(R.id.tab_type)
    private XTabLayout tab_layout;
    // 创建ViewPager对象
    @ViewInject(R.id.vp_type)
    private ViewPager view_pager;
    // 声明FragmentInfo对象的list集合
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Index of the tab shown first. Nothing here changes it from 0.
     */
    private int orderType = 0;

    /**
     * The fragments are created inside initViewPager with the default filters (all dates, all
     * staff). initViewListener must run before any click, because the filter methods read the
     * chooseDates array it builds.
     */
    @Override
    public void initView(String title) {
        super.initView("跟进任务");

        initStaffListView();
        requestStaffListApi();

        initViewPager();
        initViewListener();
        initDatePicker();
    }

    private void initViewListener() {
        chooseDates = new TextView[]{tvSummary_all, tvSummary_today, tvSummary_week, tvSummary_choose};
        // Every view in this array is dispatched by id in onClick.
        View[] clickChooseViews = new View[]{llSummary_staff, llSummary_date, llSummary_filter,
                llSummary_bottom, tvSummary_all, tvSummary_today, tvSummary_week, tvSummary_choose,
                tvSummary_start, tvSummary_end, tvSummary_cancel, tvSummary_confirm};
        for (int i = 0; i < clickChooseViews.length; i++) {
            clickChooseViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSummary_staff:
                // Index 0 is the all-staff entry, so the staff panel opens only after the request
                // has added at least one real staff member.
                if (listStaff.size() > 1) {
                    updateFilterViews(1);
                }
                break;
            case R.id.llSummary_date:
                updateFilterViews(2);
                break;
            // Both close whichever panel is open without committing a custom range.
            case R.id.llSummary_bottom:
            case R.id.tvSummary_cancel:
                updateFilterViews(0);
                break;

            case R.id.tvSummary_all:
                updateChooseDateViews(0);
                break;
            case R.id.tvSummary_today:
                updateChooseDateViews(1);
                break;
            case R.id.tvSummary_week:
                updateChooseDateViews(2);
                break;
            case R.id.tvSummary_choose:
                updateChooseDateViews(3);
                break;

            case R.id.tvSummary_start:
                startPicker.show(timeNow);
                break;
            case R.id.tvSummary_end:
                // The end picker is refused until the start label holds a picked date.
                String timeStart = tvSummary_start.getText().toString();
                if (TextUtils.isEmpty(timeStart)) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                    return;
                }
                endPicker.show(timeNow);
                break;
            case R.id.tvSummary_confirm:
                String dateStart = tvSummary_start.getText().toString();
                String dateEnd = tvSummary_end.getText().toString();

                // The start and end are taken from the text views only on confirm, so picks are
                // discarded if the panel is cancelled, and stored only once they pass the checks.
                if (dateStart.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                    return;
                } else if (dateEnd.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择结束日期");
                    return;
                } else {
                    // Appending a zero time gives both date-only strings the same date-and-minute
                    // shape the pickers produce before they are compared. Only a result of 1,
                    // treated as start after end, blocks the confirm.
                    String timeDateS = dateStart + " 00:00";
                    String timeDateE = dateEnd + " 00:00";
                    int value = TimeUtils.getTimeCompareSize(timeDateS, timeDateE);
                    if (value == 1) {
                        ToastUtils.showAnimErrorToast("开始日期不能大于结束日期哟");
                        return;
                    }
                }
                date_start = dateStart;
                date_end = dateEnd;

                // The header splits the range over two lines. Mode 3 is committed only here, after
                // the checks pass.
                tvSummary_date.setText(date_start + "至\n" + date_end);
                updateChooseDateStates(3);
                break;
        }
    }

    /**
     * 打开员工(1)或日期(2)筛选；再次点击已打开的筛选或传入0时关闭
     */
    private void updateFilterViews(int state) {
        // A panel opens only for a state other than the one already open. Tapping the open header
        // again, or passing 0, falls to the else branch and closes it. For example, with
        // isFilterState 2 a date tap closes the panel, while a staff tap switches to the staff
        // list.
        if (state != isFilterState && state != 0) {
            if (state == 1) {
                llSummary_filter.setVisibility(View.VISIBLE);
                rvSummary_staff.setVisibility(View.VISIBLE);
                llSummary_dates.setVisibility(View.GONE);
                isFilterState = 1;

                ivSummary_staff.setImageResource(R.drawable.sj_up);
                ivSummary_date.setImageResource(R.drawable.sj_down);
            } else if (state == 2) {
                llSummary_filter.setVisibility(View.VISIBLE);
                rvSummary_staff.setVisibility(View.GONE);
                llSummary_dates.setVisibility(View.VISIBLE);
                isFilterState = 2;

                ivSummary_staff.setImageResource(R.drawable.sj_down);
                ivSummary_date.setImageResource(R.drawable.sj_up);

                // Re-highlights the committed date mode, not the last tapped option. A custom
                // choice left unconfirmed therefore shows as unselected, with its row hidden, the
                // next time the panel opens.
                for (int i = 0; i < chooseDates.length; i++) {
                    TextView chooseTV = chooseDates[i];
                    if (i == stateChooseDate) {
                        chooseTV.setTextColor(getResources().getColor(R.color.text_black));
                        chooseTV.setBackgroundColor(getResources().getColor(R.color.hint_gray));
                    } else {
                        chooseTV.setTextColor(getResources().getColor(R.color.text_gray));
                        chooseTV.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                if (stateChooseDate == 3) {
                    llSummary_choose_mine.setVisibility(View.VISIBLE);
                } else {
                    llSummary_choose_mine.setVisibility(View.GONE);
                }
            }
        } else {
            llSummary_filter.setVisibility(View.GONE);
            isFilterState = 0;

            ivSummary_staff.setImageResource(R.drawable.sj_down);
            ivSummary_date.setImageResource(R.drawable.sj_down);
        }
    }

    /**
     * Highlights the tapped option. Options 0 to 2 commit at once, while option 3 only reveals the
     * start/end row and waits for confirm in onClick.
     */
    private void updateChooseDateViews(int state) {
        for (int i = 0; i < chooseDates.length; i++) {
            TextView chooseTV = chooseDates[i];
            if (i == state) {
                chooseTV.setTextColor(getResources().getColor(R.color.text_black));
                chooseTV.setBackgroundColor(getResources().getColor(R.color.hint_gray));
            } else {
                chooseTV.setTextColor(getResources().getColor(R.color.text_gray));
                chooseTV.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        if (state == 3) {
            llSummary_choose_mine.setVisibility(View.VISIBLE);
        } else {
            llSummary_choose_mine.setVisibility(View.GONE);

            if (state == 0) {
                tvSummary_date.setText("所有时间");
            } else {
                // Today and this week reuse the option's own text as the header label.
                tvSummary_date.setText(chooseDates[state].getText());
            }
            updateChooseDateStates(state);
        }
    }

    /**
     * Closes the panel, commits the date mode and reloads every tab with the full current filter
     * set.
     */
    private void updateChooseDateStates(int state) {
        updateFilterViews(0);

        stateChooseDate = state;
        refreshFollowListViews();
    }

    /**
     * Both pickers range from the fixed lower bound up to the time at creation. The upper bound is
     * the string timeNow held at that moment, so later picks that reassign timeNow do not move it.
     */
    private void initDatePicker() {
        long time = System.currentTimeMillis();
        Date date_now = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(date_now);

        startPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                // Picked values carry a time part, and hours and minutes are hidden. Splitting on
                // the space keeps only the date for the label.
                String dateStrings[] = time.split(" ");
                tvSummary_start.setText(dateStrings[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        startPicker.showHourMinuteTime(false);
        startPicker.setIsLoop(false); // 不允许循环滚动
        startPicker.setTittle("开始日期");

        endPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                String dateStrings[] = time.split(" ");
                tvSummary_end.setText(dateStrings[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        endPicker.showHourMinuteTime(false);
        endPicker.setIsLoop(false); // 不允许循环滚动
        endPicker.setTittle("结束日期");
    }

    /**
     * 分页
     */
    public List<FragmentInfo> getItemList() {
        // Fragments are built once and cached. Tab i receives i as its type, which the fragment
        // sends as IsOver, along with the filters current at that moment.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < CommonCode.tittleFollow.length; i++) {
                fragmentInfos.add(new FragmentInfo(CommonCode.tittleFollow[i], FragmentFollowList.newInstance(i, stateChooseDate, date_start, date_end, staff_id)));
            }
        }
        return fragmentInfos;
    }

    // 给view_pager设置数据
    private void initViewPager() {
        //设置 ViewPager 的数据适配器
        view_pager.setAdapter(new TablayoutAdapter(getSupportFragmentManager(), getItemList()));
        // 把TabLayout和ViewPager关联起来
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);

        // 设置当前显示的分页
        view_pager.setCurrentItem(orderType);
    }

    /**
     * Casts each entry to FragmentFollowList, as built in getItemList. Every tab reloads from page
     * 1 with the same filter values.
     */
    private void refreshFollowListViews() {
        for (int i = 0; i < fragmentInfos.size(); i++) {
            FragmentFollowList fragment = (FragmentFollowList) fragmentInfos.get(i).fragment;
            fragment.updateFollowListFilters(stateChooseDate, date_start, date_end, staff_id);
        }
    }

    /**
     * 渲染员工选择列表
     */
    public void initStaffListView() {
        adapterStaff = new CommonAdapter<StaffListModel.DataBean>(mContext, R.layout.item_customer_source, listStaff) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                // Each row shows only the staff member's real name.
                viewHolder.setTitleText(R.id.tvCustomerS_name, listStaff.get(position).getF_RealName());
            }
        };
        adapterStaff.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                StaffListModel.DataBean dataChoose = listStaff.get(position);
                // Reloads only when the id actually changes. For example, tapping the all-staff
                // entry while staff_id is still empty just closes the panel.
                if (!dataChoose.getF_UserId().equals(staff_id)) {
                    staff_id = dataChoose.getF_UserId();
                    tvSummary_staff.setText(dataChoose.getF_RealName());
                    refreshFollowListViews();
                }
                updateFilterViews(0);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rvSummary_staff.setLayoutManager(manager);
        rvSummary_staff.setAdapter(adapterStaff);
        adapterStaff.notifyDataSetChanged();
    }

    /**
     * 获取员工列表数据
     */
    public void requestStaffListApi() {
        // Resetting to the single default entry keeps all-staff at index 0 on every request.
        listStaff.clear();
        StaffListModel.DataBean defaultStaff = new StaffListModel.DataBean();
        defaultStaff.setF_RealName("所有员工");
        defaultStaff.setF_UserId("");
        listStaff.add(defaultStaff);

        HashMap<String, String> map = new HashMap<>();
        // Shop id and current user id are wrapped as one JSON string under the data key.
        map.put("ShopID", commonPreferences.getShopId());
        map.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
        // The request code ties this call to doInBackground and onSuccess.
        request(CommonCode.REQUEST_STAFF_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_STAFF_LIST) {
            action.requestUrlPostHttpData(asyncResult, requestMap, CommonUrl.requestGetYuangongListUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_STAFF_LIST) {
            getStaffListBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever the request code, shows the same network error toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Failures here are silent, except a response that fails to parse, which shows a toast. The
     * list keeps only the default entry, and the adapter is not notified, so rows show on the next
     * layout of the list.
     */
    public void getStaffListBeanData(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StaffListModel mStaffModel = JsonMananger.jsonToBean(resultInfo, StaffListModel.class);
                if (mStaffModel != null) {
                    // Only status 1 adds rows, appended after the default entry in the order
                    // received.
                    if (mStaffModel.getStatus() == 1) {
                        for (StaffListModel.DataBean sourceBean : mStaffModel.getData()) {
                            listStaff.add(sourceBean);
                        }
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
}
