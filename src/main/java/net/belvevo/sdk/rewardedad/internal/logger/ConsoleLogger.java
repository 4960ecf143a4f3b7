/*
 * Builds two ILogger instances from the same frame ID and session UUID once, in the constructor;
 * prod() returns the one writing to BelvevoLog and devel() the one that outputs nothing.
 */
package net.belvevo.sdk.rewardedad.internal.logger;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * 広告再生セグメント内でのログの出力を担当する。
 * <p>
 * - ロガーのインターフェースは同一だが、表示の制御が異なるため2種類提供する <br>
 */
public class ConsoleLogger {

    @NonNull
    private final ILogger prod;

    @NonNull
    private final ILogger devel;

    public ConsoleLogger(@NonNull String frameId, @NonNull UUID sessionId) {
        this.devel = new DevelConsoleLogger(frameId, sessionId);
        this.prod = new ProdConsoleLogger(frameId, sessionId);
    }

    @NonNull
    public ILogger prod() {
        return prod;
    }

    @NonNull
    public ILogger devel() {
        return devel;
    }

}
