/*
 * Holds the rounding, border, placeholder and failure-image options that loadImage applies to a
 * SimpleDraweeView; a zero width or zero resource id skips that option.
 */
package app.ext

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class FrescoParams(
    val cornerRadius: Int = 0,// 圆角半径，默认0不显示圆角
    val roundAsCircle: Boolean = false,// 默认false不显示为圆形，true表示显示为圆形
    @ColorInt val borderColor: Int = Color.parseColor("#ffffffff"),// 边框颜色
    val borderWidth: Int = 0,//表示边框宽度
    @DrawableRes val placeholderId: Int = 0,// 占位图ID，默认0表示不显示占位图
    @DrawableRes val errorResId: Int = 0// 错误图ID，默认0表示不显示错误图
)
