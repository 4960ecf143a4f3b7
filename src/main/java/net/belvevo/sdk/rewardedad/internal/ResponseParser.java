/*
 * Turns an ad server's JSON response into a RewardedAd, or into an error, and reports the outcome
 * through Callback. parse() first reads the required "vast" string and the optional "expiredAt",
 * "mraidJs" and "mraidErrorUrl" fields; a JSON error at this stage ends parsing with LoadFailed.
 * Otherwise it hands the VAST text to VastParser, whose listener maps the outcome using whether
 * the VAST contains no-ad errors. A parse failure that carries no-ad errors becomes a successful
 * NoAd; a successful parse that carries them is treated as an error.
 */
package net.belvevo.sdk.rewardedad.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import net.belvevo.sdk.rewardedad.BelvevoRewardedAdException;
import net.belvevo.sdk.rewardedad.internal.entity.RewardedAd;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.vast.ErrorContainer;
import net.belvevo.sdk.rewardedad.internal.vast.VastAd;
import net.belvevo.sdk.rewardedad.internal.vast.VastParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    @NonNull
    private final JSONObject obj;

    @NonNull
    private final Callback callback;

    @NonNull
    private final VastParser parser;

    /**
     * Each outcome passes exactly one non-null argument: the ad on success, the exception on
     * failure.
     */
    public interface Callback {
        void onCompleted(@Nullable RewardedAd ad,
                         @Nullable BelvevoRewardedAdException exception);
    }

    public ResponseParser(@NonNull JSONObject obj,
                          @NonNull ConsoleLogger logger,
                          @NonNull Callback callback) {
        this.obj = obj;
        this.callback = callback;
        this.parser = new VastParser(logger);
    }

    private void notifyError(@Nullable String message,
                             @Nullable Throwable original) {
        this.callback.onCompleted(
                null,
                new BelvevoRewardedAdException.LoadFailed(message, original)
        );
    }

    private void notifySuccess(@NonNull RewardedAd ad) {
        this.callback.onCompleted(
                ad,
                null
        );
    }

    public void parse() {
        String vast = null;
        Long expiredAt = null;
        String mraidJs = null;
        String mraidErrorUrl = null;
        try {
            // "vast" is required, and a missing key throws JSONException. The other keys are
            // checked with has() first and become null when absent, but a present value of the
            // wrong type, such as a non-numeric expiredAt, still throws.
            vast = this.obj.getString("vast");
            expiredAt = (this.obj.has("expiredAt")
                    ? this.obj.getLong("expiredAt")
                    : null);
            mraidJs = (this.obj.has("mraidJs")
                    ? this.obj.getString("mraidJs")
                    : null);
            mraidErrorUrl = (this.obj.has("mraidErrorUrl")
                    ? this.obj.getString("mraidErrorUrl")
                    : null);
        } catch(JSONException e) {
            this.notifyError("Response was invalid. Please contact to Belvevo, Inc.", e);
            return;
        }

        // Note: Make variables effectively final
        final Long finallyExpiredAt = expiredAt;
        final String finallyMraidJs = mraidJs;
        final String finallyMraidErrorUrl = mraidErrorUrl;

        // The listener is set before parseVast is called so that the parser's result has somewhere
        // to go.
        this.parser.setListener(new VastParser.Listener() {
            @Override
            public void vastParserFailedToParse(@Nullable VastAd vast,
                                                ErrorContainer errorContainer) {
                // A failed parse that still lists no-ad errors is a valid "no fill" answer, so it
                // is reported as a success carrying RewardedAd.NoAd.
                if (isNoAd(vast)) {
                    ResponseParser.this.notifySuccess(
                            new RewardedAd.NoAd(vast)
                    );
                } else {
                    ResponseParser.this.notifyError(
                            String.format(
                                Locale.ROOT,
                                "Response was invalid. Please contact to Belvevo, Inc. code: %d, message: `%s`",
                                errorContainer.errorCode.value,
                                errorContainer.message
                            ),
                            null
                    );
                }
            }

            @Override
            public void vastParserParsedSuccessfully(VastAd vast) {
                // A successful parse should not carry no-ad errors, so that combination is
                // reported as an error instead of an ad.
                if (isNoAd(vast)) {
                    ResponseParser.this.notifyError(
                            String.format(
                                    Locale.ROOT,
                                    "Invalid XML and/or parser implements detected. Please contact to Belvevo, Inc. value: %s",
                                    vast
                            ),
                            null
                    );
                } else {
                    // Only this path produces an InStock ad, carrying the optional fields read
                    // earlier, each of which may be null.
                    ResponseParser.this.notifySuccess(
                            new RewardedAd.InStock(vast, finallyExpiredAt, finallyMraidJs, finallyMraidErrorUrl)
                    );
                }
            }
        });
        this.parser.parseVast(vast);
    }

    /**
     * True only when vast is non-null and its noAdErrors list is non-null and non-empty.
     */
    private static boolean isNoAd(@Nullable VastAd vast) {
        if (vast != null) {
            List<String> noAdErrors = vast.noAdErrors;
            return noAdErrors != null && noAdErrors.size() > 0;
        }
        return false;
    }
}
