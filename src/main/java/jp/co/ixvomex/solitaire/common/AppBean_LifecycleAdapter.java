/*
 * Passes process lifecycle events on to an AppBean: only a specific ON_START event, not the ON_ANY
 * pass, calls onMoveToForeground. When a MethodCallsLogger is given, the call goes ahead only if
 * the logger approves it, so one event cannot invoke the method twice.
 */
package jp.co.ixvomex.solitaire.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** @noinspection ALL */
public class AppBean_LifecycleAdapter implements GeneratedAdapter {
    public final AppBean mReceiver;

    public AppBean_LifecycleAdapter(AppBean receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public final void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                    this.mReceiver.onMoveToForeground();
                }
            }
        }
    }
}
