package log;

public class MessageFormatter {
    // The caller info from Logger followed by the formatted messages.
    public static String build(String callerInfo, Object... msgs) {
        return callerInfo + LogFormatter.format(msgs);
    }
}
