/*
 * Runs the first-launch guide: a three-page image pager with a row of dots that follows the page,
 * and a non-cancelable agreement dialog shown over it. Confirming the dialog saves guide
 * completion through GuideViewModel and leaves the pager on screen, while cancelling finishes
 * every activity. The trip button appears only on the last page; it saves completion again, opens
 * the main or login screen by session state, then finishes. currentIndex is the only state kept
 * across calls, shared by the dot setup in addDots and the dot swap in onPageSelected.
 */
package com.quavotia.taxipassenger.ui.activity.guide

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.utils.SpanUtils
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.NomalDialogBuilder
import common.ViewUtils
import app.extensions.dpToPx
import manager.ActivityStack
import session.UserSession

class GuideActivity : BaseActivity() {

    /**
     * Index of the dot now selected. It starts at 0 to match the dot addDots selects first, and
     * onPageSelected reads it to clear the previous dot.
     */
    private var currentIndex: Int = 0

    override fun getContentView() = R.layout.activity_guide

    /**
     * Created on first use and scoped to this activity, so the dialog's confirm button and the
     * trip button share one instance.
     */
    private val viewModel: GuideViewModel by lazy {
        ViewModelProvider(this).get(GuideViewModel::class.java)
    }

    companion object {}

    override fun initData(savedInstanceState: Bundle?) {
        setSwipeBackEnable(false)
        initPager()
        findViewById<TextView>(R.id.tvTrip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Completion is saved before navigateNext, because navigateNext finishes this
                // activity.
                viewModel.completeGuide()
                navigateNext()
            }

        })
        // Shown each time initData runs; nothing here skips it when the guide was already
        // completed.
        showAgreementDialog()
    }

    /**
     * Holds no activity reference, so a single object can serve the cancel button. After
     * dismissing the dialog it finishes all activities in ActivityStack, which leaves the app.
     */
    private object DismissClickListener : BaseDialog.OnClickListener<View> {
        override fun onClick(dialog: BaseDialog?, v: View?) {
            dialog?.dismiss()
            // 退出应用
            ActivityStack.finishAllActivities()
        }
    }

    /**
     * Each span opens url in WebViewActivity when tapped. updateDrawState draws it in the link
     * color and removes the default underline.
     */
    private fun createLinkSpan(url: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@GuideActivity, url)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@GuideActivity, R.color.t7_on_surface_link_3)
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * Joins the five string pieces in order. The span set after tip2 links to goOutAgreement, and
     * the one after tip3 links to privateAgreement.
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        val webUrls = CommonUrl.Web
        return SpanUtils()
            .append(getString(R.string.guide_dialog_tip1))
            .append(getString(R.string.guide_dialog_tip2))
            .setClickSpan(createLinkSpan(webUrls.goOutAgreement))
            .append(getString(R.string.guide_dialog_and))
            .append(getString(R.string.guide_dialog_tip3))
            .setClickSpan(createLinkSpan(webUrls.privateAgreement))
            .append(getString(R.string.guide_dialog_tip4))
            .create()
    }

    /**
     * Adds one 10dp square dot per drawable with a 12dp right gap; only the list size matters. The
     * list must not be empty, because getChildAt(0) would then return null and the selection line
     * would throw.
     */
    private fun addDots(drawables: List<Int>) {
        drawables.forEach { _ ->
            findViewById<LinearLayout>(R.id.llDots).addView(
                ImageView(this).apply {
                    setBackgroundResource(R.drawable.sel_dot)
                    layoutParams =
                        LinearLayout.LayoutParams(
                            this@GuideActivity.dpToPx(10),
                            this@GuideActivity.dpToPx(10)
                        ).apply {
                            rightMargin = this@GuideActivity.dpToPx(12)
                        }
                })
        }
        // 设置第一个点为默认选中
        findViewById<LinearLayout>(R.id.llDots).getChildAt(0).isSelected = true
    }

    private fun initPager() {
        // The same list feeds the dots and the adapter, so page position N always maps to dot
        // child N.
        val drawables = listOf(R.drawable.pic_guide_1, R.drawable.pic_guide_2, R.drawable.pic_guide_3)
        addDots(drawables) // 添加小圆点

        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = GuideVpAdapter(drawables)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // With three drawables, the trip button shows only at position 2. Going from page
                // 0 to page 1 selects dot 1, clears dot 0 and sets currentIndex to 1. If a lookup
                // throws, the trace is printed and currentIndex keeps its old value.
                override fun onPageSelected(position: Int) {
                    ViewUtils.setVisible(
                        this@GuideActivity.findViewById<TextView>(R.id.tvTrip),
                        position == drawables.size - 1
                    )

                    // 更新小圆点
                    try {
                        this@GuideActivity.findViewById<LinearLayout>(R.id.llDots).getChildAt(position).isSelected =
                            true
                        this@GuideActivity.findViewById<LinearLayout>(R.id.llDots).getChildAt(currentIndex).isSelected =
                            false
                        currentIndex = position
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    /**
     * 显示用户协议弹窗
     */
    private fun showAgreementDialog() {
        // setCancelable(false) leaves confirm and cancel as the only ways out. Confirm dismisses
        // the dialog and saves completion without navigating.
        val dialog = NomalDialogBuilder(this)
            .setContentView(R.layout.dialog_agreement)
            .setCancelable(false)
            .setOnClickListener(
                R.id.dialog_agreement_confirm,
                object : BaseDialog.OnClickListener<View> {
                    override fun onClick(dialog: BaseDialog?, v: View?) {
                        dialog?.dismiss()
                        viewModel.completeGuide()
                    }
                })
            .setOnClickListener(R.id.dialog_agreement_cancel, DismissClickListener)
            .show()

        // The content view is looked up after show(). LinkMovementMethod is what lets the
        // ClickableSpans from buildAgreementText receive taps.
        dialog.findViewById<TextView>(R.id.dialog_agreement_content)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = buildAgreementText()
        }
    }

    /**
     * 导航到下一个页面
     */
    private fun navigateNext() {
        // finish() runs after either start call, so the guide is dropped from the back stack.
        if (UserSession.isLoggedIn()) {
            MainActivity.start(this@GuideActivity)
        } else {
            LoginActivity.start(this@GuideActivity)
        }
        finish()
    }
}
