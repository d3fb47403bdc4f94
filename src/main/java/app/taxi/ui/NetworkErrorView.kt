/*
 * Shows an icon, a message and an optional retry button for a page's network error state. showHint
 * chooses the button visibility, the text and the icon from canRetry and from a live connectivity
 * check. setPageRetryClick attaches the action that the retry button runs.
 */
package app.taxi.ui

import android.Manifest
import android.content.Context
import android.content.res.TypedArray
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresPermission
import com.quavotia.taxipassenger.R
import util.setVisible

/**
 * @Description: 页面网络错误提醒布局
 */


class NetworkErrorView : BaseLayoutView {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun layoutId(): Int = R.layout.page_state_network_error

    override fun attrId(): IntArray? = null

    override fun initData(attributes: TypedArray?) {

    }

    /**
     * 网络错误view显示
     * @param message String
     * @param iconId Int
     * @param canRetry Boolean 是否需要重新加载
     * @return Unit
     */
    fun showHint(message: String?, @DrawableRes iconId: Int, canRetry: Boolean) {
        var value = message
        var finalIcon = iconId
        // With canRetry set, being offline shows the retry button and replaces message with a
        // fixed string while keeping iconId. Being online hides the button, keeps message and
        // forces the network error icon.
        if (canRetry) {
            if (!isNetworkAvailable(context)) {
                //重试按钮显示
                this.findViewById<Button>(R.id.bt_retry).setVisible(true)
                value = getString(R.string.app_00000024_taxi_takecar_message)
            } else {
                //网络连接 则不显示重试按钮
                this.findViewById<Button>(R.id.bt_retry).setVisible(false)
                finalIcon = R.drawable.ic_network_error_icon
            }
        } else {
            //不显示重试按钮
            this.findViewById<Button>(R.id.bt_retry).setVisible(false)
        }
        // value stays null when message was null and no replacement happened, and the TextView
        // then shows empty text.
        findViewById<ImageView>(R.id.iv_hint_icon).setImageResource(finalIcon)
        findViewById<TextView>(R.id.tv_hint_text).text = value
    }


    /**
     * 页面重试
     * @param retryClick 点击回调
     */
    fun setPageRetryClick(retryClick: ((view: View) -> Unit)?) {
        // A null callback passes null to setOnClickListener, which removes any earlier retry
        // action.
        this.findViewById<Button>(R.id.bt_retry).setOnClickListener(retryClick?.run {
            FunctionClickListener(this)
        })
    }


    /**
     * 判断网络是否可用
     * 注意，3g/2g 等移动网络也算是可用
     *
     * @param context Context
     * @return Boolean true 可用
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isNetworkAvailable(context: Context): Boolean {
        // Any exception from the service lookup or the cast is reported as unavailable. An absent
        // active network also counts as unavailable.
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo != null && activeNetworkInfo.isConnected
        } catch (e: Exception) {
            false
        }
    }

}
