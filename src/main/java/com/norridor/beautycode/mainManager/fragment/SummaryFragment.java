/*
 * Drives a summary screen that pairs a date filter with four tab buttons and shows the data in a
 * child fragment. initView attaches click listeners, builds four date pickers and then selects the
 * first tab. That order matters: updateButtonViews reads the arrays filled by initViewListener and
 * the date fields set by initDatePicker. Picker callbacks and the confirm button write the shared
 * fields stateChooseDate, dateStart and dateEnd, close the panel through updateFilterViews, and
 * push the new range into the FragmentJingYing child through refreshFilterInformation.
 * isFilterState records which dropdown panel is open, so a second tap on its header closes it.
 */
package com.norridor.beautycode.mainManager.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.beautycode.BaseViewManager.BaseFragment;
import com.norridor.beautycode.R;
import com.norridor.beautycode.Utils.DatePickerUtil.CustomDatePicker;
import com.norridor.beautycode.Utils.DatePickerUtil.TimeUtils;
import com.norridor.beautycode.Utils.ToastUtils;
import com.norridor.beautycode.summaryManager.controller.FragmentJingYing;
import com.norridor.beautycode.summaryManager.controller.FragmentMuBiao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class SummaryFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.llSummary_left)
    private LinearLayout llSummary_left;
    @ViewInject(R.id.tvSummary_left)
    private TextView tvSummary_left;
    @ViewInject(R.id.tvSummary_text)
    private TextView tvSummary_text;
    @ViewInject(R.id.llSummary_right)
    private LinearLayout llSummary_right;

    @ViewInject(R.id.llSummary_choose)
    private LinearLayout llSummary_choose;
    @ViewInject(R.id.llSummary_choose_mine)
    private LinearLayout llSummary_choose_mine;
    @ViewInject(R.id.llSummary_empty)
    private LinearLayout llSummary_empty;

    @ViewInject(R.id.tvSummary_day)
    private TextView tvSummary_day;
    @ViewInject(R.id.tvSummary_month)
    private TextView tvSummary_month;
    @ViewInject(R.id.tvSummary_defined)
    private TextView tvSummary_defined;

    @ViewInject(R.id.tvSummary_start)
    private TextView tvSummary_start;
    @ViewInject(R.id.tvSummary_end)
    private TextView tvSummary_end;

    @ViewInject(R.id.tvSummary_cancel)
    private TextView tvSummary_cancel;
    @ViewInject(R.id.tvSummary_confirm)
    private TextView tvSummary_confirm;

    @ViewInject(R.id.radio_summary)
    private RadioGroup radioGroup;
    @ViewInject(R.id.button01)
    private RadioButton button01;
    @ViewInject(R.id.button02)
    private RadioButton button02;
    @ViewInject(R.id.button03)
    private RadioButton button03;
    @ViewInject(R.id.button04)
    private RadioButton button04;

    @ViewInject(R.id.tvSu_line1)
    private TextView tvSu_line1;
    @ViewInject(R.id.tvSu_line2)
    private TextView tvSu_line2;
    @ViewInject(R.id.tvSu_line3)
    private TextView tvSu_line3;
    @ViewInject(R.id.tvSu_line4)
    private TextView tvSu_line4;
    @ViewInject(R.id.llSu_line1)
    private LinearLayout llSu_line1;
    @ViewInject(R.id.llSu_line2)
    private LinearLayout llSu_line2;

    @ViewInject(R.id.llSummary_filter)
    private LinearLayout llSummary_filter;
    @ViewInject(R.id.rv_summary)
    private RecyclerView rv_summary;

    private RadioButton[] titleButton;
    private TextView[] titleLine;
    private TextView[] chooseDates;

    private CustomDatePicker dayPicker;
    private CustomDatePicker monthPicker;
    private CustomDatePicker startPicker;
    private CustomDatePicker endPicker;


    /**
     * Open panel: 0 is none, 1 is the date panel with rv_summary hidden, 2 is the panel with
     * rv_summary shown. updateFilterViews is the only method that changes it after construction.
     */
    private int isFilterState = 0;
    /**
     * Date mode from 1 to 3 (day, month, custom range). updateFilterViews subtracts one to get the
     * chooseDates index, so mode 1 highlights tvSummary_day.
     */
    private int stateChooseDate = 1;
    /**
     * Last picked time in yyyy-MM-dd HH:mm form. Every picker opens at it, and every handler
     * overwrites it, so the next picker starts where the user last stopped.
     */
    private String timeNow;
    /**
     * dateEnd is only filled by a confirmed custom range; day and month picks clear it.
     */
    private String dateStart = "", dateEnd = "";

    private int selectedButtonIndex = 0;
    private boolean isStaffOnly = false;
    private Intent intent = null;


    //--------------------------------------view-------------------------------------------
    @Override
    public int attachLayoutId() {
        return R.layout.fragment_summary;
    }

    @Override
    public void initView(View rootView) {
        llSummary_right.setVisibility(View.GONE);

        // User types above 3 are treated as staff: initButtonViews then hides the first two tabs
        // and opens tab index 2.
        if (commonPreferences.getUserType() > 3) isStaffOnly = true;

        initViewListener();
        initDatePicker();
        initButtonViews();
    }

    private void initViewListener() {
        titleButton = new RadioButton[]{button01, button02, button03, button04};
        titleLine = new TextView[]{tvSu_line1, tvSu_line2, tvSu_line3, tvSu_line4};
        chooseDates = new TextView[]{tvSummary_day, tvSummary_month, tvSummary_defined};

        View[] viewArrays = {llSummary_left, llSummary_right, llSummary_choose, llSummary_empty,
                tvSummary_day, tvSummary_month, tvSummary_defined, tvSummary_start, tvSummary_end, tvSummary_cancel, tvSummary_confirm};
        // Every view in the array routes to onClick below, including llSummary_right, which
        // initView hides.
        for (View view:viewArrays) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSummary_left:
                updateFilterViews(1);
                break;
            case R.id.tvSummary_day:
                updateChooseDatesViews(0);
                break;
            case R.id.tvSummary_month:
                updateChooseDatesViews(1);
                break;
            case R.id.tvSummary_defined:
                updateChooseDatesViews(2);
                break;
            case R.id.tvSummary_start:
                // The start picker has no precondition, but the end picker below needs a start
                // date first.
                startPicker.show(timeNow);
                break;
            case R.id.tvSummary_end:
                if (TextUtils.isEmpty(tvSummary_start.getText().toString())) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else {
                    endPicker.show(timeNow);
                }
                break;

            case R.id.tvSummary_cancel:
            case R.id.llSummary_empty:
                updateFilterViews(0);
                break;
            case R.id.tvSummary_confirm:
                String startString = tvSummary_start.getText().toString();
                String endString = tvSummary_end.getText().toString();
                if (startString.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择开始日期");
                } else if (endString.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择结束日期");
                } else if (TimeUtils.getTimeCompareSize(startString+" 00:00",endString+" 00:00") < 3){
                    ToastUtils.showAnimErrorToast("结束日期要大于开始日期哟");
                } else {
                    // Only a fully checked range reaches here. The fields are stored, the header
                    // shows start and end joined, the panel closes, and mode 3 is set before the
                    // child refresh reads it.
                    dateStart = startString;
                    dateEnd = endString;

                    tvSummary_text.setText("自定义");
                    tvSummary_left.setText(dateStart + "至" + dateEnd);
                    updateFilterViews(0);
                    stateChooseDate = 3;
                    refreshFilterInformation();
                }
                break;
            case R.id.llSummary_right:
                updateFilterViews(2);
                break;
        }
    }

    //更新筛选视图
    private void updateFilterViews(int state) {
        // Closing wins when state 0 is requested or when the requested panel is already open. For
        // example, tapping llSummary_left while isFilterState is 1 gives 1 == 1, so the panel is
        // hidden instead of reopened.
        if (state == isFilterState || state == 0) {
            llSummary_choose.setVisibility(View.GONE);
            isFilterState = 0;
        } else if (state == 1) {
            llSummary_choose.setVisibility(View.VISIBLE);
            rv_summary.setVisibility(View.GONE);
            isFilterState = 1;
            // Re-highlights the current mode. For day or month this opens that picker at once; for
            // custom it only reveals the start/end row.
            updateChooseDatesViews(stateChooseDate - 1);
        } else if (state == 2) {
            llSummary_choose.setVisibility(View.VISIBLE);
            rv_summary.setVisibility(View.VISIBLE);
            isFilterState = 2;
        }
    }

    //更新时间选择视图
    private void updateChooseDatesViews(int selected) {
        // Every option is first reset to black text with no background, so at most one ends up
        // highlighted. An index outside 0..2 leaves all three plain.
        for (int i = 0; i < chooseDates.length; i++) {
            TextView chooseDate = chooseDates[i];
            chooseDate.setBackgroundResource(0);
            chooseDate.setTextColor(getResources().getColor(R.color.text_black));
            if (i == selected) {
                chooseDate.setTextColor(getResources().getColor(R.color.white));
                if (selected == 0) {
                    chooseDate.setBackgroundResource(R.drawable.rounded_default_left_5);
                    llSummary_choose_mine.setVisibility(View.GONE);
                    // The day and month handlers call updateFilterViews(0), so a pick also closes
                    // the panel that opened the picker.
                    dayPicker.show(timeNow);
                } else if (selected == 1) {
                    chooseDate.setBackgroundColor(getResources().getColor(R.color.default_color));
                    llSummary_choose_mine.setVisibility(View.GONE);
                    monthPicker.show(timeNow);
                } else if (selected == 2) {
                    chooseDate.setBackgroundResource(R.drawable.rounded_default_right_5);
                    llSummary_choose_mine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //初始化日期选择器
    private void initDatePicker() {
        // Seeds the default filter: today's date in day mode with no end date, the same state a
        // fresh dayPicker pick produces.
        timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        dateStart = timeNow.split(" ")[0];
        dateEnd = "";
        stateChooseDate = 1;

        tvSummary_text.setText("日");
        tvSummary_left.setText(dateStart);
        updateFilterViews(0);

        dayPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                dateStart = time.split(" ")[0];
                dateEnd = "";

                tvSummary_text.setText("日");
                tvSummary_left.setText(dateStart);
                updateFilterViews(0);
                stateChooseDate = 1;
                refreshFilterInformation();
            }
        }, "2000-01-01 00:00", timeNow);
        dayPicker.showHourMinuteTime(false);
        dayPicker.setIsLoop(false);

        monthPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                // The first seven characters of yyyy-MM-dd HH:mm keep only yyyy-MM, the month
                // value passed to the child.
                dateStart = time.substring(0, 7);
                dateEnd = "";

                tvSummary_text.setText("月");
                tvSummary_left.setText(dateStart);
                updateFilterViews(0);
                stateChooseDate = 2;
                refreshFilterInformation();
            }
        }, "2000-01-01 00:00", timeNow);
        monthPicker.showYearMonthOnly();
        monthPicker.setIsLoop(false);

        startPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The start and end pickers only fill their text views. Nothing is applied until
                // tvSummary_confirm checks the pair.
                timeNow = time;
                tvSummary_start.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00", timeNow);
        startPicker.showHourMinuteTime(false);
        startPicker.setIsLoop(false);
        startPicker.setTittle("开始日期");

        endPicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                timeNow = time;
                tvSummary_end.setText(time.split(" ")[0]);
            }
        }, "2000-01-01 00:00" , timeNow);
        endPicker.showHourMinuteTime(false);
        endPicker.setIsLoop(false);
        endPicker.setTittle("结束日期");
    }

    //初始化类型选择视图
    private void initButtonViews() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.button01:
                        updateButtonViews(0);
                        break;

                    case R.id.button02:
                        updateButtonViews(1);
                        break;

                    case R.id.button03:
                        updateButtonViews(2);
                        break;

                    case R.id.button04:
                        updateButtonViews(3);
                        break;

                    default:
                        break;
                }
            }
        });

        // Staff never see tabs 0 and 1 or their line containers, so the staff screen always starts
        // on index 2.
        if (isStaffOnly) {
            button01.setVisibility(View.GONE);
            button02.setVisibility(View.GONE);
            llSu_line1.setVisibility(View.GONE);
            llSu_line2.setVisibility(View.GONE);
            updateButtonViews(2);
        } else {
            updateButtonViews(0);
        }
    }

    //更新分类视图
    private void updateButtonViews(int position) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // Staff always get FragmentJingYing. Others get FragmentMuBiao only on index 1, which also
        // hides the date filter bar because that fragment receives no dates.
        if (isStaffOnly || position != 1) {
            llSummary_filter.setVisibility(View.VISIBLE);
            // The current filter is passed at creation, which is why initDatePicker must run
            // before the first tab is selected.
            fragmentTransaction.replace(R.id.frame_summary, FragmentJingYing.newInstance(position,stateChooseDate,dateStart,dateEnd));
        } else {
            llSummary_filter.setVisibility(View.GONE);
            fragmentTransaction.replace(R.id.frame_summary, FragmentMuBiao.newInstance(position));
        }
        fragmentTransaction.commit();


        selectedButtonIndex = position;
        // titleButton and titleLine are parallel arrays of four. The selected tab gets the accent
        // colour, 16sp text and a visible underline. The others get 15sp text and INVISIBLE lines
        // that keep their layout space.
        for (int i = 0; i < titleButton.length; i++) {
            RadioButton button = titleButton[i];
            TextView textView = titleLine[i];
            if (i == position) {
                button.setTextColor(getResources().getColor(R.color.default_color));
                button.setTextSize(16);
                textView.setVisibility(View.VISIBLE);
            } else {
                button.setTextColor(getResources().getColor(R.color.text_black));
                button.setTextSize(15);
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void refreshFilterInformation() {
        // Uses the same test as updateButtonViews, so the cast below runs only when the child
        // placed in frame_summary is a FragmentJingYing. It assumes that fragment is the first
        // entry in the child manager's list.
        if (isStaffOnly || selectedButtonIndex != 1) {
            FragmentManager fManager = getChildFragmentManager();
            FragmentJingYing jingYing = (FragmentJingYing) fManager.getFragments().get(0);
            jingYing.refreshDataInformation(stateChooseDate,dateStart,dateEnd);
        }
    }

}
