/*
 * Declares nine named shape constants that are all built with the same argument, 10. Any
 * distinction between them therefore rests on which object is used, not on the value passed to the
 * constructor.
 */
package tokens;

public final class ShapeToken extends ShapeTokenBase {
    public static final ShapeToken SHAPE_CIRCLE = new ShapeToken(10);
    public static final ShapeToken SHAPE_CUSTOM = new ShapeToken(10);
    public static final ShapeToken SHAPE_EXTRA_LARGE = new ShapeToken(10);
    public static final ShapeToken SHAPE_FULL = new ShapeToken(10);
    public static final ShapeToken SHAPE_LARGE = new ShapeToken(10);
    public static final ShapeToken SHAPE_MEDIUM = new ShapeToken(10);
    public static final ShapeToken SHAPE_NONE = new ShapeToken(10);
    public static final ShapeToken SHAPE_PILL = new ShapeToken(10);
    public static final ShapeToken SHAPE_SMALL = new ShapeToken(10);

    public ShapeToken(int i) {
        super(i);
    }
}
