/*
 * Names the states for showing a playable on the player, from None through Completed.
 */
package jp.obvanex.sdk.android.v2.player

// プレイヤー上にプレイアブルを表示させる際のステータス
enum class PlayeverEventControllerStatus {
    None,
    Loading,
    Loaded,
    Playing,
    Completed
}
