/*
 * Binds saved AddressEntity rows into the item_map_search_address layout, filling in only the name
 * and address text views.
 */
package com.quavotia.taxipassenger.ui.fragment.mapsearch

import app.db.entity.AddressEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R

class MapSearchHistoryAdapter :
    BaseQuickAdapter<AddressEntity, BaseViewHolder>(R.layout.item_map_search_address) {

    override fun convert(helper: BaseViewHolder, item: AddressEntity) {
        helper.setText(R.id.item_poi_name, item.name)
            .setText(R.id.item_poi_addr, item.address)
    }
}
