/*
 * Exception for an integer that matches no value of the error-code enum. Its message records the
 * code's name, its field a and the unknown value.
 */
package app.errors;

import app.events.j;

public final class UnknownErrorCodeException extends DetailedErrorCodeException {

    public UnknownErrorCodeException(j errorType, int unknownErrorvalue) {
        
        super(errorType, String.format("DetailedErrorCode name %s: DetailedErrorCode enum value: %d, unknown enum value %d", 
            errorType.name(), errorType.a, unknownErrorvalue));

    }

}
