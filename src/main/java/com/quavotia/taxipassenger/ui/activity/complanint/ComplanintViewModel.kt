/*
 * Pairs request LiveData with result LiveData for calls to the trip and order repositories: trips,
 * complaint labels and submission, appointment and month order records and cancels, contacts, and
 * cost estimates. A caller sets a value on a request and observes the matching result, whose
 * switchMap runs the repository call with that value. Setting a new request drops the LiveData of
 * the previous call, so only the latest reply reaches observers. The repository call runs only
 * while the result has an active observer.
 */
package com.quavotia.taxipassenger.ui.activity.complanint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.requestbody.CommiteComplanintRequestBody
import com.quadedex.respository.requestbody.ContactPhoneRequest
import com.quadedex.respository.requestbody.DeleteContactsRequest
import com.quadedex.respository.requestbody.MonthCancelRequest
import com.quadedex.respository.requestbody.RecordCancelRequest
import com.quadedex.respository.requestbody.RecordRequest
import com.quadedex.respository.requestbody.SubmitBeanRequest
import com.quadedex.respository.requestbody.SubmitMonthRequest
import app.repository.OrderRepository
import app.repository.TripRepository

class ComplanintViewModel : BaseViewModel() {
    /**
     * Both repositories are created lazily, on the first switchMap that needs one.
     */
    private val repository by lazy { TripRepository() }
    private val orderRepository by lazy { OrderRepository() }

    /**
     * The Boolean is never read: setting any value, true or false, fetches the trip list again.
     */
    private val tripListTrigger = MutableLiveData<Boolean>()
    private val tripListResult = tripListTrigger.switchMap { repository.getMyTrips() }

    private val labelListTrigger = MutableLiveData<Boolean>()
    private val labelListResult = labelListTrigger.switchMap { repository.getComplaintLabels() }

    private val commitRequest = MutableLiveData<CommiteComplanintRequestBody>()
    private val commitResult = commitRequest.switchMap { repository.submitComplaint(it) }

    private val reserveOrderRequest = MutableLiveData<SubmitBeanRequest>()
    private val reserveOrderResult = reserveOrderRequest.switchMap { repository.submitOrder(it) }

    //预约记录
    private val recordRequest = MutableLiveData<RecordRequest>()
    /**
     * Page number and size go to the repository as strings, so pageNum 2 and pageSize 10 become
     * "2" and "10".
     */
    private val appointRecordResult = recordRequest.switchMap { repository.getAppointRecords(it.mobile,it.pageNum.toString(),it.pageSize.toString()) }

    //预约记录取消
    private val recordCancelRequest = MutableLiveData<RecordCancelRequest>()
    private val recordCancelResult = recordCancelRequest.switchMap { repository.cancelOrder(it.mobile,it.orderNo) }

    private val contactPhoneRequest = MutableLiveData<ContactPhoneRequest>()
    private val contactPhoneResult = contactPhoneRequest.switchMap { repository.getContactPhone(it) }

    //月租车记录取消
    private val monthCancelRequest = MutableLiveData<MonthCancelRequest>()
    /**
     * Only the request's mobile and month order number are sent.
     */
    private val monthCancelResult = monthCancelRequest.switchMap { repository.cancelMonthOrder(it.mobile,it.monthOrderNo) }

    //月租车记录
    private val monthRecordRequest = MutableLiveData<RecordRequest>()
    /**
     * Uses the same RecordRequest type as the appointment records but its own LiveData, and also
     * passes cardType first.
     */
    private val monthRecordResult = monthRecordRequest.switchMap { repository.getMonthRecords(it.cardType,it.mobile,it.pageNum.toString(),it.pageSize.toString()) }

    //新建月租预约
    private val submitMonthRequest = MutableLiveData<SubmitMonthRequest>()
    private val submitMonthResult = submitMonthRequest.switchMap { repository.submitMonthOrder(it) }

    //获取乘车人列表
    private val contactsListRequest = MutableLiveData<String>()
    private val contactsListResult = contactsListRequest.switchMap { repository.getContacts(it) }

    //新增乘车人列表
    private val addContactsRequest = MutableLiveData<Pair<String,String>>()
    /**
     * The pair is passed to the repository whole; its two strings are not split here.
     */
    private val addContactsResult = addContactsRequest.switchMap { repository.addContact(it) }

    //删除乘车人
    private val delContactsRequest = MutableLiveData<DeleteContactsRequest>()
    private val delContactsResult = delContactsRequest.switchMap { repository.deleteContacts(it) }


    private val distanceRequest = MutableLiveData<Double>()
    /**
     * A distance set here triggers a cost estimate from the order repository, not the trip
     * repository.
     */
    private val estimatedPriceResult = distanceRequest.switchMap { orderRepository.estimateCost(it) }

    /**
     * Request getters return the MutableLiveData itself, so callers set values on it directly;
     * result getters return the switchMap LiveData to observe.
     */
    fun getRecordRequest() = recordRequest
    fun getCommitResult() = commitResult
    fun getCommitRequest() = commitRequest
    fun getSubmitMonthResult() = submitMonthResult
    fun getAddContactsResult() = addContactsResult
    fun getAddContactsRequest() = addContactsRequest
    fun getMonthCancelResult() = monthCancelResult
    fun getMonthCancelRequest() = monthCancelRequest
    fun getRecordCancelResult() = recordCancelResult
    fun getRecordCancelRequest() = recordCancelRequest
    fun getDelContactsResult() = delContactsResult
    fun getDelContactsRequest() = delContactsRequest
    fun getDistanceRequest() = distanceRequest
    fun getContactPhoneResult() = contactPhoneResult
    fun getContactPhoneRequest() = contactPhoneRequest
    fun getLabelListTrigger() = labelListTrigger
    fun getContactsListRequest() = contactsListRequest
    fun getContactsListResult() = contactsListResult
    fun getTripListTrigger() = tripListTrigger
    fun getMonthRecordResult() = monthRecordResult
    fun getMonthRecordRequest() = monthRecordRequest
    fun getLabelListResult() = labelListResult
    fun getTripListResult() = tripListResult
    fun getEstimatedPriceResult() = estimatedPriceResult
    fun getAppointRecordResult() = appointRecordResult
    fun getSubmitMonthRequest() = submitMonthRequest
    fun getReserveOrderResult() = reserveOrderResult
}
