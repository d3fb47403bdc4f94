/*
 * Shows the boarding point panel for a taxi request by rewriting the texts, icon, typeface and
 * visibilities of one inflated layout into one of several states. setStartPointInfo and
 * setStartPointInfoNew show the default-point state, setCallTaxiInfo shows an address with
 * distance and arrival time, and setCallTaxiStartPoint reduces the panel to a single prompt line.
 * waitMinutes is shared state: setStartPointInfo writes it and setCallTaxiInfo reads it. The
 * arrival estimate therefore uses the last wait that was set, or 5 before any such call.
 */
package app.taxi.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.text.Html
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.quavotia.taxipassenger.R
import util.hide
import util.invisible
import util.setVisible
import app.ui.NumberUtils
import app.ui.TimeUtils

//上车点
class CallTaxiView : BaseLayoutView {

    //等待时长  默认5分钟
    var waitMinutes = 5


    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet)


    override fun layoutId(): Int {
        return R.layout.layout_call_taxi_start_point_view
    }

    override fun attrId(): IntArray? {
        return null
    }

    override fun initData(attributes: TypedArray?) {

    }


    /**
     *
     * @param isDefaultStartPoint Boolean 是否是默认上车点
     */
    fun updateStartPointViews(isDefaultStartPoint: Boolean) {
        //第一行文字加粗
        findViewById<TextView>(R.id.tv_content1).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<ImageView>(R.id.iv_jt).invisible()
        //修正上车点  文本按钮
        findViewById<TextView>(R.id.tv_revise_start_point).setVisible(false)
        // Only the default point fills tv_content2 here; in the other case the caller writes it,
        // as setCallTaxiInfo does right after this call.
        if (isDefaultStartPoint) {
            // 接单文案
            findViewById<TextView>(R.id.tv_content2).text =
                context.getString(R.string.app_00000012_default_start_point_hint)
            //修改上车点图标
            findViewById<ImageView>(R.id.iv_point_icon).setImageResource(R.mipmap.app_00000315_default_start_point_icon)
        } else {
            //修改上车点图标
            findViewById<ImageView>(R.id.iv_point_icon).setImageResource(R.mipmap.app_00000216_map_reset_start_point_bg)
        }
    }

    /**
     * 设置呼叫出租车上车点
     * @param address String
     * @param mapRevisePointWaitTime Float
     * @param mapRevisePointWaitDistance Float
     */
    @SuppressLint("StringFormatMatches")
    fun setCallTaxiInfo(address: String, mapRevisePointWaitTime: Float, mapRevisePointWaitDistance: Float) {

        // The arrival clock time is the current seconds plus mapRevisePointWaitTime truncated to a
        // whole number plus the wait in seconds. For example, a wait of 5 and 120.7 give now + 120
        // + 300, formatted as HH:mm. The distance is divided by 1000 before rounding, so 1530
        // becomes 1.53 first. The result goes through Html.fromHtml because the formatted string
        // is treated as markup.
        updateStartPointViews(false)
        //到达时间
        val startPointWaitArrivedTime = TimeUtils.formatEpochSeconds(
            TimeUtils.getCurrentSeconds() + mapRevisePointWaitTime.toLong() + waitMinutes * 60, "HH:mm"
        )
        //显示上车地址
        findViewById<TextView>(R.id.tv_content1).text = address
        //设置 到上车点的距离
        findViewById<TextView>(R.id.tv_content2).text = Html.fromHtml(
            context.getString(
                R.string.app_0000332_map_distance_start_point_desc,
                NumberUtils.round(mapRevisePointWaitDistance / 1000.0).toString(),
                startPointWaitArrivedTime
            )
        )
    }

    /**
     *  设置上车点
     *  设置上车点只有两种情况  1 更多上车点  2 普通上车点
     * @param morePoints Boolean true  更多上车点  false 普通上车点
     */
    fun setCallTaxiStartPoint(morePoints: Boolean) {
        findViewById<TextView>(R.id.tv_revise_start_point).hide()
        findViewById<TextView>(R.id.tv_content2).hide()
        findViewById<ImageView>(R.id.iv_jt).hide()
        // Weight is reset to normal here because updateStartPointViews makes this line bold.
        findViewById<TextView>(R.id.tv_content1).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        // Both branches only swap the prompt text; the second line, the revise button and the
        // arrow stay hidden either way.
        if (morePoints) {
            //更多上车点
            findViewById<TextView>(R.id.tv_content1).text = getString(R.string.app_00000080_more_start_point_click_hint)
        } else {
            //普通上车点
            findViewById<TextView>(R.id.tv_content1).text = getString(R.string.app_00000023_map_change_start_point_click_hint)
        }
    }


    /**
     * 设置等待收费时长
     * @param intervalSecond Int 间隔时间  单位 秒
     * @return Unit
     */
    @SuppressLint("StringFormatMatches")
    fun setStartPointInfo(intervalSecond: Int) {
        // The default-point state is applied first, and then tv_content2 is overwritten with the
        // wait hint.
        updateStartPointViews(true)
        // Whole minutes of the interval: 300 gives 5, 90 gives 1, and under 60 or negative give 0
        // or less, which is raised to 1. Zero keeps the default of 5.
        val waitValue = if (intervalSecond != 0) {
            intervalSecond / 60
        } else 5

        //至少 1
        waitMinutes = if (waitValue <= 0) {
            1
        } else {
            waitValue
        }
        findViewById<TextView>(R.id.tv_content2).text = Html.fromHtml(
            context.getString(
                R.string.app_00000042_after_get_into_car_wait_value_hint,
                waitMinutes.toString()
            )
        )
    }

    /**
     * @param address String
     * @return Unit
     */
    @SuppressLint("StringFormatMatches")
    fun setStartPointInfoNew(address: String) {
        // Unlike setStartPointInfo, this keeps the default-point hint in tv_content2 and leaves
        // waitMinutes unchanged.
        updateStartPointViews(true)
        findViewById<TextView>(R.id.tv_content1).text = address
    }


}
