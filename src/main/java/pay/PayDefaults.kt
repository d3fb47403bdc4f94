package pay

/**
 * What a payment order names when the caller gives nothing else.
 */
class PayDefaults {
    companion object {
        fun defaultCommodity(): String = "打车费"

        fun defaultProductDescription(): String = "出租车车费"
    }
}
