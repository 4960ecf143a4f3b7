/*
 * Ad format kinds, with UNSPECIFIED declared first so its ordinal is zero.
 */
package ads.model;

public enum AdType2 {
   UNSPECIFIED,
   INTERSTITIAL,
   REWARDED,
   BANNER;
}
