/*
 * Converts between Java objects and JSON through one shared Gson instance, and reads single
 * members of a JsonObject without failing when they are missing or JSON null.
 */
package ir.zenvadex.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonHelper {

    /**
     * HTML escaping is off, so characters such as <, > and = are written as they are instead of as
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Throws com.google.gson.JsonSyntaxException when the text is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(JsonElement json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static JsonObject toJsonObject(Object object) {
        // Throws IllegalStateException when the object does not serialize to a JSON object, for
        // example a null or a plain string.
        return GSON.toJsonTree(object).getAsJsonObject();
    }

    /**
     * The member as text, or null when it is missing or JSON null.
     */
    public static String getString(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static boolean getBoolean(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }
}
