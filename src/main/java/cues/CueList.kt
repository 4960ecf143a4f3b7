package cues

import flow.Flow
import flow.FlowCollector
import text.Subtitle
import util.Assertions
import java.util.Collections

/**
 * A fixed list of cues. Kinds 1 and 2 show the cues at every position; every
 * other kind shows them only from position zero on.
 */
class CueList(
    @JvmField val cues: List<Cue>,
    @JvmField val kind: Int
): Flow<Cue>, Subtitle {
    /**
     * Wraps the given list in a read-only view and uses kind 3, so cues show only from position
     * zero.
     */
    constructor(cues: ArrayList<Cue>) : this(Collections.unmodifiableList(cues), 3)

    constructor(cues: List<Cue>) : this(cues, 4)

    override suspend fun collect(collector: FlowCollector<Cue>) { cues.forEach { collector.emit(it) } }

    override fun getCues(positionUs: Long): List<Cue> = when (kind) {
        1, 2 -> cues
        else -> when {
            positionUs >= 0 -> cues
            else -> Collections.emptyList()
        }
    }

    override fun getEventTimeCount(): Int = 1

    override fun getEventTime(index: Int): Long {
        // Only kinds other than 1 and 2 require index 0; kinds 1 and 2 accept any index and still
        // return 0.
        when (kind) {
            1, 2 -> {}
            else -> Assertions.checkArgument(index == 0)
        }
        return 0L
    }

    /**
     * Kinds 1 and 2 never report a next event. For other kinds, a negative time points at index 0,
     * the single event at time 0, and any later time returns -1.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int = when (kind) {
        1, 2 -> -1
        else -> when {
            timeUs < 0 -> 0
            else -> -1
        }
    }
}
