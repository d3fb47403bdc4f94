/*
 * Holds an app key of unrestricted type and a list of templates, with equality and hashing over
 * both.
 */
package com.quadedex.respository.model

class QuickWordsBean {
    /**
     * Typed Any?, so equality depends on whatever runtime object was stored here and on that
     * class's equals.
     */
    private var appKey: Any? = null

    /**
     * List equality compares element by element in order using TemplateMessageDto's equals, so the
     * same elements in a different order are unequal.
     */
    private var templateMessageDtos: List<TemplateMessageDto>? = null

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is QuickWordsBean -> false
        else -> appKey == other.appKey && templateMessageDtos == other.templateMessageDtos
    }

    override fun hashCode(): Int {
        var result = appKey?.hashCode() ?: 0
        result = 31 * result + (templateMessageDtos?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QuickWordsBean(appKey=$appKey, templateMessageDtos=$templateMessageDtos)"
    }
}
