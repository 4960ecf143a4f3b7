// Stand-in for i-mobile's ad listener base class (ImobileSdkAdListener, obfuscated jp.co.imobile.sdkads.android.e):
// every event is a no-op until overridden.
package jp.co.imobile.sdkads.android;

import android.graphics.Bitmap;

public abstract class e {
    public void onAdReadyCompleted() {}

    public void onAdShowCompleted() {}

    public void onAdCliclkCompleted() {}

    public void onAdCloseCompleted() {}

    public void onDismissAdScreen() {}

    public void onFailed(a_2 reason) {}

    public void onNativeAdImageReciveCompleted(Bitmap bitmap) {}
}
