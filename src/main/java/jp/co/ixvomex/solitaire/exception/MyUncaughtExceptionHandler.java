/*
 * Forwards each uncaught exception to the handler that was the default when this class was
 * initialized, which happens before an instance can be installed as the new default.
 */
package jp.co.ixvomex.solitaire.exception;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final Thread.UncaughtExceptionHandler
            defaultHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public final void uncaughtException(final Thread t, final Throwable e) {
        e.toString();
        MyUncaughtExceptionHandler.defaultHandler.uncaughtException(t, e);
    }
}
