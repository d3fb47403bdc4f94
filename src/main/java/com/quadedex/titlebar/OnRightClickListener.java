/*
 * One-method callback that TitleBar wires as the right text's click listener.
 */
package com.quadedex.titlebar;

import android.view.View;

/**
 * A tap on the title bar's right-hand text.
 */
public interface OnRightClickListener {
    void onRightClick(View v);
}
