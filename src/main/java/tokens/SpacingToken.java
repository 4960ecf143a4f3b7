/*
 * Two spacing constants, small and large, both built with 10, so they differ only as separate
 * objects.
 */
package tokens;

public final class SpacingToken extends SpacingTokenBase {
    public static final SpacingToken SPACING_LARGE = new SpacingToken(10);
    public static final SpacingToken SPACING_SMALL = new SpacingToken(10);

    public SpacingToken(int i) {
        super(i);
    }
}
