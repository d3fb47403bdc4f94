/*
 * Runs the same setup for every screen in onCreate. It sets the layout, finds the first TitleBar
 * and routes its back button to titleBarLeftClick, applies the ImmersionBar settings, then calls
 * initData. Subclasses may override statusBarDarkFont, immersionBarView and titleBarLeftClick to
 * change the defaults. Each screen owns one LoadingDialog, used through showLoading and
 * hideLoading.
 */
package com.quavotia.taxipassenger.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.quadedex.base.dialog.LoadingDialog;
import com.quadedex.titlebar.OnLeftClickListener;
import com.quadedex.titlebar.TitleBar;
import com.quavotia.taxipassenger.R;

/**
 * The root of every screen: sets the layout, wires the title bar's back button, lays the status
 * bar over the title bar, then hands over to initData.
 */
public abstract class MyActivity extends AppCompatActivity implements OnLeftClickListener {

    protected ImmersionBar immersionBar;
    /**
     * Taken from the runtime class, so each subclass gets its own simple name.
     */
    protected String TAG = getClass().getSimpleName();
    private TitleBar titleBar;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    // No screen offers the swipe-back gesture; the screens that must never have it say so.
    private boolean swipeBackEnable = true;

    public abstract int getContentView();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getTitleBar, which searches the content view and would
        // otherwise find nothing.
        setContentView(getContentView());
        TitleBar bar = getTitleBar();
        if (bar != null) {
            bar.setLeftOnClickListener(this);
        }
        initImmersionBar();
        // initData runs last, so by then the back click and the status bar are already set up.
        initData(savedInstanceState);
    }

    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this).statusBarDarkFont(statusBarDarkFont());
        View view = immersionBarView();
        if (view != null) {
            // With no view, titleBar is never called and only the font setting applies.
            immersionBar.titleBar(view);
        }
        immersionBar.init();
    }

    /**
     * The view the status bar is laid over; by default the screen's title bar.
     */
    public View immersionBarView() {
        return getTitleBar();
    }

    public boolean statusBarDarkFont() {
        return true;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * The first TitleBar in the screen's layout, or null when it has none.
     */
    public TitleBar getTitleBar() {
        // Only a found bar is cached; when none is found, null stays, so every later call searches
        // again.
        if (titleBar == null) {
            titleBar = findTitleBar(findViewById(android.R.id.content));
        }
        return titleBar;
    }

    /**
     * Searches depth-first in child order, so a TitleBar nested inside the first child wins over
     * one that is a later direct child.
     */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onLeftClick(View v) {
        titleBarLeftClick();
    }

    public void titleBarLeftClick() {
        finish();
    }

    public void showLoading() {
        loadingDialog.show(this, getString(R.string.loading));
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that the dialog does not outlive its window.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
