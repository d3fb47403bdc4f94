package app.remote.api

import androidx.lifecycle.LiveData
import com.quadedex.respository.model.FeedBackItemData
import com.quadedex.respository.model.FeedBackRecordItemData
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.FeedBackOptionsBody
import com.quadedex.respository.requestbody.SubmitFeedBackBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 意见反馈API，用于查询反馈类型和提交反馈内容
 */
interface FeedbackApi {

    /**
     * 查询所有意见反馈类型
     * @param body 请求体
     * @return 意见反馈类型列表
     */
    @POST("service-order-evaluation/suggestionType/querySuggestionTypeAll")
    fun getFeedbackTypes(
        @Body body: BaseRequestBody<FeedBackOptionsBody>,
    ): LiveData<ApiResponse<List<FeedBackItemData>>>

    /**
     * 提交意见反馈
     * @param body 请求体
     * @return 提交结果
     */
    @POST("service-order-evaluation/suggestion/save")
    fun saveFeedback(
        @Body body: BaseRequestBody<SubmitFeedBackBody>,
    ): LiveData<ApiResponse<Any>>

    /**
     * 意见反馈记录列表
     * @param reqMap 查询参数
     * @return 意见反馈记录列表
     */
    @GET("service-order-evaluation/suggestion/list")
    fun getFeedbackRecords(
        @QueryMap reqMap: Map<String, String>,
    ): LiveData<ApiResponse<List<FeedBackRecordItemData>>>

}
