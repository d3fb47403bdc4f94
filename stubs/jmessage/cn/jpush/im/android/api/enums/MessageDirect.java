/* Stand-in for the JMessage SDK: whether a message was sent or received. */
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
