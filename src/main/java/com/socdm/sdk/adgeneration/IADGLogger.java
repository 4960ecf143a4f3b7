/*
 * Lets a class supply two non-null loggers, one for default output and one for debug logging
 * during development.
 */
package com.socdm.sdk.adgeneration;

import androidx.annotation.NonNull;

import logging.Logger2;

public interface IADGLogger {

    /**
     * デフォルトのロガーを返す
     *
     * @return ロガー
     */
    @NonNull
    Logger2 getLogger();

    /**
     * 開発中にデバッグ用ログを出力する場合使用するロガーを返す
     *
     * @return 開発用ロガー
     */
    @NonNull
    Logger2 getDevelopmentLogger();
}
