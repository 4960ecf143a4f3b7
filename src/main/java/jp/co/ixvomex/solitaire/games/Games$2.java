/*
 * Declares an empty HashMap subclass keyed by Integer with String values.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.HashMap;

class Games$2 extends HashMap<Integer, String> {}
