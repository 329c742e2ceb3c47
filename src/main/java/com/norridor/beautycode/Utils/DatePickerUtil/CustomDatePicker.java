package com.norridor.beautycode.Utils.DatePickerUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norridor.beautycode.R;

import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Bottom dialog with year, month, day, hour and minute wheels kept between a start and an end time.
 * Times go in and come out as "yyyy-MM-dd HH:mm"; 确定 hands the chosen time to the ResultHandler.
 * Hidden wheels keep the value of the time passed to show().
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    // Wheel order: year, month, day, hour, minute. Limits of each wheel when no bound applies.
    private static final int[] LOW = {0, 1, 1, 0, 0};
    /**
     * The day limit 31 is replaced by the month's actual length in updatePickers.
     */
    private static final int[] HIGH = {9999, 12, 31, 23, 59};
    private static final int[] PICKER_IDS = {R.id.year_pv, R.id.month_pv, R.id.day_pv, R.id.hour_pv, R.id.minute_pv};
    private static final int[] UNIT_IDS = {R.id.year_unit, R.id.month_unit, R.id.day_unit, R.id.hour_unit, R.id.minute_unit};

    private ResultHandler handler;
    /**
     * Parsed once; both must be in "yyyy-MM-dd HH:mm" form or the constructor throws.
     */
    private int[] startTime, endTime;
    private int[] selected;
    private boolean isLoop = true;

    private Dialog pickerDialog;
    private TextView tvTitle;
    private NumberPicker[] pickers = new NumberPicker[5];
    private View[] units = new View[5];

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        this.startTime = parseTime(startDate);
        this.endTime = parseTime(endDate);
        initDialog(context);
    }

    private void initDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        pickerDialog = new Dialog(context, R.style.BottomDialog);
        // Back closes the dialog without calling the handler.
        pickerDialog.setCancelable(true);
        // Full screen width, height of the wheels.
        pickerDialog.setContentView(view, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        pickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        pickerDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);

        tvTitle = view.findViewById(R.id.tv_title);
        for (int i = 0; i < 5; i++) {
            final int index = i;
            pickers[i] = view.findViewById(PICKER_IDS[i]);
            units[i] = view.findViewById(UNIT_IDS[i]);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // selected is set by show(), which must run before any wheel can change.
                    selected[index] = newVal;
                    // The lower wheels' ranges depend on this one (days of the month, bound days)
                    updatePickers();
                }
            });
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable once show() has set selected.
                handler.handle(formatTime(selected));
                pickerDialog.dismiss();
            }
        });
    }

    /**
     * Opens the dialog on the given "yyyy-MM-dd HH:mm" time, moved into the start..end range.
     */
    public void show(String time) {
        selected = parseTime(time);
        // The strings compare in time order because every field is zero-padded to a fixed width:
        // month "02" sorts before "11", where "2" would sort after.
        if (formatTime(selected).compareTo(formatTime(startTime)) < 0) {
            // A copy, so turning the wheels never changes startTime or endTime.
            selected = startTime.clone();
        } else if (formatTime(selected).compareTo(formatTime(endTime)) > 0) {
            selected = endTime.clone();
        }
        updatePickers();
        pickerDialog.show();
    }

    /**
     * Sets each wheel's range from the wheels above it: while those equal the start (or end) time, the
     * wheel starts (or ends) at the bound's value; the selected value is kept inside the range.
     */
    private void updatePickers() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 5; i++) {
            // Month is 1-based here and 0-based in GregorianCalendar, hence the -1; February of a
            // leap year gives 29.
            int high = i == 2 ? new GregorianCalendar(selected[0], selected[1] - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH) : HIGH[i];
            // A wheel is bounded by the start only while every wheel above it equals the start.
            int min = atStart ? startTime[i] : LOW[i];
            int max = atEnd ? endTime[i] : high;
            // Clamps, so day 31 becomes 30 when the month changes to a 30-day month.
            selected[i] = Math.max(min, Math.min(max, selected[i]));
            pickers[i].setMinValue(min);
            pickers[i].setMaxValue(max);
            pickers[i].setValue(selected[i]);
            // Set after the range, since changing min or max resets wrapping.
            pickers[i].setWrapSelectorWheel(isLoop);
            // Once a wheel leaves the bound, every wheel below it gets its full range.
            atStart = atStart && selected[i] == startTime[i];
            atEnd = atEnd && selected[i] == endTime[i];
        }
    }

    /**
     * 是否允许循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        // Takes effect on the next show() or wheel change.
        this.isLoop = isLoop;
    }

    public void setTittle(String title) {
        tvTitle.setText(title);
    }

    /**
     * true shows the hour and minute wheels with the date, false shows the date only.
     */
    public void showHourMinuteTime(boolean show) {
        showWheels(true, true, true, show, show);
    }

    public void showYearMonthOnly() {
        showWheels(true, true, false, false, false);
    }

    public void showHourMinuteOnly() {
        showWheels(false, false, false, true, true);
    }

    /**
     * Needs five values, one per wheel in wheel order.
     */
    private void showWheels(boolean... shown) {
        for (int i = 0; i < 5; i++) {
            pickers[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            units[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
        }
    }

    // "yyyy-MM-dd HH:mm" -> {year, month, day, hour, minute}
    private static int[] parseTime(String time) {
        // Splits on '-', ' ' and ':'; fewer than five numbers throws, extra parts such as seconds
        // are ignored, and two spaces in a row give an empty part that fails to parse.
        String[] parts = time.trim().split("[- :]");
        int[] values = new int[5];
        for (int i = 0; i < 5; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    private static String formatTime(int[] values) {
        // The year is padded to four digits, so string order matches time order.
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", values[0], values[1], values[2], values[3], values[4]);
    }
}
