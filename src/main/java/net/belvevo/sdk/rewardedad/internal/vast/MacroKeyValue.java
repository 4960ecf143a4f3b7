/*
 * Holds macro names with raw values and hands each value back URL-encoded for
 * GenericMacroExpander.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class MacroKeyValue {
    private Map<String, String> map = new HashMap<>();

    private static String urlEncode(@NonNull String unEncoded) {
        try {
            final Charset charset = Charset.defaultCharset();
            final String encoded = URLEncoder.encode(unEncoded, charset.name());
            // URLEncoder turns spaces into '+', so those become %20; a literal '+' is already %2B,
            // as in "a b+c" giving "a%20b%2Bc".
            return encoded.replace("+", "%20");
        } catch (UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Nullable
    public String getUrlEncodedVal(@NonNull String key) {
        String val = map.get(key);
        // An unknown key gives null, which the expander reads as leaving the macro in place.
        if (val == null) {
            return null;
        }
        return urlEncode(val);
    }

    /**
     * Putting the same key again replaces the earlier value.
     */
    public void put(String key, @NonNull String value) {
        map.put(key, value);
    }
}
