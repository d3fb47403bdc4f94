/*
 * Turns feedback requests into ApiCalls exposed as LiveData, all going through one lazily created
 * feedback service.
 */
package app.repository

import app.http.ApiCall
import session.UserSession
import com.quadedex.respository.model.FeedBackItemData
import com.quadedex.respository.model.FeedBackRecordItemData
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.FeedBackOptionsBody
import com.quadedex.respository.requestbody.SubmitFeedBackBody

class FeedBackRepository {
    private val feedBackApi by lazy { FeedBackServiceFactory() }

    /**
     * Passes 3 to the ApiCall constructor, where the other feedback calls use the default.
     */
    fun getFeedBackOptions() = object : ApiCall<List<FeedBackItemData>>(3) {
        override fun call() = feedBackApi.getFeedbackTypes(BaseRequestBody(FeedBackOptionsBody()))
    }.asLiveData()

    fun getFeedBackRecords() = object : ApiCall<List<FeedBackRecordItemData>>() {
        // This is the only request here not wrapped in BaseRequestBody, and UserSession.userId is
        // read as a string each time call() runs.
        override fun call() = feedBackApi.getFeedbackRecords(mapOf("userId" to UserSession.userId.toString()))
    }.asLiveData()

    fun submitFeedBack(body: SubmitFeedBackBody) = object : ApiCall<Any>() {
        override fun call() = feedBackApi.saveFeedback(BaseRequestBody(body))
    }.asLiveData()
}
