/*
 * Four typography constants, for body, display, headline and label. Each is a separate instance
 * built with the same argument, 10.
 */
package tokens;

public final class TypeToken extends TypeTokenBase {
    public static final TypeToken TYPE_BODY = new TypeToken(10);
    public static final TypeToken TYPE_DISPLAY = new TypeToken(10);
    public static final TypeToken TYPE_HEADLINE = new TypeToken(10);
    public static final TypeToken TYPE_LABEL = new TypeToken(10);

    public TypeToken(int i) {
        super(i);
    }
}
