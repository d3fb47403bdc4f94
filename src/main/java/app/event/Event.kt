package app.event

import cn.jpush.im.android.api.model.Conversation

/**
 * Posted on AppEvent.bus to keep the conversation list current.
 */
class Event(val type: EventType, val conversation: Conversation?, val draft: String?)
