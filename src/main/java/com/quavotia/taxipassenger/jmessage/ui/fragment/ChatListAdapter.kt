/*
 * Binds JMessage conversations to chat-list rows and moves a conversation that changes to the top.
 * Drafts live in a map keyed by conversation id that the adapter owns. setDraft only stores text,
 * so callers follow it with updateConversation, while removeDraft redraws by itself. convert
 * builds each row: the title, then either a red draft label or a digest of the latest message with
 * its time. It adds a receipt prefix for messages sent in a single chat, a send-failure icon and
 * an unread badge capped at 99+.
 */
package com.quavotia.taxipassenger.jmessage.ui.fragment

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ext.showEmptyView
import app.time.TimeFormat
import util.hide
import util.show
import util.showIf
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.PromptContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.jmessage.view.SwipeLayoutConv
import com.quavotia.taxipassenger.utils.SpanUtils

class ChatListAdapter : BaseQuickAdapter<Conversation?, BaseViewHolder>(R.layout.adapter_chat_item) {
    /**
     * Draft text per conversation id. A non-empty entry replaces the message digest in convert,
     * and entries stay until removeDraft.
     */
    private val drafts = HashMap<String, String?>()

    /**
     * Inserts at position 0 so the new conversation is listed first, then refreshes the empty-list
     * view and redraws every row.
     */
    fun addConversation(conversation: Conversation?) {
        addData(0, conversation)
        showNewMessageHint()
        notifyDataSetChanged()
    }

    /**
     * Installs the empty-list view with the no-new-messages text and icon, and no retry click.
     */
    fun showNewMessageHint() {
        showEmptyView(context,context.getString(R.string.no_new_messages),R.drawable.icon_chat_empty, onRetryClick = null)
    }



    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Conversation?) {

        // The data list may hold null entries. Their rows are hidden rather than removed, and
        // show() undoes this when the holder is reused for a real item.
        if (item == null) {
            helper.itemView.hide()
            return
        } else helper.itemView.show()
        val tvTitle = helper.getView<TextView>(R.id.conv_title)
        val tvMsgDigest = helper.getView<TextView>(R.id.tv_msg_digest)
        val tvTime = helper.getView<TextView>(R.id.split_group_hint_text)
        val tvUnreadMsgCnt = helper.getView<TextView>(R.id.msg_unread_count)
        val ivConversationIcon = helper.getView<ImageView>(R.id.ivConversationIcon)
        val swipeLayout = helper.getView<SwipeLayoutConv>(R.id.swipe_layout)
        val delete = helper.getView<TextView>(R.id.delete)
        tvTitle.text = item.title
        // A non-empty draft wins over the latest message: the digest becomes the red draft label
        // followed by the draft text, and the time view is not set in this branch.
        val draft = drafts[item.id]
        if (!TextUtils.isEmpty(draft)) {
            tvMsgDigest.text = SpanUtils()
                    .append(context.getString(R.string.draft))
                    .setForegroundColor(ContextCompat.getColor(context, R.color.globalRed))
                    .append(draft?: "")
                    .create()
        } else {
            val latestMessage = item.latestMessage
            // A conversation with no messages clears both time and digest, because the holder may
            // still carry text from another row.
            if (latestMessage == null) {
                tvTime.text = ""
                tvMsgDigest.text = ""
            } else {
                tvTime.text = TimeFormat(context, latestMessage.createTime).format()
                val contentType = latestMessage.contentType
                // Media and event types map to fixed labels. Custom and prompt content are cast to
                // their content classes, and anything else shows its text only if it is a
                // TextContent.
                val text = when (contentType) {
                    ContentType.image -> {
                        context.getString(R.string.t_picture)
                    }
                    ContentType.voice -> {
                        context.getString(R.string.t_voice)
                    }
                    ContentType.location -> {
                        context.getString(R.string.t_location)
                    }
                    ContentType.file -> {
                        context.getString(R.string.t_file)
                    }
                    ContentType.video -> {
                        context.getString(R.string.t_video)
                    }
                    ContentType.eventNotification -> {
                        context.getString(R.string.message_eventNotification)
                    }
                    ContentType.custom -> {
                        val customContent = latestMessage.content as CustomContent
                        // getBooleanValue gives a nullable Boolean, so only an explicit true picks
                        // the blacklist hint; null or false falls back to the generic custom
                        // label.
                        val isBlackListHint = customContent.getBooleanValue("blackList")
                        if (isBlackListHint != null && isBlackListHint) {
                            context.getString(R.string.jmui_server_803008)
                        } else {
                            context.getString(R.string.chat_list_custom_msg)
                        }
                    }
                    ContentType.prompt -> {
                        val promptContent = latestMessage.content as PromptContent
                        promptContent.promptText
                    }
                    else -> {
                        // Content other than text, such as an unknown type, shows no digest.
                        (latestMessage.content as? TextContent)?.text ?: ""
                    }
                }
                ivConversationIcon.showIf(latestMessage.status == MessageStatus.send_fail)
                // Receipt prefixes apply only to messages this user sent in a single chat, and
                // never to prompts.
                if (latestMessage.targetType == ConversationType.single && latestMessage.direct == MessageDirect.send
                        && latestMessage.contentType != ContentType.prompt) {
                    val userInfo = latestMessage.targetInfo as UserInfo
                    // If the target user is the current user, the plain digest is shown. Otherwise
                    // an unreceiptCnt of 0 gets the received label, unless sending failed, and any
                    // other count gets the red unreceived label.
                    if (userInfo.userName != JMessageClient.getMyInfo().userName) {
                            if (latestMessage.unreceiptCnt == 0) {
                                tvMsgDigest.text = if (latestMessage.status == MessageStatus.send_fail)
                                    text
                                else context.getString(R.string.message_status_received) + text
                            } else {
                                tvMsgDigest.text = SpanUtils()
                                        .append(context.getString(R.string.message_status_unreceived))
                                        .setForegroundColor(ContextCompat.getColor(context, R.color.globalRed))
                                        .append(text)
                                        .create()
                            }
                    } else {
                        tvMsgDigest.text = text
                    }
                } else {
                    tvMsgDigest.text = text
                }
            }
        }
        // The badge is hidden at 0. Counts from 1 to 99 show as they are, and 100 or more show as
        // "99+", so 150 gives "99+".
        tvUnreadMsgCnt.showIf(item.unReadMsgCnt>0)
        if (item.unReadMsgCnt < 100) {
            tvUnreadMsgCnt.text = item.unReadMsgCnt.toString()
        } else {
            tvUnreadMsgCnt.text = 99.toString() + "+"
        }
        // Swiping is switched off on every row that is bound.
        swipeLayout.setSwipeEnabled(false)
    }

    /**
     * Drops the draft and redraws all rows, so the digest falls back to the latest message.
     */
    fun removeDraft(conv: Conversation) {
        drafts.remove(conv.id)
        notifyDataSetChanged()
    }

    fun removeConversation(conversation: Conversation?) {
        remove(conversation)
        notifyDataSetChanged()
    }

    /**
     * The fragment reads this when a row is tapped, to hand the stored draft to the chat screen.
     */
    fun getDraft(convId: String?): String? {
        return drafts[convId]
    }

    /**
     * Stores the draft without redrawing. ChatListFragment follows this with updateConversation so
     * the row shows it.
     */
    fun setDraft(conv: Conversation, draft: String?) {
        drafts[conv.id] = draft
    }

    /**
     * Finds the row by id with a linear scan, then puts the conversation first. If it is already
     * first, the list is only redrawn. If it is found elsewhere, it is removed and the passed
     * object inserted at 0. If it is missing, it is inserted and the empty view refreshed. For
     * example, ids [a, b, c] updated with c become [c, a, b].
     */
    fun updateConversation(conv: Conversation) {
        var found = false
        var position = 0
        for (item in data) {
            if (conv.id == item?.id) {
                found = true
                break
            }
            position++
        }
        if (found) {
            // At position 0 the stored object stays in place, and the redraw alone shows its new
            // state.
            if (position == 0) {
                notifyDataSetChanged()
            } else {
                removeAt(position)
                // Inserting straight into data sends no notification of its own, so the full
                // redraw that follows is needed.
                data.add(0, conv)
                notifyDataSetChanged()
            }
        } else {
            data.add(0, conv)
            showNewMessageHint()
            notifyDataSetChanged()
        }
    }
}
