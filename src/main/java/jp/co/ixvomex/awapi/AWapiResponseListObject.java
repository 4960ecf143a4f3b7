/*
 * Declares an empty public type with no fields or methods.
 */
package jp.co.ixvomex.awapi;

public class AWapiResponseListObject {
}
