/* Stand-in for the JMessage SDK: a one-to-one conversation held in memory; received messages count as unread. */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.MessageDirect;

public class Conversation {
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();
    private int unReadMsgCnt;

    public Conversation(UserInfo target) {
        this.target = target;
    }

    public void addMessage(Message message) {
        messages.add(message);
        // The count only ever rises, unlike the SDK's Conversation, whose resetUnreadCount sets it
        // back to zero.
        if (message.getDirect() == MessageDirect.receive) unReadMsgCnt++;
    }

    public String getId() {
        return "single_" + target.getUserName() + "_" + target.getAppKey();
    }

    public String getTitle() {
        return target.getUserName();
    }

    public Object getTargetInfo() {
        return target;
    }

    public String getTargetAppKey() {
        return target.getAppKey();
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }
}
