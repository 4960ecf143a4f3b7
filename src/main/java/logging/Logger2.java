/*
 * Logs tagged debug, warn and error messages. Each call checks the silent flag and minLevel,
 * gathers caller details from the stack, and prefixes them to the message. It then builds a
 * timestamped record map and passes the tag, level code, text and throwable to sdkLog. CORE_DEV is
 * silent, so its calls do nothing.
 */
package logging;

import com.applovin.impl.sdk.b0_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import maps.MapHelpers;

public final class Logger2 {

  public final String tag;

  /**
   * When true, every logging method returns at once, whatever minLevel is.
   */
  public final boolean silent;
  /**
   * Level codes are 1 debug, 2 warn, 3 error and 4 off, in rank order, so isLoggable compares them
   * directly.
   */
  public int minLevel = 4;
  public final b0_2 sdkLog;

  public Logger2(String tag, boolean silent) {
    this.sdkLog = new b0_2(27);
    this.tag = tag;
    this.silent = silent;
  }

  public final void debug(String str) {
    // Logs only when the level is at least minLevel; with the default of 4, debug, warn and error
    // are all dropped.
    if (!this.silent && !isLoggable(1)) {
      HashMap buildCallerInfo = buildCallerInfo();
      String formatMessage = formatMessage(buildCallerInfo, str);
      buildRecord(1, str, null, buildCallerInfo);
      this.sdkLog.d(this.tag, 1, formatMessage, null);
    }
  }

  public final void error(Object obj) {
    if (!this.silent && !isLoggable(3)) {
      HashMap buildCallerInfo = buildCallerInfo();
      String formatMessage = formatMessage(buildCallerInfo, obj);
      buildRecord(3, obj, null, buildCallerInfo);
      this.sdkLog.d(this.tag, 3, formatMessage, null);
    }
  }

  public final void errorWithThrowable(String str, Throwable th) {
    if (!this.silent && !isLoggable(3)) {
      HashMap buildCallerInfo = buildCallerInfo();
      String formatMessage = formatMessage(buildCallerInfo, str);
      buildRecord(3, str, th, buildCallerInfo);
      this.sdkLog.d(this.tag, 3, formatMessage, th);
    }
  }

  // True when the level lies below the minimum level, so the message is dropped.
  public final boolean isLoggable(int i) {
    return i < this.minLevel;
  }

  public final void warn(String str) {
    if (!this.silent && !isLoggable(2)) {
      HashMap buildCallerInfo = buildCallerInfo();
      String formatMessage = formatMessage(buildCallerInfo, str);
      buildRecord(2, str, null, buildCallerInfo);
      this.sdkLog.d(this.tag, 2, formatMessage, null);
    }
  }

  public final HashMap buildRecord(int i, Object obj, Throwable th, HashMap hashMap) {
    // Copies the caller map so the one passed in stays unchanged; a null message or throwable
    // becomes an empty string.
    HashMap record = new HashMap(hashMap);
    String level;
    if (i == 1) {
      level = "DEBUG";
    } else if (i == 2) {
      level = "WARN";
    } else if (i == 3) {
      level = "ERROR";
    } else if (i == 4) {
      level = "OFF";
    } else {
      // Any level code outside 1 to 4 throws a NullPointerException.
      throw null;
    }
    record.put("level", level);
    record.put("tag", this.tag);
    record.put("message", obj != null ? obj.toString() : "");
    Calendar instance = Calendar.getInstance();
    // Fields are year, zero-based month plus one, day, 24-hour hour, minute, second and
    // millisecond; March gives 2, written as 03.
    record.put(
        "timestamp",
        String.format(
            Locale.getDefault(),
            "%04d-%02d-%02d %02d:%02d:%02d.%03d",
            Integer.valueOf(instance.get(1)),
            Integer.valueOf(instance.get(2) + 1),
            Integer.valueOf(instance.get(5)),
            Integer.valueOf(instance.get(11)),
            Integer.valueOf(instance.get(12)),
            Integer.valueOf(instance.get(13)),
            Integer.valueOf(instance.get(14))));
    record.put("exception", th != null ? th.toString() : "");
    return record;
  }

  /**
   * E.g. className Foo, methodName run, lineNumber 42, threadName main and message hi give
   * [Foo#run:42][main] hi.
   */
  public static String formatMessage(HashMap hashMap, Object obj) {
    return String.format(
        Locale.getDefault(),
        "[%s#%s:%s][%s] %s",
        hashMap.get("className"),
        hashMap.get("methodName"),
        hashMap.get("lineNumber"),
        hashMap.get("threadName"),
        obj == null ? "" : obj.toString());
  }

  public static HashMap buildCallerInfo() {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    HashMap hashMap;
    // Reads the frame at index 4; a shorter stack gives unknown for class, method and line.
    if (stackTrace.length > 4) {
      StackTraceElement stackTraceElement = stackTrace[4];
      String className = stackTraceElement.getClassName();
      // Keeps the text after the last dot: a.b.Foo$Bar gives Foo$Bar, and a dotless name stays
      // whole since lastIndexOf returns -1.
      String substring = className.substring(className.lastIndexOf(".") + 1);
      String methodName = stackTraceElement.getMethodName();
      int lineNumber = stackTraceElement.getLineNumber();
      hashMap = MapHelpers.mapOfTwo("className", substring, "methodName", methodName);
      hashMap.put("lineNumber", lineNumber + "");
    } else {
      hashMap = MapHelpers.mapOfTwo("className", "unknown", "methodName", "unknown");
      hashMap.put("lineNumber", "unknown");
    }
    hashMap.put("threadName", Thread.currentThread().getName());
    return hashMap;
  }

  public static final Logger2 CORE = new Logger2("SSCore", false);
  public static final Logger2 CORE_DEV = new Logger2("SSCore-Dev", true);
}
