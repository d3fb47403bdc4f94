/*
 * start packs four strings into the Intent extras, and initData reads them back to set the title
 * and look up the single conversation for that user name and app key. The digest shows the latest
 * message's text if it is a text message, falling back to the draft and then to an empty string.
 */
package com.quavotia.taxipassenger.jmessage.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import com.quadedex.titlebar.TitleBar
import com.quavotia.taxipassenger.R
import com.quavotia.taxipassenger.ui.base.BaseActivity

/**
 * The conversation with one chat contact (the driver): its title and latest text message.
 */
class ChatActivity : BaseActivity() {

    companion object {
        fun start(context: Context, title: String, userName: String, appKey: String, draft: String?) {
            val intent = Intent(context, ChatActivity::class.java)
                .putExtra("title", title)
                .putExtra("userName", userName)
                .putExtra("appKey", appKey)
                .putExtra("draft", draft)
            context.startActivity(intent)
        }

        fun startChat(context: Context, title: String, imId: String?, appKey: String?) {
            // Null ids become empty strings and the draft is always null, so such a screen shows
            // an empty digest whenever the conversation has no latest text message.
            start(context, title, imId ?: "", appKey ?: "", null)
        }
    }

    override fun getContentView(): Int = R.layout.activity_chat

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.view_titlebar).setTitle(intent.getStringExtra("title") ?: "")
        val conversation = JMessageClient.getSingleConversation(intent.getStringExtra("userName"), intent.getStringExtra("appKey"))
        val latest = conversation?.latestMessage?.content as? TextContent
        findViewById<TextView>(R.id.tv_msg_digest).text = latest?.text ?: intent.getStringExtra("draft") ?: ""
    }
}
