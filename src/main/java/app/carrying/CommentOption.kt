/*
 * Holds one rating choice, a drawable id and its text, compared by value.
 */
package app.carrying

import androidx.annotation.DrawableRes

class CommentOption(
    @param:DrawableRes val icon: Int,
    var desc: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentOption) return false
        if (icon != other.icon) return false
        if (desc != other.desc) return false
        return true
    }

    /**
     * Mixes the same two fields as equals; since desc is mutable, changing it alters the hash of a
     * stored option.
     */
    override fun hashCode(): Int {
        var result = icon
        result = 31 * result + desc.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommentOption(icon=$icon, desc=$desc)"
    }
}
