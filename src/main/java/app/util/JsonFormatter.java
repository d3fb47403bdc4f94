/*
 * Makes logged JSON readable: format writes the parsed JSON again with indentation, and simplify
 * strips blank lines.
 */
package app.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Lays out JSON text for the HTTP log.
 */
public final class JsonFormatter {

    private JsonFormatter() {
    }

    /**
     * Indents the JSON; text that does not parse is returned unchanged.
     */
    public static String format(String json) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }

    /**
     * Drops blank lines.
     */
    public static String simplify(String json) {
        // Multiline mode makes ^ match at each line start, so lines holding only spaces or tabs go
        // too.
        return json.replaceAll("(?m)^[ \\t]*\\r?\\n", "");
    }
}
