/*
 * Generic two-method callback through which a request reports success or failure; T is the type of
 * the parsed result.
 */
package jp.co.ixvomex.awapi;

/**
 * Result of one request, called on the request's own thread: onResponse with the HTTP status and
 * the parsed body (the file path for a download), or onError with -1 and the HTTP status (-1 when
 * no answer came).
 */
public interface AWapiOnRequestResultListener<T> {
    void onResponse(int status, T result);

    void onError(int errorCode, int status);
}
