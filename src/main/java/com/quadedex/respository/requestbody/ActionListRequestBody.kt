/*
 * Paged list request in which only page and limit lack defaults.
 */
package com.quadedex.respository.requestbody

data class ActionListRequestBody(
    val page: Int,
    val limit: Int,
    val activitySwitch: Int = 1, //{status=4, activitySwitch=1}
    val status: Int = 4, //{status=4, activitySwitch=1}
)
