/*
 * Holds one shared ValueSpec constant, DEFAULT_OVERLAY, created once from the arguments 128 and 0.
 */
package values;

public abstract class Defaults {
    public static final ValueSpec DEFAULT_OVERLAY = new ValueSpec(128, 0);
}
