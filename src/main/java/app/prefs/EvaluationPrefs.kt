/*
 * Stores five groups of evaluation entries in the "evaluationType" preferences file, each group
 * under its own key as a JSON list. Every group has a getter for the full entries, a getter for
 * just their value texts, and a setter that overwrites the whole list. The getters parse the
 * stored JSON on each call, so they reflect the most recent setter.
 */
package app.prefs

import app.util.JsonUtils
import com.quadedex.respository.model.EvaluationInfo

class EvaluationPrefs : BasePrefs() {
    companion object {
        fun create() = EvaluationPrefs()
    }

    override fun createStore(): SharedPrefsStore = SharedPrefsStore.create(name = "evaluationType")

    /**
     * Concatenates the groups in order one to five into a new mutable list; an entry saved in two
     * groups appears twice.
     */
    fun getAllEvaluations(): List<EvaluationInfo> = mutableListOf<EvaluationInfo>().apply {
        addAll(getEvaluationsOne())
        addAll(getEvaluationsTwo())
        addAll(getEvaluationsThree())
        addAll(getEvaluationsFour())
        addAll(getEvaluationsFive())
    }

    fun getEvaluationsOne(): List<EvaluationInfo> {
        // The stored string is parsed again on each call; nothing is cached between reads.
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_ONE", ""), EvaluationInfo::class.java)
    }

    fun getEvaluationTextsOne(): List<String> {
        // Parses the same key as getEvaluationsOne and keeps only each entry's value, in stored
        // order.
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_ONE", ""), EvaluationInfo::class.java).map { it.value }
    }

    fun setEvaluationsOne(evaluationInfoList: List<EvaluationInfo>) {
        // The new list replaces the old one completely; entries are never merged.
        getStore().putString("EVALUATION_TYPE_ONE", JsonUtils.toJson(evaluationInfoList))
    }

    fun getEvaluationsTwo(): List<EvaluationInfo> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_TWO", ""), EvaluationInfo::class.java)
    }

    fun getEvaluationTextsTwo(): List<String> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_TWO", ""), EvaluationInfo::class.java).map { it.value }
    }

    fun setEvaluationsTwo(evaluationInfoList: List<EvaluationInfo>) {
        // Saving a list to group two leaves the other four groups untouched.
        getStore().putString("EVALUATION_TYPE_TWO", JsonUtils.toJson(evaluationInfoList))
    }

    fun getEvaluationsThree(): List<EvaluationInfo> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_THREE", ""), EvaluationInfo::class.java)
    }

    fun getEvaluationTextsThree(): List<String> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_THREE", ""), EvaluationInfo::class.java).map { it.value }
    }

    fun setEvaluationsThree(evaluationInfoList: List<EvaluationInfo>) {
        getStore().putString("EVALUATION_TYPE_THREE", JsonUtils.toJson(evaluationInfoList))
    }

    fun getEvaluationsFour(): List<EvaluationInfo> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_FOUR", ""), EvaluationInfo::class.java)
    }

    fun getEvaluationTextsFour(): List<String> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_FOUR", ""), EvaluationInfo::class.java).map { it.value }
    }

    fun setEvaluationsFour(evaluationInfoList: List<EvaluationInfo>) {
        getStore().putString("EVALUATION_TYPE_FOUR", JsonUtils.toJson(evaluationInfoList))
    }

    fun getEvaluationsFive(): List<EvaluationInfo> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_FIVE", ""), EvaluationInfo::class.java)
    }

    fun getEvaluationTextsFive(): List<String> {
        return JsonUtils.parseList(getStore().getString("EVALUATION_TYPE_FIVE", ""), EvaluationInfo::class.java).map { it.value }
    }

    fun setEvaluationsFive(evaluationInfoList: List<EvaluationInfo>) {
        getStore().putString("EVALUATION_TYPE_FIVE", JsonUtils.toJson(evaluationInfoList))
    }
}
