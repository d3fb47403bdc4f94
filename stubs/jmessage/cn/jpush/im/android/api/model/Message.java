/* Stand-in for the JMessage SDK: one message; its target is the other side of its conversation. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Message {
    private final ContentType contentType;
    private final MessageContent content;
    private final MessageDirect direct;
    private final MessageStatus status;
    private final Object targetInfo;
    private final ConversationType targetType;
    private final long createTime = System.currentTimeMillis();

    public Message(ContentType contentType, MessageContent content, MessageDirect direct, MessageStatus status,
                   Object targetInfo, ConversationType targetType) {
        this.contentType = contentType;
        this.content = content;
        this.direct = direct;
        this.status = status;
        this.targetInfo = targetInfo;
        this.targetType = targetType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Sent messages not yet read by the other side; the in-memory service counts them as read at once. */
    public int getUnreceiptCnt() {
        return 0;
    }
}
