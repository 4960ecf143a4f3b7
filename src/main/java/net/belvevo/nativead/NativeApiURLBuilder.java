/*
 * Builds the request URL for the native ad endpoint. The constructor gathers the frame id, the
 * advertising id and its tracking flag, device, app, network and platform details, and client
 * hints. It percent-encodes each one into a field. build only joins those fields into a fixed
 * query string, so each URL reflects the values read at construction.
 */
package net.belvevo.nativead;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import net.belvevo.internal.common.Platform;
import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.util.ClientHints;
import net.belvevo.internal.util.SystemInfoUtil;

class NativeApiURLBuilder {
    private final String frameIdEncoded;
    private final String advertisingIdEncoded;
    private final String latEncoded;
    private final String userAgentEncoded;
    private final String langEncoded;
    private final String sdkVersionEncoded;
    private final String appVersionEncoded;
    private final String modelEncoded;
    private final String mobileCountryCodeEncoded;
    private final String mobileNetworkCodeEncoded;
    private final String networkTypeEncoded;
    private final String platformEncoded;
    private final String platformVersionEncoded;
    private final String bridgeVersionEncoded;
    private final String clientHintsModel;
    private final String clientHintsPlatformVersion;

    public NativeApiURLBuilder(final Context context,
                               final String frameId,
                               final AdvertisingId advertisingId,
                               final Platform platform,
                               final String platformVersion,
                               final String bridgeVersion) throws UnsupportedEncodingException {
        this.frameIdEncoded = encode(frameId);
        this.advertisingIdEncoded = encode(advertisingId.getAdvertisingId());
        // The limit-tracking flag is sent as 1 or 0 and needs no encoding.
        this.latEncoded = (advertisingId.isLimitAdTrackingEnabled()) ? "1" : "0";
        this.userAgentEncoded = encode(SystemInfoUtil.getUserAgent(context));
        this.langEncoded = encode(SystemInfoUtil.getLocale());
        this.sdkVersionEncoded = encode(SystemInfoUtil.getSDKVersionName());
        this.appVersionEncoded = encode(SystemInfoUtil.getVersionName(context));
        this.modelEncoded = encode(SystemInfoUtil.getModel());
        this.mobileCountryCodeEncoded = encode(SystemInfoUtil.getMcc(context));
        this.mobileNetworkCodeEncoded = encode(SystemInfoUtil.getMnc(context));
        this.networkTypeEncoded = encode(SystemInfoUtil.getNetworkType(context));
        this.platformEncoded = encode(platform.getName());
        this.platformVersionEncoded = encode(platformVersion);
        this.bridgeVersionEncoded = encode(bridgeVersion);

        // Client hints are read through SystemInfoUtil with the context, and their model and
        // platform version may each be null.
        final ClientHints clientHints = SystemInfoUtil.getClientHints(context);
        this.clientHintsModel = encode(clientHints.getModel());
        this.clientHintsPlatformVersion = encode(clientHints.getPlatformVersion());
    }

    /**
     * Encodes a value for use in a query; null becomes an empty string, so the parameter is still
     * sent, for example as mcc=. URLEncoder writes a space as a plus sign, which is then replaced
     * by %20. A real plus sign has already been encoded as %2B and is left alone, so Pixel 7+
     * becomes Pixel%207%2B.
     */
    private String encode(final String input) throws UnsupportedEncodingException {
        if (input != null) {
            return URLEncoder.encode(input, "UTF-8").replace("+", "%20");
        } else {
            return "";
        }
    }

    /**
     * Every parameter is present, in the same order, even when its value is empty. Encoding in the
     * constructor keeps ampersands and equals signs inside values from splitting the query. A
     * malformed result surfaces as MalformedURLException from the URL constructor.
     */
    public URL build() throws MalformedURLException {
        String url = "https://ads.example/ga/native/v1?" +
                "frameid=" + frameIdEncoded + "&" +
                "ida=" + advertisingIdEncoded + "&" +
                "lat=" + latEncoded + "&" +
                "ua=" + userAgentEncoded + "&" +
                "lang=" + langEncoded + "&" +
                "sver=" + sdkVersionEncoded + "&" +
                "aver=" + appVersionEncoded + "&" +
                "model=" + modelEncoded + "&" +
                "mcc=" + mobileCountryCodeEncoded + "&" +
                "mnc=" + mobileNetworkCodeEncoded + "&" +
                "nt=" + networkTypeEncoded + "&" +
                "pt=" + platformEncoded + "&" +
                "pver=" + platformVersionEncoded + "&" +
                "bver=" + bridgeVersionEncoded + "&" +
                "chm=" + clientHintsModel + "&" +
                "chpv=" + clientHintsPlatformVersion;

        return new URL(url);
    }
}
