/*
 * Holds one evaluation entry; score and type default to 0 when absent.
 */
package com.quadedex.respository.model

data class EvaluationBean(
    val code: String? = null,
    val score: Int = 0,
    val status: String? = null,
    val type: Int = 0,
    val value: String? = null
)
