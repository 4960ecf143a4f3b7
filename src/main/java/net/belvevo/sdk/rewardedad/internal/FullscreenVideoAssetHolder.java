/*
 * Keeps the ready-to-play parts of a rewarded ad per session UUID: its frame id, the InStock ad,
 * the cached video file and the chosen VAST media file. One caller stores them with put and a
 * later one takes them with getAndDelete. The single shared instance is created lazily and the map
 * is not synchronized, so calls are expected on the main thread, as the class annotation states.
 */
package net.belvevo.sdk.rewardedad.internal;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.belvevo.sdk.rewardedad.internal.entity.RewardedAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;

@MainThread
public class FullscreenVideoAssetHolder {

    /**
     * Created on the first getInstance() call and kept in this static field; nothing clears it.
     */
    private static FullscreenVideoAssetHolder instance;

    private final Map<UUID, Container> map = new HashMap<>();

    public static FullscreenVideoAssetHolder getInstance() {
        if (FullscreenVideoAssetHolder.instance == null) {
            FullscreenVideoAssetHolder.instance = new FullscreenVideoAssetHolder();
        }
        return FullscreenVideoAssetHolder.instance;
    }

    /**
     * Hands each container out once: it is removed before returning, so a second call for the same
     * session returns null, as does a session never stored.
     */
    public Container getAndDelete(@NonNull UUID sessionId) {
        Container result = map.get(sessionId);
        map.remove(sessionId);
        return result;
    }

    public void put(
            @NonNull String frameId,
            @NonNull UUID sessionId,
            @NonNull RewardedAd.InStock inStock,
            @NonNull File cachedVideoFile,
            @NonNull VastMediaFile vastMediaFile
    ) {
        // A second put for the same session replaces the earlier container.
        map.put(sessionId, new Container(frameId, inStock, cachedVideoFile, vastMediaFile));
    }

    public static class Container {
        @NonNull
        private final String frameId;
        @NonNull
        private final RewardedAd.InStock ad;
        @NonNull
        private final File cachedVideoFile;
        @NonNull
        private final VastMediaFile vastMediaFile;

        public Container(@NonNull String frameId, @NonNull RewardedAd.InStock ad,
                         @NonNull File cachedVideoFile, @NonNull VastMediaFile vastMediaFile) {
            this.frameId = frameId;
            this.ad = ad;
            this.cachedVideoFile = cachedVideoFile;
            this.vastMediaFile = vastMediaFile;
        }

        @NonNull
        public RewardedAd.InStock getAd() {
            return ad;
        }

        @NonNull
        public File getCachedVideoFile() {
            return cachedVideoFile;
        }

        @NonNull
        public String getFrameId() {
            return frameId;
        }

        @NonNull
        public VastMediaFile getVastMediaFile() {
            return vastMediaFile;
        }
    }
}
