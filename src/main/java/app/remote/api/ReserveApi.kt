package app.remote.api

import androidx.lifecycle.LiveData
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
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 预约相关API
 * 包含预约记录查询、联系人管理、月卡管理等功能
 */
interface ReserveApi {
    /**
     * 查询预约记录
     */
    @POST("service-order-customer/customer/reserve/query_reserve_record")
    fun queryReserveRecords(@Body body: BaseRequestBody<Map<String, String>>):
        LiveData<ApiResponse<AppointRecordResponse>>

    /**
     * 提交预约订单
     */
    @POST("service-order-customer/customer/reserve/submit_reserve_order")
    fun submitReserveOrder(@Body body: BaseRequestBody<SubmitBeanRequest>):
        LiveData<ApiResponse<Boolean>>

    /**
     * 取消预约订单
     */
    @POST("service-order-customer/customer/reserve/cancel_reserve_order")
    fun cancelReserveOrder(@Body body: BaseRequestBody<Map<String, String>>):
        LiveData<ApiResponse<Boolean>>

    /**
     * 获取虚拟号码
     */
    @POST("service-order-customer/customer/reserve/get_fictitious_phone")
    fun getFictitiousPhone(@Body body: BaseRequestBody<ContactPhoneRequest>):
        LiveData<ApiResponse<String>>

    /**
     * 获取联系人列表
     */
    @POST("service-order-customer/customer/reserve/get_contacts_List")
    fun getContactList(@Body body: BaseRequestBody<Map<String, String>>):
        LiveData<ApiResponse<List<ContactListResponse>>>

    /**
     * 添加联系人
     */
    @POST("service-order-customer/customer/reserve/add_contacts")
    fun addContacts(@Body body: BaseRequestBody<Map<String, String>>):
        LiveData<ApiResponse<Boolean>>

    /**
     * 删除联系人
     */
    @POST("service-order-customer/customer/reserve/del_contacts")
    fun deleteContacts(@Body body: BaseRequestBody<DeleteContactsRequest>):
        LiveData<ApiResponse<Boolean>>

    /**
     * 提交月卡订单
     */
    @POST("service-order-customer/customer/reserve/submit_month_card")
    fun submitMonthCard(@Body body: BaseRequestBody<SubmitMonthRequest>):
        LiveData<ApiResponse<Boolean>>

    /**
     * 查询月卡记录
     */
    @POST("service-order-customer/customer/reserve/query_month_card_record")
    fun queryMonthCardRecords(@Body body: BaseRequestBody<Map<String, String>>):
        LiveData<ApiResponse<MonthRecordResponse>>

    /**
     * 取消月卡
     */
    @POST("service-order-customer/customer/reserve/cancel_month_card")
    fun cancelMonthCard(@Body body: BaseRequestBody<Map<String, String>>):
        LiveData<ApiResponse<Boolean>>

    /**
     * 获取历史订单列表
     */
    @POST("/service-order-query/passenger/order_history")
    fun getOrderHistory(@Body body: BaseRequestBody<Map<String, String>>):
            LiveData<ApiResponse<List<MyTripBeanItem>>>

    /**
     * 提交投诉
     * @param body 投诉请求体
     */
    @POST("/service-order-evaluation/customer/complain/submit")
    fun submitComplaint(@Body body: BaseRequestBody<CommiteComplanintRequestBody>): LiveData<ApiResponse<Any>>

    /**
     * 查询投诉标签列表
     * @param body 查询请求体
     */
    @POST("/service-order-evaluation/customer/complain/label/queryLabelList")
    fun queryComplaintLabels(@Body body: BaseRequestBody<NomalRequestData>): LiveData<ApiResponse<List<ComplanintLabelBean>>>
}
