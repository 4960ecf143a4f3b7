/*
 * A shared AdCallbackBase subclass that adds no members, reached through INSTANCE.
 */
package app.evrivik;

public final class NullAdCallback extends AdCallbackBase {
    public static final NullAdCallback INSTANCE = new NullAdCallback();
}
