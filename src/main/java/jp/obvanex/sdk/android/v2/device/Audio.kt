/*
 * Holds one output audio device's type as its decimal string.
 */
package jp.obvanex.sdk.android.v2.device

class Audio(override val value: String):IAudio{

}
