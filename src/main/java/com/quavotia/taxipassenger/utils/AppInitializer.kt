/*
 * Runs the passenger app's start-up setup in a fixed order, then attaches two checks to the app
 * coming to the foreground. init() sets up routing, local storage, the debug inspector, list
 * refresh defaults and the shared SDKs, registers the lifecycle listener, and initializes the map
 * SDK last. On each foreground event the app checks for a new version and, for a logged-in user,
 * fetches the global configuration. Both requests go through Api on IO schedulers and are handled
 * by the private observers. The update observer decides whether to prompt, may move the user off
 * the splash screen, and applies the update one second later.
 */
package com.quavotia.taxipassenger.utils

import manager.ActivityStack
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.util.Log
import androidx.core.content.ContextCompat
import api.Api
import app.PassengerApp
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.common.BaiduMapSDKException
import com.baidu.mapapi.synchronization.SynchronizationUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.stetho.Stetho
import com.google.gson.Gson
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quadedex.respository.model.base.ApiResponse
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import base.BaseApplication
import helper.AppVersionHelper
import app.ui.TimeUtils
import app.prefs.ConfigPrefs
import sdk.SdkInitializer
import session.UserSession
import storage.DataStore
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class AppInitializer(private val application: Application) {

    companion object {
        private val TAG: String = AppInitializer::class.java.simpleName
    }

    /**
     * 初始化
     */
    fun init() {
        DebugLog.info("App-init-start:" + Thread.currentThread().name)
        initRouter()
        //初始化数据库
        initDataStore()
        //初始化debug
        initStetho()
        //初始化刷新组件
        initRefreshLayout()
        SdkInitializer.init(application)
        // 注册生命周期监听
        registerAppLifecycle()
        // The end marker is logged before the map SDK setup, so time spent in initBaiduMap is not
        // part of the logged span.
        DebugLog.info("App-init-end::" + Thread.currentThread().name)
        //初始化百度地图
        initBaiduMap()
    }

    //初始化地图
    private fun initBaiduMap() {
        val context = BaseApplication.context
        // Privacy consent is set to true before initialize(). A BaiduMapSDKException from
        // initialize is only printed, and the coordinate type and sync settings below are applied
        // either way.
        SDKInitializer.setAgreePrivacy(context, true)
        try {
            SDKInitializer.initialize(
                BaseApplication.context
            )
        } catch (e: BaiduMapSDKException) {
            e.printStackTrace()
        }
        // BD09LL makes the map SDK work in BD09 latitude/longitude, so coordinates passed to it
        // must be in that system.
        SDKInitializer.setCoordType(CoordType.BD09LL)
        SynchronizationUtil.setDebugEnable(false, BaseApplication.context)
    }

    //注册生命周期监听
    private fun registerAppLifecycle() {
        // onForeground runs on every return to the foreground, not only on first start, so the
        // version check and the config fetch repeat each time.
        AppLifecycle.register(application)
        AppLifecycle.getInstance().addListener(object : AppLifecycle.Listener {
            override fun onBackground() {
                DebugLog.debug("当前程序切换到后台")
            }

            override fun onForeground() {
                DebugLog.debug("当前程序切换到前台")
                //获取最新的版本号
                checkUpdate()
                //已登录时获取全局配置
                checkLoginState()
            }
        })
    }

    //初始化数据存储相关配置
    private fun initDataStore() {
        DataStore.init(PassengerApp.instance)
    }

    //初始化路由
    private fun initRouter() {
        ARouter.init(application)
    }

    //初始化刷新组件
    private fun initRefreshLayout() {
        //设置全局默认的刷新头和加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderCreator())
        SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshFooterCreator())
    }

    //测试网络打印 (debuggable builds only)
    private fun initStetho() {
        // FLAG_DEBUGGABLE is read from the installed app info, so Stetho starts only in builds
        // marked debuggable.
        if ((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Stetho.initializeWithDefaults(PassengerApp.instance)
        }
    }

    /**
     * 已登录时获取全局配置
     */
    private fun checkLoginState() {
        // A logged-out user sends no request. Otherwise the request goes out with an empty
        // parameter map.
        if (UserSession.isLoggedIn()) {
            //获取全局配置信息
            val params = HashMap<String, Any>()
            RxUtils.applyIoSchedulers(Api.getInstance().getGlobalConfiguration(params))
                .subscribe(ConfigObserver())
        }
    }

    /**
     * Saves the configuration string through ConfigPrefs only when data is non-null. A null
     * payload or a failed request leaves the stored config as it was, because onError does
     * nothing.
     */
    private class ConfigObserver : Observer<ApiResponse<String>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(response: ApiResponse<String>) {
            val configData = response.data
            if (configData != null) {
                val prefs = ConfigPrefs.create()
                prefs.setAppConfig(configData)
            }
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {
        }
    }

    /**
     * 监测当前Android版本是否需要更新
     */
    private fun checkUpdate() {
        Log.e("jsc", "-questUpdate:")
        val params = HashMap<String, Any>()
        val observable = Api.getInstance().getUpdate(params)
        RxUtils.applyIoSchedulers(observable)
            .subscribe(UpdateObserver())
    }

    /**
     * Prompts only when all of these hold: data is non-null, an activity is open, and the server
     * versionCode is strictly above the local one. For type 3 the prompt is also limited to once
     * per interval of hours.
     */
    private class UpdateObserver : Observer<ApiResponse<AppUpdateInfoBean>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(appUpdateInfoBeanApiResponse: ApiResponse<AppUpdateInfoBean>) {
            val bean = appUpdateInfoBeanApiResponse.data
            Log.e("jsc", "-questUpdate():" + Gson().toJson(bean))
            if (bean == null) {
                return
            }
            val versionCode = bean.getVersionCode()
            // With no screen open there is nothing to prompt over; the next foreground checks again.
            val activity =
                ActivityStack.currentActivity() ?: return

            // The server version must be strictly greater than the local one.
            if (versionCode <= AppVersionHelper.getVersionCode(activity)) {
                Log.e("jsc", "-版本号小了！！！！！！")
                return
            }
            //应用内弹窗按间隔小时数弹出，默认24小时
            if (bean.getType() == 3) {
                // An interval of zero or less becomes 24 hours. For example, with an interval of 0
                // and the last prompt 10 hours ago, hoursSince gives 10, and since 10 <= 24 no
                // prompt is shown. The stored time is reset only when the prompt goes ahead.
                val hour = if ((bean.getIntervalHour() <= 0)) 24 else bean.getIntervalHour()
                val time = ConfigPrefs.create().getUpdateTime()
                if (TimeUtils.hoursSince(time) <= hour) {
                    Log.e("jsc", "不弹出:")
                    return
                } else {
                    ConfigPrefs.create().setUpdateTime(TimeUtils.getCurrentDateTime()!!)
                    Log.e("jsc", "弹出:")
                }
            }
            val currentActivity =
                ActivityStack.currentActivity()
            // If the splash screen is still in front, the app opens MainActivity for a logged-in
            // user or LoginActivity otherwise, then finishes the splash screen. This happens
            // before the delayed update step runs.
            if ("SplashActivity" == currentActivity?.javaClass?.simpleName) {
                val intent: Intent
                if (UserSession.isLoggedIn()) {
                    intent = Intent(currentActivity, MainActivity::class.java)
                } else {
                    intent = Intent(currentActivity, LoginActivity::class.java)
                }
                currentActivity!!.startActivity(intent)
                currentActivity.finish()
            }
            /**更新判断*/
            Observable.timer(1, TimeUnit.SECONDS)
                .subscribe(UpdateDelayedAction(appUpdateInfoBeanApiResponse))
        }

        /**
         * Runs one second after the decision to prompt. Observable.timer emits on RxJava's
         * computation scheduler by default, so applyUpdate is called from that thread. The cast to
         * AppUpdateInfoBean relies on onNext having returned early for null data.
         */
        private class UpdateDelayedAction(private val response: ApiResponse<*>) :
            Consumer<Long?> {
            override fun accept(tick: Long?) {
                //关于应用面板内判断升级
                PassengerApp.instance.applyUpdate(response.data as AppUpdateInfoBean)
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    /**
     * Used as the default header for every SmartRefreshLayout that has none of its own. It sets
     * the layout's primary color to colorBlack and returns a ClassicsHeader.
     */
    private class RefreshHeaderCreator : DefaultRefreshHeaderCreator {
        override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            //全局设置（主题颜色）
            layout.setPrimaryColorsId(R.color.colorBlack)
            return ClassicsHeader(context)
        }
    }

    /**
     * Used as the default footer: a ClassicsFooter with a colorBlack background. It leaves the
     * layout's primary colors unchanged.
     */
    private class RefreshFooterCreator : DefaultRefreshFooterCreator {
        override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
            val footer = ClassicsFooter(context)
            footer.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack))
            return footer
        }
    }
}
