package com.quavotia.taxipassenger.fresco

import android.content.Context
import android.util.AttributeSet
import d3.e_2

/**
 * Adds nothing to e_2. The (Context, AttributeSet) constructor lets layouts inflate it.
 */
class FrescoImageView(context: Context, attrs: AttributeSet?) : e_2(context, attrs){
}
