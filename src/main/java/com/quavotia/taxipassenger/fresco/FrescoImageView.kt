package com.quavotia.taxipassenger.fresco

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Adds nothing to SimpleDraweeView. The (Context, AttributeSet) constructor lets layouts inflate it.
 */
class FrescoImageView(context: Context, attrs: AttributeSet?) : SimpleDraweeView(context, attrs){
}
