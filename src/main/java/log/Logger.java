/*
 * Central logging entry point reached through getInstance. Each log method first stores a
 * description of a stack frame in callerInfo, then hands the messages to a LogPrinter that reads
 * that field back while formatting, so the store must come before the print on the same instance.
 * The printer is created on first use by LoggerFactory as a logcat printer. logIfEnabled and
 * logThrowableIfEnabled print only when debug mode or forceLog is on; the other methods print
 * every time.
 */
package log;

import log.api.LogPrinter;

public class Logger {
    public static String defaultTag = "telvirio_debug_log";
    /**
     * Frame index used by the if-enabled methods; setDebugMode(true) raises it to 6, and
     * setDebugMode(false) does not lower it again.
     */
    public static int stackDepth = 4;
    private boolean debugMode = false;
    private boolean forceLog = false;
    private String callerInfo = "";
    private static Logger instance;
    private static LogPrinter printer;


    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public void setForceLog(boolean forceLog) {
        this.forceLog = forceLog;
    }

    public void logError(Object... msgs) {
        if (printer == null)
            printer = LoggerFactory.getInstance().createPrinter(0);

        // Index 4 into the current stack trace, counted from the getStackTrace frames downward
        // past buildCallerInfo and this method toward its caller.
        callerInfo = buildCallerInfo(4);
        // 5 -> error
        printer.print(5, defaultTag, null, msgs);
    }

    public void logDebug(Object... msgs) {
        if (printer == null)
            printer = LoggerFactory.getInstance().createPrinter(0);

        callerInfo = buildCallerInfo(4);

        // 2 -> debug
        printer.print(2, defaultTag, null, msgs);
    }

    public String getCallerInfo() {
        return callerInfo;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
        if (debug) {
            stackDepth = 6;
        }
        // Creates a new logcat printer on every call, whether debug is being turned on or off.
        printer = LoggerFactory.getInstance().createPrinter(0);
    }

    public void log(int level, String tag, Throwable throwable, Object... msgs) {
        if (printer == null)
            printer = LoggerFactory.getInstance().createPrinter(0);
        callerInfo = buildCallerInfo(4);
        printer.print(level, tag, throwable, msgs);
    }

    public void logObject(int depth, Object msgs) {
        if (printer == null)
            printer = LoggerFactory.getInstance().createPrinter(0);
        // The caller chooses the frame index, so a wrapper can skip its own frames; the message is
        // logged at error level.
        callerInfo = buildCallerInfo(depth);
        printer.print(5, defaultTag, null, msgs);
    }

    public void logIfEnabled(Object... msgs) {
        // A null varargs array is ignored here, while the throwable variant below has no such
        // check.
        if (msgs == null) return;
        if (debugMode || forceLog) {
            if (printer == null)
                printer = LoggerFactory.getInstance().createPrinter(0);
            callerInfo = buildCallerInfo(stackDepth);
            printer.print(defaultTag, msgs);
        }
    }

    public void logThrowableIfEnabled(Throwable throwable, Object... msgs) {
        if (debugMode || forceLog) {
            if (printer == null)
                printer = LoggerFactory.getInstance().createPrinter(0);
            callerInfo = buildCallerInfo(stackDepth);
            printer.print(defaultTag, throwable, msgs);
        }
    }

    /**
     * Reads frames stackDepth-1, stackDepth and stackDepth+1, so it needs stackDepth of at least 1
     * and stackDepth+1 inside the trace, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public String buildCallerInfo(int stackDepth) {
        StringBuilder stringBuilder = new StringBuilder();
        StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
        // Lists thread, method and class, then the chosen frame as Class.method(File:line), the
        // frame below it as Front Path and the frame above it as Next Path, each line indented by
        // two spaces.
        stringBuilder.append("  ").append("Thread:").append(Thread.currentThread().getName()).append("\n")
                .append("  ").append("Method:").append(stackArray[stackDepth].getMethodName()).append("\n")
                .append("  ").append("Class:").append(stackArray[stackDepth].getClassName()).append("\n")
                .append("  ").append("Path:").append(stackArray[stackDepth].getClassName())
                .append(".").append(stackArray[stackDepth].getMethodName())
                .append("(")
                .append(stackArray[stackDepth].getFileName())
                .append(":")
                .append(stackArray[stackDepth].getLineNumber())
                .append(")").append("\n")
                .append("  ").append("Front Path:").append(stackArray[stackDepth + 1].getClassName()).append(".")
                .append(stackArray[stackDepth + 1].getMethodName())
                .append("(")
                .append(stackArray[stackDepth + 1].getFileName()).append(":")
                .append(stackArray[stackDepth + 1].getLineNumber()).append(")")
                .append("\n")
                .append("  ").append("Next Path:").append(stackArray[stackDepth - 1].getClassName())
                .append(".").append(stackArray[stackDepth - 1].getMethodName())
                .append("(").append(stackArray[stackDepth - 1].getFileName()).append(":")
                .append(stackArray[stackDepth - 1].getLineNumber()).append(")")
                .append("\n");
        return stringBuilder.toString();
    }
}
