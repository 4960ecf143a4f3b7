/*
 * A shared singleton pool that always reports itself unavailable.
 */
package json2;

public final class EmptyPool extends Pool {
    public static final EmptyPool INSTANCE = new EmptyPool();

    public boolean isAvailable() {
        return false;
    }
}
