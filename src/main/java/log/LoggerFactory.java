/*
 * Supplies printers to Logger through a lazily created single instance: type 1 yields null and
 * every other type a new LogcatLogger.
 */
package log;

import log.api.LogPrinter;

public class LoggerFactory {
    static LoggerFactory instance;

    private LoggerFactory() {
    }

    public static LoggerFactory getInstance() {
        if (instance == null) {
            instance = new LoggerFactory();
        }
        return instance;
    }


    /**
     * @param type 1->null, 其他->系统Logcat
     */
    public LogPrinter createPrinter(int type) {
        LogPrinter logPrinter;
        switch (type) {
            case 0:
            default:
                logPrinter = new LogcatLogger();
                break;
            case 1:
                // Logger only requests type 0, so it never receives this null.
                logPrinter = null;
                break;
        }
        return logPrinter;
    }
}
