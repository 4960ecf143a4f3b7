/*
 * Stores string values under names and steps a player between timeline items, with both parts
 * sharing the single headerMap field. The value methods cast headerMap to a Map of value lists,
 * while the seek methods cast it to a TimelineWindow passed to getWindow, so which part works
 * depends on the constructor chosen. New values go through getOrCreateValues, which creates a list
 * the first time a name is used and calls onKeyAdded; onValueAdded is called for each value so
 * subclasses can watch the input. Navigation reads the timeline, index, repeat and shuffle state
 * from Player and ends in a seekTo call.
 */
package player.headers

import app.player.Player
import app.player.Timeline
import app.player.TimelineWindow
import backing.BackingStore
import java.util.Collections
import stringvalues.CaseInsensitiveMap
import stringvalues.StringValues
import stringvalues.StringValuesBuilder

abstract class BasePlayerHeaders : StringValuesBuilder, Player {

    // Either a timeline window, a header map or a backing store, depending on the constructor used.
    @JvmField
    val headerMap: Any

    constructor() {
        // Only this constructor stores a TimelineWindow, which hasCurrentWindow, seekToNext and
        // seekToPrevious need for their casts.
        this.headerMap = TimelineWindow()
    }

    constructor(headers: BackingStore) {
        this.headerMap = headers
    }

    constructor(flag: Int) {
        this.headerMap = CaseInsensitiveMap()
    }

    override fun getValues(name: String): List<String>? {
        // Returns null for an unknown name rather than an empty list, and getFirst passes that
        // null on.
        return (headerMap as Map<String, *>)[name] as List<String>?
    }

    override fun getEntries(): Set<Map.Entry<Any?, Any?>> {
        val entries = (headerMap as Map<Any?, Any?>).entries
        // Callers cannot change the entry set through this read-only view, but later additions to
        // the map still show up in it.
        return Collections.unmodifiableSet(entries) as Set<Map.Entry<Any?, Any?>>
    }

    override fun addAll(name: String, values: Iterable<String>) {
        // The list is created first, so for a new name onKeyAdded runs before any onValueAdded;
        // each value then reaches the hook before the whole batch is appended.
        val orCreateValues = getOrCreateValues(name)
        val iterator = values.iterator()
        while (iterator.hasNext()) {
            onValueAdded(iterator.next())
        }
        orCreateValues.addAll(values)
    }

    open fun add2(name: String, value: String) {
        // Unlike addAll, the value hook runs before the list is created, so for a new name
        // onValueAdded fires before onKeyAdded.
        onValueAdded(value)
        getOrCreateValues(name).add(value)
    }

    open fun forEach(stringValues: StringValues) {
        stringValues.forEach(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.b(this, 11))
    }

    open fun clear2() {
        (headerMap as MutableMap<Any?, Any?>).clear()
    }

    open fun getOrCreateValues(value: String): MutableList<String> {
        // The new list is stored only after onKeyAdded returns, so the hook runs while the name is
        // still absent from the map.
        val map = headerMap as MutableMap<String, MutableList<String>>
        var list = map[value]
        if (list == null) {
            list = ArrayList()
            onKeyAdded(value)
            map[value] = list
        }
        return list
    }

    open fun getFirst(name: String): String? {
        return getValues(name)?.firstOrNull()
    }

    open fun onKeyAdded(name: String) {}

    open fun onValueAdded(value: String) {}

    // -9223372036854775807L marks an unset position.
    open fun seekToCurrentItem() {
        seekTo(getCurrentMediaItemIndex(), -9223372036854775807L)
    }

    open fun seekToNext() {
        // No seek happens on an empty timeline or while an ad is playing.
        if (getCurrentTimeline().isEmpty() || isPlayingAd()) {
            return
        }
        val timeline = getCurrentTimeline()
        var nextIndex: Int = if (timeline.isEmpty()) {
            -1
        } else {
            val currentMediaItemIndex = getCurrentMediaItemIndex()
            val repeatMode = getRepeatMode()
            // A repeat mode of 1 is passed as 0, and a result of -1 means there is no next window.
            timeline.getNextWindowIndex(currentMediaItemIndex, if (repeatMode == 1) 0 else repeatMode, getShuffleModeEnabled())
        }
        if (nextIndex != -1) {
            val timeline2 = getCurrentTimeline()
            nextIndex = if (timeline2.isEmpty()) {
                -1
            } else {
                val currentMediaItemIndex2 = getCurrentMediaItemIndex()
                val repeatMode2 = getRepeatMode()
                timeline2.getNextWindowIndex(currentMediaItemIndex2, if (repeatMode2 == 1) 0 else repeatMode2, getShuffleModeEnabled())
            }
            if (nextIndex != -1) {
                // If the next index wraps back to the current item, the item is restarted through
                // seekToCurrentItem.
                if (nextIndex == getCurrentMediaItemIndex()) {
                    seekToCurrentItem()
                    return
                } else {
                    seekTo(nextIndex, -9223372036854775807L)
                    return
                }
            }
            return
        }
        // With no next item, only a live window that is also dynamic is sought again, to the unset
        // position; otherwise nothing happens.
        if (hasCurrentWindow()) {
            val timeline3 = getCurrentTimeline()
            val isDynamic = if (!timeline3.isEmpty()) timeline3.getWindow(getCurrentMediaItemIndex(), headerMap as TimelineWindow, 0L).isDynamic else false
            if (isDynamic) {
                seekTo(getCurrentMediaItemIndex(), -9223372036854775807L)
            }
        }
    }

    open fun seekToPrevious() {
        if (getCurrentTimeline().isEmpty() || isPlayingAd()) {
            return
        }
        val timeline = getCurrentTimeline()
        var previousIndex: Int = if (timeline.isEmpty()) {
            -1
        } else {
            val currentMediaItemIndex = getCurrentMediaItemIndex()
            val repeatMode = getRepeatMode()
            timeline.getPreviousWindowIndex(currentMediaItemIndex, if (repeatMode == 1) 0 else repeatMode, getShuffleModeEnabled())
        }
        // For a live window that cannot be sought, a false value here means no seek at all; in
        // every other case, false ends in a restart at position 0.
        val hasPrevious = previousIndex != -1
        if (hasCurrentWindow()) {
            val timeline2 = getCurrentTimeline()
            val isSeekable = if (!timeline2.isEmpty()) timeline2.getWindow(getCurrentMediaItemIndex(), headerMap as TimelineWindow, 0L).isSeekable else false
            // A window that cannot be sought within only allows moving to the previous item.
            if (!isSeekable) {
                if (hasPrevious) {
                    val timeline3 = getCurrentTimeline()
                    previousIndex = if (timeline3.isEmpty()) {
                        -1
                    } else {
                        val currentMediaItemIndex2 = getCurrentMediaItemIndex()
                        val repeatMode2 = getRepeatMode()
                        timeline3.getPreviousWindowIndex(currentMediaItemIndex2, if (repeatMode2 == 1) 0 else repeatMode2, getShuffleModeEnabled())
                    }
                    if (previousIndex == -1) {
                        return
                    }
                    if (previousIndex == getCurrentMediaItemIndex()) {
                        seekToCurrentItem()
                        return
                    }
                    seekTo(previousIndex, -9223372036854775807L)
                }
                return
            }
        }
        // Example: at 2500 ms with a previous window the player moves to that window; at 5000 ms
        // it falls through and restarts the current item at 0.
        if (hasPrevious) {
            val currentPosition = getCurrentPosition()
            getMaxSeekToPreviousPosition()
            // Within the first three seconds, go to the previous item instead of restarting.
            if (currentPosition <= 3000L) {
                val timeline4 = getCurrentTimeline()
                previousIndex = if (timeline4.isEmpty()) {
                    -1
                } else {
                    val currentMediaItemIndex3 = getCurrentMediaItemIndex()
                    val repeatMode3 = getRepeatMode()
                    timeline4.getPreviousWindowIndex(currentMediaItemIndex3, if (repeatMode3 == 1) 0 else repeatMode3, getShuffleModeEnabled())
                }
                if (previousIndex != -1) {
                    if (previousIndex == getCurrentMediaItemIndex()) {
                        seekToCurrentItem()
                        return
                    } else {
                        seekTo(previousIndex, -9223372036854775807L)
                        return
                    }
                }
                return
            }
        }
        seekTo(getCurrentMediaItemIndex(), 0L)
    }

    open fun isCommandAvailable(command: Int): Boolean {
        // The command number is used as a bit index into the flags of the available commands.
        return getAvailableCommands().flags.bits.get(command)
    }

    open fun hasCurrentWindow(): Boolean {
        val timeline: Timeline = getCurrentTimeline()
        return if (!timeline.isEmpty()) {
            // Returns the window's isLive flag, so the seek methods treat "has a current window"
            // as "the current window is live"; an empty timeline gives false.
            timeline.getWindow(getCurrentMediaItemIndex(), headerMap as TimelineWindow, 0L).isLive()
        } else false
    }

    override fun names(): Set<String> {
        // Unlike getEntries, returns the key set without a read-only wrapper.
        return (headerMap as Map<String, *>).keys
    }
}
