/*
 * Reads both secure settings synchronously on the calling thread, then posts the result to the
 * main looper. The callback therefore runs later and never inside fetch, even when fetch is called
 * on the main thread.
 */
package net.belvevo.internal.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import net.belvevo.internal.model.AdvertisingId;

/**
 * Reads the advertising ID from the secure settings where a device without Google Play services
 * keeps it ("advertising_id", "limit_ad_tracking"). A device that has none gives an empty ID. The
 * callback always runs, on the main thread.
 */
public class AdvertisingIdFetcher {

    public interface Callback {
        void onAdvertisingIdFetched(@NonNull AdvertisingId id);
    }

    public void fetch(@NonNull Context context, @NonNull final Callback callback) {
        ContentResolver resolver = context.getContentResolver();
        // A missing setting gives null, which AdvertisingId.isEmpty treats as empty.
        String id = Settings.Secure.getString(resolver, "advertising_id");
        // A missing flag defaults to 0, meaning not limited; any nonzero value counts as limited.
        boolean limitAdTracking = Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0;
        final AdvertisingId advertisingId = new AdvertisingId(id, limitAdTracking);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdvertisingIdFetched(advertisingId);
            }
        });
    }
}
