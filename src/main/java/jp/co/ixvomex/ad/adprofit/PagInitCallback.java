/*
 * PAG SDK init callback; both success and fail are empty, so the outcome, including any error code
 * and message, is ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

class PagInitCallback implements PAGSdk.PAGInitCallback {
    public PagInitCallback() {}

    @Override
    public final void success() {}

    @Override
    public final void fail(int code, String msg) {}
}
