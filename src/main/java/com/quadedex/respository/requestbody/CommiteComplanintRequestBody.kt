/*
 * Complaint submission body; every field is nullable, and label_ids is a single string.
 */
package com.quadedex.respository.requestbody

data class CommiteComplanintRequestBody(
    val order_id : String?,
    val name : String?,
    val phone : String?,
    val content : String?,
    val label_ids : String?
)
