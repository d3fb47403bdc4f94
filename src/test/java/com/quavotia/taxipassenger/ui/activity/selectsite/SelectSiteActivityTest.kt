/*
 * Robolectric checks of the site-picking screen at a device position fixed through the location
 * property. One test expects the located centre as the first row, then the stops nearest first,
 * and a confirm click that posts that first row on the event bus. The other moves the map and
 * destroys the screen before the move's follow-up work runs, then expects the address label to be
 * unchanged.
 */
package com.quavotia.taxipassenger.ui.activity.selectsite

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.LocationClient
import com.baidu.mapapi.search.core.PoiInfo
import com.quadedex.respository.eventbus.AppEvent
import com.quavotia.taxipassenger.R
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.quavotia.taxipassenger.ui.fragment.mainmap.MapCenterPlaceView
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectSiteActivityTest {
    /**
     * Records each PoiInfo posted on the bus while it is registered; the test registers it only
     * around the click, so single() sees just that click's post.
     */
    class Picks {
        val received = mutableListOf<PoiInfo>()

        @Subscribe
        fun onPick(poi: PoiInfo) {
            received.add(poi)
        }
    }

    @After
    fun clearPosition() {
        System.clearProperty(LocationClient.POSITION_PROPERTY)
    }

    @Test
    fun locatedCentreComesFirstThenStopsNearestFirstAndConfirmPostsTheCentre() {
        System.setProperty(LocationClient.POSITION_PROPERTY, "36.0612,103.8418")
        val controller = Robolectric.buildActivity(
            SelectSiteActivity::class.java,
            Intent().putExtra("isStart", true)
        )
        // Set before setup() runs onCreate, so the layout is inflated under this AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        // LocationClient posts its fix to the main looper, so the rows exist only after this idle.
        shadowOf(Looper.getMainLooper()).idle()

        val rows = (activity.findViewById<RecyclerView>(R.id.selectSiteRecycler).adapter as SelectSiteAdapter).data
        assertEquals(36.0612, rows[0].location.latitude, 1e-6)
        assertEquals("东方红广场", rows[1].name)
        val distances = rows.drop(1).map { it.distance }
        // Passes only if the distances after the first row are already ascending: 120, 340, 900
        // passes, but 340, 120 fails.
        assertEquals(distances.sorted(), distances)

        val picks = Picks()
        AppEvent.bus.register(picks)
        activity.findViewById<View>(R.id.selectSiteConfirm).performClick()
        AppEvent.bus.unregister(picks)
        assertEquals(rows[0].name, picks.received.single().name)
    }

    @Test
    fun anAddressThatArrivesAfterTheScreenClosedIsDropped() {
        System.setProperty(LocationClient.POSITION_PROPERTY, "36.0612,103.8418")
        val controller = Robolectric.buildActivity(SelectSiteActivity::class.java, Intent().putExtra("isStart", true))
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val label = activity.findViewById<MapCenterPlaceView>(R.id.selectMapPlaceView).tvAddressName
        val shown = label.text.toString()

        activity.findViewById<MapView>(R.id.select_site_map).map.setMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(36.03, 103.85)))
        // Runs only one queued main-looper task, such as the status change that BaiduMap.moveTo
        // posts, so any work it starts is still pending when the screen is destroyed.
        shadowOf(Looper.getMainLooper()).runOneTask()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, label.text.toString())
    }
}
