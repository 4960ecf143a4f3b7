/*
 * States reported by getState; constructors start at NOT_LOADED or LOADED.
 */
package app.evrivik;

public enum AdState
{
    NOT_LOADED,
    LOADING,
    LOADED,
    CLOSED,
    ERROR
}
