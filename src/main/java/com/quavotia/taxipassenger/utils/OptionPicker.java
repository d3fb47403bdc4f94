/*
 * Opens a picker dialog over a list of OptionItem values, styled by
 * PickerUtils.createOptionsBuilder. The selection starts on the item whose text matches the text
 * of the given view, or on the first item when nothing matches or the view is not a TextView. A
 * null view returns before any dialog is built.
 */
package com.quavotia.taxipassenger.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

import option.OptionItem;

public class OptionPicker {
    public static void showOptionPicker(Context context, String title, List<OptionItem> list, View v,
                                        OnOptionsSelectListener selectListener) {

        if (v == null) {
            return;
        }
        TextView selectView = null;
        if (v instanceof TextView) {
            selectView = (TextView)v;
        }

        OptionsPickerBuilder optionsPickerBuilder = PickerUtils.createOptionsBuilder(context,title,selectListener);

        OptionsPickerView optionsPickerView = optionsPickerBuilder.build();
        optionsPickerView.setPicker(list);

        // The first matching item wins. For example, with items "A", "B", "B" and view text "B",
        // index 1 is preselected. An empty list leaves the index at 0.
        int defaultIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            if (selectView != null && list.get(i).getText().equals(selectView.getText().toString())) {
                defaultIndex = i;
                break;
            }
        }
        // This replaces the builder's default selection of index 1.
        optionsPickerView.setSelectOptions(defaultIndex);
        optionsPickerView.show();
    }
}
