/*
 * An abstract class holding one static describe method; it cannot be instantiated.
 */
package admob;

public abstract class ApsUtils {

    public static String describe() {
        throw null;
    }
}
