/*
 * Lets a passenger file a complaint about one trip order. The screen shows that order's details,
 * lets the passenger pick up to three complaint labels, and submits their content, name and phone.
 * Every server exchange goes through ComplanintViewModel as a trigger or request LiveData that the
 * activity sets, paired with a result LiveData that it observes. initData registers those
 * observers before requestOrders and initLabelAdapter fire their triggers. The chosen order is
 * kept as orderTitle, and the selected labels are tracked both in each label's checked flag and in
 * selectedLabelIds, which submitComplaint joins into the request body.
 */
package com.quavotia.taxipassenger.ui.activity.complanint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.createObserver
import app.prefs.UserPrefs
import app.ui.TimeUtils
import app.ui.showToast
import app.ui.showToastRes
import util.StringUtils
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.trip.MyTripActivity
import com.quavotia.taxipassenger.ui.base.BaseActivity
import com.quadedex.respository.model.ComplanintLabelBean
import com.quadedex.respository.model.MyTripBeanItem
import com.quadedex.respository.model.OrderFormStatus
import com.quadedex.respository.requestbody.CommiteComplanintRequestBody
import com.quadedex.titlebar.TitleBar

class ComplanintActivity : BaseActivity() {
    /**
     * Holds the bound order's id as a string. It is set only by bindOrder, and while it is null or
     * empty submitComplaint refuses to send.
     */
    private var orderTitle: String? = null
    private var order: MyTripBeanItem? = null
    /**
     * When true, the trip list is fetched and its first item is bound. When false, the order
     * passed in the extras is bound directly.
     */
    private var needRequest: Boolean = true
    private var tabsAdapter: ComplanintTabsAdapter? = null
    /**
     * Lazy, so the ViewModelProvider is first built when getComplanintViewModel is called during
     * initData.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(ComplanintViewModel::class.java) }

    private val labels = mutableListOf<ComplanintLabelBean>()
    /**
     * Label ids in the order they were tapped. The click handler keeps the count at three or fewer
     * and rejects duplicates.
     */
    private val selectedLabelIds = mutableListOf<Int>()

    companion object {
        fun start(context: Context, needRequest: Boolean, order: MyTripBeanItem?) {
            val intent = Intent(context, ComplanintActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("extra_need_request", needRequest)
            // A null order is simply left out of the bundle, so the receiver reads null for that
            // key.
            if (order != null) {
                bundle.putParcelable("extra_complanint_order", order)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    fun getComplanintViewModel(): ComplanintViewModel {
        return viewModelLazy.value
    }

    override fun getContentView(): Int {
        return R.layout.activity_complanint
    }

    /**
     * With no extras at all, the field defaults stay in place: needRequest is true and order is
     * null.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val extras = intent.extras
        extras?.let {
            needRequest = it.getBoolean("extra_need_request", true)
            order = it.getParcelable("extra_complanint_order")
        }
        initListeners()
        initViewModelObserve()
        requestOrders()
        initLabelAdapter()
    }

    fun initViewModelObserve() {
        // On success a toast is shown and the screen closes. Failures are ignored here.
        getComplanintViewModel().getCommitResult().observe(this, createObserver(
                onSuccess = {
                    showToast("投诉成功")
                    finish()
                },
                onFailed = {
                }))

        getComplanintViewModel().getTripListResult().observe(
                this,
                createObserver(
                        onSuccess = {
                            val list = it.data
                            list?.let {
                                // Only the first trip is bound. An empty list hides the complaint
                                // group and shows a toast, while null data changes nothing.
                                if (list.size > 0) {
                                    bindOrder(list[0])
                                } else {
                                    findViewById<Group>(R.id.group_complanint).visibility = View.GONE
                                    showToast("暂无可投诉订单")
                                }
                            }

                        },
                        onFailed = {
                            showToast("订单查询失败，请选择订单")
                        }
                )
        )
        getComplanintViewModel().getLabelListResult().observe(
                this,
                createObserver(
                        onSuccess = {
                            it.data?.let {
                                // The list is refilled in place, so the positions the click
                                // listener uses index the same labels that were handed to the
                                // adapter.
                                labels.clear()
                                labels.addAll(it)
                                tabsAdapter?.setNewInstance(labels)
                            }
                        },
                        onFailed = {
                        }
                )
        )
    }

    fun requestOrders() {
        if (needRequest) {
            // Setting the trigger asks the view model to load trips. The answer arrives through
            // the getTripListResult observer.
            getComplanintViewModel().getTripListTrigger().value = true
        } else {
            // If needRequest is false and order is null, nothing is bound and orderTitle stays
            // null, so a later submit shows the choose-order toast.
            order?.let {
                bindOrder(it)
            }
        }
    }

    fun bindOrder(it: MyTripBeanItem?) {
        // A null argument leaves every view and orderTitle unchanged.
        it?.let { order ->
            orderTitle = order.getOrderId().toString()
            // When the end point is empty, a gray tip string is shown in its place.
            if (!StringUtils.isNotEmpty(order.localizedEndPoint)) {
                val tv = findViewById<TextView>(R.id.tv_complanint_order_endpoint)
                tv.text = getString(R.string.complanint_order_tip)
                tv.setTextColor(ResourcesCompat.getColor(tv.resources, R.color.text_gray_99999C, null))
            } else {
                findViewById<TextView>(R.id.tv_complanint_order_endpoint).text = order.localizedEndPoint
            }
            val status = order.getOrderStatus()
            val textColorId: Int
            val statusStr: String?
            val currectStatus = status?.status
            // The checks run in sequence and the first match wins. Any other status, including a
            // null status, gets the default string and color.
            if (OrderFormStatus.isPaySuccess(currectStatus)) {
                statusStr = getString(R.string.yiwancheng)
                textColorId = com.quavotia.taxipassenger.R.color.text_black_222226
            } else if (OrderFormStatus.isWaitingPay(currectStatus)) {
                statusStr = getString(R.string.daizhifu)
                textColorId = R.color.text_org_color
            } else if (OrderFormStatus.isCancelled(currectStatus)) {
                statusStr = getString(R.string.yiquxiao)
                textColorId = com.quavotia.taxipassenger.R.color.text_red_color
            } else {
                statusStr = getString(R.string.xingchengzhong)
                textColorId = R.color.text_status_default
            }

            val channelTv = findViewById<TextView>(R.id.tv_complanint_channel)
            channelTv.text = order.getChannelDisplay()

            val statusTv = findViewById<TextView>(R.id.tv_complanint_order_status)
            statusTv.text = statusStr
            statusTv.setTextColor(ContextCompat.getColor(this, textColorId))
            // The timestamp is divided by 1000 before formatting as epoch seconds, so it is
            // treated as milliseconds: 1700000000123 becomes 1700000000.
            findViewById<TextView>(R.id.tv_complanint_order_time).text = TimeUtils.formatEpochSeconds(order.timestamp / 1000, "yyyy年MM月dd日 HH:mm")
            findViewById<TextView>(R.id.tv_complanint_order_startpoint).text = order.localizedStartPoint
        }
    }

    fun initListeners() {
        findViewById<TitleBar>(R.id.title_bar_complanint).setLeftOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_complanint_change_order).setOnClickListener {
            // Opens the trip list so another order can be picked. The choice comes back through
            // onActivityResult with request code 100.
            MyTripActivity.start(this, true)
        }

        findViewById<AppCompatButton>(R.id.btn_complanint_commite).setOnClickListener {
            submitComplaint()
        }

        findViewById<EditText>(R.id.et_complanint_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Editing the name re-evaluates the submit button from the content field's trimmed
                // length, which must be at least 10.
                val complanint = findViewById<EditText>(R.id.et_complanint_content).text.toString()
                val content = complanint.trim()
                findViewById<AppCompatButton>(R.id.btn_complanint_commite).isEnabled = content.isNotEmpty() && content.length >= 10
            }

            override fun afterTextChanged(text: Editable?) {
            }
        })
        findViewById<EditText>(R.id.et_complanint_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter uses the raw length against 500, so 12 typed characters show
                // "12/500" and an empty field shows "0/500".
                findViewById<TextView>(R.id.tv_complanint_content).text = (if (text.isNullOrEmpty()) 0 else text.length).toString() + "/" + 500
                text?.let {
                    // This check uses the untrimmed length. Ten spaces therefore enable the
                    // button, but submitComplaint trims them and shows the tip toast instead of
                    // sending.
                    findViewById<AppCompatButton>(R.id.btn_complanint_commite).isEnabled = it.length >= 10
                }
            }

            override fun afterTextChanged(text: Editable?) {
            }
        })
        // The phone field is filled from stored preferences after the watchers are attached. It
        // has no watcher of its own, so it never affects the button.
        findViewById<EditText>(R.id.et_complanint_phone).setText(UserPrefs.create().getPhone())
    }

    fun submitComplaint() {
        val complanint = findViewById<EditText>(R.id.et_complanint_content).text.toString()
        val content = complanint.trim()
        // Content is validated before the order, so a short complaint with no order shows only the
        // content tip.
        if (content.length < 10) {
            showToastRes(R.string.complanint_content_tip)
            return
        }
        // orderId
        if (orderTitle.isNullOrEmpty()) {
            showToast("请选择要投诉订单")
            return
        }
        val orderId = orderTitle
        val name = findViewById<EditText>(R.id.et_complanint_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_complanint_phone).text.toString().trim()
        val complanintContent = findViewById<EditText>(R.id.et_complanint_content).text.toString().trim()
        // Yields an empty string when no label is selected.
        val ids = joinSelectedLabelIds()
        val requestBody = CommiteComplanintRequestBody(orderId, name, phone, complanintContent, ids)
        // Setting the request starts the submission. The outcome is handled by the getCommitResult
        // observer, which closes the screen on success.
        getComplanintViewModel().getCommitRequest().value = requestBody
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK is handled. The returned intent uses the same keys
        // as start's extras, and a missing need-request flag defaults to true, which reloads the
        // list and binds its first trip.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            data?.let {
                needRequest = it.getBooleanExtra("extra_need_request", true)
                order = it.getParcelableExtra("extra_complanint_order")
                requestOrders()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    fun initLabelAdapter() {
        // The label request goes out here, and the getLabelListResult observer fills the adapter
        // when the data arrives.
        getComplanintViewModel().getLabelListTrigger().value = true
        tabsAdapter = ComplanintTabsAdapter()
        val rv = findViewById<RecyclerView>(R.id.rv_complanint)
        // Labels are laid out three per row.
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = tabsAdapter
        tabsAdapter?.setOnItemClickListener { _, _, position ->
            // at most three labels can be selected
            if (selectedLabelIds.size >= 3) {
                if (labels[position].isChecked()) {
                    labels[position].setChecked(false)
                    if (selectedLabelIds.contains(labels[position].getId())) {
                        selectedLabelIds.remove(labels[position].getId())
                    }
                    tabsAdapter?.notifyItemChanged(position)
                } else {
                    showToast("最多选择三个标签项")
                }
            } else {
                // Below the limit, a tap toggles the label. Its id is added or removed to match,
                // and the row is redrawn.
                if (labels[position].isChecked()) {
                    labels[position].setChecked(false)
                    if (selectedLabelIds.contains(labels[position].getId())) {
                        selectedLabelIds.remove(labels[position].getId())
                    }
                } else {
                    labels[position].setChecked(true)
                    if (!selectedLabelIds.contains(labels[position].getId())) {
                        selectedLabelIds.add(labels[position].getId())
                    }
                }
                tabsAdapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * Each id is followed by a comma, so [4,7] becomes "4,7," and an empty selection returns "".
     */
    fun joinSelectedLabelIds(): String {
        var ids = ""
        val builder = StringBuilder()
        if (selectedLabelIds.size > 0) {
            selectedLabelIds.forEach {
                builder.append(it)
                builder.append(",")
            }
            ids = builder.toString()
        }
        return ids
    }
}
