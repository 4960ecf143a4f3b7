/*
 * Fetches one rewarded ad for a frame and reports the outcome to a caller-chosen Looper. load()
 * builds a query URL from the resolved device and app values on the calling thread. A per-session
 * HandlerThread then performs the HTTP GET and JSON parse. Transport, status and parse failures
 * become BelvevoRewardedAdException subtypes. A parsed response goes to ResponseParser, whose
 * result becomes either a success callback or a NoAds error sent after the no-ad tracking events.
 * The constructor starts the worker thread, and the first fetch quits it, so only the first load
 * on an instance reaches the network.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.belvevo.exception.HttpStatusException;
import net.belvevo.internal.network.HttpClient;
import net.belvevo.sdk.rewardedad.BelvevoRewardedAdException;
import net.belvevo.sdk.rewardedad.internal.entity.RewardedAd;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FrameLoader {
    private static final String TAG = "FrameLoader";

    /**
     * Gives the worker thread a distinct name and is handed to NoAdsTracker when the response
     * holds no ad.
     */
    @NonNull
    private final UUID sessionId;
    @NonNull
    private final Context context;
    @NonNull
    private final ConsoleLogger logger;
    @NonNull
    private final String frameId;

    @NonNull
    private final ParamsResolver.Resolved resolved;

    /**
     * Bound to ioThread's Looper; the HTTP request, JSON parse and ResponseParser start all run
     * there, off the callback thread.
     */
    private final Handler ioHandler;
    /**
     * Bound to the Looper passed to the constructor, so Callback methods run there whichever
     * thread produced the result.
     */
    @NonNull
    private final Handler uiHandler;

    @NonNull
    private final Callback callback;

    /**
     * Started in the constructor and quit once the first HTTP attempt ends, whatever its outcome.
     */
    private final HandlerThread ioThread;
    private final String ioThreadTag;

    public FrameLoader(@NonNull final Context context,
                       @NonNull final String frameId,
                       @NonNull final UUID sessionId,
                       @NonNull final ParamsResolver.Resolved resolved,
                       @NonNull final Looper callbackLooper,
                       @NonNull final ConsoleLogger logger,
                       @NonNull final FrameLoader.Callback callback) {
        this.frameId = frameId;
        this.sessionId = sessionId;
        this.context = context;
        this.logger = logger;
        this.callback = callback;
        this.resolved = resolved;

        // Suffixing the session UUID makes each loader's worker thread name distinct, which the
        // devel log line below prints.
        ioThreadTag = "BelvevoRewardedAd_FrameLoader_" + sessionId.toString();
        ioThread = new HandlerThread(ioThreadTag);

        logger.devel().d(TAG, "ioThreadTag: " + ioThreadTag);

        // start() must come before getLooper(), which waits for the new thread to prepare its
        // Looper and returns null for a thread that is not alive.
        ioThread.start();
        Looper ioLooper = ioThread.getLooper();
        ioHandler = new Handler(ioLooper);

        uiHandler = new Handler(callbackLooper);
    }


    /**
     * Puts the delimiter only between elements, never at either end, e.g. [a, b, c] with "&" gives
     * a&b&c; with no elements nothing is appended.
     */
    private static String join(String delimiter, Iterable<String> elements) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String element : elements) {
            if (count > 0) {
                builder.append(delimiter);
            }
            builder.append(element);
            count++;
        }
        return builder.toString();
    }

    /**
     * Posts instead of calling directly, so onLoadFailed runs on the callback Looper even when the
     * failure is found on the worker thread.
     */
    private void notifyError(@NonNull final BelvevoRewardedAdException e) {
        uiHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadFailed(e);
                    }
                }
        );
    }

    @UiThread
    public void load() {
        // The ad server's address is the setting belvevo.reward.url (a system property).
        load(System.getProperty("belvevo.reward.url", "https://sh.belvevo.net/ga/reward/v1"));
    }

    /**
     * Runs entirely on the calling thread: the whole query is built and checked before anything is
     * posted. A missing required value therefore surfaces here as an IllegalStateException from
     * buildQueryParams, not through Callback. For example, a null player width removes the wdp
     * key.
     */
    @UiThread
    private void load(@NonNull final String endpoint) {
        // Java picks each put overload by the static type of the resolved value, and each overload
        // accepts only keys from its own type set; a key reaching the wrong overload throws
        // IllegalArgumentException. A null value removes the key instead of sending it empty.
        Params params =
                new Params()
                        .put(Params.Key.FRAME_ID, frameId)
                        .put(Params.Key.SDK_VERSION, resolved.getSdkVersion())
                        .put(Params.Key.APP_VERSION, resolved.getAppVersion())
                        .put(Params.Key.APP_ID, resolved.getAppId())
                        .put(
                                Params.Key.HORIZONTAL_SIZE_IN_PORTRAIT_PX,
                                resolved.getDisplayPortraitWidthInPx())
                        .put(
                                Params.Key.VERTICAL_SIZE_IN_PORTRAIT_PX,
                                resolved.getDisplayPortraitHeightInPx())
                        .put(
                                Params.Key.PLAYER_WIDTH_IN_CURRENT_ORIENTATION_DP,
                                resolved.getAppAreaWidthInDp())
                        .put(
                                Params.Key.PLAYER_HEIGHT_IN_CURRENT_ORIENTATION_DP,
                                resolved.getAppAreaHeightInDp())
                        .putIntegerSet(
                                Params.Key.OPENRTB_FRAMEWORKS,
                                resolved.getRtbFrameworks())
                        .putStringSet(
                                Params.Key.MIMES,
                                resolved.getSupportedMimes())
                        .putIntegerSet(
                                Params.Key.RTB_PROTOCOLS,
                                resolved.getSupportedRtbProtocols())
                        .put(Params.Key.USER_AGENT, resolved.getUserAgent())
                        .put(Params.Key.MODEL, resolved.getModel())
                        .put(Params.Key.LANG, resolved.getLangTag())
                        .put(Params.Key.ADID, resolved.getAdId())
                        .put(Params.Key.LAT, resolved.getLmt())
                        .put(Params.Key.NETWORK_TYPE, resolved.getNetworkType())
                        .put(Params.Key.OS_VERSION, resolved.getOsVersion())
                        .put(Params.Key.BELVEVO_MRAIDJS_VERSION, resolved.getBelvevoMraidJsVersion());

        final URL query;
        try {
            // The endpoint is used as given and joined to the encoded parameters with '?'. For
            // example, endpoint E with frameid=f1 and ps%5B%5D values {2} gives
            // E?frameid=f1&ps%5B%5D=2. A malformed result is rethrown unchecked as
            // IllegalArgumentException.
            query = new URL(String.format(Locale.ROOT, "%s?%s", endpoint, params.buildQueryParams()));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }

        load(query);
    }

    /**
     * Only posts the work; the calling thread returns at once and every result arrives later
     * through uiHandler.
     */
    private void load(@NonNull final URL query) {
        ioHandler.post(
            new Runnable() {
                @Override
                public void run() {
                    logger.prod().d(TAG, String.format(Locale.ROOT, "Load: `%s`.", query));

                    final JSONObject adJson;
                    try {
                        String adResponse =
                                HttpClient.get(query, HttpClient.ThroughType.ALL_2XX);
                        // The body must be a JSON object; any other text, including a JSON array,
                        // makes the JSONObject constructor throw and is reported as LoadFailed.
                        adJson = new JSONObject(adResponse);
                    } catch (IOException e) {
                        final BelvevoRewardedAdException callbackError;
                        // A socket timeout is kept apart from other I/O failures and reported as
                        // Timedout; any other IOException, such as a refused connection, becomes
                        // Offline.
                        if (e instanceof SocketTimeoutException) {
                            callbackError = new BelvevoRewardedAdException.Timedout(e);
                        } else {
                            callbackError = new BelvevoRewardedAdException.Offline(e);
                        }
                        notifyError(callbackError);
                        return;
                    } catch (JSONException e) {
                        final BelvevoRewardedAdException error =
                                new BelvevoRewardedAdException.LoadFailed(e);
                        // We could not parse the response.
                        notifyError(error);
                        return;
                    } catch (HttpStatusException e) {
                        final BelvevoRewardedAdException error;
                        // Only 400 and 406 get dedicated messages, both as Other; any other status
                        // code, e.g. 500, becomes Unknown wrapping the original exception.
                        switch (e.code) {
                            case HttpURLConnection.HTTP_BAD_REQUEST /*400*/:
                                error = new BelvevoRewardedAdException.Other("Invalid frame_id.");
                                break;
                            case HttpURLConnection.HTTP_NOT_ACCEPTABLE /*406*/:
                                error = new BelvevoRewardedAdException.Other("Unsupported OS flavor.");
                                break;
                            default:
                                error = new BelvevoRewardedAdException.Unknown(e);
                        }
                        notifyError(error);
                        return;
                    } finally {
                        // Runs on every path through the try, so the worker Looper is told to quit
                        // after this single fetch. The rest of this Runnable still completes,
                        // because quit only stops messages not yet dispatched, and any still
                        // queued are dropped.
                        logger.prod().d(TAG, String.format(Locale.ROOT, "ioThread#quit: %s",
                                ioThread.quit()));
                    }

                    logger.devel().d(
                            TAG,
                            String.format(Locale.ROOT, "Ad received: %s", adJson)
                    );

                    // parse() starts on the worker thread; whatever thread onCompleted is reached
                    // on, the Callback methods are only reached through uiHandler posts.
                    ResponseParser parser = new ResponseParser(
                            adJson,
                            logger,
                            new ResponseParser.Callback() {
                                @Override
                                public void onCompleted(
                                        @Nullable final RewardedAd ad,
                                        @Nullable BelvevoRewardedAdException error) {
                                    // An error from the parser is reported even if an ad was also
                                    // passed. A NoAd becomes a NoAds failure only after
                                    // NoAdsTracker.send() has been called, so tracking is
                                    // requested before the caller hears of the failure.
                                    if (error != null) {
                                        notifyError(error);
                                    } else if (ad instanceof RewardedAd.NoAd) {
                                        final BelvevoRewardedAdException e =
                                                new BelvevoRewardedAdException.NoAds();

                                        new NoAdsTracker(
                                                context,
                                                sessionId,
                                                (RewardedAd.NoAd) ad,
                                                logger
                                        ).send();

                                        notifyError(e);
                                    } else if (ad instanceof RewardedAd.InStock) {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The Context given to the constructor is passed
                                                // back together with the ad.
                                                callback.onLoadSucceeded(context, (RewardedAd.InStock) ad);
                                            }
                                        });
                                    } else {
                                        // Reached when there is no error and the ad is neither
                                        // NoAd nor InStock, e.g. a null ad with a null error; the
                                        // exception is thrown inside onCompleted instead of going
                                        // through Callback.
                                        throw new IllegalStateException("Anomaly pattern detected!");
                                    }
                                }
                    });

                    parser.parse();
                }
            }
        );
    }

    /**
     * Collects query parameters by Key and stores each value already URL-encoded: single values in
     * pairStore, repeated values in setStore. The static key sets below decide which typed put
     * accepts a key. buildQueryParams checks the required keys and then renders name=value parts
     * joined by '&'.
     */
    public static class Params {
        private static final Set<Key> SINGLE_STRING_KEYS;
        private static final Set<Key> SINGLE_INTEGER_KEYS;
        private static final Set<Key> SINGLE_FLOAT_KEYS;
        private static final Set<Key> SET_STRING_KEYS;
        private static final Set<Key> SET_INTEGER_KEYS;

        static {
            // Each Key is in exactly one of these five sets, so exactly one put method accepts it;
            // for example, the two player sizes take Float and LAT takes Integer.
            SINGLE_STRING_KEYS = new HashSet<>();
            Collections.addAll(SINGLE_STRING_KEYS,
                    Key.FRAME_ID, Key.SDK_VERSION, Key.APP_VERSION, Key.APP_ID, Key.USER_AGENT,
                    Key.MODEL, Key.LANG, Key.NETWORK_TYPE, Key.ADID, Key.PLATFORM,
                    Key.PLATFORM_VERSION, Key.BRIDGE_VERSION, Key.OS_VERSION);

            SINGLE_INTEGER_KEYS = new HashSet<>();
            Collections.addAll(SINGLE_INTEGER_KEYS,
                    Key.HORIZONTAL_SIZE_IN_PORTRAIT_PX, Key.VERTICAL_SIZE_IN_PORTRAIT_PX,
                    Key.LAT, Key.BELVEVO_MRAIDJS_VERSION);

            SINGLE_FLOAT_KEYS = new HashSet<>();
            Collections.addAll(SINGLE_FLOAT_KEYS,
                    Key.PLAYER_WIDTH_IN_CURRENT_ORIENTATION_DP,
                    Key.PLAYER_HEIGHT_IN_CURRENT_ORIENTATION_DP);

            SET_STRING_KEYS = new HashSet<>();
            Collections.addAll(SET_STRING_KEYS, Key.MIMES);

            SET_INTEGER_KEYS = new HashSet<>();
            Collections.addAll(SET_INTEGER_KEYS,
                    Key.OPENRTB_FRAMEWORKS, Key.RTB_PROTOCOLS);
        }

        /**
         * One encoded value per single-value key; a later put for the same key replaces it.
         */
        private final Map<Key, String> pairStore = new HashMap<>();
        /**
         * Encoded values of each repeated key, emitted as one name=value part per element.
         */
        private final Map<Key, Set<String>> setStore = new HashMap<>();

        public Params() {}

        private void assertValidKey(@NonNull final Set<Key> keys, @NonNull final Key addingKey) {
            if (!keys.contains(addingKey)) {
                throw new IllegalArgumentException(String.format(Locale.ROOT,
                        "Type mismatch: %s.", addingKey.keyName));
            }
        }

        /**
         * Form-encodes with URLEncoder in the platform default charset, so a space becomes '+' and
         * reserved characters become %XX escapes; e.g. "a b&c" gives "a+b%26c". The catch converts
         * the checked exception for an unsupported charset name into an unchecked one.
         */
        private static String encode(@Nullable String unescaped) {
            try {
                return URLEncoder.encode(unescaped, Charset.defaultCharset().name());
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        @NonNull
        public String buildQueryParams() {
            // Each required Key must have been put with a non-null value in either store. Keys are
            // checked in declaration order, so when several are missing the first declared one is
            // named, e.g. frameid before sver.
            for (Key key : Key.values()) {
                if (
                        key.required
                                && !pairStore.containsKey(key)
                                && !setStore.containsKey(key)
                ) {
                    throw new IllegalStateException(
                            String.format(Locale.ROOT, "Required key `%s` is not defined.", key.keyName)
                    );
                }
            }

            LinkedList<String> parts = new LinkedList<>();

            // Key names go in verbatim, with no encoding, which is why repeated keys store
            // already-escaped names such as afws%5B%5D. Values were encoded at put time. Pair
            // order follows HashMap iteration, not put order.
            for (Key key : pairStore.keySet()) {
                parts.add(String.format(Locale.ROOT, "%s=%s", key.keyName, pairStore.get(key)));
            }

            // Set entries always come after all single pairs, and each element repeats the key
            // name: ps%5B%5D with {2, 3} adds ps%5B%5D=2 and ps%5B%5D=3. An empty set still stores
            // the key, so it passes the required check but adds no part.
            for (Key key : setStore.keySet()) {
                Set<String> values = setStore.get(key);
                for (String value : values) {
                    parts.add(String.format(Locale.ROOT, "%s=%s", key.keyName, value));
                }
            }

            return join("&", parts);
        }

        /**
         * String.valueOf on a Float always keeps a fractional part, so 360f is sent as 360.0.
         */
        public Params put(
                @NonNull final Key key,
                @Nullable final Float value) {
            assertValidKey(SINGLE_FLOAT_KEYS, key);
            if (value != null) {
                pairStore.put(key, encode(String.valueOf(value)));
            } else {
                pairStore.remove(key);
            }
            return this;
        }

        /**
         * Copies into a new LinkedHashSet of encoded strings, so later changes to the caller's set
         * do not reach the query, and the element order follows the source set's iteration.
         */
        @NonNull
        public Params putIntegerSet(
                @NonNull final Key key,
                @Nullable final Set<Integer> value) {
            assertValidKey(SET_INTEGER_KEYS, key);
            if (value != null) {
                Set<String> clone = new LinkedHashSet<>();
                for (Integer i : value) {
                    clone.add(encode(String.valueOf(i)));
                }
                setStore.put(key, clone);
            } else {
                setStore.remove(key);
            }
            return this;
        }

        /**
         * Each string is encoded separately, e.g. video/mp4 is stored as video%2Fmp4.
         */
        @NonNull
        public Params putStringSet(
                @NonNull final Key key,
                @Nullable final Set<String> value) {
            assertValidKey(SET_STRING_KEYS, key);
            if (value != null) {
                Set<String> clone = new LinkedHashSet<>();
                for (String s : value) {
                    clone.add(encode(s));
                }
                setStore.put(key, clone);
            } else {
                setStore.remove(key);
            }
            return this;
        }

        /**
         * Integers are sent as plain decimal, e.g. 1080 stays 1080; a null removes the key, which
         * for a required key such as wr makes buildQueryParams throw.
         */
        @NonNull
        public Params put(
                @NonNull final Key key,
                @Nullable final Integer value) {
            assertValidKey(SINGLE_INTEGER_KEYS, key);
            if (value != null) {
                pairStore.put(key, encode(String.valueOf(value)));
            } else {
                pairStore.remove(key);
            }
            return this;
        }

        /**
         * Calling it again with the same key replaces the earlier value instead of adding a second
         * pair.
         */
        @NonNull
        public Params put(
                @NonNull final Key key,
                @Nullable final String value) {
            assertValidKey(SINGLE_STRING_KEYS, key);
            if (value != null) {
                pairStore.put(key, encode(value));
            } else {
                pairStore.remove(key);
            }
            return this;
        }


        /**
         * Each constant pairs the query parameter name with whether buildQueryParams insists on
         * it; the R in each Javadoc matches required being true.
         */
        public enum Key {
            /**
             * R
             * 枠ID
             */
            FRAME_ID("frameid", true),
            /**
             * R
             * SDKのバージョン
             */
            SDK_VERSION("sver", true),
            /**
             * R
             * アプリのバージョン
             */
            APP_VERSION("aver", true),
            /**
             * R
             * アプリID
             */
            APP_ID("aid", true),
            /**
             * R
             * デバイス画面の横幅（px・縦向きの場合）
             */
            HORIZONTAL_SIZE_IN_PORTRAIT_PX("wr", true),
            /**
             * R
             * デバイス画面の縦幅（px・縦向きの場合）
             */
            VERTICAL_SIZE_IN_PORTRAIT_PX("hr", true),
            /**
             * R
             * 動画再生部分の横幅（dp）
             */
            PLAYER_WIDTH_IN_CURRENT_ORIENTATION_DP("wdp", true),
            /**
             * R
             * 動画再生部分の縦幅（dp）
             */
            PLAYER_HEIGHT_IN_CURRENT_ORIENTATION_DP("hdp", true),
            /**
             * R
             * OpenRTB API Framework定数
             */
            OPENRTB_FRAMEWORKS("afws%5B%5D", true),
            /**
             * R
             * サポートするMIMEタイプ
             */
            MIMES("mimes%5B%5D", true),
            /**
             * R
             * OpenRTB Protocol定数
             */
            RTB_PROTOCOLS("ps%5B%5D", true),
            /**
             * R
             * User-Agent
             */
            USER_AGENT("ua", true),
            /**
             * 機種
             */
            MODEL("model", false),
            /**
             * R
             * 言語設定
             */
            LANG("lang", true),
            /**
             * 広告ID
             */
            ADID("ida", false),
            /**
             * ADID取得可否
             */
            LAT("lat", false),
            /**
             * ネットワーク種別
             * WiFi/MOBILE/ETHERNET/BLUETOOTH
             * 省略可
             */
            NETWORK_TYPE("nt", false),
            /**
             * ネイティブアプリのプラットフォーム。
             */
            PLATFORM("pt", false),
            /**
             * アプリのOS/OSバージョンを指定。
             */
            PLATFORM_VERSION("pver", false),
            /**
             * MRAID VERSION
             */
            BRIDGE_VERSION("bver", false),
            /**
             * OSのバージョン
             */
            OS_VERSION("over", false),
            /**
             * MRAIDスクリプトのバージョン番号
             */
            BELVEVO_MRAIDJS_VERSION("zmver", false);


            /**
             * Written into the query exactly as stored, without further encoding.
             */
            @NonNull
            public final String keyName;
            public final boolean required;

            Key(@NonNull final String keyName, final boolean required) {
                this.keyName = keyName;
                this.required = required;
            }
        }
    }

    /**
     * Both methods are called only from uiHandler posts, so they run on the Looper given to the
     * FrameLoader constructor.
     */
    public interface Callback {
        void onLoadSucceeded(@NonNull Context context, @NonNull final RewardedAd.InStock inStock);

        void onLoadFailed(@NonNull final BelvevoRewardedAdException error);
    }
}
