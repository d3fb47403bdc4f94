/*
 * Binds home-page banner items into the banner view. Each page inflates the banner ad layout and
 * loads its item's image URL into the ImageView. A tap passes the item's link type and link URL to
 * FormatUtils.routeByType.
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

class HomeBannerAdAdapter constructor(dataList: MutableList<HomeBannerItemNewBean>) : BannerAdapter<HomeBannerItemNewBean, BaseViewHolder>(dataList) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // attachToRoot is false because the banner attaches the returned view itself; the parent
        // only supplies layout params.
        return BaseViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.home_banner_ad_item, parent, false))
    }

    override fun onBindView(holder: BaseViewHolder?, data: HomeBannerItemNewBean?, position: Int, size: Int) {
        ImageLoader.loadImage(holder?.itemView?.findViewById<ImageView>(R.id.banner_img), data?.imgUrl)
        // The listener captures this bind's data, so a reused holder gets a new listener each time
        // it is bound.
        holder?.itemView?.setOnClickListener {
            routeBanner(holder.itemView.context, data)
        }
    }

    fun routeBanner(context: Context, bean: HomeBannerItemNewBean?){
        FormatUtils.routeByType(context, bean?.linkType, bean?.linkUrl)
    }

}
