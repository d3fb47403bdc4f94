/*
 * Inflates a fixed layout into itself and looks up its four children once. It then applies the
 * title and rightTitle XML attributes through the same public setters that code calls later. The
 * two click setters adapt this package's listener interfaces into plain View click listeners.
 */
package com.quadedex.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quavotia.taxipassenger.R;

/**
 * A screen's title bar: a back button on the left, the title in the middle, an optional text
 * button on the right (shown once it has text) and a divider line along the bottom.
 */
public class TitleBar extends FrameLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final View lineView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        leftView = findViewById(R.id.title_bar_left);
        titleView = findViewById(R.id.title_bar_title);
        rightView = findViewById(R.id.title_bar_right);
        lineView = findViewById(R.id.title_bar_line);
        // For an attribute that is absent, getText returns null, so setRightTitle then hides the
        // right view.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitle(array.getText(R.styleable.TitleBar_title));
        setRightTitle(array.getText(R.styleable.TitleBar_rightTitle));
        // A TypedArray must be recycled once read so that the framework can reuse it.
        array.recycle();
    }

    public void setLeftOnClickListener(OnLeftClickListener listener) {
        // The method reference passes each click's View to onLeftClick; a null listener clears the
        // click listener instead of wrapping null.
        leftView.setOnClickListener(listener == null ? null : listener::onLeftClick);
    }

    public void setRightOnClickListener(OnRightClickListener listener) {
        rightView.setOnClickListener(listener == null ? null : listener::onRightClick);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int id) {
        // Looks the text up in this view's Resources, so an unknown id throws
        // Resources.NotFoundException.
        setTitle(getResources().getText(id));
    }

    public void setRightTitle(CharSequence text) {
        rightView.setText(text);
        // Null and "" both give GONE, so the view takes no room; any other text, even a single
        // space, shows it.
        rightView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setShowLeft(boolean show) {
        leftView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftIcon(@DrawableRes int id) {
        leftView.setImageResource(id);
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }
}
