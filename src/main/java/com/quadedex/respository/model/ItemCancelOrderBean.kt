/*
 * Holds a single required, non-null name string.
 */
package com.quadedex.respository.model

data class ItemCancelOrderBean(
        val name : String
)
