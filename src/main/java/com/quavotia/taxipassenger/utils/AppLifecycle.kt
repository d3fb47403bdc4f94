/*
 * Counts started activities across the whole app and turns the edges of that count into two
 * signals: going from zero to one calls every listener's onForeground, and going from one to zero
 * calls onBackground. One shared instance is registered with the Application through register, and
 * listeners join through getInstance().addListener. register must run before the first activity
 * starts, so that every start is matched by a stop.
 */
package com.quavotia.taxipassenger.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells listeners when the app comes to the foreground (its first started activity) and goes to
 * the background (its last started activity stops).
 */
class AppLifecycle private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    private val listeners = mutableListOf<Listener>()
    /**
     * Moving from one screen to another starts the new activity before the old one stops, so the
     * count goes 1, 2, 1 and no signal fires.
     */
    private var startedCount = 0

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) listeners.forEach { it.onForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) listeners.forEach { it.onBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private val instance = AppLifecycle()

        fun getInstance(): AppLifecycle = instance

        fun register(app: Application) {
            app.registerActivityLifecycleCallbacks(instance)
        }
    }
}
