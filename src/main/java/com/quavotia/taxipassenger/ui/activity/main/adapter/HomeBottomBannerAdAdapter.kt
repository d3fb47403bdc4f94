/*
 * Binds banner items the same way as the top home banner but with the bottom banner item layout:
 * each page loads its item's image URL and routes taps through FormatUtils.routeByType using the
 * item's link type and URL.
 */
package com.quavotia.taxipassenger.ui.activity.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.FormatUtils
import com.quavotia.taxipassenger.utils.ImageLoader
import com.quadedex.respository.model.HomeBannerItemNewBean
import com.youth.banner.adapter.BannerAdapter

class HomeBottomBannerAdAdapter constructor(dataList: MutableList<HomeBannerItemNewBean>) : BannerAdapter<HomeBannerItemNewBean, BaseViewHolder>(dataList) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.home_bottom_banner_ad_item, parent, false))
    }

    /**
     * When holder is null, the safe calls skip both image loading and the click listener.
     */
    override fun onBindView(holder: BaseViewHolder?, data: HomeBannerItemNewBean?, position: Int, size: Int) {
        ImageLoader.loadImage(holder?.itemView?.findViewById<ImageView>(R.id.banner_img), data?.imgUrl)
        holder?.itemView?.setOnClickListener {
            routeBanner(holder.itemView.context, data)
        }
    }

    /**
     * A null bean passes a null link type and a null URL to routeByType; how these are handled is
     * up to FormatUtils.
     */
    fun routeBanner(context: Context, bean: HomeBannerItemNewBean?){
        FormatUtils.routeByType(context, bean?.linkType, bean?.linkUrl)
    }

}
