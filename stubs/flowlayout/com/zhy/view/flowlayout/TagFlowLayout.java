/*
 * Stand-in for com.zhy's TagFlowLayout: a FlowLayout of the adapter's tags, where a tap selects or
 * unselects a tag. As in the library, a maximum of 1 moves the selection, a larger maximum stops
 * selecting when reached, and -1 (the default) or 0 sets no limit.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private final Set<Integer> selected = new HashSet<>();
    private TagAdapter adapter;
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> toggle(position));
            addView(tag);
        }
    }

    public void setMaxSelectCount(int count) {
        if (count > 0 && selected.size() > count) unselectAll();
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    private void toggle(int position) {
        if (selected.remove(position)) {
            adapter.unSelected(position, getChildAt(position));
            return;
        }
        if (maxSelectCount == 1 && selected.size() == 1) {
            unselectAll();
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        }
        selected.add(position);
        adapter.onSelected(position, getChildAt(position));
    }

    private void unselectAll() {
        for (int position : new HashSet<>(selected)) {
            selected.remove(position);
            adapter.unSelected(position, getChildAt(position));
        }
    }
}
