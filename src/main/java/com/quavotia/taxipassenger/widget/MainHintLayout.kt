/*
 * Builds the home hint area from layout_main_hint: a text line with an optional icon, and a notice
 * banner that scrolls vertically. initData sets the default hint and creates the banner adapter
 * with one built-in notice. Callers then change the hint through setHintText, the notices through
 * setNoticeAdapter and the height through setHintVisible. setHintText also decides whether the
 * text line or the banner shows, and banner clicks route the tapped notice through
 * FormatUtils.routeByType.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.PassengerApp
import app.extensions.dpToPx
import app.taxi.ui.BaseLayoutView
import util.StringUtils
import common.ViewUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.jmessage.adapter.TopLineAdapter
import com.quavotia.taxipassenger.utils.DensityUtils
import com.quavotia.taxipassenger.utils.FormatUtils
import com.quadedex.respository.model.HomeNoticeBean
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.layout_main_hint.view.*

class MainHintLayout(context: Context, attributeSet: AttributeSet?) :
    BaseLayoutView(context, attributeSet) {
    override fun layoutId(): Int {
        return R.layout.layout_main_hint
    }

    override fun attrId(): IntArray? {
        return null
    }

    override fun initData(array: TypedArray?) {
        setHintAnimated(false)
        setDefaultHint()
        initBanner()
    }

    // Returns without change while PassengerApp.activeOrderNo is non-empty; otherwise show picks
    // home_tips_full over home_tips. The built text always contains ": ", so the nested
    // setHintText call takes its non-empty branch and does not come back here.
    private fun setDefaultHint(show: Boolean = false) {
        if (StringUtils.isNotEmpty(PassengerApp.activeOrderNo)) {
            return
        }
        if (show){
            setHintText(context.getString(R.string.home_car) + ": " + context.getString(R.string.home_tips_full), icon = true)
        }else{
            setHintText(context.getString(R.string.home_car) + ": " + context.getString(R.string.home_tips), icon = true)
        }
    }

    fun setHintAnimated(animated: Boolean) {
    }

    // Text is parsed as HTML, and null or empty text falls back to setDefaultHint(show). The
    // visibility step runs whatever the text: forceHide true shows only tv_hint_name, false shows
    // the horn icon and banner and hides tv_hint_name, and tv_lookOver is hidden in both cases.
    fun setHintText(text: String?, show: Boolean = false, bold: Boolean = false, icon: Boolean = false, forceHide: Boolean = false) {
        if (StringUtils.isNotEmpty(text)) {
            tv_hint_name.text = Html.fromHtml(text)
            //文字加粗
            tv_hint_name.paint.isFakeBoldText = bold
            if (icon) {
                val drawable = context.resources.getDrawable(R.drawable.ic_tyhd)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_hint_name.setCompoundDrawables(drawable, null, null, null)
                tv_hint_name.compoundDrawablePadding = context.dpToPx(7)
            } else {
                tv_hint_name.setCompoundDrawables(null, null, null, null)
            }
        } else {
            // The default hint's own setHintText call applies forceHide false first; the
            // visibility step below then applies this call's forceHide over it.
            setDefaultHint(show)
        }
        // 外部设置强制隐藏
        if (forceHide) {
            ViewUtils.setVisible(iv_home_horn, false)
            ViewUtils.setVisible(banner_top_news, false)
            ViewUtils.setVisible(tv_lookOver, false)
            ViewUtils.setVisible(tv_hint_name, true)
        } else {
            ViewUtils.setVisible(iv_home_horn, true)
            ViewUtils.setVisible(banner_top_news, true)
            ViewUtils.setVisible(tv_lookOver, false)
            ViewUtils.setVisible(tv_hint_name, false)
        }
    }

    //显示或隐藏提示栏，隐藏时保留固定高度
    fun setHintVisible(visible: Boolean) {
        val layoutParams = ll_hint_content.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The 9dp height is converted to pixels by DensityUtils, and the edited params are
        // assigned back below so the change takes effect.
        layoutParams.height = if (visible) ViewGroup.LayoutParams.WRAP_CONTENT else DensityUtils.dp(context, 9f)
        ll_hint.visibility = if (visible) View.VISIBLE else View.GONE
        ll_hint_content.layoutParams = layoutParams
    }

    // Assigned only in initBanner. setNoticeAdapter and banner clicks read it, so they need
    // initBanner to have run, as initData does.
    private lateinit var topLineAdapter: TopLineAdapter

    //设置首页公告的banner
    fun initBanner() {
        val list: ArrayList<HomeNoticeBean> = ArrayList();
        val homeNoticeBean = HomeNoticeBean(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
             "bbbbbbb"
        )
        homeNoticeBean.title = "温馨提示：乘车建议后排落座，请带好随身物品！\n"

        list.add(homeNoticeBean)
        topLineAdapter = TopLineAdapter(list)
        // 垂直方向滚动
        banner_top_news?.setUserInputEnabled(false)?.setOrientation(Banner.VERTICAL)?.setAdapter(topLineAdapter)
            ?.setOnBannerListener(object : OnBannerListener<Any?> {
                override fun OnBannerClick(data: Any?, position: Int) {
                    val noticeBean: HomeNoticeBean? =
                        topLineAdapter.getData(position)
                    openNotice(context, noticeBean)

                }
            })
    }

    fun openNotice(context: Context, noticeBean : HomeNoticeBean?) {
        FormatUtils.routeByType(context,  noticeBean?.linkType, noticeBean?.linkUrl)
    }
    //设置公告的内容
    fun setNoticeAdapter(list: List<HomeNoticeBean>?) {
        // A null or empty list is ignored, so the current notices stay shown; at first that is the
        // single built-in one.
        if (list != null && list.size > 0) {
            topLineAdapter.setDatas(list)
            topLineAdapter.notifyDataSetChanged()

        }
    }
}
