/*
 * Pager adapter that shows each drawable resource in items as a full-size page. The ImageView it
 * adds is also the key object it returns, so isViewFromObject compares the view with that object
 * and destroyItem removes that same view from the container.
 */
package com.quavotia.taxipassenger.ui.activity.guide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

class GuideVpAdapter(val items: List<Int>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        imageView.setImageResource(items?.get(position) ?: 0)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
