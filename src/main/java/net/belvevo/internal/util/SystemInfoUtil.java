/*
 * Static lookups that query the platform again on every call; nothing is cached. The MCC and MNC
 * both come from getNetworkOperator, which returns null unless the operator string is longer than
 * three characters. So the substring calls in getMcc and getMnc cannot run past its end.
 */
package net.belvevo.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import net.belvevo.internal.util.clienthints.IUserAgentMetadataProvider;
import net.belvevo.internal.util.clienthints.UserAgentMetadataProviderManager;
import net.belvevo.internal.util.webview.WebViewFactoryManager;
import net.belvevo.sdk.core.BuildConfig;
import net.belvevo.sdk.rewardedad.internal.NetworkTypeResolver;

/**
 * Facts about the device and the host app that ad requests carry.
 */
public class SystemInfoUtil {
    private SystemInfoUtil() {
    }

    public static boolean isIntentAvailable(@NonNull Context context, @NonNull Intent intent) {
        // Flags 0 asks for every matching activity; an empty list means no app can handle the
        // intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static String getUserAgent(@NonNull Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getLocale() {
        // A BCP 47 tag such as "ja-JP" for the default locale.
        return Locale.getDefault().toLanguageTag();
    }

    public static String getSDKVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Nullable
    public static String getVersionName(@NonNull Context context) {
        try {
            // Reads the host app's own package; null when the package manager cannot find it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The first three digits of the network operator; null without one.
     */
    @Nullable
    public static String getMcc(@NonNull Context context) {
        String operator = getNetworkOperator(context);
        // For an operator "44010", getMcc gives "440" and getMnc gives "10".
        return operator != null ? operator.substring(0, 3) : null;
    }

    /**
     * The network operator's digits after the MCC; null without one.
     */
    @Nullable
    public static String getMnc(@NonNull Context context) {
        String operator = getNetworkOperator(context);
        return operator != null ? operator.substring(3) : null;
    }

    @Nullable
    public static String getNetworkType(@NonNull Context context) {
        NetworkTypeResolver.NetworkType type = new NetworkTypeResolver().getNetworkType(context);
        // Passes on the resolved type's apiCode, or null when the resolver finds no type.
        return type != null ? type.apiCode : null;
    }

    /**
     * The client-hint values the WebView reports; both may be null.
     */
    @NonNull
    public static ClientHints getClientHints(@NonNull Context context) {
        // Each call creates a new WebView through the factory and hands it to the provider
        // manager; model and platform version are read from that provider.
        IUserAgentMetadataProvider provider = UserAgentMetadataProviderManager.getInstance(
                WebViewFactoryManager.getInstance().createWebView(context));
        return new ClientHints(provider.getModel(), provider.getPlatformVersion());
    }

    @Nullable
    private static String getNetworkOperator(@NonNull Context context) {
        // A missing telephony service, a null operator, or one of three characters or fewer, the
        // empty string included, all yield null.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony != null ? telephony.getNetworkOperator() : null;
        return operator != null && operator.length() > 3 ? operator : null;
    }
}
