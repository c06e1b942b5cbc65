/*
 * A compound number picker that inflates its layout with two image buttons and a text view, and
 * keeps an integer value within a minimum and maximum range. Every value change goes through
 * applyValue. That method clamps by rejecting out-of-range input, refreshes the text with the
 * suffix when auto-update is on, and notifies the listener. A value of -1 marks "not yet set", and
 * getValue reports the minimum in that case. The click listener is built with a reference to this
 * view.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ResIds;

public class BuyNumSelect extends LinearLayout {
    public BuyNumSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BuyNumSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BuyNumSelect(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The inflate call must come before the findViewById lookups, because the buttons and text
     * view exist only after the layout is attached to this view.
     */
    private void initView(Context context) {
        inflate(context, ResIds.LayoutIds.buy_number_select, this);

        reduceButton = (ImageView) findViewById(ResIds.ViewIds.num_reduce);
        reduceButton.setOnClickListener(clickListener);

        addButton = (ImageView) findViewById(ResIds.ViewIds.num_add);
        addButton.setOnClickListener(clickListener);

        numberText = (TextView) findViewById(ResIds.ViewIds.buy_num_tv);

    }

	/* 事件处理 */

    OnValueChangedListener listener;

    View.OnClickListener clickListener = new BuyNumClickListener(this);

	/*交互模块*/

    public void setListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * A minimum of zero or less is ignored, and so is a maximum below the current minimum. For
     * example, setRange(1, 10, 1, "x") on a fresh view sets the range to 1..10 and moves the value
     * from -1 to 1, so the listener fires.
     */
    public void setRange(int minVal, int maxVal, int step, String suffix) {
        if (minVal > 0) {
            this.minValue = minVal;
        }
        if (maxVal >= this.minValue) {
            this.maxValue = maxVal;
        }
        this.step = step;
        this.suffix = suffix;
        setValue(this.minValue);
    }

    public void setAutoUpdateText(boolean enabled) {
        this.autoUpdateText = enabled;
    }

    /** 设置数值
     * @return 当前数值，超出范围时数值不变*/
    public int setValue(int val) {
        return applyValue(val, false);
    }

    /** 提交数值，数值变化或强制触发时通知监听者
     * @return 当前数值 */
    public int applyValue(int val, boolean forceTrigger) {
        int oldValue = this.value;
        // Out-of-range input keeps the old value, but the text still refreshes and a forced call
        // still notifies. With a range of 1..10, applyValue(12, true) reports the unchanged value.
        if (val <= this.maxValue && val >= this.minValue) {
            this.value = val;
        }

        if (autoUpdateText) {
            numberText.setText(getValue() + suffix);
        }
        if ((oldValue != this.value || forceTrigger) && listener != null) {
            listener.onValueChanged(this.value);
        }

        return this.value;
    }

    public int getValue() {
        // A value of -1 means none has been accepted yet, so the minimum is shown and returned
        // instead.
        return this.value == -1 ? this.minValue : this.value;
    }

    public void setText(String val) {
        this.numberText.setText(val);
    }

    public String getText() {
        return this.numberText.getText().toString();
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    int minValue = 0;
    int maxValue = Integer.MAX_VALUE;
    int value = -1;
    int step = 1;
    String suffix = "";

    boolean autoUpdateText = true;

    ImageView reduceButton;
    ImageView addButton;
    TextView numberText;
}
