/*
 * Adapts notice beans to banner pages whose whole item view is one TextView built in code, with no
 * layout file.
 */
package com.quavotia.taxipassenger.jmessage.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadedex.respository.model.HomeNoticeBean
import com.youth.banner.adapter.BannerAdapter

/**
 * The home notices in the vertical top-line banner: one line of title per page.
 */
class TopLineAdapter(datas: List<HomeNoticeBean>) :
    BannerAdapter<HomeNoticeBean, TopLineAdapter.Holder>(datas) {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(parent.context)
        /**
         * MATCH_PARENT in both directions makes the text fill the banner page it sits on.
         */
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        /**
         * Keeps a long title on one line instead of wrapping.
         */
        textView.setSingleLine()
        return Holder(textView)
    }

    override fun onBindView(holder: Holder, data: HomeNoticeBean, position: Int, size: Int) {
        holder.textView.text = data.title
    }
}
