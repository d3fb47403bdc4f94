/*
 * Stand-in for Android-PickerView's OptionsPickerView: one NumberPicker over the options (an
 * IPickerViewData shows its own text, anything else its toString()); returnData (and the bar's
 * submit) hands the chosen index on.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A single NumberPicker, so the listener always gets 0 for the second and third options, where the
 * library has up to three linked wheels.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new NumberPicker(options.context);
        panel.addView(wheel);
    }

    public void setPicker(List<T> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            Object item = items.get(i);
            names[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        if (names.length > 0) wheel.setDisplayedValues(names);
        setSelectOptions(options.option1);
    }

    public void setSelectOptions(int option1) {
        options.option1 = option1;
        wheel.setValue(option1);
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, submitView);
        }
    }
}
