/*
 * Accumulates string labels per key in a concurrent map, merging repeated keys into one
 * comma-joined value. Copies are handed out either as stored or with every key carrying a label_
 * prefix.
 */
package com.socdm.sdk.adgeneration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LabelTargeting {
    private final ConcurrentHashMap<String, String> labels = new ConcurrentHashMap<>();

    public LabelTargeting() {
    }

    public final void addLabel(final String key, final String value) {
        // Labels with an empty or null key or value are ignored, so no empty segment ever enters a
        // joined value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // A repeated key appends rather than replaces: adding a and then b under one key stores
        // "a,b".
        if (labels.containsKey(key)) {
            labels.put(key, labels.get(key) + "," + value);
        } else {
            labels.put(key, value);
        }
    }

    public final void removeLabel(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        labels.remove(key);
    }

    public final ConcurrentHashMap<String, String> getLabels() {
        return new ConcurrentHashMap<>(labels);
    }

    public final ConcurrentHashMap<String, String> getPrefixedLabels() {
        final ConcurrentHashMap<String, String> prefixedLabels = new ConcurrentHashMap<>();
        for (Map.Entry<String, String> entry : labels.entrySet()) {
            // Keys that already start with label_ are kept as they are, so "x" becomes "label_x"
            // and "label_x" stays "label_x". If both exist, only one of their values survives in
            // the result.
            prefixedLabels.put(entry.getKey().startsWith("label_") ? entry.getKey() : "label_" + entry.getKey(), entry.getValue());
        }
        return prefixedLabels;
    }

    @NonNull
    @Override
    public String toString() {
        return labels.toString();
    }
}
