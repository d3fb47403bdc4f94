/*
 * Null-tolerant text checks, plus the text form of a confirmed price.
 */
package util

import com.quadedex.respository.model.ConfirmPayPriceBean

object StringUtils {
    /**
     * Unlike hasText, a string of only spaces passes here.
     */
    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()

    /**
     * True when the text holds something other than white space.
     */
    fun hasText(s: CharSequence?): Boolean = !s.isNullOrBlank()

    /**
     * Null, empty and all-space text all count as blank.
     */
    fun isBlank(s: CharSequence?): Boolean = s.isNullOrBlank()

    /**
     * An entered code or address is valid once it is not empty.
     */
    fun isValid(s: CharSequence?): Boolean = isNotEmpty(s)

    /**
     * The amount of a confirmed price as shown beside its currency, "" while there is none.
     */
    fun formatPrice(price: ConfirmPayPriceBean?): String = price?.amount ?: ""
}
