/*
 * Launches the app under Robolectric for a person to watch, not to assert. The test is skipped
 * unless the start system property is set. Otherwise it builds the launcher activity, advances
 * real time and looper time together, prints every visible text, and then follows the activity
 * that screen started. It does this for up to five screens.
 */
package app.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app the way the launcher does (README, "Start"): Robolectric has created the
 * Application that the manifest names; this starts the MAIN/LAUNCHER activity, lets its clock run,
 * follows each screen it opens and prints the texts each one shows. Runs only when asked with
 * -Dstart (a number of seconds to run, or "accept" to accept the consent panel as well).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val start = System.getProperty("start")
        // assumeTrue marks the test as skipped rather than failed when the property is absent.
        assumeTrue(start != null)
        val context = RuntimeEnvironment.getApplication()
        println("application: ${context.javaClass.name}")
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Any value that is not a number, such as accept, falls back to 5 seconds per screen.
        val seconds = start!!.toIntOrNull() ?: 5
        var screens = 0
        // The check reads screens before the increment, so values 0 to 4 pass and at most five
        // activities are built even if each one starts another.
        while (intent != null && screens++ < 5) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()
            // The accept button is clicked only if this layout has it and it is shown; otherwise
            // nothing happens.
            if (start == "accept") activity.findViewById<View>(com.quavotia.taxipassenger.R.id.btn_accept)?.takeIf { it.isShown }?.performClick()
            // Each pass sleeps 100 ms of real time, so background threads can post results, and
            // then advances the looper clock by 100 ms. With 5 seconds that makes 50 passes.
            for (i in 0 until seconds * 10) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            println("== ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
            printTexts(activity.window.decorView)
            // nextStartedActivity is null when the screen started nothing, and that ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun printTexts(view: View) {
        // A hidden view skips its whole subtree, because isShown is false below any invisible
        // parent.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
