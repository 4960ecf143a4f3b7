/*
 * Carries the refused HTTP status in the public code field and in the message, as in "HTTP status
 * 404".
 */
package net.belvevo.exception;

/**
 * An HTTP answer whose status the request did not let through. Not an IOException, so callers
 * catch it apart from transport failures.
 */
public class HttpStatusException extends Exception {
    public final int code;

    public HttpStatusException(int code) {
        super("HTTP status " + code);
        this.code = code;
    }
}
