/*
 * Complaint label with an id, a name and a mutable checked flag.
 */
package com.quadedex.respository.model

/**
 * 投诉的标签
 */
data class ComplanintLabelBean(private val id: Int,
                               private val name: String?,
                               private val code: String?,
                               private val type: Int,
                               private val is_able: Int,
                               private var is_checked: Boolean) {

    fun getId(): Int = id
    fun getName(): String? = name

    fun isChecked(): Boolean = is_checked

    /**
     * Changes this instance in place. Because is_checked is part of the data class's hashCode, a
     * label stored in a hash-based set gets lost there.
     */
    fun setChecked(isChecked: Boolean) {
        is_checked = isChecked
    }
}
