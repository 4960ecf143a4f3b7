/*
 * Stores string key/value pairs in a concurrent map and hands out snapshot copies.
 */
package com.socdm.sdk.adgeneration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

final class HeaderBiddingParams {

    private final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

    public HeaderBiddingParams() {
    }

    public final void addParam(final String key, final String value) {
        // Empty or null keys and null values are dropped without notice. An empty value is kept,
        // and a repeated key overwrites the earlier value.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        params.put(key, value);
    }

    public final void clear() {
        params.clear();
    }

    /**
     * A new map on each call, so later changes here do not reach it.
     */
    public final ConcurrentHashMap<String, String> copyParams() {
        return new ConcurrentHashMap<>(params);
    }

    @NonNull
    @Override
    public String toString() {
        return params.toString();
    }
}
