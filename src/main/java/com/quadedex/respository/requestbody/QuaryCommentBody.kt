/*
 * Carries the id of one order, private, with no data-class equality.
 */
package com.quadedex.respository.requestbody

class QuaryCommentBody(private val orderId:String)
