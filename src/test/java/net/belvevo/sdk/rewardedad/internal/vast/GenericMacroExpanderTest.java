/*
 * Checks GenericMacroExpander on known, unknown and unclosed macros.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericMacroExpanderTest {
    @Test
    public void expandsKnownMacrosAndKeepsUnknownOrUnclosedOnes() {
        MacroKeyValue values = new MacroKeyValue();
        values.put("X", "1 2");
        // [X] becomes "1 2" encoded as 1%202; the unknown [Z] and the unclosed [Y stay as written.
        assertEquals("a1%202b[Z]c[Y", GenericMacroExpander.expand("a[X]b[Z]c[Y", values));
        // The first [ is left literal, and [X] after it still expands.
        assertEquals("[a1%202", GenericMacroExpander.expand("[a[X]", values));
    }
}
