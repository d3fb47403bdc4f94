/*
 * Pairs a code with its value; both are required and non-null.
 */
package com.quadedex.respository.model

data class EvaluationInfo(
    val code: String,
    val value: String
)
