// Stand-in for the AppLovin SDK's lambda holder com.applovin.impl.sdk.b0 (obfuscated): one class for many
// small callbacks, told apart by the number given to it (27: the SDK logger Logger2 holds, 28: the success
// listener of the Play age signals request). Here it logs what it is handed.
package com.applovin.impl.sdk;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

public final class b0_2 implements OnSuccessListener<Object> {
    public final int kind;

    public b0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        Log.i("AppLovinSdk", "callback " + kind + ": " + result);
    }

    /** Logs a message at a level (1 debug, 2 warning, 3 error), with its throwable if any. */
    public void d(String tag, int level, String message, Throwable throwable) {
        int priority = level == 3 ? Log.ERROR : level == 2 ? Log.WARN : Log.DEBUG;
        Log.println(priority, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
    }
}
