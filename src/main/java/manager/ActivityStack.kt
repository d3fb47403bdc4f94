/*
 * Tracks activities in a list from onActivityCreated to onActivityDestroyed, so the last entry is
 * the newest live one. finishActivity and finishAllActivities ask activities to finish; each
 * leaves the list later, when it is destroyed.
 */
package manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's live activities in the order they were created; the application registers it.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    /**
     * The most recently created activity still alive, or null before the first.
     */
    fun currentActivity(): Activity? = activities.lastOrNull()

    fun finishActivity(cls: Class<*>) {
        // Matches the exact class only, so a subclass of cls is not finished.
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    fun finishAllActivities() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot disturb the iteration.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
