/*
 * Provides the app's dialog class and its generic builder. The builder collects a content view and
 * window options; create makes a BaseDialog with the BaseDialogStyle theme and applies them, and
 * show creates on first use, then shows. The builder keeps the dialog it made, so setContentView,
 * click listeners and dismiss act on that dialog afterwards. Subclass builders name themselves as
 * B, so every setter returns the subclass for chaining.
 */
package com.quadedex.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.quavotia.taxipassenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog every builder of the app makes: a borderless window holding the builder's content view.
 */
public class BaseDialog extends AppCompatDialog {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whatever thread made the
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Main-thread handler for tasks tied to this dialog (the toast dialog's auto-dismiss).
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * A click on a view of the dialog, with the dialog it came from.
     */
    public interface OnClickListener<V extends View> {
        void onClick(BaseDialog dialog, V view);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /**
     * Collects the content and window settings; {@link #create()} makes the dialog. Every setter returns the
     * concrete builder so a chain can go on with the subclass's own setters.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        /**
         * Null until create, and replaced on each create; the methods below act on the latest.
         */
        private BaseDialog dialog;
        private View contentView;
        private int animStyle;
        /**
         * Left unchanged, these make the window wrap its content with no gravity of its own.
         */
        private int gravity = Gravity.NO_GRAVITY;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        // Off: each click listener dismisses the dialog itself when it should.
        private boolean autoDismiss;
        private final List<OnDismissListener> dismissListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflating against a spare FrameLayout with attach false keeps the layout root's
            // layout params while leaving the view unattached.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            // After create, a new content view also replaces the content of the dialog already
            // made.
            if (dialog != null) {
                dialog.setContentView(view);
            }
            // The cast is unchecked and holds only when a subclass names itself as B.
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return (B) this;
        }

        /**
         * With auto dismiss on, a click wired through {@link #setOnClickListener} also closes the dialog.
         */
        public B setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return (B) this;
        }

        public B setText(@IdRes int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        public B setTextColor(@IdRes int id, @ColorInt int color) {
            ((TextView) findViewById(id)).setTextColor(color);
            return (B) this;
        }

        public B setVisibility(@IdRes int id, int visibility) {
            findViewById(id).setVisibility(visibility);
            return (B) this;
        }

        public B setOnClickListener(@IdRes int id, OnClickListener<View> listener) {
            // The dialog and autoDismiss fields are read when the click happens, not when it is
            // wired. Listeners set before create therefore get the created dialog, and
            // setAutoDismiss still applies afterwards.
            findViewById(id).setOnClickListener(v -> {
                listener.onClick(dialog, v);
                if (autoDismiss) {
                    dismiss();
                }
            });
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            dismissListeners.add(listener);
            return (B) this;
        }

        /**
         * The generic return lets callers assign the view to any View type without a cast; a wrong
         * type fails at that assignment.
         */
        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                throw new IllegalStateException("setContentView must come first");
            }
            return contentView.findViewById(id);
        }

        public View getContentView() {
            return contentView;
        }

        public View getRootView() {
            return contentView;
        }

        public Context getContext() {
            return context;
        }

        public Activity getActivity() {
            Context c = context;
            // Unwraps ContextWrapper layers, such as a ContextThemeWrapper around an activity,
            // until it finds an Activity. The application context ends the loop and gives null.
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public BaseDialog create() {
            if (contentView == null) {
                throw new IllegalStateException("setContentView must come first");
            }
            // Each call makes a new dialog and drops the reference to any earlier one, so dismiss
            // and click listeners then reach only the newest.
            dialog = new BaseDialog(context, R.style.BaseDialogStyle);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // Dialog.setCanceledOnTouchOutside(true) would make a non-cancelable dialog cancelable again.
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero means no style was set, so the theme's animations stay.
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                // Width, height and gravity go into the window's own attributes after
                // setContentView, and setAttributes hands them back so the window applies them.
                params.width = width;
                params.height = height;
                params.gravity = gravity;
                window.setAttributes(params);
            }
            // One Dialog listener calls the added ones in order, reading the list at dismiss, so
            // listeners added after create are called too. If none was added before create, no
            // Dialog listener is set and later ones never run.
            if (!dismissListeners.isEmpty()) {
                // Captured so each listener gets the dialog that was dismissed, even after a later
                // create replaces the field.
                BaseDialog created = dialog;
                dialog.setOnDismissListener(d -> {
                    for (OnDismissListener l : dismissListeners) {
                        l.onDismiss(created);
                    }
                });
            }
            return dialog;
        }

        /**
         * Shows the dialog, making it first if this builder has not made it yet.
         */
        public BaseDialog show() {
            // Reuses a dialog made earlier, so a dismissed one is shown again with its state.
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            // Before create there is nothing to close, so this does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
