/*
 * Writes debug messages to the Android log, tagged with the calling file and prefixed with that
 * file, line and method. debug captures the stack and stores the caller in the shared static
 * fields, then formats from those fields, so the two steps must run in that order.
 */
package app.http;

import android.util.Log;

public class DebugLog {
    public static String callerFile;
    public static String callerMethod;
    public static int callerLine;

    public static void debug(String logInfo) {
        if (!isEnabled()) return;
        recordCaller(new Throwable().getStackTrace());
        if (isEnabled()) {
            Log.d(callerFile, formatMessage(logInfo));
        }
    }


    /**
     * 记录调用者的文件名、方法名和行号
     */
    public static void recordCaller(StackTraceElement[] callStack) {
        // Index 1 is the frame that called debug, because index 0 is debug itself, where the
        // Throwable was created.
        callerFile = callStack[1].getFileName();
        callerMethod = callStack[1].getMethodName();
        callerLine = callStack[1].getLineNumber();
    }

    /**
     * 格式化输出日志信息
     */
    public static String formatMessage(String message) {
        return new StringBuffer()
                .append("(")
                .append(callerFile)
                .append(":")
                .append(callerLine)
                .append(")")
                .append("-")
                .append(callerMethod)
                .append(":")
                .append(message)
                .toString();
    }

    /**
     * 返回是否可输出日志
     */
    public static boolean isEnabled() {
        return true;
    }

}
