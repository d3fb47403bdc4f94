/* Stand-in for the JMessage SDK: what a message carries. */
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
