/*
 * Holds the screen width and height in pixels plus the density factor.
 */
package jp.obvanex.sdk.android.v2.device

class Display(override val displayWidth: Int, override val displayHeight: Int, override val displayResolution: Float): IDisplay
