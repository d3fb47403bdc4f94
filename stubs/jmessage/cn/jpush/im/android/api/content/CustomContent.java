/* Stand-in for the JMessage SDK: named values; a missing one reads as null. */
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    /**
     * Nothing here ever puts a value in this map, so every key reads as null in this stub, unlike
     * the SDK's CustomContent, whose setBooleanValue stores values that this getter then returns.
     */
    private final Map<String, Boolean> booleanValues = new HashMap<>();

    public Boolean getBooleanValue(String key) {
        return booleanValues.get(key);
    }
}
