/*
 * Performs blocking GET requests: get and touch both go through request. request opens the
 * connection, applies the timeouts and checks the status against the ThroughType before it reads
 * anything, then reads the whole body into memory. The connection is disconnected whether the
 * request succeeds or throws. get decodes the bytes as UTF-8; touch discards them.
 */
package net.belvevo.internal.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.sdk.core.BuildConfig;

/**
 * Plain GET requests over HttpURLConnection. A status the ThroughType does not let through becomes
 * an HttpStatusException; transport failures, timeouts among them, stay IOExceptions.
 */
public class HttpClient {

    public enum ThroughType {
        /** Lets every 2xx status through. */
        ALL_2XX;

        /**
         * Accepts 200 through 299, since HTTP_MULT_CHOICE is 300: 204 passes, 304 is refused.
         */
        boolean isThrough(int code) {
            return code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE;
        }
    }

    private HttpClient() {
    }

    /**
     * Returns the body, read as UTF-8.
     */
    @NonNull
    public static String get(@NonNull URL url, @NonNull ThroughType throughType) throws IOException, HttpStatusException {
        // A 204 reply with no body yields an empty string.
        return new String(request(url, throughType), "UTF-8");
    }

    /**
     * Sends the request and drops the body, as a tracking beacon does.
     */
    public static void touch(@NonNull URL url, @NonNull ThroughType throughType) throws IOException, HttpStatusException {
        // The body is still read in full before it is dropped.
        request(url, throughType);
    }

    /**
     * Sets the SDK's connect and read timeouts, and the User-Agent when one is given.
     */
    public static void enchantUrlConnection(@NonNull HttpURLConnection connection, @Nullable String userAgent) {
        connection.setConnectTimeout(BuildConfig.HTTP_CONNECTION_TIME_OUT);
        connection.setReadTimeout(BuildConfig.HTTP_DATA_TIME_OUT);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
    }

    private static byte[] request(@NonNull URL url, @NonNull ThroughType throughType) throws IOException, HttpStatusException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            enchantUrlConnection(connection, null);
            // getResponseCode makes the connection, so a connect timeout surfaces here as an
            // IOException.
            int code = connection.getResponseCode();
            if (!throughType.isThrough(code)) {
                throw new HttpStatusException(code);
            }
            // The status was checked first, so a refused reply's body is never read; an accepted
            // body is copied in 8 KiB chunks until read returns -1.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
