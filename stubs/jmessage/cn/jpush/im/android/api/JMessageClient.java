/*
 * Stand-in for the JMessage SDK's JMessageClient (no registry serves the SDK): an in-memory chat
 * service. Login with any non-empty name and password succeeds; conversations and their messages
 * and unread counts live in memory; events go, as in the SDK, to the registered receivers' public
 * onEvent(event) methods at once and their onEventMainThread(event) methods on the main thread.
 * receiveTextMessage is the chat server's side: a message from another user arrives.
 */
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final int ERROR_INVALID_PARAMETERS = 871301;

    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static UserInfo myInfo;

    /** The in-memory service needs no set-up. */
    public static void init(android.content.Context context) {
    }

    public static void login(String userName, String password, BasicCallback callback) {
        final boolean valid = userName != null && !userName.isEmpty() && password != null && !password.isEmpty();
        if (valid) myInfo = new UserInfo(userName, null);
        new Handler(Looper.getMainLooper()).post(() ->
                callback.gotResult(valid ? 0 : ERROR_INVALID_PARAMETERS, valid ? "Success" : "invalid user name or password"));
    }

    public static void logout() {
        myInfo = null;
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        return myInfo;
    }

    /** The conversations, latest message first. */
    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        list.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return list;
    }

    /** The conversation with that user, or null when none was started. */
    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        return conversations.get(key(userName, appKey));
    }

    /** The conversation of that group, or null: the in-memory service holds no group conversations. */
    public static Conversation getGroupConversation(long groupID) {
        return null;
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** The server's side: a text from another user arrives, counts as unread and is announced by a MessageEvent. */
    public static void receiveTextMessage(String fromUserName, String fromAppKey, String text) {
        Message message;
        synchronized (JMessageClient.class) {
            Conversation conversation = conversations.get(key(fromUserName, fromAppKey));
            if (conversation == null) {
                conversation = new Conversation(new UserInfo(fromUserName, fromAppKey));
                conversations.put(key(fromUserName, fromAppKey), conversation);
            }
            message = new Message(ContentType.text, new TextContent(text), MessageDirect.receive,
                    MessageStatus.receive_success, conversation.getTargetInfo(), ConversationType.single);
            conversation.addMessage(message);
        }
        post(new MessageEvent(message));
    }

    private static void post(Object event) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getMethods()) {
                if (method.getParameterTypes().length != 1 || !method.getParameterTypes()[0].isInstance(event)) continue;
                if (method.getName().equals("onEvent")) {
                    invoke(method, receiver, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    new Handler(Looper.getMainLooper()).post(() -> invoke(method, receiver, event));
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static long lastTime(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    private static String key(String userName, String appKey) {
        return userName + "@" + (appKey == null ? "" : appKey);
    }
}
