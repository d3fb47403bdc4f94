/*
 * Lets the user write feedback text, pick options from a three-column grid and submit both through
 * FeedBackViewModel. initData sets up the views, then the adapter, then the observers. That order
 * means the lateinit adapter exists before option results arrive and replace its list. Typing
 * updates a length counter and enables submit at ten or more characters. A submit result shows a
 * toast and opens the record screen, only once for each result object.
 */
package com.quavotia.taxipassenger.ui.activity.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.setDebouncedClickListener
import app.ui.showToast
import app.ext.createObserver
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.feedback.adapter.FeedBackListAdapter
import com.quavotia.taxipassenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * Feedback page.
 */
class FeedBackActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            Intent(context, FeedBackActivity::class.java).also {
                context.startActivity(it)
            }
        }
    }

    private val viewModel: FeedBackViewModel by viewModels()
    private lateinit var adapter: FeedBackListAdapter

    override fun getContentView(): Int = R.layout.activity_feedback

    override fun initData(savedInstanceState: Bundle?) {
        setupViews()
        setupRecycler()
        observeViewModel()
    }

    private fun setupViews() {
        // The TextWatcher fires only on changes, so the initial enabled state has to be taken from
        // the current text.
        updateSubmitEnabled(et_content.text.toString().trim().length)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence counts as length 0, which leaves submit disabled.
                val length = s?.length ?: 0
                tv_content_length.text = "$length/500"
                updateSubmitEnabled(length)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The debounced listener keeps rapid double taps from sending the same feedback twice.
        tv_submit.setDebouncedClickListener {
            submitFeedback()
        }
        tv_my_feedback_record.setDebouncedClickListener {
            FeedBackRecordActivity.start(this)
        }
    }

    private fun setupRecycler() {
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = FeedBackListAdapter()
        recyclerView.adapter = adapter
        // Taps only toggle the selection in the adapter; submitFeedback reads it later through
        // joinSelectedIds.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.toggleSelection(position)
        }
    }

    private fun observeViewModel() {
        // Loading starts before the observer is attached, and the observer still receives the
        // latest value once it is attached.
        viewModel.loadFeedBackOptions()
        viewModel.feedBackOptions.observe(this, createObserver({ result ->
            adapter.setNewInstance(result.data?.toMutableList())
        }))
        // The check uses identity (===), so only the same result object is skipped; a new result
        // object, even an equal one, still shows the toast and navigates.
        viewModel.submitResult.observe(this, createObserver({
            // A result already shown before the screen was recreated is not shown again.
            if (it === viewModel.shownSubmitResult) return@createObserver
            viewModel.shownSubmitResult = it
            showToast("反馈成功")
            FeedBackRecordActivity.start(this)
        }))
    }

    private fun updateSubmitEnabled(length: Int) {
        // For example, a length of 9 disables submit and a length of 10 enables it.
        tv_submit.isEnabled = length >= 10
    }

    private fun submitFeedback() {
        // The text is trimmed before it is sent.
        viewModel.submitFeedBack(et_content.text.toString().trim(), adapter.joinSelectedIds())
    }
}
