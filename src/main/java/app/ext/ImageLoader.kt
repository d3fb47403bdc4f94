/*
 * Applies FrescoParams to a SimpleDraweeView's hierarchy before setting the URL; loadUserAvatar
 * uses one avatar drawable as both placeholder and failure image.
 */
package app.ext

import android.annotation.SuppressLint
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.quavotia.taxipassenger.R

@SuppressLint("ResourceType")
fun SimpleDraweeView.loadImage( url: String?, params: FrescoParams ) {

    // 获取当前圆角设置或创建新设置
    val roundingParams = hierarchy.roundingParams
        ?: RoundingParams.fromCornersRadius(params.cornerRadius.toFloat())
    // Existing rounding params are reused, so cornerRadius only applies when the hierarchy has
    // none yet, while the circle flag is always overwritten.
    roundingParams.setRoundAsCircle(params.roundAsCircle)

    // 边框设置
    if (params.borderWidth > 0) {
        // Only runs for a width above 0, so the white default colour is unused at width 0.
        roundingParams.setBorder(params.borderColor, params.borderWidth.toFloat())
    }

    // 应用圆角设置
    hierarchy?.setRoundingParams(roundingParams)
    // 占位图设置
    if (params.placeholderId > 0) {
        // An id of 0 leaves any placeholder already set untouched.
        hierarchy.setPlaceholderImage(params.placeholderId)
    }

    // 错误图设置
    if (params.errorResId > 0) {
        hierarchy.setFailureImage(params.errorResId)
    }

    // 加载图片
    setImageURI(url)

}



fun SimpleDraweeView.loadUserAvatar(url: String?) {
    this.loadImage(url, FrescoParams(placeholderId = R.drawable.haedportrait,  errorResId = R.drawable.haedportrait))
}
