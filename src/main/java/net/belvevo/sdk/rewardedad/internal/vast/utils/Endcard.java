/*
 * Picks the companion ad that best fits the screen and prepares what the end card will show. The
 * constructor ranks the creative's companion ads with sortCompanionAds and keeps the first one. It
 * then fixes the type in this order: an HTML resource URI, then an iframe URI, then a static image
 * wrapped in a generated HTML page, or NONE if none of these is present. canShow and renderEndcard
 * act on that type. The tracking getters return the chosen companion's URL lists, or empty lists
 * when there is none.
 */
package net.belvevo.sdk.rewardedad.internal.vast.utils;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.vast.VastAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastCompanionAd;

public class Endcard {
  // VastCompanionAdから取り出したリソースの種類に応じて処理を分けるための識別子
  public enum Type {
    IFRAME,
    HTML,
    STATIC_IMAGE, // imgタグのsrcとして指定されたURLから画像を取得して表示する
    NONE,  // VastCompanionAdの中に表示できるリソースがなかった場合
  }

  /**
   * Set only in the STATIC_IMAGE branch of the constructor; renderEndcard hands it to
   * WebView.loadData.
   */
  @Nullable
  private String generatedHtml;  // type == STATIC_IMAGEの時のみ存在。HTMLに変換された静的画像
  /**
   * Set only for HTML and IFRAME, which renderEndcard loads directly with loadUrl.
   */
  @Nullable
  private String uri;  // type == IFRAME か HTMLの時のみ存在
  private final Type type;
  /**
   * Null when the creative has no companion ads, which leaves type as NONE and makes the tracking
   * getters return empty lists.
   */
  @Nullable
  private VastCompanionAd companionAd;

  /**
   * type is final, so each path must assign it exactly once. Every resource branch returns right
   * after its assignment, so the fall-through to NONE runs only when no companion was found or it
   * had none of the three resources.
   */
  public Endcard(@NonNull VastAd vastAd, @NonNull DisplayMetrics displayMetrics) {
    // 画面に最も合うcompanionAdを選び、リソースの種類に応じて表示内容を用意しておく
    companionAd = selectCompanionAd(vastAd.creative.companionAds,
        displayMetrics);

    if (companionAd != null) {
      String htmlResourceUri = companionAd.htmlResourceUri;
      if (htmlResourceUri != null) {
        type = Type.HTML;
        uri = htmlResourceUri;
        return;
      }

      String iframeResourceUri = companionAd.iframeResourceUri;
      if (iframeResourceUri != null) {
        type = Type.IFRAME;
        uri = iframeResourceUri;
        return;
      }

      if (companionAd.staticResource != null) {
        type = Type.STATIC_IMAGE;
        // The page fixes the viewport scale, disables text selection and the long-press callout,
        // and centres the image on black, scaled to fit within the screen. The image sits inside a
        // link to the video click-through URI, so a tap opens that address. Both URLs go through
        // escapeAttribute so a quote or ampersand cannot end the attribute early.
        String htmlString = "<!DOCTYPE html>" +
            "<head>" +
            "<meta name=viewport content=\"width=device-width,initial-scale=1," +
            "minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">" +
            "<style>* { -webkit-user-select: none; -webkit-touch-callout: none; }</style>" +
            "</head>" +
            "<body style=\"margin: 0px; padding: 0px; background-color: black;\">" +
            "<div style=\"height: 100%; background-color: black;\">" +
            "<a href=\"" + escapeAttribute(vastAd.getVideoClickThroughUri()) + "\">" +
            "<img style=\"position: absolute; top: 0; bottom: 0; left: 0; right: 0; " +
            "margin: auto; max-width: 100%; max-height: 100%; background-color: black;\" " +
            "src=\"" + escapeAttribute(companionAd.staticResource.uri) + "\"/>" +
            "</a></div></body></html>";

        generatedHtml = htmlString;
        return;
      }
    }
    type = Type.NONE;
  }

  /**
   * HTMLの属性値として埋め込めるように文字列をエスケープする。
   */
  @NonNull
  private static String escapeAttribute(@Nullable Object value) {
    // TextUtils.htmlEncode escapes characters such as <, >, & and quotes. String.valueOf turns a
    // null value into the text "null" rather than throwing.
    return TextUtils.htmlEncode(String.valueOf(value));
  }

  /**
   * 渡されたCompanionAdの配列を並び替え、先頭のものを選択する。
   */
  @Nullable
  private static VastCompanionAd selectCompanionAd(List<VastCompanionAd> companionAds,
                                                   DisplayMetrics displayMetrics) {
    // Returning null on an empty list avoids get(0) throwing, and the constructor then falls
    // through to NONE.
    if (companionAds.size() == 0) {
      return null;
    }

    return sortCompanionAds(companionAds, displayMetrics).get(0);
  }

  /**
   * 渡されたCompanionAdの配列を並び替えて新しい配列を生成する。
   * 並び替えに使用しているフィールド
   *   - 縦横比
   *   - 横幅縦幅
   *
   * @param companionAds 並び替えたいCompanionAdの配列
   * @param displayMetrics デバイスの表示サイズ情報
   * @return 並び替え後の配列
   */
  @VisibleForTesting
  public static List<VastCompanionAd> sortCompanionAds(List<VastCompanionAd> companionAds,
                                                       final DisplayMetrics displayMetrics) {
    // The sort works on a copy, so the caller's list keeps its order.
    final List<VastCompanionAd> sortedCompanionAds = new ArrayList<>(companionAds);
    // For example, a 1080x1920 portrait screen gives 0.5625. Ads whose width-to-height ratio is
    // closer to this value sort first.
    final float screenAspectRatio = (float) displayMetrics.widthPixels
        / (float) displayMetrics.heightPixels;

    Collections.sort(sortedCompanionAds, new Comparator<VastCompanionAd>() {
      @Override
      public int compare(VastCompanionAd ad1, VastCompanionAd ad2) {
        float ad1AspectRatio = ad1.width / ad1.height;
        float ad2AspectRatio = ad2.width / ad2.height;
        // When two ratios are equal, each ad is scored as max/min of the heights plus max/min of
        // the widths against the screen, and the lower score sorts first. On a 1920x1080 screen,
        // 640x360 scores 3+3=6 and 1280x720 scores 1.5+1.5=3, so 1280x720 comes first.
        if (ad1AspectRatio == ad2AspectRatio) {
          // 縦横比が同じ場合は画面の縦横幅とCompanionAdの縦横幅の比を比較し
          // 画面との差が小さいほうを上位にする。

          float ad1DimensionRatioProduct = Math.max(displayMetrics.heightPixels, ad1.height.floatValue()) /
              Math.min(displayMetrics.heightPixels, ad1.height.floatValue()) +
              Math.max(displayMetrics.widthPixels, ad1.width.floatValue()) /
                  Math.min(displayMetrics.widthPixels, ad1.width.floatValue());

          float ad2DimensionRatioProduct = Math.max(displayMetrics.heightPixels, ad2.height.floatValue()) /
              Math.min(displayMetrics.heightPixels, ad2.height.floatValue()) +
              Math.max(displayMetrics.widthPixels, ad2.width.floatValue()) /
                  Math.min(displayMetrics.widthPixels, ad2.width.floatValue());

          // If the scores are equal too, the taller ad sorts first.
          if (ad1DimensionRatioProduct == ad2DimensionRatioProduct) {
            // 画面との差も同じ場合は縦幅が大きいほうを上位にする。
            return ad1.height.floatValue() < ad2.height.floatValue() ? 1 : -1;
          } else {
            // 画面との差が小さいほうを上位にする
            return ad1DimensionRatioProduct > ad2DimensionRatioProduct ? 1 : -1;
          }
        }
        // アスペクト比の差が近いほうを上位にする
        else if (Math.abs(screenAspectRatio - ad1AspectRatio) >
            Math.abs(screenAspectRatio - ad2AspectRatio)) {
          // The ad whose ratio is farther from the screen's sorts after the other.
          return 1;
        }

        return -1;
      }
    });

    return sortedCompanionAds;
  }

  public boolean canShow() {
    return this.type != Type.NONE;
  }

  @NonNull
  public List<String> getCompanionAdClickTrackings() {
    if (companionAd == null) {
      return Collections.emptyList();
    }
    // Returns the companion's own list object.
    return companionAd.clickTrackings;
  }

  /**
   * 指定したイベントのトラッキングURLリストを取得する
   */
  @NonNull
  public List<String> getCompanionAdTrackingEvent(String key) {
    if (companionAd == null) {
      return java.util.Collections.emptyList();
    }
    // A key with no entry yields an empty list, so callers never receive null.
    List<String> list = companionAd.trackings.get(key);
    if (list == null) {
      return java.util.Collections.emptyList();
    }
    return list;
  }

  /**
   * 判別した[IFRAME, HTML, STATIC_IMAGE]に応じた内容をWebView上にレンダリングする。
   *
   * @param webView HTMLをレンダリングするWebView
   */
  public void renderEndcard(WebView webView) {
    // HTML and IFRAME both render by loading their URI. NONE renders nothing.
    if (type == Type.IFRAME || type == Type.HTML) {
      webView.loadUrl(uri);
    } else if (type == Type.STATIC_IMAGE){
      webView.loadData(generatedHtml, "text/html", "utf-8");
    }
  }
}
