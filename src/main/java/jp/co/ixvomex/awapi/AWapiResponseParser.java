/*
 * Declares an abstract type with no members, so it is never instantiated directly.
 */
package jp.co.ixvomex.awapi;

public abstract class AWapiResponseParser {
}
