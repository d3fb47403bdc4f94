/*
 * Names a contact to delete by id and mobile; only position is public.
 */
package com.quadedex.respository.requestbody

data class DeleteContactsRequest(
    private val id:String,
    private val mobile:String,
    val position :Int
)
