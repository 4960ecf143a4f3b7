/*
 * Satisfies ILogger with empty method bodies, so messages at every level, errors included, are
 * dropped after the caller has already built them.
 */
package net.belvevo.sdk.rewardedad.internal.logger;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * 開発用のロガー。何も出力しない。
 */
public class DevelConsoleLogger implements ILogger {

    /**
     * Takes the same constructor arguments as ProdConsoleLogger, since ConsoleLogger passes both
     * the same pair, yet stores neither.
     */
    public DevelConsoleLogger(@NonNull String frameId, @NonNull UUID sessionId) { // NOSONAR
    }

    @Override
    public void e(@NonNull String tag, @NonNull String message) { // NOSONAR
    }

    @Override
    public void w(@NonNull String tag, @NonNull String message) { // NOSONAR
    }

    @Override
    public void i(@NonNull String tag, @NonNull String message) { // NOSONAR
    }

    @Override
    public void d(@NonNull String tag, @NonNull String message) { // NOSONAR
    }

}
