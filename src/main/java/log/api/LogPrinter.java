/*
 * Contract for log sinks: print with an explicit priority, or with a tag and an optional
 * throwable.
 */
package log.api;

public interface LogPrinter {
    void print(int priority, String tag, Throwable throwable,Object... msg);
    void print(String tag, Object... msg);
    void print(String tag,Throwable throwable, Object... msg);
}
