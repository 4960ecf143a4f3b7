/*
 * IllegalArgumentException subtype for reflection argument errors, with or without a cause.
 */
package reflection;

public class ReflectArgumentException extends IllegalArgumentException {
    public ReflectArgumentException(String body) {
        super(body);
    }

    /**
     * Keeps the underlying failure as the cause for stack traces.
     */
    public ReflectArgumentException(String body, Throwable reason) {
        super(body, reason);
    }
}
