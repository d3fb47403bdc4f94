/*
 * Builds the home screen. The tab strip and the ViewPager share one ordered tab list from
 * MainViewModel, MineFragment sits in the drawer container, and the avatar opens the start-side
 * drawer. Banners are requested through AdViewModel, shown as a dialog, and the first banner's
 * rule is stored. The activity subscribes to AppEvent.bus in initData and unsubscribes in
 * onDestroy. In between, a locked-account or invalid-login RequestFailEvent clears the login state
 * and the session, then opens LoginActivity. A MainLifecycleHelper built with MainViewModel is
 * attached to the activity lifecycle to forward its events.
 */
package com.quavotia.taxipassenger.ui.activity.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import app.ext.createObserver
import com.gyf.immersionbar.ImmersionBar
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ad.AdViewModel
import com.quavotia.taxipassenger.data.MainMoreTabItemBean
import com.quavotia.taxipassenger.dialog.HomeBannerAdDialog
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.ui.activity.login.LoginViewModel
import com.quavotia.taxipassenger.ui.activity.main.adapter.MainVpAdapter
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quavotia.taxipassenger.ui.fragment.mine.MineFragment
import com.quavotia.taxipassenger.utils.NoOpHelper
import com.quavotia.taxipassenger.utils.SignatureChecker
import com.quavotia.taxipassenger.widget.MainMoreTabLayout
import com.quavotia.taxipassenger.widget.NonSwipeableViewPager
import com.quadedex.respository.eventbus.AppEvent
import com.quadedex.respository.eventbus.RequestFailEvent
import com.quadedex.respository.model.HomeBannerItemNewBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import session.UserSession

/**
 * 应用主页。
 *
 * 页面职责主要有三部分：
 * 1. 托管和展示首页下的多个 Tab 内容；
 * 2. 承载首页导航、头像入口和个人中心抽屉；
 * 3. 聚合广告、公告、登录失效等仍需在首页统一处理的下游事件。
 */
class MainActivity : BaseActivity(), MainMoreTabLayout.MoreTabChangeListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /** 首页更多 Tab 等页面级配置来源。 */
    private val mainVM by lazy { ViewModelProvider(this)[MainViewModel::class.java] }
    /** 登录失效时需要主动触发登录页跳转和本地态清理。 */
    private val loginVM by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }
    /** 首页统一负责拉取 banner 和公告，因此单独持有广告 ViewModel。 */
    private val adVM by lazy { ViewModelProvider(this)[AdViewModel::class.java] }
    /** 首页生命周期事件桥接器。 */
    private val lifecycleHelper by lazy { MainLifecycleHelper(this.mainVM, this) }

    override fun getContentView(): Int = R.layout.activity_main

    /**
     * Both MoreTabChangeListener callbacks are required by the interface and do nothing here.
     */
    override fun onContainerClick() {
        // 无需额外处理
    }

    override fun onTabSelected(index: Int, tabEntity: MainMoreTabItemBean) {
        // 无需额外处理
    }

    override fun initImmersionBar() {
        // 全透明状态栏，状态栏图标使用深色。
        ImmersionBar.with(this)
            .titleBar(R.id.layout_main, false) // 指定标题栏，下移
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .transparentBar()
            .init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 首页初始化阶段要完成三件事：
        // 1. 注册事件总线并安装生命周期桥接；
        // 2. 装配首页 Tab 容器和抽屉；
        // 3. 绑定广告、公告观察并校验签名。
        NoOpHelper.checkContext(this)
        // 首页关闭侧滑返回。
        setSwipeBackEnable(false)
        // This must stay paired with unregister in onDestroy, because EventBus throws if the same
        // subscriber registers twice.
        AppEvent.bus.register(this)
        // The lazy helper is created at this point. LifecycleRegistry brings a newly added
        // observer up to the current state, so no early event is missed.
        lifecycle.addObserver(lifecycleHelper)
        setupViewPager()
        // A recreated activity gets its MineFragment back from the saved state.
        if (savedInstanceState == null) addMineFragment()
        setupAvatarClick()
        initViewModelObserve()
        checkSignature()
    }

    /**
     * 校验 APK 签名。
     */
    @SuppressLint("SuspiciousIndentation")
    private fun checkSignature() {
        // The checker compares the app's signing certificate with this fixed SHA-1 fingerprint.
        val checker = SignatureChecker(
            context = this,
            expectedSha1 = "0C:72:46:C1:A1:7E:2B:5F:8C:14:F8:9B:C1:B1:70:3B:52:CB:15:DB"
        )
        // A mismatch only shows a warning, and initialisation has already finished by this point.
        if (!checker.isValid()) {
            checker.showWarning()
        }
    }

    /**
     * 装配首页多 Tab 容器。
     *
     * Tab 与 ViewPager 使用同一份数据。
     */
    private fun setupViewPager() {
        // toMutableList makes a new list each time it is called. The tab layout and the adapter
        // therefore hold separate lists in the same order, and editing one later does not change
        // the other.
        val moreTabs = mainVM.getMoreTabs()
        // 首页 Tabs 列表与实际 ViewPager 包含的页面保持同一份顺序来源。
        val moreTabLayout = findViewById<MainMoreTabLayout>(R.id.moreTabLayout)
        moreTabLayout.setListData(moreTabs.toMutableList())
        val viewPager = findViewById<NonSwipeableViewPager>(R.id.viewPager)
        viewPager.canSwipe = false
        // 首页下的子页面由 ViewPager 承载。
        val adapter = MainVpAdapter(moreTabs.toMutableList(), supportFragmentManager)
        // Pages are created through supportFragmentManager, the same manager that holds the
        // drawer's MineFragment.
        viewPager.adapter = adapter
    }

    /**
     * 把“我的”Tab 挂到抽屉页中。
     *
     * “我的”不直接放进 ViewPager，而是作为侧滑抽屉内容单独存在。
     */
    private fun addMineFragment() {
        // 将 MineFragment 添加到 drawerRight
        supportFragmentManager.beginTransaction()
            .add(R.id.drawerRight, MineFragment())
            .commitAllowingStateLoss()
    }

    /**
     * 首页顶部头像是侧滑抽屉入口，点击后展开抽屉页。
     */
    @SuppressLint("WrongConstant")
    private fun setupAvatarClick() {
        // 绑定 iv_user_head 点击事件，打开起始侧抽屉
        findViewById<ImageView>(R.id.iv_user_head).setOnClickListener {
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
            // The DrawerLayout is looked up on every click, and Gravity.START opens whichever
            // drawer sits on the start side.
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /**
     * 把广告 ViewModel 回来的 banner 数据转成首页广告弹窗，并上报首条的规则。
     */
    private fun showBanners(bean: List<HomeBannerItemNewBean>?) {
        // A null list does nothing. An empty list still builds and reloads the dialog but stores
        // no rule. For example, a first rule of "1" saves the banner date and then the rule "1",
        // while a first rule of "2" saves only the rule.
        bean?.let {
            // 有广告结果时创建首页 banner 弹层；如果首条规则为 "1"，则额外刷新一次广告数据。
            HomeBannerAdDialog.Builder(this, bean).reload()
            if (bean.size > 0) {
                if (bean[0].rule == "1") adVM.saveBannerAdDate()
                adVM.saveBannerAdRule(bean?.get(0)?.rule ?: "")
            }
        }
    }

    /**
     * 把首页广告、公告数据绑定到页面生命周期。
     */
    private fun initViewModelObserve() {
        // The request is sent before the observers are attached. LiveData delivers its latest
        // value once an observer becomes active, so an early result is still shown.
        adVM.requestBannerIfNeeded()

        // Banner
        adVM.newBannerList.observe(
            this, createObserver(
                onSuccess = {
                    showBanners(it.data)
                },
                showFailedToast = false,
                showLoading = { false }
            )

        )
        // 公告
        adVM.noticeList.observe(
            this, createObserver(
                onSuccess = {
                },
                showFailedToast = false,
                showLoading = { false }
            )
        )
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching an activity that is
        // being torn down.
        AppEvent.bus.unregister(this)
        super.onDestroy()
    }

    /**
     * 首页兜底处理全局登录失效事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RequestFailEvent?) {
        // A null event, or any failure other than a locked account or invalid login, is ignored
        // here. ThreadMode.MAIN makes the starting of LoginActivity run on the UI thread.
        if (event != null) {
            if (event.isAccountLocked() || event.isLoginInvalid()) {
                loginVM.clearLoginState()
                // Unlike the logout screen, this call opens LoginActivity without isDialog.
                LoginActivity.start(this)
                UserSession.clear()
            }
        }
    }

    /**
     * This matches statusBarDarkFont(true) in initImmersionBar.
     */
    override fun statusBarDarkFont(): Boolean {
        return true
    }
}
