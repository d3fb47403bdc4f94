/*
 * Picks which set of feedback options to request; the type defaults to 1.
 */
package com.quadedex.respository.requestbody

data class FeedBackOptionsBody(
    private var type:Int = 1
)
