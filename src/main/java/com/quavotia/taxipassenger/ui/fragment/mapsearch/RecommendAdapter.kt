/*
 * Shows each Baidu RecommendStopInfo as one row of item_recommend_address and binds only its name
 * into the title view.
 */
package com.quavotia.taxipassenger.ui.fragment.mapsearch

import com.baidu.mapapi.search.core.RecommendStopInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R

class RecommendAdapter : BaseQuickAdapter<RecommendStopInfo, BaseViewHolder>(R.layout.item_recommend_address) {

    override fun convert(holder: BaseViewHolder, item: RecommendStopInfo) {
        holder.setText(R.id.item_record_title, item.name)

    }
}
