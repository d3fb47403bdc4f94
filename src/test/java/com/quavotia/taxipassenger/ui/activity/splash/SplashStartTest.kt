/*
 * Robolectric checks of the splash screen's consent and routing. On a first start the agreement
 * panel shows; accepting stores consent and the screen finishes into LoginActivity, while stored
 * consent plus a saved user skips the panel and goes to MainActivity. Refusing finishes with
 * nothing started and no consent stored. The last two tests have distinct passing conditions: the
 * first passes only if an update reply arriving with ActivityStack emptied does not throw; the
 * second passes only if a launcher intent on a splash that is not the task root finishes without
 * starting a screen.
 */
package com.quavotia.taxipassenger.ui.activity.splash

import android.content.Intent
import android.os.Looper
import android.view.View
import app.prefs.ConfigPrefs
import app.prefs.UserPrefs
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.model.UserInfoBean
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.login.LoginActivity
import com.quavotia.taxipassenger.ui.activity.main.MainActivity
import com.quavotia.taxipassenger.utils.AppInitializer
import io.reactivex.Observer
import manager.ActivityStack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun nextScreenAfterSplash(splash: SplashActivity): String? {
        // 2100 ms of main-looper time passes the splash's wait before it moves on; the looper's
        // clock advances without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertTrue(splash.isFinishing)
        // Null when nothing was started, so a missing start shows up as an expected-versus-null
        // mismatch.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun acceptedConsentIsStoredAndLeadsToLogin() {
        val splash = startSplash()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.cl_agreement).visibility)

        splash.findViewById<View>(R.id.btn_accept).performClick()

        assertTrue(ConfigPrefs.create().isUserAgreed())
        assertEquals(LoginActivity::class.java.name, nextScreenAfterSplash(splash))
    }

    @Test
    fun storedConsentWhenSignedInGoesHomeWithoutAsking() {
        ConfigPrefs.create().setUserAgreed(true)
        // With consent stored and this user saved, the splash takes the MainActivity route instead
        // of LoginActivity.
        UserPrefs.create().saveUserInfo(UserInfoBean(id = 7, phone = "13800000000", token = "tk-7"))

        val splash = startSplash()

        assertEquals(View.GONE, splash.findViewById<View>(R.id.cl_agreement).visibility)
        assertEquals(MainActivity::class.java.name, nextScreenAfterSplash(splash))
    }

    @Test
    fun refusedConsentClosesTheAppAndAsksAgainNextStart() {
        val splash = startSplash()
        splash.findViewById<View>(R.id.tv_refuse).performClick()

        assertTrue(splash.isFinishing)
        assertFalse(ConfigPrefs.create().isUserAgreed())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // A second splash shows the panel again, because refusing stored no consent.
        assertEquals(View.VISIBLE, startSplash().findViewById<View>(R.id.cl_agreement).visibility)
    }

    @Test
    fun anUpdateReplyAfterTheLastScreenClosedIsLeftAlone() {
        (ActivityStack::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        // The nested UpdateObserver is built through its single declared constructor, made
        // accessible so a non-public constructor can still be called.
        @Suppress("UNCHECKED_CAST")
        val observer = Class.forName(AppInitializer::class.java.name + "\$UpdateObserver").declaredConstructors.single()
            .apply { isAccessible = true }.newInstance() as Observer<ApiResponse<AppUpdateInfoBean>>
        observer.onNext(ApiResponse(data = AppUpdateInfoBean(null, "新版本", 1, 0, null, 999, "9.9.9", 0)))
    }

    @Test
    fun aLauncherTapOnTheRunningAppOpensNothingMore() {
        ConfigPrefs.create().setUserAgreed(true)
        val launch = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch)
        // Set before setup(), so the activity already reports not being the task root when its
        // creation code runs.
        shadowOf(splash.get()).setIsTaskRoot(false)
        splash.setup()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertTrue(splash.get().isFinishing)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }
}
