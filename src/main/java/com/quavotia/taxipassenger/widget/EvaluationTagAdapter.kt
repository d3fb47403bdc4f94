/*
 * Supplies a TagFlowLayout with one inflated tag view per evaluation string, using the host status
 * layout's context for inflation.
 */
package com.quavotia.taxipassenger.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quavotia.taxipassenger.R
import com.quadedex.respository.model.CommentBean
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.FlowLayout

class EvaluationTagAdapter(
    private val bean: CommentBean,
    data: List<String>,
    private val layout: TaxiCarryingStatusLayout
) : TagAdapter<String>(data) {
    /**
     * The tag is shown as text only: it is not clickable and is drawn in its activated state.
     * Together with setMaxSelectCount(0) in the host, this keeps evaluation tags read-only.
     */
    override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
        val appraiseItemView: View = LayoutInflater.from(
            layout.context
        ).inflate(R.layout.item_evaluation_tag, parent, false)
        appraiseItemView.findViewById<TextView>(R.id.tv_content).text = item
        appraiseItemView.findViewById<TextView>(R.id.tv_content).isClickable = false
        appraiseItemView.findViewById<TextView>(R.id.tv_content).isActivated = true
        return appraiseItemView
    }

}
