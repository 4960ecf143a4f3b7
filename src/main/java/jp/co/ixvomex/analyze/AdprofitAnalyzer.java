/*
 * Declares an empty public type; the numbered listener classes share its package.
 */
package jp.co.ixvomex.analyze;

public class AdprofitAnalyzer {
}
