/*
 * Each constant carries a fixed int code, 0 to 2 in declaration order.
 */
package app.evrivik;

public enum AdType {
    NOT_LOADED(0),
    MOVIE(1),
    IMAGE(2);

    public final int code;

    private AdType(int code) {
        this.code = code;
    }
}
