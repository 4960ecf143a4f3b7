/*
 * Picks a video from the ad's VAST data, downloads it and stores the result for fullscreen
 * playback. load asks the VAST document for a media file, chosen with the context and the
 * selector, converts its URI to a URL and hands it to VideoDownloader. On success the file is put
 * into FullscreenVideoAssetHolder before the callback's success method runs, and a download
 * failure reaches the callback wrapped as a load failure.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import net.belvevo.sdk.rewardedad.BelvevoRewardedAdException;
import net.belvevo.sdk.rewardedad.internal.entity.RewardedAd;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.network.VideoDownloader;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;
import net.belvevo.sdk.rewardedad.internal.vast.utils.VastMediaFileSelector;

/**
 * クリエイティブを取得する
 */
public class CreativeLoader {

  private static final String TAG = "CreativeLoader";

  @NonNull
  private final Context context;

  @NonNull
  private final String frameId;

  @NonNull
  private final UUID sessionId;

  @NonNull
  private final ParamsResolver.Resolved params;

  @NonNull
  private final RewardedAd.InStock ad;

  @NonNull
  private final ConsoleLogger logger;

  @NonNull
  private final Callback callback;

  @NonNull
  private final VideoDownloader videoDownloader;

  @NonNull
  private VastMediaFileSelector vastMediaFileSelector;

  public CreativeLoader(
      @NonNull Context context,
      @NonNull String frameId,
      @NonNull UUID sessionId,
      @NonNull ParamsResolver.Resolved params,
      @NonNull RewardedAd.InStock ad,
      @NonNull ConsoleLogger logger,
      @NonNull Callback callback
  ) {
    this(
        context,
        frameId,
        sessionId,
        params,
        ad,
        logger,
        callback,
        new VideoDownloader(logger),
        new VastMediaFileSelector()
    );
  }

  /**
   * Takes the downloader and selector as arguments so other instances can be supplied; the public
   * constructor builds fresh ones.
   */
  private CreativeLoader(
      @NonNull Context context,
      @NonNull String frameId,
      @NonNull UUID sessionId,
      @NonNull ParamsResolver.Resolved params,
      @NonNull RewardedAd.InStock ad,
      @NonNull ConsoleLogger logger,
      @NonNull Callback callback,
      @NonNull VideoDownloader videoDownloader,
      @NonNull VastMediaFileSelector vastMediaFileSelector
  ) {
    this.context = context;
    this.frameId = frameId;
    this.sessionId = sessionId;
    this.params = params;
    this.ad = ad;
    this.logger = logger;
    this.callback = callback;
    this.videoDownloader = videoDownloader;
    this.vastMediaFileSelector = vastMediaFileSelector;
  }

  private void onVideoDownloaded(@NonNull VastMediaFile vmf, @NonNull File file) {
    logger.devel().d(TAG, String.format(Locale.ROOT, "onVideoDownloaded: %s", file));
    // Storing the asset first means it is already in the holder by the time the success callback
    // runs.
    FullscreenVideoAssetHolder.getInstance().put(frameId, sessionId, ad, file, vmf);
    callback.onLoadSucceeded();
  }

  public void load() {
    final VastMediaFile selectedVastMediaFile = ad.getVast().getAppropriateMediaFile(context, vastMediaFileSelector);
    logger.devel().d(TAG, String.format(Locale.ROOT, "selectedVastMediaFile: %s", selectedVastMediaFile));
    // Stays null when no media file is selected, and null is then passed to the downloader as is.
    URL videoDownloadUrl = null;
    if (selectedVastMediaFile != null) {
      try {
        videoDownloadUrl = new URL(selectedVastMediaFile.uri);
      } catch (MalformedURLException e) {
        // A malformed media URI throws from load itself rather than reaching onLoadFailed.
        throw new IllegalArgumentException(e);
      }
    }
    videoDownloader.execute(context, videoDownloadUrl, new VideoDownloader.Listener() {
      @Override
      public void onFailure(Exception e) {
        // The cause is wrapped in LoadFailed so the callback receives a
        // BelvevoRewardedAdException.
        callback.onLoadFailed(new BelvevoRewardedAdException.LoadFailed(e));
      }

      @Override
      public void onSuccess(File file) {
        // The media file selected before the download is captured here, so the holder receives it
        // together with the downloaded file.
        onVideoDownloaded(selectedVastMediaFile, file);
      }
    });
  }

  public interface Callback {
    void onLoadSucceeded();
    void onLoadFailed(@NonNull BelvevoRewardedAdException e);
  }

}
