/*
 * Unchecked exception that carries only a message, for failed conversions.
 */
package errors;

public final class ConversionException extends RuntimeException {
    public ConversionException(String msg) {
        super(msg);
    }
}
