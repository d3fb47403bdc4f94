/*
 * Holds the order screen's requests as trigger LiveData, each mapped with switchMap onto an
 * OrderRepository call whose LiveData becomes a public result stream. A request method, or a
 * caller writing a public trigger, pushes a value, and the mapped stream then swaps to the
 * LiveData the repository returns, so observers follow only the latest request. A switchMap result
 * runs its mapping only while it has an active observer, so a trigger set with nothing observing
 * the result makes no call until something does.
 */
package com.quavotia.taxipassenger.ui.activity.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.http.ApiResult
import app.http.Resource
import app.repository.OrderRepository
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.InitiateOrderResultBean
import com.quadedex.respository.model.StudentBean
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.respository.requestbody.InitiateOrderRequestBody
import com.quadedex.respository.requestbody.SaveStudentRequestBody

class OrderFormViewModel : BaseViewModel() {
    /**
     * Built on first use, by whichever switchMap mapping runs first.
     */
    private val repository by lazy { OrderRepository() }

    private val studentInfoTrigger = MutableLiveData<Boolean>()
    private val saveStudentTrigger = MutableLiveData<SaveStudentRequestBody>()
    val userOrderTrigger = MutableLiveData<Int>()
    val pageIndex = MutableLiveData<Int>()

    val initiateOrderTrigger = MutableLiveData<InitiateOrderRequestBody>()
    val initiateOrderResult: LiveData<ApiResult<InitiateOrderResultBean>> =
        Transformations.switchMap(initiateOrderTrigger) { repository.initiateOrder(it) }

    val userOrderForm: LiveData<Resource<UserOrderFormBean>> =
        Transformations.switchMap(userOrderTrigger) { repository.getUserOrderForm() }

    val coordinates = MutableLiveData<Pair<String, String>>()
    /**
     * Each new coordinate pair calls repository.cancelOrder with its first and second strings.
     */
    val checkResult: LiveData<Resource<Boolean>> = Transformations.switchMap(coordinates) {
        repository.cancelOrder(it.first, it.second)
    }

    val studentInfo: LiveData<Resource<StudentBean>> = Transformations.switchMap(studentInfoTrigger) {
        repository.getStudentInfo()
    }

    val saveStudentResult: LiveData<Resource<String>> = Transformations.switchMap(saveStudentTrigger) {
        repository.saveStudent(it)
    }

    /**
     * 获取学生信息
     */
    fun requestStudentInfo() {
        // The value is always true; setting it, even to true again, still emits and re-runs the
        // studentInfo mapping.
        studentInfoTrigger.value = true
    }

    /**
     * 获取订单列表
     *  @param pageIndex 起始索引
     */
    fun requestUserOrderForm(pageIndex: Int = 0) {
        // Uses setValue, so callers must be on the main thread; pageIndex defaults to 0.
        this.userOrderTrigger.value = pageIndex
    }

    /**
     * 保存学生信息
     */
    fun saveStudent(data: SaveStudentRequestBody) {
        this.saveStudentTrigger.value = data
    }
}
