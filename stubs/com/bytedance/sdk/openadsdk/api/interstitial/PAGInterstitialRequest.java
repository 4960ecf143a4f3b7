// Stand-in for Pangle's com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
