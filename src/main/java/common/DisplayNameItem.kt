/*
 * Lets a picker label an item of any type by calling getDisplayName.
 */
package common

/**
 * An item that a picker shows by its name.
 */
interface DisplayNameItem {
    fun getDisplayName(): String
}
