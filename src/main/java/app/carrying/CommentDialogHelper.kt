/*
 * Shows a bottom rating dialog and turns the user's choice into a SaveCommentBody. The dialog is
 * built once at construction and reused, and each showCommentDialog call rebinds a fresh
 * horizontal options adapter, selects a level and rewires the confirm button for that order.
 * Choosing a level through selectOption fills the tag flow layout from EvaluationPrefs and keeps
 * currentTags and evaluations in step with it. On confirm, buildCommentBody maps the selected tag
 * indices back to evaluation codes and hands the body to the caller. The caller can then close the
 * dialog with dismissDialog.
 */
package app.carrying

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.ViewUtils
import app.prefs.EvaluationPrefs
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.activity.carrying.CommentOptionsAdapter
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.BottomDialogBuilder
import com.quadedex.respository.model.EvaluationInfo
import com.quadedex.respository.requestbody.SaveCommentBody
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class CommentDialogHelper(
    private val context: Context,
) {
    /**
     * Created once by createDialog in init, so every show reuses the same views, and the listeners
     * set on them are replaced on each call.
     */
    private lateinit var commentDialog: BaseDialog
    /**
     * Recreated on every showCommentDialog, so touching it before the first show throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var optionsAdapter: CommentOptionsAdapter
    private lateinit var commentOptionsList: List<CommentOption>
    private lateinit var positiveTags: List<String>
    private lateinit var negativeTags: List<String>
    /**
     * Mirrors the list given to the current TagAdapter, so buildCommentBody can look up a
     * flow-layout index here.
     */
    private val currentTags = mutableListOf<String>()
    /**
     * Evaluation entries for the chosen level; their value text is matched against tag text to
     * find each code.
     */
    private var evaluations: List<EvaluationInfo> = emptyList()
    private val allEvaluations: List<EvaluationInfo> = EvaluationPrefs.create().getAllEvaluations()
    private var selectedPosition = -1

    init {
        initTagLists()
        createDialog()
    }

    fun showCommentDialog(
        orderId: String?,
        serviceCardNo: String?,
        onSuccess: (SaveCommentBody) -> Unit,
    ) {
        commentDialog.show()

        commentDialog.findViewById<TextView>(R.id.tvConfirmCommit)?.apply {
            ViewUtils.setEnabledState(this, true)
        }

        commentDialog.findViewById<TextView>(R.id.tvCommonDialogTitle)?.setText(R.string.xiexiepingjia)

        // 绑定评论选项列表
        optionsAdapter = CommentOptionsAdapter(commentOptionsList.toMutableList())
        commentDialog.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@CommentDialogHelper.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = optionsAdapter
        }
        // 回显数据
        selectOption(optionsAdapter.selectPosition)
        optionsAdapter.setOnItemClickListener { _, _, position ->
            selectOption(position)
        }

        // A negative maximum lets the user select any number of tags.
        commentDialog.findViewById<TagFlowLayout>(R.id.flowLayout)?.setMaxSelectCount(-1)

        // 提交按钮
        commentDialog.findViewById<TextView>(R.id.tvConfirmCommit)?.setOnClickListener {
            val saveCommentBody =
                buildCommentBody(
                    orderId = orderId,
                    serviceCardNo = serviceCardNo,
                )
            onSuccess(saveCommentBody)
        }
    }

    fun dismissDialog() {
        commentDialog.dismiss()
    }

    private fun createDialog() {
        // Only the cancel view gets a listener here, because confirm depends on per-show arguments
        // and is wired in showCommentDialog.
        commentDialog =
            BottomDialogBuilder(context, R.layout.layout_comment_dialog)
                .setOnClickListener(
                    R.id.tvCommonDialogCancel,
                    DismissListener,
                ).create()
    }

    /**
     * It holds no state, so one object serves as the cancel listener and dismisses whichever
     * dialog reports the click.
     */
    private object DismissListener : BaseDialog.OnClickListener<View> {
        override fun onClick(
            dialog: BaseDialog?,
            view: View?,
        ) {
            dialog?.dismiss()
        }
    }

    private fun initTagLists() {
        // List order is the rating scale: the adapter is built from this list, so index 0 yields
        // score 1 and index 4 yields score 5 in buildCommentBody.
        commentOptionsList = listOf(
            CommentOption(R.drawable.ic_hencha, context.getString(R.string.hencha)),
            CommentOption(R.drawable.ic_bumanyi, context.getString(R.string.bumanyi)),
            CommentOption(R.drawable.ic_yiban, context.getString(R.string.yiban)),
            CommentOption(R.drawable.ic_manyi, context.getString(R.string.manyi)),
            CommentOption(R.drawable.ic_chaozan, context.getString(R.string.chaozan)),
        )

        negativeTags = listOf(
            context.getString(R.string.zangluanbushufu),
            context.getString(R.string.weidaoda),
            context.getString(R.string.weixianjiashi),
            context.getString(R.string.taiduelie),
            context.getString(R.string.suduman),
            context.getString(R.string.raolu),
            context.getString(R.string.chepaihaobufuhe),
            context.getString(R.string.yiwei),
        )

        positiveTags = listOf(
            context.getString(R.string.jiashijishushulian),
            context.getString(R.string.zhunshidaodamudidi),
            context.getString(R.string.cheneiganjinwuyiwei),
            context.getString(R.string.shuxixianlu),
            context.getString(R.string.taiduyouhao),
            context.getString(R.string.jiejiahenkuai),
        )
    }

    /**
     * Positions 0 to 4 pick the matching EvaluationPrefs lists, and any other position gives empty
     * tags and evaluations. Tag texts and evaluation entries are read separately, so codes are
     * found later by text match, not by index.
     */
    private fun selectOption(position: Int) {
        optionsAdapter.selectPosition = position

        val currentDataList: List<String> =
            when (position) {
                0 -> EvaluationPrefs.create().getEvaluationTextsOne()
                1 -> EvaluationPrefs.create().getEvaluationTextsTwo()
                2 -> EvaluationPrefs.create().getEvaluationTextsThree()
                3 -> EvaluationPrefs.create().getEvaluationTextsFour()
                4 -> EvaluationPrefs.create().getEvaluationTextsFive()
                else -> emptyList()
            }

        // 更新评价数据
        evaluations = when (position) {
            0 -> EvaluationPrefs.create().getEvaluationsOne()
            1 -> EvaluationPrefs.create().getEvaluationsTwo()
            2 -> EvaluationPrefs.create().getEvaluationsThree()
            3 -> EvaluationPrefs.create().getEvaluationsFour()
            4 -> EvaluationPrefs.create().getEvaluationsFive()
            else -> emptyList()
        }

        // Clearing before addAll keeps currentTags index-aligned with the new adapter; leftover
        // tags from another level would shift every lookup.
        if (currentTags.size > 0) {
            currentTags.clear()
        }
        currentTags.addAll(currentDataList)

        commentDialog.findViewById<TagFlowLayout>(R.id.flowLayout)?.apply {
            adapter =
                object : TagAdapter<String>(currentDataList) {
                    override fun onSelected(
                        position: Int,
                        view: View?,
                    ) {
                        super.onSelected(position, view)
                        // The activated state lets the item layout style a selected tag
                        // differently.
                        view?.isActivated = true
                    }

                    override fun unSelected(
                        position: Int,
                        view: View?,
                    ) {
                        super.unSelected(position, view)
                        view?.isActivated = false
                    }

                    override fun getView(
                        parent: FlowLayout,
                        position: Int,
                        content: String,
                    ): View {
                        val view = LayoutInflater.from(this@CommentDialogHelper.context).inflate(R.layout.item_tv_selected, parent, false)
                        val tvContent = view.findViewById<TextView>(R.id.tv_content)
                        tvContent.text = content
                        return view
                    }
                }
        }
    }
    /**
     * Reads the dialog's current state, so showCommentDialog must have run first. A null orderId
     * or serviceCardNo is sent as an empty string.
     */
    fun buildCommentBody(
        orderId: String?,
        serviceCardNo: String?,
    ): SaveCommentBody {
        // 获取被选中的索引列表
        val selectedIndices = commentDialog.findViewById<TagFlowLayout>(R.id.flowLayout)?.selectedList ?: emptySet()

        val evaluationsCodeBuilder = StringBuilder()
        val levelDesc = optionsAdapter.getItem(optionsAdapter.selectPosition).desc
        // Score is the 1-based level: selectPosition 3 gives score 4, with scoremsg taken from the
        // fourth option's desc.
        val level = optionsAdapter.selectPosition + 1

        // 构建 evaluationsCode
        for (index in selectedIndices) {
            // An index outside currentTags throws here. The exception is printed and that tag is
            // skipped rather than failing the submit.
            try {
                val currentTag = currentTags[index] // 获取当前选中的标签
                // Every evaluation with an equal value adds its code, so duplicate values add
                // several codes. Selected tags matching codes a and c give "a,c," with a trailing
                // comma; no selection gives an empty string.
                for (evaluation in evaluations) {
                    if (currentTag == evaluation.value) {
                        evaluationsCodeBuilder.append("${evaluation.code},") // 拼接
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 构建 SaveCommentBody
        return SaveCommentBody(
            evaluate = evaluationsCodeBuilder.toString(),
            orderId = orderId ?: "",
            score = level,
            scoremsg = levelDesc,
            serviceCardNo = serviceCardNo ?: "",
        )
    }
}
