/*
 * Shows Baidu PoiInfo search results in the same layout as the history list. On every bind it sets
 * the POI icon and colours the name with the app's main colour, so result rows look different from
 * history rows.
 */
package com.quavotia.taxipassenger.ui.fragment.mapsearch

import androidx.core.content.ContextCompat
import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R

class MapSearchResultAdapter :
    BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_map_search_address) {

    override fun convert(holder: BaseViewHolder, item: PoiInfo) {
        holder.setImageResource(R.id.item_poi_icon, R.drawable.map_screen_poi)
            .setTextColor(R.id.item_poi_name, ContextCompat.getColor(context,R.color.app_main_color))
            .setText(R.id.item_poi_name, item.name)
            .setText(R.id.item_poi_addr, item.address)

    }
}
