/*
 * Sends reservation, monthly card, contact, trip history and complaint requests through
 * ReserveApi. Every method captures its arguments in an anonymous ApiCall, or ApiCallWithCode for
 * submitMonthOrder, whose call() wraps them in a BaseRequestBody, and the result is returned
 * through asLiveData(). Request objects are passed through as given, while string parameters are
 * packed into maps under fixed keys. The caller supplies the mobile number for every mobile-keyed
 * request except addContact, which reads it from UserSession.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.http.ApiCall
import app.http.ApiCallWithCode
import app.http.ApiResult
import app.http.Resource
import app.http.RetrofitClient
import app.remote.api.ReserveApi
import session.UserSession
import com.quadedex.respository.model.ComplanintLabelBean
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.AppointRecordResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.CommiteComplanintRequestBody
import com.quadedex.respository.requestbody.ContactListResponse
import com.quadedex.respository.requestbody.ContactPhoneRequest
import com.quadedex.respository.requestbody.DeleteContactsRequest
import com.quadedex.respository.requestbody.MonthRecordResponse
import com.quadedex.respository.requestbody.NomalRequestData
import com.quadedex.respository.requestbody.SubmitBeanRequest
import com.quadedex.respository.requestbody.SubmitMonthRequest

class TripRepository {
    /**
     * Retrofit creates the ReserveApi proxy on first use, and all methods share that one instance.
     */
    private val apiLazy = lazy { RetrofitClient.retrofit.create(ReserveApi::class.java) }
    private fun getApi(): ReserveApi = apiLazy.value
    /**
     * All four values travel as strings exactly as given, with no check here, so paging numbers
     * must already be formatted by the caller; for example pageNum "1" and pageSize "20" go out as
     * those strings.
     */
    fun getMonthRecords(cardType: String, mobile: String, pageNum: String, pageSize: String): LiveData<Resource<MonthRecordResponse>> {
        return object : ApiCall<MonthRecordResponse>() {
            override fun call(): LiveData<ApiResponse<MonthRecordResponse>> {
                return getApi().queryMonthCardRecords(
                    BaseRequestBody(
                        mapOf(
                            "cardType" to cardType,
                            "mobile" to mobile,
                            "pageNum" to pageNum,
                            "pageSize" to pageSize
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * Same paging scheme as getMonthRecords but without a card type, and posted to
     * queryReserveRecords.
     */
    fun getAppointRecords(mobile: String, pageNum: String, pageSize: String): LiveData<Resource<AppointRecordResponse>> {
        return object : ApiCall<AppointRecordResponse>() {
            override fun call(): LiveData<ApiResponse<AppointRecordResponse>> {
                return getApi().queryReserveRecords(
                    BaseRequestBody(
                        mapOf(
                            "mobile" to mobile,
                            "pageNum" to pageNum,
                            "pageSize" to pageSize
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * Sends only the given mobile and yields the server's list of ContactListResponse entries.
     */
    fun getContacts(mobile: String): LiveData<Resource<List<ContactListResponse>>> {
        return object : ApiCall<List<ContactListResponse>>() {
            override fun call(): LiveData<ApiResponse<List<ContactListResponse>>> {
                return getApi().getContactList(BaseRequestBody(mapOf("mobile" to mobile)))
            }
        }.asLiveData()
    }

    /**
     * The DeleteContactsRequest is wrapped as-is; which contacts go is decided entirely by its
     * contents.
     */
    fun deleteContacts(request: DeleteContactsRequest): LiveData<Resource<Boolean>> {
        return object : ApiCall<Boolean>() {
            override fun call(): LiveData<ApiResponse<Boolean>> {
                return getApi().deleteContacts(BaseRequestBody(request))
            }
        }.asLiveData()
    }

    /**
     * Pair order matters: a pair (m, n) sends m as passengersMobile and n as passengersName. The
     * account's own mobile comes from UserSession.phone, read when call() runs rather than when
     * addContact is called.
     */
    fun addContact(pair: Pair<String, String>): LiveData<Resource<Boolean>> {
        return object : ApiCall<Boolean>() {
            override fun call(): LiveData<ApiResponse<Boolean>> {
                return getApi().addContacts(
                    BaseRequestBody(
                        mapOf(
                            "mobile" to UserSession.phone,
                            "passengersMobile" to pair.first,
                            "passengersName" to pair.second,
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * Takes no arguments, so every call sends the same fixed month and is_query_by_month values.
     */
    fun getMyTrips(): LiveData<Resource<List<MyTripBeanItem>>> {
        return object : ApiCall<List<MyTripBeanItem>>() {
            override fun call(): LiveData<ApiResponse<List<MyTripBeanItem>>> {
                return getApi().getOrderHistory(
                    BaseRequestBody(
                        mapOf(
                            "month" to "",
                            "is_query_by_month" to "0",
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * The only method here built on ApiCallWithCode, returning ApiResult instead of Resource, so
     * its observers handle a different wrapper type than the rest of this class.
     */
    fun submitMonthOrder(request: SubmitMonthRequest): LiveData<ApiResult<Boolean>> {
        return object : ApiCallWithCode<Boolean>() {
            override fun call(): LiveData<ApiResponse<Boolean>> {
                return getApi().submitMonthCard(BaseRequestBody(request))
            }
        }.asLiveData()
    }

    /**
     * Passes the SubmitBeanRequest through unchanged to submitReserveOrder and yields a Boolean
     * result.
     */
    fun submitOrder(data: SubmitBeanRequest): LiveData<Resource<Boolean>> {
        return object : ApiCall<Boolean>() {
            override fun call(): LiveData<ApiResponse<Boolean>> {
                return getApi().submitReserveOrder(BaseRequestBody(data))
            }
        }.asLiveData()
    }

    /**
     * Identifies the order by the mobile and orderNo pair; cancelMonthOrder below sends the same
     * shape with the key monthOrderNo instead.
     */
    fun cancelOrder(mobile: String, orderNo: String): LiveData<Resource<Boolean>> { // 取消预约单
        return object : ApiCall<Boolean>() {
            override fun call(): LiveData<ApiResponse<Boolean>> {
                return getApi().cancelReserveOrder(
                    BaseRequestBody(
                        mapOf(
                            "mobile" to mobile,
                            "orderNo" to orderNo
                        )
                    )
                )
            }
        }.asLiveData()
    }

    fun cancelMonthOrder(mobile: String, monthOrderNo: String): LiveData<Resource<Boolean>> { // 取消包月
        return object : ApiCall<Boolean>() {
            override fun call(): LiveData<ApiResponse<Boolean>> {
                return getApi().cancelMonthCard(
                    BaseRequestBody(
                        mapOf(
                            "mobile" to mobile,
                            "monthOrderNo" to monthOrderNo
                        )
                    )
                )
            }
        }.asLiveData()
    }

    /**
     * Fetches the complaint label list with a no-argument NomalRequestData; submitComplaint below
     * sends a CommiteComplanintRequestBody unchanged and types its result as Any.
     */
    fun getComplaintLabels(): LiveData<Resource<List<ComplanintLabelBean>>> {
        return object : ApiCall<List<ComplanintLabelBean>>() {
            override fun call(): LiveData<ApiResponse<List<ComplanintLabelBean>>> {
                return getApi().queryComplaintLabels(BaseRequestBody(NomalRequestData()))
            }
        }.asLiveData()
    }

    fun submitComplaint(data: CommiteComplanintRequestBody): LiveData<Resource<Any>> {
        return object : ApiCall<Any>() {
            override fun call(): LiveData<ApiResponse<Any>> {
                return getApi().submitComplaint(BaseRequestBody(data))
            }
        }.asLiveData()
    }

    /**
     * The ContactPhoneRequest is passed as-is to getFictitiousPhone and the reply is read as a
     * single String.
     */
    fun getContactPhone(dataRequest: ContactPhoneRequest): LiveData<Resource<String>> {
        return object : ApiCall<String>() {
            override fun call(): LiveData<ApiResponse<String>> {
                return getApi().getFictitiousPhone(BaseRequestBody(dataRequest))
            }
        }.asLiveData()
    }
}
