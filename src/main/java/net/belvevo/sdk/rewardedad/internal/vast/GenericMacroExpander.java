/*
 * Replaces bracketed macros such as [KEY] in a string with URL-encoded values from a
 * MacroKeyValue. Unknown and unterminated macros are left as they were.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import androidx.annotation.NonNull;

public class GenericMacroExpander {
    private static final char MACRO_START = '[';
    private static final char MACRO_END = ']';

    private final String org;

    public GenericMacroExpander(@NonNull String url) {
        org = url;
    }

    @NonNull
    public static String expand(@NonNull String base, @NonNull MacroKeyValue values) {
        boolean isMacroStarted = false;
        final StringBuilder currentMacro = new StringBuilder();
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < base.length(); i++) {
            final char c = base.charAt(i);
            if (c == MACRO_START) {
                if (isMacroStarted) {
                    out.append(MACRO_START);
                    out.append(currentMacro);
                    currentMacro.delete(0, currentMacro.length());
                } else {
                    isMacroStarted = true;
                }
            } else if (c == MACRO_END && isMacroStarted) {
                isMacroStarted = false;
                final String macro = currentMacro.toString();
                final String replace = values.getUrlEncodedVal(macro);
                if (replace == null) {
                    out.append(MACRO_START);
                    out.append(currentMacro);
                    out.append(MACRO_END);
                    currentMacro.delete(0, currentMacro.length());
                } else {
                    // Replacement text is not rescanned, so brackets inside a value are never
                    // expanded.
                    out.append(replace);
                    currentMacro.delete(0, currentMacro.length());
                }
            } else if (isMacroStarted) {
                currentMacro.append(c);
            } else {
                out.append(c);
            }
        }
        // An unclosed macro at the end is restored as '[' plus its text, with no ']' added.
        if (isMacroStarted) {
            out.append(MACRO_START);
            out.append(currentMacro);
        }
        return out.toString();
    }
}
