/*
 * Writes log messages to logcat. Each print overload builds the text from the caller description
 * that Logger recorded just before the call, uses Logger.defaultTag when the tag is empty, and
 * maps a numeric priority to one Log method.
 */
package log;

import android.text.TextUtils;
import android.util.Log;

import log.api.LogPrinter;

/**
 * Default Logger printer for logcat
 */
public class LogcatLogger implements LogPrinter {
    @Override
    public void print(int priority, String tag, Throwable throwable, Object... msgs) {
        String msg = MessageFormatter.build(Logger.getInstance().getCallerInfo(), msgs);
        tag = !TextUtils.isEmpty(tag) ? tag : Logger.defaultTag;
        printLog(tag, priority, msg, throwable);
    }

    @Override
    public void print(String tag, Object... msgs) {
        String msg = MessageFormatter.build(Logger.getInstance().getCallerInfo(), msgs);
        tag = !TextUtils.isEmpty(tag) ? tag : Logger.defaultTag;
        // This overload logs at debug (2); the throwable-only overload below logs at error (5).
        printLog(tag, 2, msg, null);
    }

    @Override
    public void print(String tag, Throwable throwable, Object... msgs) {
        String msg = MessageFormatter.build(Logger.getInstance().getCallerInfo(), msgs);

        tag = !TextUtils.isEmpty(tag) ? tag : Logger.defaultTag;
        printLog(tag, 5, msg, throwable);
    }

    // 日志级别: 1->v, 2->d, 3->i, 4->w, 5->e
    private void printLog(String tag, int priority, String msg, Throwable throwable) {
        // Priorities outside 1..5 print nothing, and the throwable reaches logcat only at level 5.
        switch (priority) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg, throwable);
                break;
        }
    }
}
