/*
 * Shows the user's coupons in a pager of tabs and lets the user redeem a code typed into a dialog.
 * The launch extra is read into couponIntentData, and the view model factory needs that value, so
 * the view model can only be built after the read. Redeeming sets the code on the view model's
 * trigger. The exchange result comes back through the observer, which moves to the first tab,
 * refreshes the all-coupons call and shows a toast. Selection mode retitles the screen, hides the
 * tab strip and turns off swiping.
 */
package com.quavotia.taxipassenger.ui.activity.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.ext.createObserver
import com.quadedex.titlebar.OnRightClickListener
import app.ui.showToast
import app.ui.showToastRes
import util.StringUtils
import dispatch.TaskDispatcher
import util.setVisible
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CouponIntentData
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.NomalDialogBuilder
import kotlinx.android.synthetic.main.activity_coupon.*
import helper.KeyboardUtils

class CouponActivity : BaseActivity(), OnRightClickListener {

    /**
     * Both launchers start this screen, but only the second adds the extra that initData reads
     * under the same key.
     */
    companion object launcher {
        fun startCoupon(context: Context) {
            context.startActivity(Intent(context, CouponActivity::class.java))
        }

        fun startCouponWithData(context: Context, data: CouponIntentData) {
            context.startActivity(Intent(context, CouponActivity::class.java).apply {
                putExtra("EXTRA_PARAMS", data)
            })
        }
    }

    lateinit var couponVm: CouponViewModel
    lateinit var couponIntentData: CouponIntentData

    override fun getContentView(): Int {
        return R.layout.activity_coupon
    }

    private fun getViewModel(activity: BaseActivity): CouponViewModel {
        val factory = CouponViewModel.ViewModelFactory(couponIntentData)
        return ViewModelProvider(
            activity,
            factory
        ).get(CouponViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        titleBar?.setRightOnClickListener(this)
        // Falls back to a default CouponIntentData when the launch intent has no extra under this
        // key, so couponIntentData is set before the view model is built.
        couponIntentData = if (intent?.getParcelableExtra<CouponIntentData>("EXTRA_PARAMS") != null) {
            intent?.getParcelableExtra<CouponIntentData>("EXTRA_PARAMS")
        } else {
            CouponIntentData()
        }!!
        // Must follow the assignment above, because the factory reads couponIntentData and reading
        // the lateinit field earlier would throw.
        couponVm = getViewModel(this)
        viewPager.canSwipe = !couponIntentData.canSelect
        if (couponIntentData.canSelect) {
            titleBar?.setTitle(R.string.str_select_coupon)
            tab_layout.setVisible(false)
        }
        initViewModelObserve()
        setupPager()
    }

    fun setupPager() {
        val tabs = couponVm.getCouponTabs()
        viewPager.adapter = CouponVpAdapter(tabs, supportFragmentManager)
        tab_layout.setViewPager(viewPager)
    }


    fun initViewModelObserve() {
        couponVm.exchangeResult.observe(this, createObserver({
            // A result already shown before the screen was recreated is not shown again.
            if (it === couponVm.shownExchangeResult) return@createObserver
            couponVm.shownExchangeResult = it
            // The first page holds type 0, the all-coupons list (see getCouponTabs). allCouponList
            // stays null until that list's query has run, and in that case the safe call skips the
            // refresh.
            viewPager.setCurrentItem(0, true)
            couponVm.allCouponList?.refresh()
            showToastRes(R.string.coupon_exchange_success)
        }))
    }

    override fun onRightClick(v: View) {
        showEditCodeDialog()
    }

    private fun showEditCodeDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_input_coupo_code, null)
        val codeEdit = view.findViewById<EditText>(R.id.coupo_edit)
        NomalDialogBuilder(this)
            .setContentView(view)
            .setOnClickListener(R.id.coupon_cancel, DismissClickListener.instance)
            .setOnClickListener(R.id.coupon_sure, BaseDialog.OnClickListener<View> { dialog, _ ->
                val code = codeEdit.text.toString()
                val trimmedCode = code.trim()
                // The code is trimmed before the check, and the trimmed text is what gets sent. If
                // the check fails, the dialog stays open and only a toast appears.
                if (StringUtils.isValid(trimmedCode)) {
                    dialog?.dismiss()
                    emitCoupon(trimmedCode)
                } else {
                    showToast(getString(R.string.coupon_empty))
                }
            })
            .create()
            .show()
        // Focus and the keyboard are requested 200 ms after the dialog is shown. Any exception
        // thrown there is printed and otherwise ignored.
        TaskDispatcher.postDelayed(200L) {
            try {
                codeEdit.requestFocus()
                KeyboardUtils.showKeyboard(this, codeEdit)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun emitCoupon(code: String) {
        // Setting the trigger makes the view model's switchMap call verifyCoupon with this code.
        // Setting the same code again still starts a new request, because every set counts as a
        // change.
        couponVm.exchangeCodeTrigger.value = code
    }
}
