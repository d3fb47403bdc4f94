/*
 * Writes Android log lines prefixed with the caller's file, line and method, as
 * "(Foo.java:42)-bar:msg". Each public method captures a stack trace, stores the caller's frame in
 * shared static fields through captureCallerInfo, and then builds the message from those fields
 * with formatMessage, so that call order matters. isEnabled returns false here, so every logging
 * method returns at its first check.
 */
package com.quavotia.taxipassenger.utils;

import android.util.Log;

public class DebugLog {
    public static String fileName;

    // 日志开关，当前关闭
    public static boolean isEnabled() {
        return false;
    }

    public static void captureCallerInfo(StackTraceElement[] trace) {

        // 直接从StackTraceElement[] 出来去转换所需要的资讯，并存回变量
        DebugLog.fileName = trace[1].getFileName();
        DebugLog.methodName = trace[1].getMethodName();
        DebugLog.lineNumber = trace[1].getLineNumber();
    }

    public static int lineNumber;
    public static String methodName;

    /**
     * Reads the static fields set by the last captureCallerInfo call, so it must run right after
     * that call for the prefix to match the current caller.
     */
    public static String formatMessage(String msg) {
        return new StringBuffer().append("(")
                .append(DebugLog.fileName).append(":")
                .append(DebugLog.lineNumber).append(")-")
                .append(DebugLog.methodName).append(":")
                .append(msg).toString();
    }
    public static void debug(String msg) {
        // 未启用就不处理

        if (!isEnabled()) return;

        final StackTraceElement[] trace = new Throwable().getStackTrace();

        // 实际处理转换
        captureCallerInfo(trace);

        // 再确认
        if (isEnabled()) Log.d(DebugLog.fileName, formatMessage(msg));

    }

    public static void info(String msg){
        if (!isEnabled()) return;

        final StackTraceElement[] trace = new Throwable().getStackTrace();
        captureCallerInfo(trace);
        if (isEnabled()) Log.i(DebugLog.fileName, formatMessage(msg));
    }

    /**
     * The caller's tag replaces the file name as the log tag, while the message still carries the
     * file:line-method prefix.
     */
    public static void infoWithTag(String tag,String msg){
        if (!isEnabled()) return;
        final StackTraceElement[] trace = new Throwable().getStackTrace();
        captureCallerInfo(trace);
        if (isEnabled()) Log.i(tag, formatMessage(msg));
    }

}
