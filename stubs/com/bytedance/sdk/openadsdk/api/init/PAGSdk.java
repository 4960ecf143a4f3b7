// Stand-in for Pangle's com.bytedance.sdk.openadsdk.api.init.PAGSdk (SDK start-up). init reports success.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {
    private static boolean initSuccess;

    private PAGSdk() {}

    public static void init(Context context, PAGConfig config, final PAGInitCallback callback) {
        // Always succeeds and ignores context and config; Pangle's init can call fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() { return initSuccess; }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }
}
