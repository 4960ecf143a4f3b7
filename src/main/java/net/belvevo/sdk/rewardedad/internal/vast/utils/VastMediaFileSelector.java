/*
 * Chooses one video file from a VAST ad's media files based on the screen and the network type.
 * selectMediaFile runs a fixed pipeline. It keeps only files whose type is in SupportedMime, ranks
 * them with sortMediaFiles, and then removes repeated width/height pairs with deleteMediaFile.
 * Because deduplication runs after sorting, the higher-ranked file of each pair is the one kept.
 * On Wi-Fi or Ethernet it returns the top-ranked file. On other networks it narrows the list with
 * sizeFilterMediaFiles and returns the last match.
 */
package net.belvevo.sdk.rewardedad.internal.vast.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.NetworkTypeResolver;
import net.belvevo.sdk.rewardedad.internal.SupportedMime;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;

public class VastMediaFileSelector {

  //region メンバ

  private NetworkTypeResolver resolver;

  //endregion メンバ

  //region コンストラクタ

  public VastMediaFileSelector() {
    // The no-argument constructor uses a default NetworkTypeResolver; the other constructor takes
    // the resolver to use instead.
    this(new NetworkTypeResolver());
  }

  public VastMediaFileSelector(NetworkTypeResolver resolver) {
    this.resolver = resolver;
  }

  //endregion コンストラクタ

  //region メソッド

  /**
   * 同じ縦横幅のメディアファイルを除いた配列を生成する。
   * 同じ縦横幅のものが存在していた場合は、後に現れるものを削除する。
   *
   * @param currentMediaFiles 重複を除きたいメディアファイルリスト
   * @return 重複を除いたメディアファイルリスト
   */
  @VisibleForTesting
  public List<VastMediaFile> deleteMediaFile(List<VastMediaFile> currentMediaFiles) {
    List<VastMediaFile> createMediaFiles = new ArrayList<>();
    // This is a quadratic scan. Each file is compared against every file already kept, so the
    // first occurrence of a size wins. For example, two 1280x720 files keep only the earlier one.
    for (VastMediaFile currentMediaFile : currentMediaFiles) {
      // 同じ縦幅・横幅のものが既に存在する場合はtrue
      boolean isFlag = false;
      for (VastMediaFile createMediaFile : createMediaFiles) {
        if ((currentMediaFile.height.equals(createMediaFile.height)
            && currentMediaFile.width.equals(createMediaFile.width))) {
          isFlag = true;
        }
      }

      if (!isFlag) {
        createMediaFiles.add(currentMediaFile);
      }
    }

    return createMediaFiles;
  }

  /**
   * 渡されたMediaFileから未サポートのフォーマットを省いた配列を生成する。
   *
   * @param mediaFiles 未サポートのフォーマットを省きたいメディアファイル
   * @return 絞り込み後のメディアファイルリスト
   */
  @VisibleForTesting
  public List<VastMediaFile> filterMediaFiles(List<VastMediaFile> mediaFiles) {
    List<VastMediaFile> filterMediaFiles = new ArrayList<>();
    for (VastMediaFile mediaFile : mediaFiles) {
      // The comparison uses the raw type string of the file, so only exact matches against the
      // SupportedMime list pass.
      if (SupportedMime.getAllTypes().contains(mediaFile.type)) {
        filterMediaFiles.add(mediaFile);
      }
    }

    return filterMediaFiles;
  }

  /**
   * 起動中のデバイス・ネットワーク情報から最適なmediaFileを選択する。
   *
   * @param context デバイス・ネットワーク情報
   *
   * Wi-FiもしくはEthernet接続時は並び替え後の先頭のものを返す。
   * それ以外の接続時は画面サイズ以上の動画の中から
   * サイズが一番小さい物を選択する
   */
  public VastMediaFile selectMediaFile(@NonNull Context context, List<VastMediaFile> vastMediaFiles) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // The order matters: sorting before deduplication decides which of two same-sized files
    // survives.
    List<VastMediaFile> sortedVideos = filterMediaFiles(vastMediaFiles);
    sortedVideos = sortMediaFiles(sortedVideos, displayMetrics.heightPixels,
        displayMetrics.widthPixels);
    sortedVideos = deleteMediaFile(sortedVideos);
    // Without a file of a supported type there is nothing to select.
    if (sortedVideos.isEmpty()) {
      return null;
    }

    // The network type is read only after the list is known to be non-empty.
    NetworkTypeResolver.NetworkType networkType = resolver.getNetworkType(context);
    final boolean noLimit = (networkType == NetworkTypeResolver.NetworkType.WIFI ||
        networkType == NetworkTypeResolver.NetworkType.ETHERNET);

    //Wi-Fi・Ethernet接続時
    if (noLimit) {
      return sortedVideos.get(0);
    } else {
      //Cellular接続時
      List<VastMediaFile> appropriateVideos = sizeFilterMediaFiles(sortedVideos, displayMetrics.heightPixels,
          displayMetrics.widthPixels);

      //画面サイズ以上のvideoがない場合
      if (appropriateVideos.size() == 0) {
        // When no file reaches the screen size, the top-ranked file is used.
        return sortedVideos.get(0);
      }

      //画面サイズ以上のvideoがある場合は末尾のものを返す
      return appropriateVideos.get(appropriateVideos.size() - 1);
    }
  }

  /**
   * 縦長の動画は縦幅が画面の縦幅以上、横長の動画は横幅が画面の横幅以上のものを返す。
   *
   * @param mediaFiles 絞り込みたいメディアファイル
   * @param displayHeight 表示画面の縦幅
   * @param displayWidth  表示画面の横幅
   * @return 絞り込み後のメディアファイルリスト
   */
  public List<VastMediaFile> sizeFilterMediaFiles(List<VastMediaFile> mediaFiles, int displayHeight, int displayWidth) {
    List<VastMediaFile> appropriateVideos = new ArrayList<>();

    for (final VastMediaFile mediaFile : mediaFiles) {
      // A file counts as portrait when width <= height, and it must then be at least as tall as
      // the display. Otherwise it must be at least as wide. On a 1080x1920 portrait screen,
      // 1080x1920 passes on height and 1280x720 passes on width.
      if ((mediaFile.width <= mediaFile.height && displayHeight <= mediaFile.height) ||
              (mediaFile.height < mediaFile.width && displayWidth <= mediaFile.width)) {
        // Files are added in input order, so the sort order from sortMediaFiles is kept. The last
        // entry is the lowest-ranked file that still fits; among files of one aspect ratio, that
        // is the one with the smallest area.
        appropriateVideos.add(mediaFile);
      }
    }

    return appropriateVideos;
  }

  /**
   * 渡されたMediaFileの配列を並び替えて新しい配列を生成する。
   * 変数メディアファイルの並び替えに使用しているフィールド
   * - 縦横比
   * - vastの横幅縦幅
   * - vastがサポートしているファイルタイプ
   *
   * 優先順位は縦横比→縦横幅の積→ファイルタイプで決める
   *
   * @param mediaFiles   並び替えたいメディアファイル
   * @param displayHeight 使用しているデバイスディスプレイの縦幅
   * @param displayWidth  使用しているデバイスディスプレイの横幅
   * @return 並び替え後のメディアファイルリスト
   */
  @VisibleForTesting
  public List<VastMediaFile> sortMediaFiles(List<VastMediaFile> mediaFiles,
                                            final int displayHeight,
                                            final int displayWidth) {
    final List<VastMediaFile> sortedMediaFiles = new ArrayList<>(mediaFiles);
    // Computed as width over height in float, for example 1080/1920 = 0.5625.
    final float screenAspectRatio = 1.0f * displayWidth / displayHeight;

    Collections.sort(sortedMediaFiles, new Comparator<VastMediaFile>() {
      @Override
      public int compare(VastMediaFile vast1, VastMediaFile vast2) {
        float vast1AspectRatio = vast1.width / vast1.height;
        float vast2AspectRatio = vast2.width / vast2.height;
        // The first key is closeness of the file's ratio to the screen ratio.
        if (vast1AspectRatio != vast2AspectRatio) {
          // 縦横比が異なる場合は画面の縦横比により近いものを優先する
          return Math.abs(screenAspectRatio - vast1AspectRatio) > Math.abs(screenAspectRatio - vast2AspectRatio) ? 1 : -1;
        }

        // The second key is area, with larger first. For example, 1920x1080 (2073600) sorts before
        // 1280x720 (921600).
        if (vast1.height * vast1.width.floatValue() != vast2.height * vast2.width.floatValue()) {
          // 縦横幅の積が異なる場合は大きい方を優先する
          return vast1.height * vast1.width.floatValue() < vast2.height * vast2.width.floatValue() ? 1 : -1;
        }

        // サポートしているファイル形式で上位にあるものを優先する
        return SupportedMime.getAllTypes().indexOf(SupportedMime.fromType(vast1.type).mime) >
            SupportedMime.getAllTypes().indexOf(SupportedMime.fromType(vast2.type).mime) ? 1 : -1;
      }
    });

    return sortedMediaFiles;
  }

  //endregion メソッド

}
