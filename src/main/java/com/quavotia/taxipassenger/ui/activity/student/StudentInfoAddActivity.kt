/*
 * Screen for entering student details and a place, then submitting them through
 * OrderFormViewModel.saveStudent. initData runs the setup in order: it binds the input fields to
 * the submit button's ViewEnabler, asks for saved student info when the launch type is "1", builds
 * the search sheet, then attaches the observers. The place picked in MapSearchFragment, or the one
 * rebuilt from saved info, is kept in mPoiItem. The submit handler reads the address and
 * coordinates from mPoiItem and the rest from the text fields. A successful save shows a dialog
 * whose confirm button closes the screen.
 */
package com.quavotia.taxipassenger.ui.activity.student

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.dialog.MessageDialog
import com.quavotia.taxipassenger.ui.activity.order.OrderFormViewModel
import com.quavotia.taxipassenger.ui.fragment.mapsearch.MapSearchFragment
import com.quavotia.taxipassenger.utils.DebugLog
import com.quavotia.taxipassenger.widget.ClearEditText
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.respository.model.StudentBean
import com.quadedex.respository.requestbody.SaveStudentRequestBody
import com.quadedex.titlebar.TitleBar

import app.ext.createObserver
import app.ui.IntervalGate
import app.ui.ViewEnabler
import session.UserSession

class StudentInfoAddActivity : com.quavotia.taxipassenger.ui.base.BaseActivity() {
    private lateinit var searchFragment: MapSearchFragment
    /**
     * Created on first use and scoped to this activity, so the save and the info request share one
     * view model.
     */
    private val orderVm: OrderFormViewModel by lazy { ViewModelProvider(this).get(OrderFormViewModel::class.java) }

    override fun immersionBarView(): TitleBar? {
        return findViewById(R.id.base_toolbar)
    }

    /**
     * Created and bound in initData and unbound in onDestroy.
     */
    private var inputHelper: ViewEnabler? = null

    /** 地图目的地POI  */
    private var mPoiItem: StudentSearchItemBean? = null
    override fun getContentView(): Int {
        return R.layout.activity_student_info_add
    }

    /**
     * Single-button dialog that can't be cancelled; confirming dismisses it and finishes the
     * activity, returning to the caller.
     */
    private fun certificationCompleteDialog() {
        MessageDialog.Builder(this).setContent("认证完成").setCancelText("取消").setNeutralText("确认").setCancelable(false).setSingleButton(true)
            .setConfirmListener(object : BaseDialog.OnClickListener<View> {


                override fun onClick(dialog: BaseDialog?, view: View?) {
                    dialog?.dismiss()
                    finish()
                }
            }).show()

    }

    /**
     * Creates searchFragment, so showSearchFragmentDialog does nothing until this has run.
     */
    private fun initPageView() {
        searchFragment = MapSearchFragment()
        searchFragment.setShowHeaders(false)
        searchFragment.setItemClickListener(object : MapSearchFragment.ResultPickListener{
            // Stores the whole pick so that submit can send its coordinates, and shows only its
            // address in the field.
            override fun onItemClick(item: StudentSearchItemBean) {
                mPoiItem = item
                findViewById<EditText>(R.id.et_address).setText(item.address)
            }

        });

        findViewById<LinearLayout>(R.id.ll_school).setOnClickListener {
            // Taps are ignored unless IntervalGate.isIntervalElapsed() returns true.
            if (!IntervalGate.isIntervalElapsed()) {
                return@setOnClickListener
            }
            showSearchFragmentDialog()
        }

        findViewById<TextView?>(R.id.tv_submit).setOnClickListener {
            // The picked place, or the saved one that showStudentInfo filled in.
            val address = this.mPoiItem?.address
            // The text of et_address is not read; if nothing was picked or loaded, address,
            // latitude and longitude are all null.
            val contactsMobile = findViewById<EditText>(R.id.et_contactsmobile).text.toString()
            val latitude = this.mPoiItem?.latitude
            val longitude = this.mPoiItem?.longitude
            val mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
            val name = findViewById<ClearEditText>(R.id.et_name).text.toString()
            // The session phone is sent as the user id.
            val userId = UserSession.phone
            val schoolName = findViewById<EditText>(R.id.et_school_name).text.toString()
            val urgentContacts = findViewById<EditText>(R.id.et_urgentcontacts).text.toString()
            // The arguments are positional, so their order must follow SaveStudentRequestBody's
            // constructor.
            var saveStudentRequestBody = SaveStudentRequestBody(
                address,
                "1",
                contactsMobile,
                "",
                latitude,
                longitude,
                mobile,
                name,
                userId,
                schoolName,
                urgentContacts
            )
            orderVm.saveStudent(saveStudentRequestBody)
        }
    }

    private fun initViewModelObserve() {

        // A failed save leaves the form as it is, with no message from this screen.
        orderVm.saveStudentResult.observe(
            this,
            createObserver(
                onSuccess = { certificationCompleteDialog() },
                onFailed = { })
        )

        // Saved details fill the form only when auth is true; otherwise the fields stay empty.
        orderVm.studentInfo.observe(this, createObserver(onSuccess = { res ->
            DebugLog.infoWithTag("jsc_8.8", res.data.toString())
            var bean = res.data
            if (bean?.auth == true) {
                showStudentInfo(res.data)
            }
        }, onFailed = { }, showLoading = { false }))
    }

    private fun showSearchFragmentDialog() {

        // Guards the lateinit field so that a tap before initPageView can't throw.
        if (::searchFragment.isInitialized) {
            searchFragment.show(supportFragmentManager, MapSearchFragment::class.simpleName)
        }
    }

    /**
     * A null bean changes nothing.
     */
    private fun showStudentInfo(bean: StudentBean?) {
        if (bean != null) {
            findViewById<ClearEditText?>(R.id.et_name).setText(bean!!.name)
            findViewById<ClearEditText?>(R.id.et_name).removeClearIcon()
            findViewById<EditText>(R.id.et_school_name).setText(bean!!.schoolName)
            findViewById<EditText>(R.id.et_address).setText(bean!!.address)
            // Null saved fields become empty strings. Submit then resends the saved place unless
            // the user picks a new one.
            mPoiItem = StudentSearchItemBean(bean.address.orEmpty(), bean.schoolName.orEmpty(), bean.latitude.orEmpty(), bean.longitude.orEmpty())
            findViewById<EditText>(R.id.et_mobile).setText(bean!!.mobile)
            findViewById<EditText>(R.id.et_urgentcontacts).setText(bean!!.urgentContacts)
            findViewById<EditText>(R.id.et_contactsmobile).setText(bean!!.contactsMobile)
        }
    }

    /**
     * Binding happens before anything else so the submit button tracks all six fields from the
     * start.
     */
    override fun initData(savedInstanceState: Bundle?) {
        inputHelper = ViewEnabler(findViewById(R.id.tv_submit))

        inputHelper?.bindTextViews(
            findViewById<ClearEditText>(R.id.et_name),
            findViewById<EditText?>(R.id.et_address),
            findViewById<EditText>(R.id.et_school_name),
            findViewById<EditText>(R.id.et_mobile),
            findViewById<EditText>(R.id.et_urgentcontacts),
            findViewById<EditText>(R.id.et_contactsmobile)
        )

        // TextUtils.equals treats a missing extra as not equal, so only an explicit "1" loads
        // saved info.
        if (TextUtils.equals(
                intent.getStringExtra("type"),
                "1"
            )
        ) {
            orderVm.requestStudentInfo()
        }

        initPageView()
        initViewModelObserve()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds the same fields that initData bound.
        inputHelper?.unbindTextViews()
    }

    companion object {
        /**
         * The type is read in initData; pass "1" to prefill the form from saved info.
         */
        fun startActivity(context: Context, type: String) {
            val intent = Intent(context, StudentInfoAddActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
