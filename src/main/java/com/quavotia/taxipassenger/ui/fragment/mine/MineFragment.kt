/*
 * Builds the "mine" screen: it shows the app version, the user's masked phone number and a list of
 * menu entries, and starts the screen or dialog that matches each tapped entry. Data comes from
 * MineViewModel: the user info is read once while the views are set up, and the menu list is
 * handed to MineRvAdapter. initViews runs three setup helpers that all find views through
 * requireView(). A tapped row goes through onItemClick to openMineItem, which picks the action
 * from the item's type. The fragment registers itself as the adapter's click listener, and that is
 * the only link between list clicks and actions.
 */
package com.quavotia.taxipassenger.ui.fragment.mine

import org.greenrobot.eventbus.EventBus
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.CommonUrl
import com.quavotia.taxipassenger.data.MineItemBean
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.fresco.FrescoImageView
import com.quavotia.taxipassenger.ui.activity.complanint.ComplanintActivity
import com.quavotia.taxipassenger.ui.activity.coupon.CouponActivity
import com.quavotia.taxipassenger.ui.activity.feedback.FeedBackActivity
import com.quavotia.taxipassenger.ui.activity.settings.SettingsActivity
import com.quavotia.taxipassenger.ui.activity.trip.MyTripNewActivity
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseFragment
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.model.UserInfoBean
import com.quadedex.respository.eventbus.StopLocationEvent
import app.ext.loadUserAvatar
import helper.AppVersionHelper
import app.ui.PhoneCallHelper
import app.ext.maskPhoneNumber

class MineFragment : BaseFragment(), OnItemClickListener {

    /**
     * Created lazily with this fragment as the owner, so it is first built when bindUserInfo reads
     * it.
     */
    private val mineViewModel: MineViewModel by lazy { ViewModelProvider(this).get(MineViewModel::class.java) }
    /**
     * This is a snapshot taken once in bindUserInfo. Nothing else in this class refreshes it.
     */
    private var userInfo: UserInfoBean? = null
    /**
     * Assigned only in setupRecyclerView. Any access before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mineAdapter: MineRvAdapter

    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The type check lets getItem return a MineItemBean. Clicks from any other adapter are
        // ignored. i is the adapter position of the tapped row.
        if (baseQuickAdapter is MineRvAdapter) {
            openMineItem(baseQuickAdapter.getItem(i))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.frag_mine_new
    }

    override fun initViews(
        view: View, savedInstanceState: Bundle?
    ) {
        // Each helper calls requireView(), which throws when the fragment has no view. They must
        // therefore run only after the layout exists.
        bindUserInfo()
        setupRecyclerView()
        setupClauseLink()
    }


    fun setupClauseLink() {
        val textView = requireView().findViewById<TextView>(R.id.tv_clause)
        textView.setOnClickListener { v: View? ->
            WebViewActivity.launcher
                .start(requireContext(), CommonUrl.Web.agreementDocument)
        }
    }


    fun bindUserInfo() {
        val tv_version = requireView().findViewById<TextView>(R.id.tv_version)
        // The version name is added directly after the localized prefix, with no separator
        // inserted.
        tv_version.text = getString(R.string.mine_version) + AppVersionHelper
            .getVersionName(requireContext())


        val rivUserIcon = requireView()
            .findViewById<FrescoImageView>(R.id.riv_user_icon)
        rivUserIcon.loadUserAvatar("")
        userInfo = mineViewModel.userInfo
        // When no user info is stored, tv_user_name keeps whatever text the layout gives it.
        if (userInfo != null) {
            val tvUserName = requireView()
                .findViewById<TextView>(R.id.tv_user_name)
            val phone = userInfo!!.phone
            // A null phone becomes an empty string, so maskPhoneNumber never receives null.
            val formatPhone = (phone ?: "").maskPhoneNumber()
            tvUserName.text = formatPhone
        }
    }

    fun setupRecyclerView() {
        mineAdapter = MineRvAdapter()
        val mine_recyclerview = requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        mine_recyclerview.layoutManager = LinearLayoutManager(context)
        mine_recyclerview.adapter = mineAdapter
        mineAdapter.setOnItemClickListener(this)
        // The list order sets the display order. Each item's third value becomes the type that
        // openMineItem switches on.
        val menuItems = mineViewModel.menuItems
        mineAdapter.setList(menuItems)
    }


    fun openMineItem(bean: MineItemBean) {
        // A type without a branch makes the tap do nothing. The current menu uses types 0, 1, 3, 4
        // and 5.
        when (bean.type) {
            0 -> {
                MyTripNewActivity.start(requireContext(), "ALL")
                // After the trips screen is started, a StopLocationEvent is posted on the default
                // EventBus for any subscriber listening for it.
                EventBus.getDefault().post(StopLocationEvent())
            }
            1 -> CouponActivity.launcher.startCoupon(requireContext())
            2 -> WebViewActivity.launcher.start(
                requireContext(),
                CommonUrl.Web.safeCenterUrl
            )
            // The phone call is placed only from the neutral (confirm) button. The cancel button
            // only closes the dialog, through the shared DismissDialogListener.
            3 -> MessageDialog.Builder(requireContext())
                .setTitle("温馨提示")
                .setContent("即将拨打客服电话，是否继续？")
                .setCancelText("取消")
                .setNeutralText("确定")
                .setNeutralListener { dialog: BaseDialog?, view1: View? ->
                    PhoneCallHelper.callCustomerService(
                        requireContext()
                    )
                    dialog?.dismiss()
                }
                .setCancelListener(DismissDialogListener)
                .show()
            4 -> FeedBackActivity.start(requireContext())
            5 -> SettingsActivity.launcher.start(requireContext())
            6 -> ComplanintActivity.start(requireContext(), true, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This is a stateless singleton, so one instance serves the cancel button of every dialog. A
     * null dialog is ignored.
     */
    private object DismissDialogListener : BaseDialog.OnClickListener<View> {
        override fun onClick(dialog: BaseDialog?, view1: View) {
            dialog?.dismiss()
        }
    }
}
