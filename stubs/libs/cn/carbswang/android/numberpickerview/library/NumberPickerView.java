// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library): a small stand-in,
// not the library. A wheel of displayed values built on android.widget.NumberPicker; the value is
// the index of the shown entry.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

public class NumberPickerView extends FrameLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final NumberPicker picker;
    private OnValueChangeListener listener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setMinValue(0);
        picker.setMaxValue(0);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> {
            if (listener != null) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows {@code newDisplayedValues} (index 0 .. length-1) and selects the first one. */
    public void refreshByNewDisplayedValues(String[] newDisplayedValues) {
        String[] values = newDisplayedValues == null ? new String[0] : newDisplayedValues.clone();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(values.length == 0 ? null : values);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Index of the selected entry. */
    public int getValue() {
        return picker.getValue();
    }

    /** Selects entry {@code value} (clamped); like the platform picker it does not notify the listener. */
    public void setValue(int value) {
        picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value)));
    }

    public String[] getDisplayedValues() {
        return picker.getDisplayedValues();
    }
}
