package com.quadedex.respository.requestbody

data class CouponRequestBody(
    val page: Int,
    val limit: Int,
    val useFlag: Int?,
    val validFlag: Int?,
    val discountType: String? = null
) {
    /**
     * Arguments run useFlag then validFlag (0 valid, as in CouponItemBean), and discountType stays
     * null except in forAvailable.
     */
    companion object {
        fun forAll(page:Int,limit:Int)= CouponRequestBody(page, limit, 0, 0)

        /**
         * Same flags as forAll, plus discountType "4".
         */
        fun forAvailable(page:Int,limit:Int) = CouponRequestBody(page, limit, 0, 0,"4")

        fun forUnused(page:Int,limit:Int)= CouponRequestBody(page, limit, 0, 1)

        fun forUsed(page:Int,limit:Int)= CouponRequestBody(page, limit, 1, 1)

    }

}
