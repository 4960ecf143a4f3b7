/*
 * Declares four levels, error, warning, info and debug, each taking a tag and a message that must
 * not be null.
 */
package net.belvevo.sdk.rewardedad.internal.logger;

import androidx.annotation.NonNull;

/**
 * ロガーの定義
 */
public interface ILogger {

    void e(@NonNull String tag, @NonNull String message);

    void w(@NonNull String tag, @NonNull String message);

    void i(@NonNull String tag, @NonNull String message);

    void d(@NonNull String tag, @NonNull String message);
}
