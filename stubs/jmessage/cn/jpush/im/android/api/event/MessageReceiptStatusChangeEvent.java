/* Stand-in for the JMessage SDK: read receipts changed (the in-memory service sends none). */
package cn.jpush.im.android.api.event;

public class MessageReceiptStatusChangeEvent {
}
