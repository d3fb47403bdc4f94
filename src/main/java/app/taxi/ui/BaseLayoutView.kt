/*
 * Abstract FrameLayout base for views built from an XML layout: every constructor runs init, which
 * inflates the subclass's layout into this view and then passes any styled attributes to initData.
 * Subclasses supply layoutId, attrId and initData. These are called from the superclass
 * constructor, so they run before the subclass's own property initializers.
 */
package app.taxi.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * @Description: 只有xml布局的自定义FrameLayout
 */
abstract class BaseLayoutView : FrameLayout {


    final val TAG = this.javaClass.simpleName

    constructor(context: Context) : super(context) {
        init(context, null)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }


    @SuppressLint("ResourceType")
    private fun init(context: Context, attrs: AttributeSet?) {
        // Making the frame clickable lets it take touches itself, so they do not pass through to
        // views underneath.
        isClickable = true
        // A layout id of zero or less skips inflation and leaves the frame empty.
        if (layoutId() > 0)
            LayoutInflater.from(context).inflate(layoutId(), this)
        // A TypedArray is obtained only when attrId returns a non-null array; otherwise initData
        // receives null.
        initData(attrId()?.run { context.obtainStyledAttributes(attrs, this) })
    }

    /**
     * 布局文件
     * @return Int
     */
    @LayoutRes
    abstract fun layoutId(): Int

    /**
     * 自定义属性
     * @return IntArray
     */
    abstract fun attrId(): IntArray?

    /**
     * 初始化布局中的数据 或 自定义属性数据
     * @param attributes TypedArray?
     */
    abstract fun initData(attributes: TypedArray?)


    fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }


}
