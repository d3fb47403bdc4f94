/*
 * Exposes three request streams, each driven by a private trigger LiveData through switchMap.
 * Setting a trigger makes switchMap call the repository and forward the LiveData it returns,
 * dropping the one it forwarded before. Nothing is requested until a load or submit method is
 * called while the output is observed. shownSubmitResult is a plain field where the screen can
 * record which submit result it has already displayed.
 */
package com.quavotia.taxipassenger.ui.activity.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.http.Resource
import app.repository.FeedBackRepository
import com.quavotia.taxipassenger.ui.base.BaseViewModel
import com.quadedex.respository.model.FeedBackItemData
import com.quadedex.respository.model.FeedBackRecordItemData
import com.quadedex.respository.requestbody.SubmitFeedBackBody

/**
 * 反馈功能视图模型，负责获取反馈选项、提交反馈及查询反馈历史
 */
class FeedBackViewModel : BaseViewModel() {
    /**
     * Built on first access, which happens when a switchMap function first runs.
     */
    private val repository by lazy { FeedBackRepository() }

    private val refreshOptionsTrigger = MutableLiveData<Boolean>()
    val feedBackOptions:LiveData<Resource<List<FeedBackItemData>>> = Transformations.switchMap(refreshOptionsTrigger) {
        repository.getFeedBackOptions()
    }

    private val submitTrigger = MutableLiveData<SubmitFeedBackBody>()
    val submitResult:LiveData<Resource<Any>> = Transformations.switchMap(submitTrigger) {body->
        repository.submitFeedBack(body)
    }
    /** The submit result the screen has shown; kept here, as it outlives a recreated screen. */
    var shownSubmitResult: Resource<Any>? = null

    private val recordTrigger = MutableLiveData<Boolean>()
    val feedBackRecords:LiveData<Resource<List<FeedBackRecordItemData>>> = Transformations.switchMap(recordTrigger) {
        repository.getFeedBackRecords()
    }

    // 触发器方法，使用switchMap自动管理LiveData更新

    fun loadFeedBackOptions()
    {
        // The value itself is ignored; each set reaches switchMap and asks the repository again.
        // Setting value must happen on the main thread.
        refreshOptionsTrigger.value = true
    }

    fun loadFeedBackRecords()
    {
        recordTrigger.value = true
    }

    fun submitFeedBack(content:String,tag:String)
    {
        // The body takes the tag string exactly as given, for example the comma-terminated output
        // of joinSelectedIds.
        submitTrigger.value = SubmitFeedBackBody(content,tag)
    }

}
