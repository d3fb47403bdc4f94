/*
 * Builds a full-width dialog that shows a carousel of home banner items. reload() shows the dialog
 * and then binds the banner. A dismiss listener registered in init destroys whatever banner has
 * been bound, so dismissing before the first reload leaves the banner untouched.
 */
package com.quavotia.taxipassenger.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.main.adapter.HomeBannerAdAdapter
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.model.HomeBannerItemNewBean
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * 功能： 首页Banner-------
 */
class HomeBannerAdDialog {
    class Builder(context: Context, private val dataList: List<HomeBannerItemNewBean>) : BaseDialog.Builder<Builder>(context) {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_home_banner_ad, null)
        private var banner: Banner<*, HomeBannerAdAdapter>? = null


        init {
            setContentView(dialogView)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            addOnDismissListener { banner?.destroy() }
        }

        /**
         * 显示弹窗并绑定轮播图
         */
        fun reload() {
            show()
            bindBanner(dialogView)
        }

        fun bindBanner(contentView: View) {
            contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

            banner = contentView.findViewById<Banner<*, HomeBannerAdAdapter>>(R.id.banner)
            // toMutableList gives the adapter its own copy of dataList; each reload sets a new
            // indicator and adapter on the same Banner view.
            banner?.setIndicator(CircleIndicator(getContext()))?.setAdapter(HomeBannerAdAdapter(dataList.toMutableList()))
        }
    }
}
