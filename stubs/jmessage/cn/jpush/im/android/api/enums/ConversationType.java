/* Stand-in for the JMessage SDK: kinds of conversation. */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
