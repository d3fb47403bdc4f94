/*
 * Keeps a tab's title and its selected and unselected icon ids, all private.
 */
package com.quavotia.taxipassenger.data

class TabEntity {
    private var title: String? = null
    private var selectedIcon = 0
    private var unselectedIcon = 0
}
