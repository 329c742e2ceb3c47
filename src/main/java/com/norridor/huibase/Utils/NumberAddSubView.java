/*
 * Inflates a minus button, a value text and a plus button into itself and handles both clicks. A
 * click moves the value one step toward its bound only when the bound allows, then reports the
 * value to the listener whether or not it moved. The bounds and the value all start at 0, so
 * setMinValue, setMaxValue and setValue need calling before use. setValue shows the number without
 * clamping it to the bounds.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.R;

/**
 * A "-  value  +" quantity control kept between a minimum and a maximum. Each button changes the
 * value by one when the limit allows and then reports the value.
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    private TextView tvValue;
    /**
     * The number shown. It changes only through setValue, which keeps this field and the text in
     * step.
     */
    private int value;
    private int minValue;
    private int maxValue;
    private OnButtonClickListener onButtonClickListener;

    public interface OnButtonClickListener {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }

    public NumberAddSubView(Context context) {
        this(context, null);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.hui_number_add_sub, this, true);
        tvValue = findViewById(R.id.hui_num_value);
        findViewById(R.id.hui_num_sub).setOnClickListener(this);
        findViewById(R.id.hui_num_add).setOnClickListener(this);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setValue(int value) {
        this.value = value;
        tvValue.setText(String.valueOf(value));
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hui_num_add) {
            if (value < maxValue) {
                // With max 3, value 2 goes to 3; at 3 the click leaves it unchanged.
                setValue(value + 1);
            }
            if (onButtonClickListener != null) {
                // Called even at the limit, with the unchanged value.
                onButtonClickListener.onButtonAddClick(v, value);
            }
        } else {
            if (value > minValue) {
                setValue(value - 1);
            }
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonSubClick(v, value);
            }
        }
    }
}
