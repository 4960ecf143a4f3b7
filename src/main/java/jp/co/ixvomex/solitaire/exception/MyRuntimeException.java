/*
 * Wraps a cause and message in an unchecked exception that callers need not declare.
 */
package jp.co.ixvomex.solitaire.exception;

/**
 * Unchecked wrapper for a failure the caller can't recover from, with its cause.
 */
public class MyRuntimeException extends RuntimeException {
    public MyRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
