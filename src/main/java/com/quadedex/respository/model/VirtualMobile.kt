/*
 * Holds a virtual number and its id, and only the number is publicly readable.
 */
package com.quadedex.respository.model

data class VirtualMobile(
    private val virtual_id: String?=null,
    val virtual_no: String?=null
)
