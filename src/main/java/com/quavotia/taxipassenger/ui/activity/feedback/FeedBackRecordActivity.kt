/*
 * Shows the user's past feedback as a list, turning each record's comma-separated tag codes into
 * readable labels. initData builds the list and its adapter first, then starts observing the view
 * model. Options are requested first, and records are requested only after options arrive, because
 * label lookup reads feedBackItems, which is filled from the options. Each record's tagList is
 * rewritten in place before the whole list is handed to the adapter.
 */
package com.quavotia.taxipassenger.ui.activity.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.feedback.adapter.FeedBackRecordAdapter
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quadedex.respository.model.FeedBackItemData
import app.ext.createObserver
import util.StringUtils

/**
 * 反馈记录界面，展示用户历史反馈及回复
 */
class FeedBackRecordActivity : BaseActivity(){
    private val viewModel: FeedBackViewModel by viewModels()

    private lateinit var feedBackAdapter:FeedBackRecordAdapter
    // 选项码↔描述的映射，用于展示记录中的标签
    private val feedBackItems = mutableListOf<FeedBackItemData>()

    /**
     * 根据反馈选项码获取描述文本
     */
    private fun findItemText(text:String?):String
    {
        // Linear scan that returns the value of the first option whose code equals text
        // (TextUtils.equals also treats two nulls as equal). For example, code "3" with options
        // [("1","Slow"),("3","Rude")] gives "Rude".
        for (i in feedBackItems.indices)
        {
            if (TextUtils.equals(text,feedBackItems[i].code))
            {
                return feedBackItems[i].value ?: ""
            }
        }
        // An empty string means the code is unknown or its value is null; the caller drops such
        // results.
        return ""
    }
    /**
     * 初始化反馈记录列表
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_feed_back_record).layoutManager = LinearLayoutManager(this)
        // The adapter must exist before observeViewModel runs, since the records observer calls
        // feedBackAdapter, a lateinit field.
        feedBackAdapter = FeedBackRecordAdapter()
        findViewById<RecyclerView>(R.id.rv_feed_back_record).adapter = feedBackAdapter
    }

    /**
     * 加载反馈选项（用于标签翻译）并获取反馈历史记录
     */
    private fun observeViewModel(){
        viewModel.loadFeedBackOptions();
        // Each options emission that carries data is appended to feedBackItems and starts another
        // records load. A repeated emission therefore adds entries again, but findItemText still
        // returns the first match.
        viewModel.feedBackOptions.observe(this, createObserver({ resource->
            resource.data?.let {list->
                feedBackItems.addAll(list)
                // Records are fetched only now, so their tags can be translated with the options
                // just stored.
                viewModel.loadFeedBackRecords()
            }
        }))
        viewModel.feedBackRecords.observe(this, createObserver({ resource->
            resource.data?.let {list->
                for (i in list.indices)
                {
                    // A record with a null or empty tag keeps whatever tagList it already had.
                    if (!TextUtils.isEmpty(list[i].tag))
                    {
                        // For example, the tag "1,3," splits into ["1","3",""]. The empty piece
                        // and any unknown code both map to "" and are skipped, so labels holds
                        // only known descriptions.
                        val array = list[i].tag?.split(",")
                        val labels = mutableListOf<String>()
                        array?.let {
                            for (index in it.indices)
                            {
                                val c = findItemText(it[index])
                                if (StringUtils.isNotEmpty(c))
                                {
                                    labels.add(c)
                                }
                            }
                        }
                        list[i].tagList = labels
                    }
                }
                // The adapter gets a new mutable copy, which replaces the rows shown.
                feedBackAdapter.setNewInstance(list.toMutableList())
            }
        }))
    }

    companion object{
        fun start(context:Context)
        {
            // Started with no extras; the screen loads everything itself.
            context.startActivity(Intent(context,FeedBackRecordActivity::class.java))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupRecyclerView()
        observeViewModel()
    }

    override fun getContentView(): Int {
        return R.layout.activity_feedback_record
    }


}
