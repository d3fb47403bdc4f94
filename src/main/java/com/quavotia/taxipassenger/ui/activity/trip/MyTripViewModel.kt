/*
 * Holds one tab's trip query. requestTrips turns a month, page and status into a MyTripRequest,
 * and tripListData re-runs the repository query each time that request changes.
 */
package com.quavotia.taxipassenger.ui.activity.trip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import util.StringUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.data.TripTabData
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.MyTripRequest
import app.ui.CalendarWrapper
import app.ui.TimeUtils
import app.http.Resource
import app.repository.MyTripRepository

class MyTripViewModel : BaseViewModel() {

    private val repository by lazy { MyTripRepository() }
    private var currentMonth: String = ""
    private val requestData = MutableLiveData<MyTripRequest>()

    /**
     * switchMap follows only the latest request, so a superseded query's results stop reaching
     * observers.
     */
    val tripListData: LiveData<Resource<List<MyTripBeanItem>>> =
        Transformations.switchMap(requestData) { request -> repository.queryMyTrips(request) }

    fun buildTabs(): List<TripTabData> {
        val tab = ArrayList<TripTabData>()
        // Type values 1 and 2 reach each fragment as its page number.
        tab.add(TripTabData(getString(R.string.ongoing), 1))
        tab.add(TripTabData(getString(R.string.deeparture), 2))
        return tab
    }

    fun requestTrips(requestMonthByPage: Boolean, calendarUtils: CalendarWrapper, page: Int, orderStatusEnum: String) {
        val requestMonth =
            TimeUtils.formatEpochSeconds(calendarUtils.timestampSeconds, "yyyy-MM")
        if (requestMonthByPage) {
            // currentMonth is recorded only when requestMonthByPage is true.
            currentMonth = requestMonth
        }
        // Setting a MutableLiveData value this way must happen on the main thread.
        requestData.value = MyTripRequest(requestMonth, page, orderStatusEnum)
    }

    fun isRequestUnchanged(): Boolean {
        val body = requestData.value

        // Returns false only when currentMonth was recorded and differs from the last request's
        // month; an empty currentMonth always gives true.
        if (StringUtils.isNotEmpty(currentMonth) && currentMonth != body?.month) {
            return false
        }
        return true
    }
}
