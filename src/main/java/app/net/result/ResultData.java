/*
 * Immutable result holding an int code with either a message or a byte payload. Each constructor
 * sets the field it doesn't take to null, so at most one of message and data is non-null.
 */
package app.net.result;

public final class ResultData {

    public final byte[] data;
    public final String message;
    public final int code;

    public ResultData(int code) {
        this.code = code;
        this.message = null;
        this.data = null;
    }

    public ResultData(int code, String message) {
        this.code = code;
        this.message = message;
        this.data = null;
    }

    public ResultData(int code, byte[] data) {
        this.code = code;
        this.message = null;
        this.data = data;
    }
}
