/*
 * Checked exception that carries an error code along with its message. Its toString appends the
 * code's text and, when a cause is present, the cause's text.
 */
package app.errors;

import app.events.j;

public class DetailedErrorCodeException extends Exception {

    public final j errorCode;

    public DetailedErrorCodeException(j errorCode, String message) {

            super(message, null);

            this.errorCode = errorCode;

    }

    @Override
    public final String toString() {

            return super.toString() + errorCode.toString() + ((getCause() == null) ? "" : getCause().toString());

    }

}
