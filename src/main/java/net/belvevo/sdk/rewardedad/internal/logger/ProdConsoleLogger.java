/*
 * Appends the frame ID and session UUID given at construction to each message and sends the result
 * to BelvevoLog at the level of the method called. The caller's tag is moved into the message
 * text, and every line is logged under one fixed tag instead.
 */
package net.belvevo.sdk.rewardedad.internal.logger;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.UUID;

import net.belvevo.util.BelvevoLog;

/**
 * ログコンソールに出力するためのロガー。
 * ログレベルに応じて BelvevoLog に出力する。
 */
public class ProdConsoleLogger implements ILogger {

    /**
     * Single tag under which BelvevoLog receives all output, whatever tag the caller passes.
     */
    private static final String PROD_TAG = "Belvevo";

    @NonNull
    private final String frameId;
    @NonNull
    private final UUID sessionId;

    public ProdConsoleLogger(@NonNull String frameId, @NonNull UUID sessionId) { // NOSONAR
        this.frameId = frameId;
        this.sessionId = sessionId;
    }

    @Override
    public void e(@NonNull String tag, @NonNull String message) { // NOSONAR
        Locale locale = Locale.ROOT;
        // With tag "Player", message "start", frame "f1" and session UUID u, this yields "[Player]
        // start (f1/u)"; Locale.ROOT fixes the formatting locale rather than using the device
        // default.
        String allMessage = String.format(locale, "[%s] %s (%s/%s)", tag, message, frameId, sessionId.toString());
        BelvevoLog.e(PROD_TAG, allMessage);
    }

    @Override
    public void w(@NonNull String tag, @NonNull String message) { // NOSONAR
        Locale locale = Locale.ROOT;
        String allMessage = String.format(locale, "[%s] %s (%s/%s)", tag, message, frameId, sessionId.toString());
        BelvevoLog.w(PROD_TAG, allMessage);
    }

    @Override
    public void i(@NonNull String tag, @NonNull String message) { // NOSONAR
        Locale locale = Locale.ROOT;
        String allMessage = String.format(locale, "[%s] %s (%s/%s)", tag, message, frameId, sessionId.toString());
        BelvevoLog.i(PROD_TAG, allMessage);
    }

    @Override
    public void d(@NonNull String tag, @NonNull String message) { // NOSONAR
        Locale locale = Locale.ROOT;
        String allMessage = String.format(locale, "[%s] %s (%s/%s)", tag, message, frameId, sessionId.toString());
        BelvevoLog.d(PROD_TAG, allMessage);
    }

}
