/*
 * Pairs an index with a message text and its English variant.
 */
package com.quadedex.respository.model

data class TemplateMessageDto(
    private val index: Int=0,
    private val context: String?=null,
    private val enContext: String?=null,
)
