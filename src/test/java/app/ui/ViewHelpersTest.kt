/*
 * Small checks on UI pieces, run in Robolectric. They cover the per-view click debounce, the
 * dialog builders' minimum duration and empty-message rule, and CallTaxiView's free wait minutes.
 * They also cover PayStatusHelper's code mapping, the map centre marker's jump, and layout and
 * touch handling of the home map containers. Views are built directly from the application or a
 * set-up activity, and the looper is advanced wherever animations or posted work take part.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.taxi.ui.CallTaxiView
import com.quadedex.base.dialog.LoadingDialogBuilder
import com.quadedex.base.dialog.ToastDialogBuilder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.utils.PayStatusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.quavotia.taxipassenger.ui.fragment.mainmap.MapCenterPlaceView
import com.quavotia.taxipassenger.utils.CustomBottomSheetBehavior
import com.quavotia.taxipassenger.widget.BottomDragScrollLayout
import com.quavotia.taxipassenger.widget.MainMapViewLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewHelpersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun clickDelayDropsRepeatOnSameViewOnly() {
        val a = View(context)
        val b = View(context)
        var aClicks = 0
        var bClicks = 0
        // No time passes during these clicks, so only click order decides. The second click on a
        // is dropped as an immediate repeat, b is counted, and a's third click counts again
        // because b came between. That gives 2 and 1.
        a.clickDelay { aClicks++ }
        b.clickDelay { bClicks++ }

        a.performClick()
        a.performClick()
        b.performClick()
        a.performClick()

        assertEquals(2, aClicks)
        assertEquals(1, bClicks)
    }

    @Test
    fun toastDialogStaysAtLeastHalfASecond() {
        // setDuration raises anything under 500 ms to 500 and keeps larger values, so 100 becomes
        // 500 and 3000 stays 3000.
        assertEquals(500L, ToastDialogBuilder(context).setDuration(100).duration)
        assertEquals(3000L, ToastDialogBuilder(context).setDuration(3000).duration)
    }

    @Test
    fun loadingDialogHidesEmptyMessage() {
        val builder = LoadingDialogBuilder(context).setMessage("")
        // The empty message is hidden by create(), so create must run before the check. A
        // non-empty message is visible even without create.
        builder.create()
        assertEquals(View.GONE, builder.messageView.visibility)
        assertEquals(View.VISIBLE, LoadingDialogBuilder(context).setMessage("加载中...").messageView.visibility)
    }

    @Test
    fun freeWaitMinutesFollowInterval() {
        val view = CallTaxiView(context)
        // Each input maps to its own waitMinutes value: 120 gives 2, 10 gives 1, and 0 gives 5.
        // The value 5 must also appear in the tv_content2 text.
        view.setStartPointInfo(120)
        assertEquals(2, view.waitMinutes)
        view.setStartPointInfo(10)
        assertEquals(1, view.waitMinutes)
        view.setStartPointInfo(0)
        assertEquals(5, view.waitMinutes)
        assertTrue(view.findViewById<TextView>(R.id.tv_content2).text.contains("5"))
    }

    @Test
    fun payStatusCodesAreReadAsText() {
        assertTrue(PayStatusHelper.isSuccess("9000"))
        assertTrue(PayStatusHelper.isProcessing("6004"))
        // The Int overload is exercised as well, and 8000 must not count as processing there. A
        // null code falls to the generic error string.
        assertFalse(PayStatusHelper.isProcessing(8000))
        assertEquals(context.getString(R.string.zhifuquxiao), PayStatusHelper.getStatusMessage(context, "6001"))
        assertEquals(context.getString(R.string.qitazhifucuowu), PayStatusHelper.getStatusMessage(context, null))
    }

    @Test
    fun theCentreMarkerJumpsOnceItsSpinEnds() {
        var lowest = 0f
        // This anonymous subclass records the smallest translationY ever set, so an upward jump
        // stays visible after the animation returns the marker to 0.
        val marker = object : MapCenterPlaceView(context, null) {
            override fun setTranslationY(translationY: Float) {
                lowest = minOf(lowest, translationY)
                super.setTranslationY(translationY)
            }
        }
        marker.expand()
        marker.setAddressName("东方红广场")
        // 500 ms of looper time lets the animations run to the end. lowest below 0 proves the
        // marker rose, and a final translationY of 0 proves it came back down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(lowest < 0)
        assertEquals(0f, marker.translationY)
        assertEquals(View.VISIBLE, marker.flAddressName.visibility)
    }

    @Test
    fun theHomeDragPanelKeepsItsPlaceWhenAnotherChildFollowsIt() {
        val layout = MainMapViewLayout(context, null)
        // The panel is assigned before it is added, so the layout can tell it apart from the
        // ordinary child added after it.
        layout.dragScrollLayout = BottomDragScrollLayout(context, Robolectric.buildAttributeSet().build())
        layout.addView(layout.dragScrollLayout)
        layout.addView(View(context))
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 1000, 2000)
        // With the layout 2000 px tall, the panel's top must sit exactly showOutViewHeight above
        // the bottom, however many other children follow it.
        assertEquals(2000 - layout.dragScrollLayout.showOutViewHeight, layout.dragScrollLayout.top)
    }

    @Test
    fun theBottomSheetTakesATouchInsideItBelowAnOffsetParent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = CoordinatorLayout(activity)
        val sheet = View(activity)
        val behavior = CustomBottomSheetBehavior<View>(activity, Robolectric.buildAttributeSet().build())
        parent.addView(sheet, CoordinatorLayout.LayoutParams(MATCH_PARENT, 400).apply { this.behavior = behavior })
        activity.setContentView(FrameLayout(activity).apply {
            // The 300 px top margin moves the coordinator down, so screen coordinates and parent
            // coordinates differ by that offset.
            addView(parent, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { topMargin = 300 })
        })
        shadowOf(Looper.getMainLooper()).idle()
        val onScreen = IntArray(2).also { sheet.getLocationOnScreen(it) }
        val touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, onScreen[1] + 10f, 0)
        // The event is first built in screen coordinates and then shifted so its y lies 10 px
        // inside the sheet in parent coordinates. onTouchEvent must claim it as a touch inside the
        // sheet.
        touch.offsetLocation(0f, sheet.top + 10f - touch.y)
        assertTrue(behavior.onTouchEvent(parent, sheet, touch))
    }
}
