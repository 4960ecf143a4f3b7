package net.belvevo.view;

import androidx.annotation.Nullable;

import net.belvevo.internal.common.Platform;

/**
 * Zucksインタースティシャル広告のインターフェースです。
 */
public interface IBelvevoInterstitial {
    /**
     * プラットフォーム情報を設定します。
     *
     * @param platform {@link Platform}
     */
    void setPlatform(@Nullable Platform platform, @Nullable String appId, @Nullable String placementId);

    /**
     * Belvevo インタースティシャル広告のデータを取得して準備します。
     */
    void load();

    /**
     * Belvevo インタースティシャル広告を表示します。
     */
    void show();
}
