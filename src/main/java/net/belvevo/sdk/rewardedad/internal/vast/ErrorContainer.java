/*
 * Pairs a numeric VAST-style error code with an optional free-text message and defines the full
 * set of codes as an enum. Each Code carries its number, an isCustom flag and an isError flag.
 * Together the two flags separate the success code, the small custom codes 1 and 2, and the
 * numbered failure codes. getValueString gives the number as decimal text, and toString on a
 * container prints the code number and the message together. Both fields are final, so a container
 * does not change once built.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import androidx.annotation.NonNull;

import java.util.Locale;

public class ErrorContainer {
    @NonNull
    public final Code errorCode;
    @NonNull
    public final String message;

    /**
     * The one-argument form stores an empty message, so toString shows nothing after "message:".
     */
    public ErrorContainer(@NonNull Code code) {
        errorCode = code;
        message = "";
    }

    public ErrorContainer(@NonNull Code code, @NonNull String message) {
        errorCode = code;
        this.message = message;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the numeric value, not the enum name: WRAPPER_TIMEOUT with message "x" gives
        // Error {errorCode: 301, message: x}. The number is formatted with the device's default
        // locale.
        return String.format(Locale.getDefault(), "Error {errorCode: %d, message: %s}", errorCode.value, message);
    }

    /**
     * Constants are grouped by category rather than sorted by number, so the 200s come after the
     * 400s; ordinal() does not follow value, and lookups need value.
     */
    public enum Code {
        // 0 : エラーなし
        VAST_ERROR_NO_ERROR(0, true, false),
        /**
         * Codes 1 and 2 share the true isCustom flag with code 0 but, unlike it, count as errors;
         * every code from 100 upward has isCustom false and isError true.
         */
        VAST_ERROR_NO_AD(1, true, true),
        VAST_ERROR_COULD_NOT_GET_VAST_FROM_AD_SERVER(2, true, true),

        ////Errors Involving General XML
        // 100 : XMLがVASTスキーマに準拠しない構文的に正しくない文書の場合に返される。
        VAST_ERROR_XML_PARSING_ERROR(100, false, true),
        // 101 : 応答がVASTスキーマを満たさない場合に返送されます。
        VAST_ERROR_SCHEMA_VALIDATION_ERROR(101, false, true),
        // 102 : 対応していないVASTバージョンの場合。
        VAST_ERROR_UNSUPPORTED_VERSION(102, false, true),

        //// Wrapper Errors
        // 300 : ラッパークラスにおいて重大なエラーが生じたときに返されています。
        VAST_ERROR_GENERAL_WRAPPER_ERROR(300, false, true),
        // 301 : ラッパー応答のタイムアウト。
        VAST_ERROR_WRAPPER_TIMEOUT(301, false, true),
        // 302 : ラッパーの上限に達した場合。
        VAST_ERROR_WRAPPER_LIMIT_REACHED(302, false, true),
        // 303 : 1つ以上のラッパーを経た後、VASTの応答が得られなかった場合。
        VAST_ERROR_NO_RESPONSE_AFTER_ONE_OR_MORE_WRAPPER(303, false, true),

        //// Inline Linear Errors
        // 400:リニアクラスにおける一般的なエラーが生じたときに返されています。
        VAST_ERROR_GENERAL_LINEAR_ERROR(400, false, true),
        // 402:メディアファイルURIのタイムアウト。
        VAST_ERROR_TIMEOUT_OF_MEDIA_FILE_URI(402, false, true),
        // 403:サポートされたメディアファイルが見つからない場合。
        VAST_ERROR_FAILED_TO_FIND_SUPPORTED_MEDIA_FILE(403, false, true),
        // 405:メディアファイルの表示に問題があった場合。
        VAST_ERROR_PROBLEM_DISPLAYING_MEDIA_FILE(405, false, true),

        //// Trafficking Errors
        // 200:トラフィッキングエラー。
        VAST_ERROR_TRAFFICKING_ERROR(200, false, true),
        // 201:期待されたリニアリティと異なる場合。
        VAST_ERROR_EXPECTING_DIFFERENT_LINEARITY(201, false, true),
        // 202:期待された再生時間と異なる場合。
        VAST_ERROR_EXPECTING_DIFFERENT_DURATION(202, false, true),
        // 203:期待されたサイズと異なる場合。
        VAST_ERROR_EXPECTING_DIFFERENT_SIZE(203, false, true),
        // 204:広告カテゴリが必要な場合。
        VAST_ERROR_AD_CATEGORY_REQUIRED(204, false, true),

        // 304:広告表示に至らなかった場合。
        VAST_ERROR_FAILED_TO_RESULT_IN_AD_DISPLAY(304, false, true),
        // 401:メディアファイルが見つからない場合。
        VAST_ERROR_MEDIA_FILE_NOT_FOUND(401, false, true),
        // 406:メザニンファイルが必要な場合。
        VAST_ERROR_MEZZANINE_REQUIRED(406, false, true),
        // 407:メザニンファイルがダウンロード・トランスコードされていない場合。
        VAST_ERROR_MEZZANINE_IS_NOT_DOWNLOADED_AND_TRANSCODED(407, false, true),
        // 408:条件付き広告が拒否された場合。
        VAST_ERROR_CONDITIONAL_AD_REJECTED(408, false, true),
        // 409:インタラクティブユニットが実行されなかった場合。
        VAST_ERROR_INTERACTIVE_UNIT_WAS_NOT_EXECUTED(409, false, true),
        // 410:検証ユニットが実行されなかった場合。
        VAST_ERROR_VERIFICATION_UNIT_WAS_NOT_EXECUTED(410, false, true),
        // 411:メザニンファイルが仕様を満たさない場合。
        VAST_ERROR_MEZZANINE_DOES_NOT_MEET_SPECIFICATION(411, false, true),

        ////NonLinear Errors
        // 500:非リニア広告の一般的なエラー。
        VAST_ERROR_GENERAL_NON_LINEAR_ERROR(500, false, true),
        // 501:非リニア広告を表示できない場合。
        VAST_ERROR_UNABLE_TO_DISPLAY_NON_LINEAR_AD(501, false, true),
        // 502:広告を取得できない場合。
        VAST_ERROR_UNABLE_TO_FETCH_LINEAR_AD(502, false, true),
        // 503:サポートされた非リニアリソースが見つからない場合。
        VAST_ERROR_COULD_NOT_FIND_SUPPORTED_NON_LINEAR_RESOURCE(503, false, true),

        ////Companion Ad Errors
        // 600:コンパニオン広告の一般的なエラー。
        VAST_ERROR_GENERAL_COMPANION_ADS_ERROR(600, false, true),
        // 601:コンパニオンを表示できない場合。
        VAST_ERROR_UNABLE_TO_DISPLAY_COMPANION(601, false, true),
        // 602:必須のコンパニオンを表示できない場合。
        VAST_ERROR_UNABLE_TO_DISPLAY_REQUIRED_COMPANION(602, false, true),
        // 603:コンパニオン広告またはそのリソースを取得できない場合。
        VAST_ERROR_UNABLE_TO_FETCH_COMPANION_ADS_OR_COMPANION_RESOURCE(603, false, true),
        // 604:サポートされたコンパニオンリソースが見つからない場合。
        VAST_ERROR_COULD_NOT_FIND_SUPPORTED_COMPANION_RESOURCE(604, false, true),

        ////その他のエラー
        // 900:未定義エラー。
        VAST_ERROR_UNDEFINED_ERROR(900, false, true),
        // 901:VPAIDにおける一般的なエラー。
        VAST_ERROR_GENERAL_VPAID_ERROR(901, false, true);

        /**
         * The number reported for this code, such as 303 for
         * VAST_ERROR_NO_RESPONSE_AFTER_ONE_OR_MORE_WRAPPER.
         */
        public final int value;
        /**
         * Set from the constructor's isTracking argument; true only for codes 0, 1 and 2.
         */
        public final boolean isCustom;
        /**
         * False only for VAST_ERROR_NO_ERROR, so it separates success from every failure code.
         */
        public final boolean isError;

        Code(int intValue, boolean isTracking, boolean isError) {
            value = intValue;
            isCustom = isTracking;
            this.isError = isError;
        }

        /**
         * Decimal text of value, for example "402" for VAST_ERROR_TIMEOUT_OF_MEDIA_FILE_URI.
         */
        public String getValueString() {
            return String.valueOf(value);
        }
    }
}
