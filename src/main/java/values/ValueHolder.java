/*
 * A closeable holder of one untyped value with a getter and a setter. Being AutoCloseable, it can
 * be used in try-with-resources.
 */
package values;

public interface ValueHolder extends AutoCloseable {
    Object getValue();

    void setValue(Object obj);
}
