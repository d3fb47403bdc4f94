/*
 * Evaluation record for an order. Only the evaluation status, text, reply and score have getters;
 * the other fields are reachable only through the data class's generated members. isEvaluated
 * treats any non-zero haveEvaluate as evaluated, so a value of 2 also returns true.
 */
package com.quadedex.respository.model

/**
 *
 * 评论内容
 */
data class CommentBean(private val createTime: String?,
                       private val evaluate: String?,
                       private val haveEvaluate: Int,
                       private val id: Int,
                       private val modifiedUserId: Int,
                       private val modifiedUserName: String?,
                       private val orderId: String?,
                       private val phone: String?,
                       private val remark: String?,
                       private val score: Int,
                       private val scoremsg: String?,
                       private val serviceCardNo: String?,
                       private val updateTime: String?,
                       private val evaluateStr: String?,
                       private val replyContent: String?) {
    /**
     * 返回是否评论过
     */
    fun isEvaluated(): Boolean = haveEvaluate != 0
    /**
     * This returns evaluateStr, which is a separate field from evaluate.
     */
    fun getEvaluateStr(): String? = evaluateStr
    fun getReplyContent(): String? = replyContent
    fun getScore(): Int = score
}
