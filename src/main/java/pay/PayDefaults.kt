/*
 * Falls back to fixed Chinese wording for the subject and the description whenever PayInfo holds
 * none.
 */
package pay

import payinfo.PayInfo

/**
 * What a payment order names when the caller gives nothing else.
 */
class PayDefaults {
    companion object {
        fun defaultCommodity(): String = PayInfo.subject() ?: "打车费"

        fun defaultProductDescription(): String = PayInfo.body() ?: "出租车车费"
    }
}
