/*
 * Developer screen for switching the host environment and for two test shortcuts. initEnvList
 * fills a two-column grid with three fixed environments and highlights the one matching
 * hostService's current status; tapping an item stores its status and moves the highlight. The URL
 * field opens WebViewActivity with the trimmed text, and the other button resets the user-agreed
 * flag. initData only calls bindClicks, which also builds the list.
 */
package com.quavotia.taxipassenger.ui.activity.develop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import app.env.HostEnvDataBean
import app.prefs.ConfigPrefs
import app.ui.showToast
import util.StringUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.webview.WebViewActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_develop.*

class DevelopActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            Intent(context, DevelopActivity::class.java).also {
                context.startActivity(it)
            }
        }
    }

    // Created on first use, then shared by the initial highlight and the item click handler.
    private val hostService: ConfigPrefs by lazy { ConfigPrefs.create() }


    override fun getContentView() = R.layout.activity_develop


    private fun initEnvList() {
        val envList = arrayListOf(
            HostEnvDataBean("release", "线上-release"),
            HostEnvDataBean("prev", "测试-prev"),
            HostEnvDataBean("debug", "开发-debug")
        )

        recyclerViewEnv.layoutManager = GridLayoutManager(this, 2)
        val hostEnvAdapter = HostEnvAdapter(envList)

        recyclerViewEnv.adapter = hostEnvAdapter
        // Set before any click so the stored environment shows highlighted as soon as the list
        // appears.
        hostEnvAdapter.setSelectedStatus(hostService.getHostStatus())

        hostEnvAdapter.setOnItemClickListener { _, _, position ->
            val hostEnvDataBean = hostEnvAdapter.getItem(position)
            // Only the stored status and the highlight change here; nothing in this screen applies
            // the new host to the running app.
            hostService.setHostStatus(hostEnvDataBean.status)
            hostEnvAdapter.setSelectedStatus(hostEnvDataBean.status)
            showToast("请杀掉app后重新打开")
        }
    }

    private fun bindClicks() {
        initEnvList()
        tv_to_web.setOnClickListener {
            val url = et_url.text.toString().trim()
            // A URL that StringUtils rejects only shows a toast and keeps the user on this screen.
            if (!StringUtils.isValid(url)) {
                showToast("空的url")
                return@setOnClickListener
            }
            WebViewActivity.start(this, url)
        }

        btn_first_access.setOnClickListener {
            Toast.makeText(this, "重启App试试~~", Toast.LENGTH_SHORT).show()
            // The toast appears before the flag is reset; either way the reset takes effect only
            // when the app is restarted.
            ConfigPrefs.create().setUserAgreed(false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        bindClicks()
    }
}
