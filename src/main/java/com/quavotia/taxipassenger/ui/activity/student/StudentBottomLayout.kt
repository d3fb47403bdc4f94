/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package com.quavotia.taxipassenger.ui.activity.student

class StudentBottomLayout
