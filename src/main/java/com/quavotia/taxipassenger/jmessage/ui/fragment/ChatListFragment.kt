/*
 * Shows the user's chat conversations and keeps the list current from three sources. It reloads
 * fully from JMessageClient on every resume and pull-to-refresh. It follows AppEvent.bus events
 * for created, deleted and drafted conversations. It handles JMessage SDK events for new and
 * retracted messages, receipt changes and refreshed conversations. initViews registers with both
 * buses and builds the list, and onDestroyView unregisters. Changes to one conversation go through
 * ChatListAdapter, and tapping a row opens ChatActivity with that conversation's stored draft.
 */
package com.quavotia.taxipassenger.jmessage.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.Event
import app.event.EventType
import app.extensions.dpToPx
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.ConversationRefreshEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent
import cn.jpush.im.android.api.event.MessageRetractEvent
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.GroupInfo
import cn.jpush.im.android.api.model.UserInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.jmessage.ui.activity.ChatActivity
import com.quavotia.taxipassenger.ui.base.BaseFragment
import com.quavotia.taxipassenger.widget.itemdecoration.HorizontalDividerItemDecoration
import com.quadedex.respository.eventbus.AppEvent
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the adapter's item-click listener, set in initList.
 */
class ChatListFragment() : BaseFragment(), OnItemClickListener  {


    /**
     * Created in initList during initViews; the event handlers and onResume all use it.
     */
    private lateinit var chatListAdapter: ChatListAdapter

    override fun getLayoutId(): Int = R.layout.fragment_jmessage

    /**
     * Unregisters from both buses joined in initViews, so a view made again registers anew.
     * Otherwise a destroyed fragment would keep receiving events.
     */
    override fun onDestroyView() {
        JMessageClient.unRegisterEventReceiver(this)
        AppEvent.bus.unregister(this)
        super.onDestroyView()

    }

    /**
     * EventBus delivers this on the main thread from AppEvent.bus. Events without a conversation,
     * and types other than the three handled here, change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        when (event.type) {
            EventType.createConversation -> {
                val conversation = event.conversation
                if (null != conversation) {
                    chatListAdapter.addConversation(conversation)
                }
            }
            EventType.deleteConversation -> {
                val conversation = event.conversation
                if (null != conversation) {
                    chatListAdapter.removeConversation(conversation)
                }
            }
            EventType.draft -> {
                val conversation = event.conversation
                if (null != conversation) {
                    val draft = event.draft
                    // A non-empty draft is stored and its conversation moved to the top. An empty
                    // or null draft removes the stored one and redraws the rows in place.
                    if (!TextUtils.isEmpty(draft)) {
                        chatListAdapter.setDraft(conversation, draft)
                        chatListAdapter.updateConversation(conversation)
                    } else {
                        chatListAdapter.removeDraft(conversation)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Receives the JMessage SDK's message events through the receiver registered in initViews. The
     * message's conversation is moved to the top.
     */
    fun onEventMainThread(event: MessageEvent) {
        val message = event.message
        // A group target is looked up as its group conversation, any other as a single one. When
        // none exists locally, nothing changes.
        val conversation = if (message.targetType == ConversationType.group) JMessageClient.getGroupConversation((message.targetInfo as GroupInfo).groupID)
        else (message.targetInfo as UserInfo).let { JMessageClient.getSingleConversation(it.userName, it.appKey) }
        if (conversation != null) {
            chatListAdapter.updateConversation(conversation)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position comes from the adapter, so it indexes data directly. A null entry, shown as
        // a hidden row, opens nothing.
        val conv: Conversation? = chatListAdapter.data[position]
        if (conv != null) {
            // A group has no user name: its chat screen opens with the title and the draft alone.
            val userInfo = conv.targetInfo as? UserInfo

            ChatActivity.start(requireContext(),conv.title,userInfo?.userName ?: "",conv.targetAppKey,chatListAdapter.getDraft(conv.id))


        }
    }

    /**
     * Reloads the list on every resume, so it reflects the SDK's local conversations each time the
     * fragment comes back.
     */
    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    override fun initViews(viewCreate: View, savedInstanceState: Bundle?) {
        AppEvent.bus.register(this)
        JMessageClient.registerEventReceiver(this)
        initList()
    }

    /**
     * Replaces the whole list with the SDK's local conversation list and resets the empty-list
     * view. Drafts survive because they live in the adapter's own map.
     */
    private fun loadConversations() {
        chatListAdapter.setNewInstance(JMessageClient.getConversationList())
        chatListAdapter.showNewMessageHint()

    }


    /**
     * Gives the RecyclerView a 1 dp divider with 15 dp margins, the adapter and this click
     * listener, and a pull-to-refresh that reloads the list.
     */
    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(requireContext()).color(ContextCompat.getColor(requireContext(),R.color.def_line_bg)).margin(requireContext().dpToPx(15),requireContext().dpToPx(15)).size(requireContext().dpToPx(1)).build())
        chatListAdapter = ChatListAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = chatListAdapter
        chatListAdapter.setOnItemClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                loadConversations()
                // loadConversations reads local data without waiting, so the refresh indicator is
                // closed right after it.
                layout.finishRefresh()
            }
        })
    }

    /**
     * 消息撤回是的事件监听。
     */
    fun onEventMainThread(event: MessageRetractEvent) {
        // A retracted message changes the digest, so its conversation is moved to the top like a
        // new message.
        val conversation = event.conversation
        if (conversation != null) {
            chatListAdapter.updateConversation(conversation)
        }
    }

    /**
     * 消息回执状态变更
     */
    fun onEventMainThread(event: MessageReceiptStatusChangeEvent?) {
        // Receipt changes only affect the received or unreceived prefixes, so every row is redrawn
        // without reordering.
        chatListAdapter.notifyDataSetChanged()
    }

    /**
     * 会话刷新事件监听.
     */
    fun onEventMainThread(event: ConversationRefreshEvent) {
        // A refreshed conversation moves to the top in the same way as one with a new message.
        val conversation = event.conversation
        if (conversation != null) {
            chatListAdapter.updateConversation(conversation)
        }
    }

}
