/* Stand-in for the JMessage SDK: kinds of message content. */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, file, video, eventNotification, custom, prompt
}
