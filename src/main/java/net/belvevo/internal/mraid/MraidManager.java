/*
 * Handles MRAID-style navigations from an ad WebView. A URL whose host is open and whose openUrl
 * query parameter holds a target is turned into an ACTION_VIEW intent and launched. Every outcome,
 * success or failure, is reported back into the page by loading a javascript: URL that calls
 * window.mraidbridge.nativeCallback. A successful open also notifies the optional Callback.
 * Callers test a URL with isMraidCommand before handing it to executeMraidCommand.
 */
package net.belvevo.internal.mraid;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.util.BelvevoLog;

public class MraidManager {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(MraidManager.class);

    /**
     * Optional listener, null until setCallback is called; only a successful open reaches it.
     */
    private Callback mCallback;

    public interface Callback {
        void onCompleteCommand(String command);
    }

    public MraidManager() {
        // no-op
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public boolean isMraidCommand(String action) {
        return action.startsWith("mraid://open");
    }

    public void executeMraidCommand(WebView webView, @NonNull String action) {
        final Uri uri = Uri.parse(action);
        final String command = uri.getHost();
        //noinspection ConstantConditions
        switch (command) {
            case "open":
                // Uri.getQueryParameter percent-decodes the value once; a missing parameter yields
                // null, which mraidOpen reports as a failure.
                final String openUrl = uri.getQueryParameter("openUrl");
                mraidOpen(webView, openUrl);
                break;
            // Any other host is reported back to the page as a failure and logged, and nothing is
            // launched.
            default:
                bridgeCallback(webView, command, false, "Unsupported MRAID Command Called. Commmand:" + command);
                BELVEVO_LOG.d("Unsupported MRAID Command Called. Commmand:" + command);
                break;
        }
    }

    private void mraidOpen(WebView webView, String url) {
        if (url == null) {
            final String message = "Invalid Parameter. url is necessary for MRAID Open.";
            bridgeCallback(webView, "open", false, message);
            BELVEVO_LOG.d(message);
            return;
        }

        try {
            // The value is decoded a second time here. A plus sign left afterwards came from %2B
            // and is rewritten as %20, so a%2Bb becomes a%20b.
            final String decodeUrl = URLDecoder.decode(url, "UTF-8").replace("+", "%20");
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl));
            // The WebView's context need not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SystemInfoUtil.isIntentAvailable(webView.getContext(), intent)) {
                // The page and the listener are both told of success before startActivity is
                // called.
                bridgeCallback(webView, "open", true, null);

                if (mCallback != null) {
                    mCallback.onCompleteCommand("open");
                }

                BELVEVO_LOG.d("MRAID Open. url:" + decodeUrl);
                webView.getContext().startActivity(intent);
            } else {
                final String message = "This intent is not available. URL=" + url;
                bridgeCallback(webView, "open", false, message);
                BELVEVO_LOG.d(message);
            }
        } catch (UnsupportedEncodingException e) {
            final String errorMessage = e.getMessage() + " URL=" + url;
            bridgeCallback(webView, "open", false, errorMessage);
            BELVEVO_LOG.d(errorMessage);
        }
    }

    /**
     * Wraps the call in a window.mraidbridge check, so the script does nothing on a page without
     * the bridge. A null message is passed on as the text null.
     */
    private void bridgeCallback(WebView webView, String functionName, Boolean result, String message) {
        StringBuilder command = new StringBuilder();
        command.append("javascript:if(window.mraidbridge){window.mraidbridge.nativeCallback('");
        command.append(escapeJavaScriptString(String.valueOf(functionName))).append("', ");
        command.append(result.toString()).append(", '");
        command.append(escapeJavaScriptString(String.valueOf(message))).append("');}");
        webView.loadUrl(command.toString());
    }

    private static String escapeJavaScriptString(String value) {
        final StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == '_' || c == '-' || c == ':' || c == '/') {
                escaped.append(c);
            } else {
                escaped.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return escaped.toString();
    }
}
