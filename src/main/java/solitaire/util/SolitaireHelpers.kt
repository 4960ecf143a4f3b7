package solitaire.util

import java.util.Locale
import jp.co.ixvomex.ad.util.MyListItem
import jp.co.ixvomex.solitaire.activities.SelectGameActivity
import jp.co.ixvomex.solitaire.cardgame.TCard
import kotlin.jvm.internal.Intrinsics
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Encoder

// Nullable descriptors take the value as is; otherwise a null value is written as an explicit null.
fun encodeNullableValue(encoder: Encoder, serializer: KSerializer<Any?>, value: Any?) {
    if (serializer.descriptor.isNullable) {
        encoder.encodeSerializableValue(serializer, value)
        return
    }
    if (value == null) {
        encoder.encodeNull()
    } else {
        encoder.encodeSerializableValue(serializer, value)
    }
}

/**
 * Values 1 and 2 come back unchanged. Any other value throws NullPointerException, not an argument
 * error.
 */
fun requireOneOrTwo(value: Int): Int = when (value) {
    1 -> 1
    2 -> 2
    else -> throw NullPointerException()
}

fun requireFirstOrSecond(value: Int): Int = when (value) {
    1 -> 1
    2 -> 2
    else -> throw NullPointerException()
}

/**
 * The card's left x when it sits a margin in from the right edge. With right 1000, card width 80
 * and margin 10, this gives 910.
 */
fun cardRightX(right: Int, margin: Int): Int = right - TCard.getStandardWidth() - margin

/**
 * Rows step by card height plus gap. With height 120, gap 10, index 2 and top 50, this gives 310.
 */
fun cardY(gap: Int, cardIndex: Int, top: Int): Int = (TCard.getStandardHeight() + gap) * cardIndex + top

/**
 * Columns count leftward from the right edge. With width 80, gap 10, index 2, right 1000 and
 * margin 10, this gives 810.
 */
fun gridX(gap: Int, cardIndex: Int, right: Int, margin: Int): Int =
    right - (TCard.getStandardWidth() + gap) * cardIndex - margin

/**
 * A negative offset wraps through toUInt, so the sum is taken modulo 2^32. For example, 5u with
 * offset -1 gives 4u.
 */
fun addToUInt(offset: Int, value: UInt): UInt = value + offset.toUInt()

fun intRangeEndPlus(offset: Int, range: IntRange): Int = range.endInclusive + offset

fun checkedLength(
    sequence: CharSequence?,
    sequenceName: String,
    function: Function1<*, *>?,
    functionName: String,
): Int {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.length
}

/**
 * Parameter text that is not a number throws NumberFormatException.
 */
fun getIntParam(item: MyListItem, key: String): Int = Integer.valueOf(item.getParam(key))

fun <R> applyToCharAt(sequence: CharSequence, index: Int, function: (Char) -> R): R = function(sequence[index])

fun <R> UByteArray.ubyteAt(index: Int, transform: (UByte) -> R): R = transform(get(index))

fun <R> UIntArray.uintAt(index: Int, transform: (UInt) -> R): R = transform(get(index))

fun <R> ULongArray.ulongAt(index: Int, transform: (ULong) -> R): R = transform(get(index))

fun <R> UShortArray.ushortAt(index: Int, transform: (UShort) -> R): R = transform(get(index))

/**
 * The map is written before lowercasing. Lowercasing uses the device's default locale, so the
 * result can differ by locale.
 */
fun putAndLowercase(value: Int, map: MutableMap<String, in Int>, key: String, text: String): String {
    map[key] = value
    return text.lowercase(Locale.getDefault())
}

fun putStringResource(
    activity: SelectGameActivity,
    resId: Int,
    item: jp.co.ixvomex.solitaire.util.MyListItem,
    key: String,
    number: Int,
): String {
    item.setAttribute(key, activity.getString(resId))
    return number.toString()
}

fun putNumberedText(prefix: String, number: Int, item: MyListItem, key: String, start: String): StringBuilder {
    // The stored text is the prefix followed by the number, e.g. "Level" and 3 give "Level3". The
    // returned builder is new and starts with start.
    item.putParam(key, StringBuilder(prefix).append(number).toString())
    return StringBuilder(start)
}

fun <K, V> putNewList(map: LinkedHashMap<K, ArrayList<V>>, key: K): ArrayList<V> {
    val list = ArrayList<V>()
    // Any existing list for the key is replaced. The key keeps its original position in the
    // insertion order.
    map[key] = list
    return list
}

fun <T> checkedIterableIterator(
    iterable: Iterable<T>?,
    iterableName: String,
    function: Function1<*, *>?,
    functionName: String,
): Iterator<T> {
    Intrinsics.checkNotNullParameter(iterable, iterableName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return iterable!!.iterator()
}

fun <T> checkedSequenceIterator(
    sequence: Sequence<T>?,
    sequenceName: String,
    function: Function1<*, *>?,
    functionName: String,
): Iterator<T> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.iterator()
}

fun addNewCard(cards: ArrayList<in TCard>, suit: Int, number: Int): TCard {
    val card = TCard(suit, number)
    cards.add(card)
    return card
}

fun StringBuilder.appendAndSet(value: Int, item: MyListItem, key: String) {
    append(value)
    // The parameter gets the builder's whole contents, not just the appended value.
    item.putParam(key, toString())
}

fun cardX(gap: Int, cardIndex: Int, left: Int): Int = (TCard.getStandardWidth() + gap) * cardIndex + left

/** Column of a grid wrapped every perRow cards: (index % perRow) * step + base. */
fun gridColumnX(index: Int, perRow: Int, step: Int, base: Int): Int = (index % perRow) * step + base

/** Row of a grid wrapped every perRow cards: (index / perRow) * step + base. */
fun gridRowY(index: Int, perRow: Int, step: Int, base: Int): Int = (index / perRow) * step + base

/** A fraction of a step: count * step / divisor + base, e.g. waste cards half a gap apart. */
fun partialOffset(count: Int, step: Int, divisor: Int, base: Int): Int = count * step / divisor + base

/** (size + gap) * index + start: the position of the index-th slot of a row or column. */
fun spacedPosition(size: Int, gap: Int, index: Int, start: Int): Int = (size + gap) * index + start

/** Adds one empty pile to the list of piles and returns the next loop index. */
@Suppress("UNCHECKED_CAST")
fun addEmptyList(lists: ArrayList<*>, index: Int, step: Int): Int {
    (lists as ArrayList<Any?>).add(ArrayList<Any?>())
    return index + step
}

/** The element fromEnd places from the end of the list: 1 gives the last one. */
fun itemFromEnd(fromEnd: Int, list: List<*>): Any? = list[list.size - fromEnd]

// Resolves an ad orientation name to its 1-based position, failing like an enum lookup would.
fun orientationOrdinal(name: String?): Int {
    if (name == null) {
        throw NullPointerException("Name is null")
    }
    return when (name) {
        "AUTO" -> 1
        "PORTRAIT" -> 2
        "LANDSCAPE" -> 3
        else -> throw IllegalArgumentException("No enum constant jp.co.imobile.sdkads.android.AdOrientation." + name)
    }
}
