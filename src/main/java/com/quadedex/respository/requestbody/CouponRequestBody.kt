package com.quadedex.respository.requestbody

data class CouponRequestBody(
    val page: Int,
    val limit: Int,
    val useFlag: Int?,
    val validFlag: Int?,
    val discountType: String? = null
) {
    /**
     * Arguments run useFlag then validFlag, and discountType stays null except in
     * withDiscountType4.
     */
    companion object {
        fun unusedAndInvalid(page:Int,limit:Int)= CouponRequestBody(page, limit, 0, 0)

        /**
         * Same flags as unusedAndInvalid, plus discountType "4".
         */
        fun withDiscountType4(page:Int,limit:Int) = CouponRequestBody(page, limit, 0, 0,"4")

        fun unusedAndValid(page:Int,limit:Int)= CouponRequestBody(page, limit, 0, 1)

        fun usedAndValid(page:Int,limit:Int)= CouponRequestBody(page, limit, 1, 1)

    }

}
