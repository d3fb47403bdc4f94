/*
 * Drives the pin and address label at the centre of the map through a fixed chain of animations.
 * expand() marks the view expanded and spins the rotating pin icon. Once that spin reaches its
 * second turn, or setAddressName forces it to finish, the whole view jumps up 10dp and back. If
 * the state is still expanded after the jump, the address frame appears. stopAnimations()
 * collapses the view, slides a visible address frame out and ends the spin. The animators share
 * the state field and the rotationRepeated, rotationCancelled and addressAnimating flags, and each
 * listener callback picks the next step from them.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavotia.taxipassenger.R;
import app.ui.Logger;

public class MapCenterPlaceView extends LinearLayout {


    /**
     * 屏幕中心的Mark
     */
    public ImageView ivMarker;

    /**
     * 旋转的Mark图标
     */
    public ImageView ivRotate;
    /**
     * 静止的Mark图标
     */
    public ImageView ivStatic;
    /**
     * 地址名称所在布局
     */
    public FrameLayout flAddressName;
    /**
     * 地址名称
     */
    public TextView tvAddressName;

    /**
     * state starts at 0, which matches neither constant, until expand() or stopAnimations() sets
     * it.
     */
    public final int STATE_COLLAPSED = 1;
    public final int STATE_EXPANDED = 2;

    /**
     * 标记动画
     */
    public Animation pinAnimation = null;

    /**
     * 地址动画
     */
    public Animation holdAnimation = null;

    /**
     * 标记滑出/入动画
     */
    public Animation slideInAnimation = null;

    /**
     * 当前状态：STATE_COLLAPSED 或 STATE_EXPANDED
     */
    public int state = 0;

    public Animation fadeOutAnim;
    public ObjectAnimator rotateAnimator;
    public AnimatorSet moveAnimatorSet;
    /**
     * Both rotation flags are set by the rotation listeners and by setAddressName. The rotation
     * end handler reads them and then clears them, so each spin starts from false.
     */
    public boolean rotationCancelled = false;
    public boolean rotationRepeated = false;
    /**
     * True while slideInAnimation plays; startAddressAnimation and stopAnimations check it so they
     * neither restart nor cut short a running slide.
     */
    public boolean addressAnimating = false;

    public Context context;

    public final String TAG = "jsc_MapCenter";


    public MapCenterPlaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews(context);
    }

    /**
     * 初始化旋转、位移及地址名称的动画
     */
    public final void initAnimations() {
        // With a single target value, the animator reads ivRotate's current rotation as its start.
        // One repeat makes the spin run twice at 600 ms each, and onAnimationRepeat fires between
        // the turns, which is what sets rotationRepeated.
        rotateAnimator = ObjectAnimator.ofFloat(ivRotate, "Rotation", 360f).setDuration(600);
        rotateAnimator.setRepeatCount(1);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                rotationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The jump follows only a spin that reached its second turn and was not cancelled.
                // Android's cancel() calls onAnimationCancel before onAnimationEnd, so the cancel
                // flag is already set when this runs.
                if (rotationRepeated && !rotationCancelled) {
                    Logger.logInfoWithTag(TAG, "-旋转结束:Jump动画开始！！！！");
                    moveAnimatorSet.start();
                }
                rotationCancelled = false;
                rotationRepeated = false;
                ivRotate.setAnimation(null);
                ivStatic.setAnimation(null);
                ivRotate.setVisibility(View.INVISIBLE);
                ivStatic.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                rotationRepeated = true;
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        if (pinAnimation == null) {
            pinAnimation = AnimationUtils.loadAnimation(context, R.anim.pin_anim);
        }

        moveAnimatorSet = createMoveAnimator();

        if (holdAnimation == null) {
            // An alpha of 1 to 1 changes nothing visible. Starting it on the text replaces
            // fadeOutAnim, whose fill-after would otherwise leave the text at alpha 0 after a
            // slide-out.
            holdAnimation = new AlphaAnimation(1.0f, 1.0f);
            holdAnimation.setDuration(200);
        }

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in);

        // Fill-after holds the frame at the slide's end position until the end listener below
        // hides it and clears the animation.
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addressAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag lets startAddressAnimation run again; the frame is then hidden
                // rather than left in its fill-after position.
                addressAnimating = false;
                getFlAddressName().setAnimation(null);
                getFlAddressName().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(100);
        fadeOutAnim.setFillAfter(true);
    }


    /**
     * 初始化视图控件
     */
    public final void initViews(Context context) {
        // Inflated with no parent, so the layout is added as a wrap_content child of this
        // LinearLayout.
        View swipePlaceholder = LayoutInflater.from(context).inflate(R.layout.view_swipe_placeholder, null);
        addView(swipePlaceholder, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        ivMarker = swipePlaceholder.findViewById(R.id.iv_marker);
        ivRotate = swipePlaceholder.findViewById(R.id.iv_rotate);
        ivStatic = swipePlaceholder.findViewById(R.id.iv_static);
        tvAddressName = swipePlaceholder.findViewById(R.id.tv_address_name);
        flAddressName = swipePlaceholder.findViewById(R.id.fl_address_name);
        // Must come after the lookups: rotateAnimator targets ivRotate, and createMoveAnimator
        // reads this view's current translation.
        initAnimations();
    }

    public void startAddressAnimation() {
        if (addressAnimating) return;
        getFlAddressName().startAnimation(slideInAnimation);
        getTvAddressName().startAnimation(fadeOutAnim);
    }

    public FrameLayout getFlAddressName() {
        return flAddressName;
    }

    public TextView getTvAddressName() {
        return tvAddressName;
    }

    /**
     * 播放动画
     */
    public void playHoldAnimation() {
        getTvAddressName().startAnimation(holdAnimation);
    }

    public AnimatorSet createMoveAnimator() {
        // Both ends are fixed from getTranslationY() at creation time, so every jump moves between
        // those same two values. For example, at density 2.0 dpToPx gives 20 px, so the view rises
        // 20 px in 300 ms and drops back in 150 ms.
        ObjectAnimator jumpUp = ObjectAnimator.ofFloat(this, "translationY", this.getTranslationY(),
                this.getTranslationY() - dpToPx(context.getApplicationContext(), 10f));
        jumpUp.setInterpolator(new DecelerateInterpolator());
        jumpUp.setDuration(300);
        jumpUp.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator jumpDown = ObjectAnimator.ofFloat(this, "translationY",
                this.getTranslationY() - dpToPx(context.getApplicationContext(), 10f),
                this.getTranslationY());
        jumpDown.setInterpolator(new AccelerateInterpolator());
        jumpDown.setDuration(150);
        jumpDown.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(jumpUp, jumpDown);
        // A one-element array lets the anonymous listener change the flag; it is cleared at the
        // end so the set can be started again.
        final boolean[] isCancelled = {false};
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.logInfoWithTag(TAG, "-mSet1-位移动画结束:");
                if (!isCancelled[0])
                    if (state == STATE_EXPANDED) {
                        Logger.logInfoWithTag(TAG, "mSet1-位移动画结束:展开动画开始！！！！");
                        ivStatic.setAnimation(null);
                        ivStatic.setVisibility(View.INVISIBLE);
                        flAddressName.setVisibility(View.VISIBLE);
                        playHoldAnimation();
                    }
                isCancelled[0] = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancelled[0] = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

        });
        return set;
    }

    /**
     * 停止动画
     */
    public void stopAnimations() {
        // state is set before rotateAnimator.end(). If the spin had already repeated, ending it
        // still starts the jump, but the jump's end handler then sees STATE_COLLAPSED and leaves
        // the address hidden.
        state = STATE_COLLAPSED;
        ivRotate.setAnimation(null);
        ivStatic.setAnimation(null);

        ivRotate.setVisibility(INVISIBLE);
        ivStatic.setVisibility(VISIBLE);
        // A visible address slides out. Otherwise it is hidden at once, unless a slide-out is
        // already running and will hide it itself.
        if (getFlAddressName().getVisibility() == View.VISIBLE)
            startAddressAnimation();
        else {
            if (!addressAnimating) {
                getFlAddressName().setAnimation(null);
                getFlAddressName().setVisibility(View.INVISIBLE);
            }
        }
        rotateAnimator.end();

        pinAnimation.cancel();
    }

    public void expand() {
        // Setting STATE_EXPANDED before the spin lets the jump's end handler show the address once
        // the chain finishes.
        state = STATE_EXPANDED;
        startRotation();
    }

    /**
     * 重置view
     */
    public void resetIcons() {
        ivRotate.setAnimation(null);
        ivStatic.setAnimation(null);
        getFlAddressName().setAnimation(null);
        getFlAddressName().setVisibility(View.INVISIBLE);
        ivRotate.setVisibility(View.INVISIBLE);
        ivStatic.setVisibility(View.VISIBLE);
    }

    /**
     * 开始旋转
     */
    public void startRotation() {
        // The address is hidden first so it cannot show during the spin; the rotation end handler
        // restores ivStatic and hides ivRotate.
        getFlAddressName().setVisibility(INVISIBLE);
        rotateAnimator.start();
        ivRotate.setVisibility(View.VISIBLE);
        ivStatic.setVisibility(View.GONE);
    }

    /**
     * 设置详细地址
     */
    public void setAddressName(String street) {
        // An empty or null street leaves the text and the running spin untouched.
        if (!TextUtils.isEmpty(street)) {
            getTvAddressName().setText(street);
            // If the spin is running, marking it as repeated and not cancelled before end() makes
            // the rotation end handler start the jump at once, even during the first turn.
            rotationCancelled = false;
            rotationRepeated = true;
            rotateAnimator.end();

        }
    }

    /**
     * 设置地址名称的背景样式
     *
     * @param isAddMarker 为true时使用红色背景，否则使用蓝色背景
     */
    public void setSwitchStyle(Boolean isAddMarker) {
        // isAddMarker is unboxed, so a null argument throws NullPointerException.
        if (isAddMarker) {
            getFlAddressName().setBackground(ContextCompat.getDrawable(context, R.drawable.view_tv_btn_bg_circular_red));
            ivMarker.setBackground(ContextCompat.getDrawable(context, R.drawable.view_iv_map_ic_oval_red));
        } else {
            getFlAddressName().setBackground(ContextCompat.getDrawable(context, R.drawable.view_tv_btn_bg_circular_blue));
            ivMarker.setBackground(ContextCompat.getDrawable(context, R.drawable.view_iv_map_ic_oval_red));
        }
    }

    /**
     * dp转px
     *
     * @param context Context
     * @param dpValue dpValue
     * @return px
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
