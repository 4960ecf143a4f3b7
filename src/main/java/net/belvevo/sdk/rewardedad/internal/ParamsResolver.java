/*
 * Gathers the device, app and advertising details needed for a rewarded-ad request, in two
 * asynchronous steps. resolve() first fetches the advertising ID and stores it, and then asks
 * AppAreaResolver for the app's on-screen area. If that area is known, the Callback gets a
 * Resolved built from its pixel size; if not, it gets an exception. Resolved is an inner class
 * that keeps only the area size and reads everything else from this instance (context, display,
 * stored ID, network resolver) each time a getter is called.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.internal.util.AdvertisingIdFetcher;
import net.belvevo.sdk.rewardedad.BelvevoRewardedAdException;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.ui.DisplayDimension;
import net.belvevo.sdk.rewardedad.internal.ui.DisplayResolver;

public class ParamsResolver {
    private static final String TAG = "ParamsResolver";

    @NonNull
    private final Context context;

    @NonNull
    private final DisplayResolver display;

    @NonNull
    private final AppAreaResolver appArea;

    @NonNull
    private final NetworkTypeResolver networkType;

    @NonNull
    private final AdvertisingIdFetcher adIdClient;

    @NonNull
    private final Callback callback;

    @NonNull
    private final ConsoleLogger logger;

    /**
     * Stays null until the advertising-ID fetch calls back; it is set before the app area is
     * resolved, so a Resolved never sees it still unset.
     */
    @Nullable
    private AdvertisingId adId = null;

    /**
     * Protocol codes reported as supported. getSupportedRtbProtocols returns this same static
     * instance to every caller.
     */
    private static final Set<Integer> SUPPORTED_RTB_PROTOCOLS = new HashSet<>();
    static {
        Collections.addAll(SUPPORTED_RTB_PROTOCOLS, new Integer[]{
            3, // VAST 3.0
            6, // VAST 4.0
        });
    }

    /**
     * Left empty, so getRtbFrameworks reports no supported API frameworks.
     */
    private static final Set<Integer> SUPPORTED_OPENRTB_APIS = new HashSet<>();
    static {
        // MRAID: not support
        Collections.addAll(SUPPORTED_OPENRTB_APIS, new Integer[]{});
    }

    /**
     * Each app-area resolution ends in exactly one of these two calls: onResolved when an area was
     * found, onResolveFailed when it was null.
     */
    public interface Callback {
        void onResolved(@NonNull Context context,
                        @NonNull Resolved resolved);

        void onResolveFailed(@NonNull BelvevoRewardedAdException exception);
    }

    /**
     * The three constructors differ only in the host (Activity, platform Fragment or AndroidX
     * Fragment) handed to DisplayResolver and AppAreaResolver.
     */
    public ParamsResolver(@NonNull Context context,
                          @NonNull Activity activity,
                          @NonNull ConsoleLogger logger,
                          @NonNull NetworkTypeResolver networkType,
                          @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
        this.logger = logger;
        this.networkType = networkType;
        this.display = new DisplayResolver(activity);
        // onAppAreaResolved is a field initializer, and those run before the constructor body, so
        // the callback is already non-null when it is passed here.
        this.appArea = new AppAreaResolver(activity, logger, onAppAreaResolved);
        this.adIdClient = new AdvertisingIdFetcher();
    }

    public ParamsResolver(@NonNull Context context,
                          @NonNull Fragment fragment,
                          @NonNull ConsoleLogger logger,
                          @NonNull NetworkTypeResolver networkType,
                          @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
        this.logger = logger;
        this.networkType = networkType;
        this.display = new DisplayResolver(fragment);
        this.appArea = new AppAreaResolver(fragment, logger, onAppAreaResolved);
        this.adIdClient = new AdvertisingIdFetcher();
    }

    public ParamsResolver(@NonNull Context context,
                          @NonNull androidx.fragment.app.Fragment fragment,
                          @NonNull ConsoleLogger logger,
                          @NonNull NetworkTypeResolver networkType,
                          @NonNull Callback callback) {
        this.context = context;
        this.callback = callback;
        this.logger = logger;
        this.networkType = networkType;
        this.display = new DisplayResolver(fragment);
        this.appArea = new AppAreaResolver(fragment, logger, onAppAreaResolved);
        this.adIdClient = new AdvertisingIdFetcher();
    }

    /**
     * Second step of the chain, reached from the fetcher callback set up in resolve().
     */
    private void onAdvertisingIdFetched(@NonNull AdvertisingId adId) {
        this.logger.prod().d(TAG, String.format(Locale.ROOT, "AdId: %s", adId));
        this.adId = adId;
        // Area resolution starts only after the ID is stored, because Resolved reads adId from
        // this instance when its getters are called.
        this.appArea.resolve();
    }

    private final AppAreaResolver.Callback onAppAreaResolved = new AppAreaResolver.Callback() {
        @Override
        public void onResolved(@Nullable Rect area) {
            // A null Rect means the area could not be determined, and it is reported as a failure
            // rather than as a zero size.
            if (area != null) {
                int width = area.width();
                int height = area.height();

                logger.devel().d(TAG, String.format(Locale.ROOT, "[AppArea] width: %d, height: %d", width, height));
                callback.onResolved(
                        context,
                        new Resolved(width, height)
                );
            } else {
                final String reason = "[AppArea] Failed to resolve";
                logger.devel().d(TAG, reason);
                callback.onResolveFailed(
                        new BelvevoRewardedAdException.Other(reason)
                );
            }
        }
    };

    /**
     * Entry point; results arrive only through Callback. Calling it again fetches the ID again and
     * overwrites the stored adId.
     */
    public void resolve() {
        this.adIdClient.fetch(
                this.context, new AdvertisingIdFetcher.Callback() {
                    @Override
                    public void onAdvertisingIdFetched(@NonNull AdvertisingId id) {
                        ParamsResolver.this.onAdvertisingIdFetched(id);
                    }
                }
        );
    }

    /**
     * Only the area's pixel size is captured at construction; every other getter reads live state
     * from the enclosing ParamsResolver.
     */
    public class Resolved {
        private final int appAreaWidthPx;

        private final int appAreaHeightPx;

        public Resolved(int appAreaWidthPx,
                        int appAreaHeightPx) {
            this.appAreaWidthPx = appAreaWidthPx;
            this.appAreaHeightPx = appAreaHeightPx;
        }

        @Nullable
        public String getAdId() {
            // Null both when no ID was stored and when AdvertisingId.isEmpty reports the stored
            // one as empty.
            return (ParamsResolver.this.adId != null && !AdvertisingId.isEmpty(ParamsResolver.this.adId)
                    ? ParamsResolver.this.adId.getAdvertisingId()
                    : null);
        }

        public AdvertisingId getAdIdContainer() {
            return ParamsResolver.this.adId;
        }

        /**
         * Converts pixels to dp by dividing by display density; for example 1920 px at density 3
         * gives 640. Returns 0 when no display dimension is available.
         */
        public float getAppAreaHeightInDp() {
            float res = 0;
            DisplayDimension dim = ParamsResolver.this.display.getDisplayDimension();
            if (dim != null) {
                res = this.appAreaHeightPx / dim.density;
            }
            return res;
        }

        public float getAppAreaWidthInDp() {
            float res = 0;
            DisplayDimension dim = ParamsResolver.this.display.getDisplayDimension();
            if (dim != null) {
                res = this.appAreaWidthPx / dim.density;
            }
            return res;
        }

        @NonNull
        public String getAppId() {
            return ParamsResolver.this.context.getPackageName();
        }

        @NonNull
        public String getAppVersion() {
            try {
                // Looks up this app's own package; the checked NameNotFoundException is wrapped in
                // an unchecked IllegalStateException.
                return ParamsResolver.this.context.getPackageManager().getPackageInfo(
                        ParamsResolver.this.context.getPackageName(), 0
                ).versionName;
            } catch(PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The larger side counts as portrait height whatever the current orientation, so 1080x1920
         * and 1920x1080 both give 1920.
         */
        public int getDisplayPortraitHeightInPx() {
            int value = 0;
            DisplayDimension dim = ParamsResolver.this.display.getDisplayDimension();
            if (dim != null) {
                value = Math.max(dim.widthPixels, dim.heightPixels);
            }
            return value;
        }

        /**
         * The smaller side counts as portrait width, so both orientations of a 1080x1920 screen
         * give 1080.
         */
        public int getDisplayPortraitWidthInPx() {
            int value = 0;
            DisplayDimension dim = ParamsResolver.this.display.getDisplayDimension();
            if (dim != null) {
                value = Math.min(dim.widthPixels, dim.heightPixels);
            }
            return value;
        }

        @NonNull
        public String getLangTag() {
            // From API 24 it uses the first entry of the locale list; older versions fall back to
            // the single legacy locale field. Either way it yields a BCP 47 tag such as "en-US".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return ParamsResolver.this.context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
            } else {
                return ParamsResolver.this.context.getResources().getConfiguration().locale.toLanguageTag();
            }
        }

        @Nullable
        public Integer getLmt() {
            // 1 when limit-ad-tracking is on and 0 when off; null when there is no usable ID, so
            // the flag is not reported at all.
            if (ParamsResolver.this.adId != null && !AdvertisingId.isEmpty(ParamsResolver.this.adId)) {
                return (ParamsResolver.this.adId.isLimitAdTrackingEnabled() ? 1 : 0);
            } else {
                return null;
            }
        }

        @NonNull
        public String getModel() {
            return Build.MODEL;
        }

        @Nullable
        public String getNetworkType() {
            // Null when the resolver returns no network type; otherwise that type's apiCode.
            NetworkTypeResolver.NetworkType type = ParamsResolver.this.networkType.getNetworkType(ParamsResolver.this.context);
            return (type != null ? type.apiCode : null);
        }

        @NonNull
        public String getOsVersion() {
            // Reports the numeric API level, such as "30", not the release name.
            return String.valueOf(Build.VERSION.SDK_INT);
        }

        /**
         * Returns a list of supported player frameworks.
         *
         * @return value of OpenRTB api property
         */
        @NonNull
        public Set<Integer> getRtbFrameworks() {
            return ParamsResolver.SUPPORTED_OPENRTB_APIS;
        }

        @NonNull
        public String getSdkVersion() {
            // Hard-coded version string reported in requests.
            return "6.1.0";
        }

        @NonNull
        public Set<String> getSupportedMimes() {
            // A fresh set built from the enum on every call, so callers may change it without
            // affecting other callers.
            return new HashSet<>(SupportedMime.getAllTypes());
        }

        @NonNull
        public Set<Integer> getSupportedRtbProtocols() {
            return ParamsResolver.SUPPORTED_RTB_PROTOCOLS;
        }

        @UiThread
        public String getUserAgent() {
            // WebSettings.getDefaultUserAgent is annotated for the UI thread, so callers must call
            // this from it.
            return WebSettings.getDefaultUserAgent(ParamsResolver.this.context);
        }

        /**
         * Get Belvevo MRAID JS version.
         *
         * @return Belvevo Mraid.js version number, null if the version of MRAID JS version was not
         *         defined
         */
        @Nullable
        public Integer getBelvevoMraidJsVersion() {
            // Always null in this code.
            return null;
        }
    }
}
