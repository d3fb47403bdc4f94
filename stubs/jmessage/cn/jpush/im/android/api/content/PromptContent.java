/* Stand-in for the JMessage SDK: a notice shown in a conversation. */
package cn.jpush.im.android.api.content;

public class PromptContent extends MessageContent {
    private final String promptText;

    public PromptContent(String promptText) {
        this.promptText = promptText;
    }

    public String getPromptText() {
        return promptText;
    }
}
