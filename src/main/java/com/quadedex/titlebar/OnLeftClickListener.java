/*
 * One-method callback that TitleBar turns into the left image's click listener.
 */
package com.quadedex.titlebar;

import android.view.View;

/**
 * A tap on the title bar's left (back) button.
 */
public interface OnLeftClickListener {
    void onLeftClick(View v);
}
