/*
 * Turns log arguments into text with one two-space-indented line per argument. Strings are used as
 * given; any other value is serialized to JSON by GsonUtil and re-indented with two spaces per
 * level.
 */
package log;

import com.telvirio.assistlib.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogFormatter {
    public static String format(Object... msgs) {
        // With no arguments a fixed message is returned instead of an empty string.
        if (msgs.length < 1) {
            return "it has not parmas!!!";
        }
        StringBuilder builder = new StringBuilder();

        for (Object msg : msgs) {
            builder.append("  ").append(formatValue(msg)).append("\n");
        }

        return builder.toString();
    }

    private static String formatValue(Object msg) {
        if (msg instanceof String) {
            return msg.toString();
        }
        String info = GsonUtil.getInstance().toJson(msg);
        return prettyPrintJson(info);
    }

    private static String prettyPrintJson(String msg) {
        String result = "";
        try {
            msg = msg.trim();
            // JSON that is neither an object nor an array, such as a number or "null", gives an
            // empty string, and so does a parse failure.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                result = jsonObject.toString(2); // 缩进2个空格
            }
            if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                result = jsonArray.toString(2); // 缩进2个空格
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
