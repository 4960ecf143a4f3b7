// Stand-in for i-mobile's banner display options (obfuscated jp.co.imobile.sdkads.android.b).
package jp.co.imobile.sdkads.android;

public class b {
    public b() {}
}
