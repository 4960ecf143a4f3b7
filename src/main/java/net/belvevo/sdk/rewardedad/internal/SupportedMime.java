/*
 * Lists the video MIME types the SDK accepts. fromType finds the constant for an exact MIME
 * string, and getAllTypes lists every MIME string in declaration order; ParamsResolver uses that
 * list to report supported MIME types.
 */
package net.belvevo.sdk.rewardedad.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

public enum SupportedMime {
    MP4("video/mp4"),
    WEBM("video/webm"),
    MPEG2TS("video/MP2T"),
    MATROSKA("video/x-matroska"),
    THIRD_GENERATION_PP("video/3gpp"),
    THIRD_GENERATION_PP2("video/3gpp2");

    @NonNull
    public final String mime;

    SupportedMime(@NonNull String mime) {
        this.mime = mime;
    }

    @Nullable
    public static SupportedMime fromType(@NonNull String type) {
        SupportedMime res = null;
        for (SupportedMime one : SupportedMime.values()) {
            if (one.mime.equals(type)) {
                res = one;
                break;
            }
        }
        return res;
    }

    @NonNull
    public static LinkedList<String> getAllTypes() {
        LinkedList<String> res = new LinkedList<>();
        for (SupportedMime one : SupportedMime.values()) {
            res.add(one.mime);
        }
        return res;
    }
}
