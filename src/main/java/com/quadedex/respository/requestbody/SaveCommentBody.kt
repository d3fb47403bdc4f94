package com.quadedex.respository.requestbody

import session.UserSession

/**
 * phone defaults to UserSession.phone, which is read again each time a body is built without
 * it.
 */
data class SaveCommentBody(
    private val evaluate: String,
    private val orderId: String,
    private val score: Int,
    private val scoremsg: String,
    private val serviceCardNo: String,
    private val phone:String= UserSession.phone,
)
