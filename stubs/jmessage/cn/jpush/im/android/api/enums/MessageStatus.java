/* Stand-in for the JMessage SDK: a message's delivery state. */
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    send_fail, receive_success
}
